package com.zaltafen.app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Candidates.Preference;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

/**
 * Edits the candidate's objectives: working hours, contract type, managerial range and minimum
 * salary. In register mode ("register" extra) it is step 2 of the sign-up flow and hands on to
 * Preferences.
 */
public class Objectives extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<Candidate> {
    public static Objectives instance;

    private View vSteps;
    private Spinner sWorkingHours, sContractWorkType, sManagerialMin, sManagerialMax;
    private EditText eSalary;
    private TextView tApply, tCancel;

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
        // As in the other steps, a pending match leaves the "free" text out of the title.
        match = Preferences.exist("ActionMatch");
    }

    private void loadLayout() {
        setContentView(R.layout.activity_edit_objectives, register ? R.layout.activity_header_steps : 0, R.layout.activity_footer);
        if (register) super.hideNavigationIcon();

        vSteps = findViewById(R.id.vHeader_Steps);
        sWorkingHours = findViewById(R.id.sEdit_Objectives_WorkingHours);
        sContractWorkType = findViewById(R.id.sEdit_Objectives_ContractWorkType);
        sManagerialMin = findViewById(R.id.sEdit_Objectives_ManagerialLevelMin);
        sManagerialMax = findViewById(R.id.sEdit_Objectives_ManagerialLevelMax);
        eSalary = findViewById(R.id.eEdit_Objectives_Salary);
        tApply = findViewById(R.id.tFooter_Apply);
        tCancel = findViewById(R.id.tFooter_Cancel);

        tApply.setOnClickListener(this);
        tCancel.setOnClickListener(this);
    }

    private void loadData() {
        if (register) {
            setTitle(getString(R.string.edit_register_title, !match ? getString(R.string.edit_register_free) : ""),
                    getString(R.string.edit_register_header, getString(R.string.edit_objectives_title), "2"));
            ((LinearLayout.LayoutParams) vSteps.getLayoutParams()).weight = 2;
        } else {
            setTitle(R.string.edit_modify_title, R.string.edit_objectives_title);
        }

        Preference preference = Singleton.getCandidate().getPreference();
        if (preference != null) {
            sWorkingHours.setValue(preference.getIdWorkingHours());
            sContractWorkType.setValue(preference.getIdContractWorkType());
            sManagerialMin.setValue(preference.getIdManagerialLevelMin());
            sManagerialMax.setValue(preference.getIdManagerialLevelMax());
            // A salary of 0 is shown as an empty field rather than "0".
            eSalary.setText(preference.getSalaryMin() != 0 ? Integer.toString(preference.getSalaryMin()) : "");
        }

        tApply.setText(register ? R.string.next : R.string.save);
        tCancel.setText(R.string.dismiss);
        tCancel.setVisibility(register ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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

    private void onClickApply() {
        if (tApply.isEnabled()) {
            Tracker.click(register ? "CLICK_NEXT" : "CLICK_SAVE");
            tApply.setEnabled(false);
            Utilities.closeKeyBoard();
            if (validate()) {
                send();
            } else {
                Snackbar.make(layout, getString(R.string.msg_error_red_fields), Snackbar.LENGTH_SHORT).show();
                tApply.setEnabled(true);
            }
        }
    }

    private boolean validate() {
        error = null;
        sWorkingHours.clearError();
        sContractWorkType.clearError();
        sManagerialMin.clearError();
        sManagerialMax.clearError();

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
            sManagerialMax.setError(getString(R.string.edit_objectives_manageriallevel_error));
            error = sManagerialMax;
            valid = false;
        }
        return valid;
    }

    private void send() {
        // The candidate's preference is copied, so it only changes once the server accepts it.
        Preference current = Singleton.getCandidate().getPreference();
        Preference preference = current != null ? new Gson().fromJson(new Gson().toJson(current), Preference.class) : new Preference();
        preference.setIdWorkingHours(sWorkingHours.getValue());
        preference.setIdContractWorkType(sContractWorkType.getValue());
        preference.setIdManagerialLevelMin((byte) sManagerialMin.getValue());
        preference.setIdManagerialLevelMax((byte) sManagerialMax.getValue());
        preference.setSalaryMin(Numbers.parseInt(eSalary.getText(), 0));

        WSCandidates.Update.Params params = new WSCandidates.Update.Params(preference);
        WSCandidates.Update.getInstance(getString(R.string.sending), this).execute(params);
    }

    private void next() {
        Intent intent = new Intent(this, com.zaltafen.app.edit.Preferences.class);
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
