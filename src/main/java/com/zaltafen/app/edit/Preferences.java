/*
 * Edits the candidate's job preferences on a working copy and sends them as one candidate update.
 * Step.onCreate runs loadPrevious, loadLayout and loadData in that order, so the copy exists and
 * the views are bound before they are filled. Category pairs are removed in place by tapping their
 * rows, or the whole list is replaced through ActivityResult when the Categories dialog returns.
 * On apply, send writes the checkboxes and the selected locations back into the copy and posts it.
 * Step.onSuccess then stores the server's candidate and either moves on or closes.
 */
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

import com.google.gson.Gson;
import com.zaltafen.app.R;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Lists;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits willingness to travel and to move, the preferred locations and the job categories. The
 * category pairs are added in the Categories dialog, which hands the list back through
 * ActivityResult. In register mode it is step 3 of the sign-up flow and hands on to Experiences.
 */
public class Preferences extends Step implements CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onCreate so the Categories dialog can reach this screen and call ActivityResult.
     */
    public static Preferences instance;

    private AppCompatCheckBox cTravel, cResidence;
    private Spinner sLocations;
    private LinearLayout llCategories;
    private AppCompatButton bAddCategory;

    /**
     * Working copy of the candidate's preference; it replaces the candidate's once the server
     * accepts it.
     */
    private Preference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the instance is already set while the load methods
        // run.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadPrevious() {
        // Reads the register flag and the match flag before the step's own state is built.
        super.loadPrevious();
        Preference current = Singleton.getCandidate().getPreference();
        // The JSON round trip builds a separate object, so removing categories or replacing
        // locations here never changes the candidate's own preference until the server accepts the
        // update.
        preference = current != null ? new Gson().fromJson(new Gson().toJson(current), Preference.class) : new Preference();
    }

    @Override
    protected void loadLayout() {
        // Must come first: it also binds tApply, tCancel and vSteps, which loadData and
        // setStepTitle use.
        setStepView(R.layout.activity_edit_preferences);
        cTravel = findViewById(R.id.cEdit_Preferences_Travel);
        cResidence = findViewById(R.id.cEdit_Preferences_Residence);
        sLocations = findViewById(R.id.sEdit_Preferences_Locations);
        llCategories = findViewById(R.id.llEdit_Preferences_Categories);
        bAddCategory = findViewById(R.id.bEdit_Preferences_Categories_Add);

        cTravel.setOnCheckedChangeListener(this);
        cResidence.setOnCheckedChangeListener(this);
        // The add button shares this class's onClick with the footer buttons; onClick tells them
        // apart by id.
        bAddCategory.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // In register mode the step number 3 is also used as the weight of the steps header bar.
        setStepTitle(R.string.edit_preferences_title, 3);

        // Any non-zero value counts as yes, as in the Preferences tab.
        cTravel.setChecked(preference.getTravel() != 0);
        cResidence.setChecked(preference.getChangeResidence() != 0);
        // setChecked only fires the listener when the state changes, so an unchecked box would
        // keep its default style; these explicit calls style both boxes whatever their state.
        onCheckedChanged(cTravel, cTravel.isChecked());
        onCheckedChanged(cResidence, cResidence.isChecked());

        // The spinner works with ids of the second-level locations; two saved locations with ids 5
        // and 9 become the values [5, 9].
        List<Integer> locations = new ArrayList<>();
        for (Preference.Preference_Location location : preference.getLocations())
            locations.add(location.getIdLocation2());
        sLocations.setValues(Lists.toArray(locations));

        refreshCategories();

        // Dismiss is shown only during registration, where Step.onClick sends it to next and skips
        // this step.
        tApply.setText(register ? R.string.next : R.string.save);
        tCancel.setText(R.string.dismiss);
        tCancel.setVisibility(register ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per category pair; tapping a row removes that pair.
     */
    private void refreshCategories() {
        // The list is rebuilt from scratch each time, so the rows always match
        // preference.getCategories().
        llCategories.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final Preference.Preference_Category category : preference.getCategories()) {
            TextView row = (TextView) inflater.inflate(R.layout.holder_edit_category, llCategories, false);
            // The first-level category is looked up with parent 0; the second level uses its
            // first-level id as the parent.
            String category1 = Singleton.getDictionaries().get(Enums.Dictionaries.Category1, category.getIdCategory1(), 0).getText();
            String category2 = Singleton.getDictionaries().get(Enums.Dictionaries.Category2, category.getIdCategory2(), category.getIdCategory1()).getText();
            row.setText(category1 + ": " + category2);
            row.setTextBold(category1 + ":");
            row.setOnClickListener(view -> {
                // Only the working copy changes; the removal reaches the server on the next send.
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
        // The dialog returns the full list, so it replaces the current one rather than being
        // appended to it.
        preference.setCategories(categories);
        refreshCategories();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Checked boxes get the primary colour and the medium font; unchecked ones get the
        // tertiary colour and the regular font.
        compoundButton.setTextColor(ContextCompat.getColor(this, checked ? R.color.textColorPrimary : R.color.textColorTertiary));
        compoundButton.setTypeface(ResourcesCompat.getFont(this, checked ? R.font.source_sans_pro_medium : R.font.source_sans_pro));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bEdit_Preferences_Categories_Add)
            onClickAddCategory();
        else
            super.onClick(view);
    }

    private void onClickAddCategory() {
        Intent intent = new Intent(this, Categories.class);
        // The dialog receives a new list holding the current pairs. It is started with
        // startActivity, so its answer comes back through ActivityResult and not through
        // onActivityResult.
        intent.putExtra("categories", new ArrayList<>(preference.getCategories()));
        startActivity(intent);
    }

    /**
     * Nothing here can be invalid.
     */
    @Override
    protected boolean validate() {
        return true;
    }

    @Override
    protected void send() {
        // Stored as 1 or 0; loadData treats any non-zero value as checked.
        preference.setTravel((byte) (cTravel.isChecked() ? 1 : 0));
        preference.setChangeResidence((byte) (cResidence.isChecked() ? 1 : 0));
        List<Preference.Preference_Location> locations = new ArrayList<>();
        for (int idLocation2 : sLocations.getValues())
            locations.add(preference.new Preference_Location(idLocation2));
        preference.setLocations(locations);

        // This activity is the callback, so the reply reaches Step.onSuccess or Step.onFailure.
        WSCandidates.Update.Params params = new WSCandidates.Update.Params(preference);
        WSCandidates.Update.getInstance(getString(R.string.sending), this).execute(params);
    }

    @Override
    protected void next() {
        // Passes the same mode on, and finishes this step so that back does not return to it.
        Intent intent = new Intent(this, Experiences.class);
        intent.putExtra("register", register);
        startActivity(intent);
        finish();
    }
}
