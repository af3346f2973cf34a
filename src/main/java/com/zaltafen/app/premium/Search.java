/*
 * Lets a premium candidate search for companies by name. The box starts with the "name" extra when
 * one is given. The search button records the click, closes the keyboard and finishes any open
 * Companies screen. It then starts a new Companies screen with the typed name and finishes this
 * one.
 */
package com.zaltafen.app.premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;

/**
 * Search of companies to send the CV to, by name; the results open in Companies. The "name" extra
 * fills the box with the previous search.
 */
public class Search extends ActivityToolbar implements View.OnClickListener {

    /**
     * Set to the latest screen made in onCreate and never cleared here.
     */
    public static Search instance;

    private EditText eName;
    private AppCompatButton bSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.premium_search_title);
        super.setAccess(Enums.Accessibility.Premium);

        instance = this;

        setContentView(R.layout.activity_premium_search);

        eName = findViewById(R.id.ePremium_Search_Name);
        bSearch = findViewById(R.id.bPremium_Search_Action);

        // Without the extra the box starts empty.
        String name = getIntent().getStringExtra("name");
        if (name != null)
            eName.setText(name);

        bSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view go to ActivityToolbar's handler.
        if (view.getId() != R.id.bPremium_Search_Action) {
            super.onClick(view);
            return;
        }

        Tracker.click("CLICK_SEARCH");
        Utilities.closeKeyBoard();

        // Finishing an open results screen first leaves only the new one from this search.
        if (Companies.instance != null)
            Companies.instance.finish();
        Intent intent = new Intent(this, Companies.class);
        intent.putExtra("name", eName.getText());
        startActivity(intent);
        // Search finishes, so going back from the results skips it.
        finish();
    }
}
