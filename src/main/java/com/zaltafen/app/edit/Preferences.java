package com.zaltafen.app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Lists;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits willingness to travel and to move, the preferred locations and the job categories. The
 * category pairs are added in the Categories dialog, which hands the list back through
 * ActivityResult. In register mode it is step 3 of the sign-up flow and hands on to Experiences.
 */
public class Preferences extends ActivityToolbar implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IAsyncTaskHelper<Candidate> {
    public static Preferences instance;

    private View vSteps;
    private AppCompatCheckBox cTravel, cResidence;
    private Spinner sLocations;
    private LinearLayout llCategories;
    private AppCompatButton bAddCategory;
    private TextView tApply, tCancel;

    /**
     * Working copy of the candidate's preference; it replaces the candidate's once the server
     * accepts it.
     */
    private Preference preference;
    private boolean register = false;
    private boolean match = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.edit_title);
        super.setAccess(Enums.Accessibility.Private);
        instance = this;
        loadPrevious();
        loadLayout();
        loadData();
    }

    private void loadPrevious() {
        register = getIntent().getBooleanExtra("register", false);
        match = com.zaltafen.utilities.Preferences.exist("ActionMatch");
        Preference current = Singleton.getCandidate().getPreference();
        preference = current != null ? new Gson().fromJson(new Gson().toJson(current), Preference.class) : new Preference();
    }

    private void loadLayout() {
        setContentView(R.layout.activity_edit_preferences, register ? R.layout.activity_header_steps : 0, R.layout.activity_footer);
        if (register) super.hideNavigationIcon();

        vSteps = findViewById(R.id.vHeader_Steps);
        cTravel = findViewById(R.id.cEdit_Preferences_Travel);
        cResidence = findViewById(R.id.cEdit_Preferences_Residence);
        sLocations = findViewById(R.id.sEdit_Preferences_Locations);
        llCategories = findViewById(R.id.llEdit_Preferences_Categories);
        bAddCategory = findViewById(R.id.bEdit_Preferences_Categories_Add);
        tApply = findViewById(R.id.tFooter_Apply);
        tCancel = findViewById(R.id.tFooter_Cancel);

        cTravel.setOnCheckedChangeListener(this);
        cResidence.setOnCheckedChangeListener(this);
        bAddCategory.setOnClickListener(this);
        tApply.setOnClickListener(this);
        tCancel.setOnClickListener(this);
    }

    private void loadData() {
        if (register) {
            setTitle(getString(R.string.edit_register_title, !match ? getString(R.string.edit_register_free) : ""),
                    getString(R.string.edit_register_header, getString(R.string.edit_preferences_title), "3"));
            ((LinearLayout.LayoutParams) vSteps.getLayoutParams()).weight = 3;
        } else {
            setTitle(R.string.edit_modify_title, R.string.edit_preferences_title);
        }

        // Any non-zero value counts as yes, as in the Preferences tab.
        cTravel.setChecked(preference.getTravel() != 0);
        cResidence.setChecked(preference.getChangeResidence() != 0);
        onCheckedChanged(cTravel, cTravel.isChecked());
        onCheckedChanged(cResidence, cResidence.isChecked());

        List<Integer> locations = new ArrayList<>();
        for (Preference.Preference_Location location : preference.getLocations())
            locations.add(location.getIdLocation2());
        sLocations.setValues(Lists.toArray(locations));

        refreshCategories();

        tApply.setText(register ? R.string.next : R.string.save);
        tCancel.setText(R.string.dismiss);
        tCancel.setVisibility(register ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per category pair; tapping a row removes that pair.
     */
    private void refreshCategories() {
        llCategories.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final Preference.Preference_Category category : preference.getCategories()) {
            TextView row = (TextView) inflater.inflate(R.layout.holder_edit_category, llCategories, false);
            String category1 = Singleton.getDictionaries().get(Enums.Dictionaries.Category1, category.getIdCategory1(), 0).getText();
            String category2 = Singleton.getDictionaries().get(Enums.Dictionaries.Category2, category.getIdCategory2(), category.getIdCategory1()).getText();
            row.setText(category1 + ": " + category2);
            row.setTextBold(category1 + ":");
            row.setOnClickListener(view -> {
                preference.getCategories().remove(category);
                refreshCategories();
            });
            llCategories.addView(row);
        }
    }

    /**
     * Called by the Categories dialog with the whole list, the new pair included.
     */
    public void ActivityResult(List<Preference.Preference_Category> categories) {
        preference.setCategories(categories);
        refreshCategories();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        compoundButton.setTextColor(ContextCompat.getColor(this, checked ? R.color.textColorPrimary : R.color.textColorTertiary));
        compoundButton.setTypeface(ResourcesCompat.getFont(this, checked ? R.font.source_sans_pro_medium : R.font.source_sans_pro));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bEdit_Preferences_Categories_Add:
                onClickAddCategory();
                break;
            case R.id.tFooter_Apply:
                onClickApply();
                break;
            case R.id.tFooter_Cancel:
                Tracker.click("CLICK_DISMISS");
                next();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // During registration back moves on to the next step, like dismiss.
        if (register)
            next();
        else
            super.onBackPressed();
    }

    private void onClickAddCategory() {
        Intent intent = new Intent(this, Categories.class);
        intent.putExtra("categories", new ArrayList<>(preference.getCategories()));
        startActivity(intent);
    }

    private void onClickApply() {
        if (tApply.isEnabled()) {
            Tracker.click(register ? "CLICK_NEXT" : "CLICK_SAVE");
            tApply.setEnabled(false);
            Utilities.closeKeyBoard();

            preference.setTravel((byte) (cTravel.isChecked() ? 1 : 0));
            preference.setChangeResidence((byte) (cResidence.isChecked() ? 1 : 0));
            List<Preference.Preference_Location> locations = new ArrayList<>();
            for (int idLocation2 : sLocations.getValues())
                locations.add(preference.new Preference_Location(idLocation2));
            preference.setLocations(locations);

            WSCandidates.Update.Params params = new WSCandidates.Update.Params(preference);
            WSCandidates.Update.getInstance(getString(R.string.sending), this).execute(params);
        }
    }

    private void next() {
        Intent intent = new Intent(this, Experiences.class);
        intent.putExtra("register", register);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(Candidate candidate) {
        if (candidate.getError() != null && candidate.getError().getId() > 0) {
            Snackbar.make(layout, candidate.getError().getDescription(), Snackbar.LENGTH_LONG).show();
            tApply.setEnabled(true);
        } else {
            Singleton.getCandidate().update(candidate);
            Singleton.getCandidate().save();
            if (register)
                next();
            else
                finish();
        }
    }

    @Override
    public void onFailure(Exception exception) {
        Utilities.closeKeyBoard();
        Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
        tApply.setEnabled(true);
    }

    @Override
    public void showInterstitial() {
    }
}
