/*
 * Step subclass whose hooks split the work: loadLayout finds the four spinners and the salary
 * field, loadData fills them from the candidate's stored preference, validate checks them, send
 * posts a changed copy of that preference through WSCandidates.Update with this activity as the
 * callback, and next opens the Preferences step. The register flag, kept by Step, switches the
 * button texts and is passed on to the next step.
 */
package com.zaltafen.app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.zaltafen.app.R;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.wswrappers.WSCandidates;

/**
 * Edits the candidate's objectives: working hours, contract type, managerial range and minimum
 * salary. In register mode ("register" extra) it is step 2 of the sign-up flow and hands on to
 * Preferences.
 */
public class Objectives extends Step {
    /**
     * Set in onCreate, so it refers to the last Objectives created.
     */
    public static Objectives instance;

    private Spinner sWorkingHours, sContractWorkType, sManagerialMin, sManagerialMax;
    private EditText eSalary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already points at this activity while the base
        // class runs its own setup.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadLayout() {
        setStepView(R.layout.activity_edit_objectives);
        sWorkingHours = findViewById(R.id.sEdit_Objectives_WorkingHours);
        sContractWorkType = findViewById(R.id.sEdit_Objectives_ContractWorkType);
        sManagerialMin = findViewById(R.id.sEdit_Objectives_ManagerialLevelMin);
        sManagerialMax = findViewById(R.id.sEdit_Objectives_ManagerialLevelMax);
        eSalary = findViewById(R.id.eEdit_Objectives_Salary);
    }

    @Override
    protected void loadData() {
        // The 2 is this screen's step number in the sign-up flow.
        setStepTitle(R.string.edit_objectives_title, 2);

        Preference preference = Singleton.getCandidate().getPreference();
        // With no stored preference every field keeps its default.
        if (preference != null) {
            sWorkingHours.setValue(preference.getIdWorkingHours());
            sContractWorkType.setValue(preference.getIdContractWorkType());
            sManagerialMin.setValue(preference.getIdManagerialLevelMin());
            sManagerialMax.setValue(preference.getIdManagerialLevelMax());
            // A salary of 0 is shown as an empty field; send reads an empty field back as 0, so
            // the value survives a round trip.
            eSalary.setText(preference.getSalaryMin() != 0 ? Integer.toString(preference.getSalaryMin()) : "");
        }

        // In register mode the button reads Next and a Dismiss button is shown; otherwise it reads
        // Save and there is no Dismiss.
        tApply.setText(register ? R.string.next : R.string.save);
        tCancel.setText(R.string.dismiss);
        tCancel.setVisibility(register ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean validate() {
        // Cleared so error can only hold a field from this run.
        error = null;
        sWorkingHours.clearError();
        sContractWorkType.clearError();
        sManagerialMin.clearError();
        sManagerialMax.clearError();

        // &= rather than && so every spinner still runs validate and shows its own error. Example:
        // if working hours fails, error is set to it; contract type is still checked, but a later
        // failure can't replace error because it is no longer null.
        boolean valid = sWorkingHours.validate();
        if (!valid && error == null) error = sWorkingHours;
        valid &= sContractWorkType.validate();
        if (!valid && error == null) error = sContractWorkType;
        valid &= sManagerialMin.validate();
        if (!valid && error == null) error = sManagerialMin;
        valid &= sManagerialMax.validate();
        if (!valid && error == null) error = sManagerialMax;

        // The range must not end below where it starts; the order follows the dictionary ids.
        if (valid && sManagerialMax.getValue() < sManagerialMin.getValue()) {
            // Only reached when all four spinners passed. Example: minimum 3 and maximum 2 fails
            // here; equal ids pass.
            sManagerialMax.setError(getString(R.string.edit_objectives_manageriallevel_error));
            error = sManagerialMax;
            valid = false;
        }
        return valid;
    }

    @Override
    protected void send() {
        // The candidate's preference is copied, so it only changes once the server accepts it.
        Preference current = Singleton.getCandidate().getPreference();
        // With no stored preference a new one is filled instead of a copy.
        Preference preference = current != null ? new Gson().fromJson(new Gson().toJson(current), Preference.class) : new Preference();
        preference.setIdWorkingHours(sWorkingHours.getValue());
        preference.setIdContractWorkType(sContractWorkType.getValue());
        // The preference takes the managerial ids as bytes, so the spinner values are narrowed.
        preference.setIdManagerialLevelMin((byte) sManagerialMin.getValue());
        preference.setIdManagerialLevelMax((byte) sManagerialMax.getValue());
        // An empty salary field is read with 0 as its default.
        preference.setSalaryMin(Numbers.parseInt(eSalary.getText(), 0));

        WSCandidates.Update.Params params = new WSCandidates.Update.Params(preference);
        // The answer comes back to this activity through the callback Step handles.
        WSCandidates.Update.getInstance(getString(R.string.sending), this).execute(params);
    }

    @Override
    protected void next() {
        // The register flag is passed on so the next screen stays in sign-up mode; finish drops
        // this step from the back stack.
        Intent intent = new Intent(this, com.zaltafen.app.edit.Preferences.class);
        intent.putExtra("register", register);
        startActivity(intent);
        finish();
    }
}
