package com.zaltafen.app.premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltafen.app.R;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Tracker;

/**
 * Premium offer shown to a basic candidate: the premium tour opened on the page of the feature
 * they reached ("tab"), with a button to the checkout for the seller ("idseller") that sent them.
 */
public class Promo extends Tour {

    /**
     * This is kept so other screens can reach the open offer.
     */
    public static Promo instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // The button exists only after Tour's onCreate has set the layout.
        bAction.setText(R.string.premium_promo_action);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.bPremium_Tour_Action) {
            super.onClick(view);
            return;
        }

        Tracker.click("CLICK_ACTION");

        // Any open checkout is closed, so only one stays on the back stack.
        if (Insert.instance != null)
            Insert.instance.finish();
        Intent intent = new Intent(this, Insert.class);
        // The seller is passed on, or 0 when none came in. The referrer marks this screen as the
        // origin.
        intent.putExtra("idseller", getIntent().getIntExtra("idseller", 0));
        intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
        startActivity(intent);
        // The offer closes, so Back from the checkout does not return to it.
        finish();
    }
}
