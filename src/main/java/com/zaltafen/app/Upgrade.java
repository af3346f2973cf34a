/*
 * Shows an upgrade prompt whose info widget, when tapped, opens the app's store listing through a
 * market URI built from the configured app name.
 */
package com.zaltafen.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.objects.Config;

public class Upgrade extends ActivityToolbar implements View.OnClickListener {

    /**
     * Points to the most recently created Upgrade activity; it is assigned in onCreate.
     */
    public static Upgrade instance;

    public Info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.hideNavigationIcon(false);
        instance = this;
        loadLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadLayout() {
        super.setContentView(R.layout.activity_upgrade);

        // The info widget is the only tap target; a tap on it goes to onClick.
        info = findViewById(R.id.wUpgrade_Info);
        info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the configured app name as the store package id.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Config.APP_NAME)));
    }

}
