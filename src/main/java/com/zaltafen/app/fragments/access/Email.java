/*
 * Shows the candidate's current email read-only and lets the user ask to change it, confirming the
 * new address by repeating it and entering the current password. save() validates the form and
 * sends only the new address through WSCandidates.UpdateEmail, and the returned Error decides
 * between showing the server's description and clearing the form. When the intent carries an
 * "email" extra, loadData checks its "date" extra and may submit that address with the stored
 * password through WSCandidates.Update. The reply then reaches this fragment's onSuccess, which
 * applies and persists the returned candidate.
 */
package com.zaltafen.app.fragments.access;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zaltafen.app.Access;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Dates;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.Calendar;

/**
 * Pestanya de dades de contacte
 */
public class Email extends FragmentBase implements IAsyncTaskHelper<Candidate> {

    public static Email instance;
    /**
     * Static, so every instance shares it; it is set in onCreateView, and loadData, save and all
     * callbacks read it.
     */
    public static Access parent;

    private ScrollView sScroll;
    private EditText eEmail;
    private EditText eEmailNew;
    private EditText eEmailRepeat;
    private EditText ePassword;

    public Email() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parent = (Access) getActivity();

        View view = inflater.inflate(R.layout.fragment_access_email, container, false);

        sScroll = (ScrollView) view.findViewById(R.id.sAccess_Email_Scroll);
        eEmail = (EditText) view.findViewById(R.id.eAccess_Email);
        eEmailNew = (EditText) view.findViewById(R.id.eAccess_Email_New);
        eEmailRepeat = (EditText) view.findViewById(R.id.eAccess_Email_Repeat);
        ePassword = (EditText) view.findViewById(R.id.eAccess_Email_Password);

        loadData();

        return view;
    }

    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.access_email_tab);
    }

    /**
     * Carreguem correu electrònic
     */
    private void loadData() {
        final String email = parent.getIntent().getStringExtra("email");
        if (!TextUtils.isEmpty(email)) {
            // A missing "date" extra becomes 0, the epoch.
            final Long date = parent.getIntent().getLongExtra("date", 0);
            final long now = Calendar.getInstance().getTimeInMillis();

            // Outside the 7-day window nothing is sent; inside it, the intent's address goes out
            // with the stored password, and the reply lands in this fragment's onSuccess or
            // onFailure.
            if (!Dates.inInterval(date, now, Enums.DateInterval.Day, 7)) {
                parent.showSnackbar(parent.getString(R.string.access_email_expired));
            } else {
                final WSCandidates.Update.Params p = new WSCandidates.Update.Params(email, Singleton.getCandidate().getPassword());
                WSCandidates.Update.getInstance(getString(R.string.access_email_sending), this).execute(p);
            }
        }
        // Runs on both branches and before any reply, so the field first shows the stored address;
        // onSuccess refreshes it later.
        eEmail.setText(Singleton.getCandidate().getEmail());
        eEmail.setEnable(false);
    }

    @Override
    public void save() {
        if (validate()) {
            // The repeat and password fields serve only local validation; the request carries just
            // the new address.
            final String email = eEmailNew.getText();
            final WSCandidates.UpdateEmail.Params p = new WSCandidates.UpdateEmail.Params(email);
            WSCandidates.UpdateEmail.getInstance(getString(R.string.sending), new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
                @Override
                public void onSuccess(com.zaltafen.entities.Error result) {
                    // An Error id of 1 keeps the typed values and shows the server's description.
                    // Any other id clears the three input fields and shows the sent message.
                    if (result.getId() == 1) {
                        parent.showSnackbar(result.getDescription());
                    } else {
                        eEmailNew.setText("");
                        eEmailRepeat.setText("");
                        ePassword.setText("");
                        parent.showSnackbar(parent.getString(R.string.access_email_sended), true);
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    parent.showSnackbar(parent.getString(R.string.msg_error_desc));
                }
            }).execute(p);
        }
    }

    /**
     * Control de validesa de les dades introduïdes
     *
     * @return TRUE si validesa correcta, FALSE en qualsevol altre cas
     */
    private boolean validate() {
        // Holds the first failing field, which gets the requested state and the scroll at the end.
        EditText field = null;

        Utilities.closeKeyBoard();

        boolean result = true;

        // The &= operator evaluates its right side even after a failure, so every field runs
        // validate and marks its own error, while field keeps only the first failure.
        result &= (eEmailNew != null) && eEmailNew.validate();
        if (!result) {
            field = eEmailNew;
        }
        result &= (eEmailRepeat != null) && eEmailRepeat.validate();
        if (!result && (field == null)) {
            field = eEmailRepeat;
        }
        result &= (ePassword != null) && ePassword.validate();
        if (!result && (field == null)) {
            field = ePassword;
        }

        // These checks run only when all three fields pass on their own, and only the first
        // failing one applies. For example, a new address equal to the stored one is reported on
        // eEmailNew and skips the repeat and password comparisons.
        if (result && eEmailNew.getText().contentEquals(Singleton.getCandidate().getEmail())) {
            eEmailNew.setError(getString(R.string.access_email_error_equals));
            field = eEmailNew;
            result = false;
        } else if (result && !eEmailNew.getText().contentEquals(eEmailRepeat.getText())) {
            eEmailRepeat.setError(getString(R.string.access_email_error_not_equals));
            field = eEmailRepeat;
            result = false;
        } else if (result && !ePassword.getText().contentEquals(Singleton.getCandidate().getPassword())) {
            ePassword.setError(getString(R.string.access_password_error));
            field = ePassword;
            result = false;
        }

        if (field != null) {
            field.setRequested();
            // Leaves 50 pixels above the field: a field whose top is at 400 scrolls to 350.
            sScroll.scrollTo(0, field.getTop() - 50);
        }

        return result;
    }


    @Override
    public void onSuccess(Candidate candidate) {
        // A refused change keeps the stored candidate and shows the server's reason.
        if (candidate.getError() != null && candidate.getError().getId() != 0) {
            parent.showSnackbar(candidate.getError().getDescription());
        } else {
            // The reply is applied to the stored candidate and saved before the read-only field is
            // refreshed from it.
            Singleton.getCandidate().update(candidate);
            Singleton.getCandidate().save();

            eEmail.setText(Singleton.getCandidate().getEmail());
            eEmail.setEnable(false);
            parent.showSnackbar(parent.getString(R.string.access_email_success));
        }
    }

    @Override
    public void onFailure(Exception ex) {
        parent.showSnackbar(parent.getString(R.string.msg_error_desc));
    }


}
