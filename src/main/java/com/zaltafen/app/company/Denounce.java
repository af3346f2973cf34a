/*
 * Builds one radio option per reason from a string array, then reads which of three extras it was
 * started with to fix the type and the id or url of what is reported. Send joins the chosen reason
 * with the optional comment and runs WSCompanies.Denounce, and the answer comes back to onSuccess
 * or onFailure. An error id of 0 counts as accepted and disables Send; any other outcome leaves
 * the button on so the user can try again.
 */
package com.zaltafen.app.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.entities.Companies.CompanyComment;
import com.zaltafen.entities.Companies.CompanyInterview;
import com.zaltafen.entities.Companies.CompanyMultimedia;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCompanies;

/**
 * Reports an evaluation ("evaluation" extra), an interview ("interview") or a photo ("multimedia")
 * of a company: the user picks a reason, may add a comment, and the report is sent.
 */
public class Denounce extends ActivityToolbar implements IAsyncTaskHelper<com.zaltafen.entities.Error> {

    // What is reported, with the type codes of WSCompanies.Denounce
    private static final short TYPE_EVALUATION = 1;
    private static final short TYPE_INTERVIEW = 3;
    private static final short TYPE_MULTIMEDIA = 5;

    private RadioGroup reasons;
    private AppCompatEditText description;
    private AppCompatButton send;

    /**
     * One of the TYPE_ constants, set in loadData.
     */
    private short type;
    /**
     * Set for evaluations and interviews; it stays 0 for a photo.
     */
    private long id;
    /**
     * Set only for a photo, which is identified by its url; it stays null otherwise.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setAccess(Enums.Accessibility.Private);
        super.setTitle(R.string.companies_denounce_title);

        setContentView(R.layout.activity_company_denounce);

        reasons = findViewById(R.id.rgCompany_Denounce_Reasons);
        description = findViewById(R.id.eCompany_Denounce_Description);
        send = findViewById(R.id.bCompany_Denounce_Send);

        // One option per reason; the first is chosen so a report always carries one.
        String[] texts = getResources().getStringArray(R.array.companies_denounce_reasons);
        for (int index = 0; index < texts.length; index++) {
            RadioButton option = new RadioButton(this);
            // Each option needs an id of its own, or RadioGroup.check and getCheckedRadioButtonId
            // have nothing to work with.
            option.setId(View.generateViewId());
            option.setText(texts[index]);
            reasons.addView(option);
            if (index == 0)
                reasons.check(option.getId());
        }

        send.setOnClickListener(this);

        loadData();
    }

    private void loadData() {
        // All three extras are read, but only the first non-null one in the order evaluation,
        // interview, multimedia decides the type.
        CompanyComment evaluation = (CompanyComment) getIntent().getSerializableExtra("evaluation");
        CompanyInterview interview = (CompanyInterview) getIntent().getSerializableExtra("interview");
        CompanyMultimedia multimedia = (CompanyMultimedia) getIntent().getSerializableExtra("multimedia");

        if (evaluation != null) {
            type = TYPE_EVALUATION;
            id = evaluation.getIdComment();
        } else if (interview != null) {
            type = TYPE_INTERVIEW;
            id = interview.getIdInterview();
        } else if (multimedia != null) {
            type = TYPE_MULTIMEDIA;
            url = multimedia.getUrl();
        } else {
            // Nothing to report
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bCompany_Denounce_Send)
            onClickSend();
        else
            super.onClick(view);
    }

    private void onClickSend() {
        Tracker.click("CLICK_DENOUNCE");

        // The reason is the chosen option's text, followed by the user's comment when there is one.
        RadioButton option = findViewById(reasons.getCheckedRadioButtonId());
        // The reason is sent as the option's visible text, not as an index.
        String reason = option.getText().toString();
        // The text can be null, and it is trimmed so a comment of only spaces counts as empty.
        // Example: option "Spam" with comment "  fake  " gives "Spam: fake".
        String comment = description.getText() != null ? description.getText().toString().trim() : "";
        if (!TextUtils.isEmpty(comment))
            reason += ": " + comment;

        // type, id and url come from loadData, so a photo report carries id 0 and an evaluation or
        // interview report carries a null url.
        WSCompanies.Denounce.Params params = new WSCompanies.Denounce.Params(type, id, url, reason);
        // The result is delivered to this activity's onSuccess or onFailure.
        WSCompanies.Denounce.getInstance(getString(R.string.sending), this).execute(params);
    }

    @Override
    public void onSuccess(com.zaltafen.entities.Error error) {
        // An id of 0 means the server accepted the report; disabling Send keeps it from being sent
        // again from this screen.
        if (error.getId() == 0) {
            Snackbar.make(layout, R.string.companies_denounce_success, Snackbar.LENGTH_LONG).show();
            send.setEnabled(false);
        } else {
            // The server's own message is shown and Send stays enabled.
            Snackbar.make(layout, error.getDescription(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // A failed call shows the generic error; Send stays enabled to retry.
        Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();
    }
}
