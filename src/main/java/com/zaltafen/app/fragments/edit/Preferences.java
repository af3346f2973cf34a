/*
 * Shows the preferences of the candidate held by Singleton: yes or no for travel and for change of
 * residence, a comma-joined list of location names, and one row per Category1 listing its
 * Category2 names. loadData runs on every resume, after onCreateView has bound the views, and the
 * edit button opens the separate preferences edit activity.
 */
package com.zaltafen.app.fragments.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Utilities;

import java.util.List;

public class Preferences extends FragmentBase implements View.OnClickListener {
    public static Preferences instance;

    public static Edit parent;
    private NestedScrollView sScroll;
    private FloatingActionButton bEdit;
    private Info cInfo;
    private TextView tTravel, tResidence, tLocations, tCategories;
    private LinearLayout lLocations, lCategories;

    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.edit_preferences_tab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        Utilities.closeKeyBoard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_preferences, container, false);

        parent = (Edit) getActivity();

        cInfo = view.findViewById(R.id.cEdit_Preferences_Info);
        sScroll = view.findViewById(R.id.sEdit_Preferences_Scroll);
        tTravel = view.findViewById(R.id.tEdit_Preferences_Travel);
        tResidence = view.findViewById(R.id.tEdit_Preferences_Residence);
        lLocations = view.findViewById(R.id.lEdit_Preferences_Locations);
        tLocations = view.findViewById(R.id.tEdit_Preferences_Locations);
        tCategories = view.findViewById(R.id.tEdit_Preferences_Categories);
        lCategories = view.findViewById(R.id.lEdit_Preferences_Categories);

        bEdit = view.findViewById(R.id.bEdit_Preferences_Edit);
        bEdit.setOnClickListener(this);

        return view;
    }

    private void loadData() {
        Preference preference = Singleton.getCandidate().getPreference();

        // Both flags read as yes for any non-zero value and as no only for 0.
        tTravel.setText(preference.getTravel() != 0 ? parent.getString(R.string.yes) : parent.getString(R.string.no));
        tResidence.setText(preference.getChangeResidence() != 0 ? parent.getString(R.string.yes) : parent.getString(R.string.no));

        List<Preference.Preference_Location> locations = preference.getLocations();

        if (locations.size() > 0) {
            lLocations.setVisibility(View.VISIBLE);

            String location = "";
            Preference.Preference_Location current;
            // A separator follows every item except the last, so three locations give "A, B, C".
            for (int i = 0; i < locations.size(); i++) {
                current = locations.get(i);

                location += Singleton.getDictionaries().get(Enums.Dictionaries.Location2, current.getIdLocation2(), 0).getText();

                if (i < locations.size() - 1) {
                    location += ", ";
                }
            }

            // If every name is empty, the label keeps whatever text it had before.
            if (!TextUtils.isEmpty(location)) {
                tLocations.setText(location);
            }
        } else {
            lLocations.setVisibility(View.GONE);
        }

        List<Integer> categories1 = preference.getIdCategories1();

        if (categories1.size() > 0) {
            String category1, category2;
            String category2s;

            // Rows are cleared first because loadData runs on each resume and would otherwise
            // append duplicates.
            lCategories.removeAllViews();
            lCategories.setVisibility(View.VISIBLE);
            tCategories.setVisibility(View.VISIBLE);

            for (Integer idCategory1 : categories1) {
                category1 = Singleton.getDictionaries().get(Enums.Dictionaries.Category1, idCategory1.intValue(), 0).getText();
                category2s = "";
                for (Integer idCategory2 : preference.getIdCategories2(idCategory1)) {
                    // Category2 ids of 0 or below are skipped, and each lookup passes the
                    // Category1 id as its third argument. For Category1 "X" with ids 0, 5 and 7,
                    // the row reads "X: " followed by the texts of 5 and 7 joined by ", ".
                    if (idCategory2.intValue() > 0) {
                        category2 = Singleton.getDictionaries().get(Enums.Dictionaries.Category2, idCategory2.intValue(), idCategory1.intValue()).getText();
                        category2s += (!TextUtils.isEmpty(category2s) ? ", " : "") + category2;
                    }
                }

                LinearLayout lCategory = new LinearLayout(parent);
                // Each row is indented 40dp at the start, 16dp at the end and 8dp below, with each
                // value converted to pixels.
                lCategory.setPadding(((int) Systems.dipToPixels(40)), 0, ((int) Systems.dipToPixels(16)), ((int) Systems.dipToPixels(8)));
                lCategory.setOrientation(LinearLayout.HORIZONTAL);

                TextView tCategory = new TextView(parent);
                tCategory.setText(category1 + ": " + category2s);
                // The "X:" prefix is made bold and given the primary text colour by passing the
                // same prefix string that begins the row text.
                tCategory.setTextBold(category1 + ":");
                tCategory.setTextColor(category1 + ":", R.color.textColorPrimary);

                lCategory.addView(tCategory);
                lCategories.addView(lCategory);
            }
        } else {
            // With no categories both views are hidden; rows built on an earlier resume stay in
            // the layout but are not visible.
            tCategories.setVisibility(View.GONE);
            lCategories.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the edit button registers this listener, so every click opens the editor.
        onClickEdit();
    }

    private void onClickEdit() {
        Intent intent = new Intent(parent, com.zaltafen.app.edit.Preferences.class);
        startActivity(intent);
    }
}
