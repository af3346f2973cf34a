/*
 * Changes the access password: the user enters the current password and then the new one twice.
 * save() validates the form and sends the stored email with the new password through
 * WSCandidates.Update. The reply reaches this fragment's onSuccess or onFailure. An accepted reply
 * is applied to the Singleton candidate and persisted, two preference entries are removed and the
 * form is cleared. An intent "password" extra pre-fills the current-password field and marks the
 * new one as requested.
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
import com.zaltafen.app.interfaces.IWidget;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

/**
 * Pestanya de canvi de contrasenya de accés
 */
public class Password extends FragmentBase implements IAsyncTaskHelper<Candidate> {

    public static Password instance;
    /**
     * Static and set in onCreateView; validate returns false until both it and sScroll are set,
     * and the callbacks use it for snackbars.
     */
    public static Access parent;

    private ScrollView sScroll;
    private EditText ePassword;
    private EditText ePasswordNew;
    private EditText ePasswordRepeat;

    public Password() {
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

        View view = inflater.inflate(R.layout.fragment_access_password, container, false);

        sScroll = (ScrollView) view.findViewById(R.id.sAccess_Password_Scroll);
        ePassword = (EditText) view.findViewById(R.id.eAccess_Password);
        ePasswordNew = (EditText) view.findViewById(R.id.eAccess_Password_New);
        ePasswordRepeat = (EditText) view.findViewById(R.id.eAccess_Password_Repeat);

        loadData();

        return view;
    }

    @Override
    public String getText() {
        return Singleton.getContext().getString(R.string.access_password_tab);
    }

    /**
     * Carreguem password si arriba per l'intent.
     */
    private void loadData() {
        final String password = parent.getIntent().getStringExtra("password");
        if (!TextUtils.isEmpty(password)) {
            // The pre-filled value must still match the stored password in validate.
            ePassword.setText(password);
            ePasswordNew.setRequested();
        }
    }

    @Override
    public void save() {
        if (validate()) {
            final String password = ePasswordNew.getText();
            // The email comes from the stored candidate, so this request changes only the
            // password.
            final WSCandidates.Update.Params p = new WSCandidates.Update.Params(Singleton.getCandidate().getEmail(), password);
            WSCandidates.Update.getInstance(getString(R.string.access_password_sending), this).execute(p);
        }
    }

    /**
     * Control de validesa de les dades introduïdes
     *
     * @return TRUE si les dades són vàlides
     */
    private boolean validate() {
        boolean result = false;
        // Both are null before onCreateView; then nothing is validated and save sends nothing.
        if ((sScroll != null) && (parent != null)) {
            Utilities.closeKeyBoard();

            // Errors from an earlier attempt are cleared first, so only this attempt's failures
            // show.
            ePassword.clearError();
            ePasswordNew.clearError();
            ePasswordRepeat.clearError();

            // Each validate call runs even after a failure, so all three fields show their own
            // errors. The variable field keeps only the first failure and is typed View so it can
            // start as null.
            result = ePassword.validate();
            View field = result ? null : ePassword;
            result &= ePasswordNew.validate();
            if (!result && field == null)
                field = ePasswordNew;
            result &= ePasswordRepeat.validate();
            if (!result && field == null)
                field = ePasswordRepeat;

            // These checks need every field to be valid on its own. A wrong current password is
            // reported before a mismatch between the new and repeated passwords.
            if (result && !ePassword.getText().contentEquals(Singleton.getCandidate().getPassword())) {
                ePassword.setError(getString(R.string.access_password_error));
                field = ePassword;
                result = false;
            } else if (result && !ePasswordNew.getText().contentEquals(ePasswordRepeat.getText())) {
                ePasswordRepeat.setError(getString(R.string.access_password_error_not_equals));
                field = ePasswordRepeat;
                result = false;
            }

            if (field != null) {
                ((IWidget) field).setRequested();
                // Leaves 50 pixels above the failing field when scrolling.
                sScroll.scrollTo(0, field.getTop() - 50);
            }
        }

        return result;
    }


    @Override
    public void onSuccess(Candidate candidate) {
        // A refused change keeps the stored candidate and shows the server's reason.
        if (candidate.getError() != null && candidate.getError().getId() != 0) {
            parent.showSnackbar(candidate.getError().getDescription());
        } else {
            // Only this accepted branch touches the stored candidate and preferences; the refused
            // branch leaves the typed values in place.
            Singleton.getCandidate().update(candidate);
            Singleton.getCandidate().save();

            Preferences.remove("Passin");
            Preferences.remove("Passout");

            ePassword.setText("");
            ePasswordNew.setText("");
            ePasswordRepeat.setText("");

            parent.showSnackbar(parent.getString(R.string.access_password_success));
        }
    }


    @Override
    public void onFailure(Exception ex) {
        parent.showSnackbar(parent.getString(R.string.msg_error_desc));
    }
}
