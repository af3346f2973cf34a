/*
 * Sign-in form hosted by the Credentials activity. The login button validates both fields and
 * posts the trimmed email and the password to the candidate login service, with this fragment as
 * the callback. On success the candidate is stored and saved, notifications are refreshed,
 * Vacancies is opened unless a return action is pending, and the host activity is closed. Errors
 * from the server or the call are shown in a snackbar on the host's layout, and the form stays
 * open.
 */
package com.zaltafen.app.fragments.credentials;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Credentials;
import com.zaltafen.app.R;
import com.zaltafen.app.RememberPass;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

/**
 * Sign-in form: email and password, with a link to the password reminder.
 */
public class Login extends FragmentBase implements View.OnClickListener, IAsyncTaskHelper<Candidate> {

    // Variables
    private Credentials parent;
    /**
     * Bound in onCreateView; setEmail relies on that having run.
     */
    private EditText eEmail;
    private EditText ePassword;

    // Inicio

    public static Login create() {
        return new Login();
    }

    public String getTitle() {
        return Singleton.getContext().getString(R.string.credentials_login_title);
    }

    // Eventos del Ciclo de Vida

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to be Credentials; parent supplies the snackbar
        // layout and is finished on success.
        parent = (Credentials) getActivity();
        View view = inflater.inflate(R.layout.fragment_credentials_login, container, false);

        eEmail = view.findViewById(R.id.eCredentials_Login_Email);
        ePassword = view.findViewById(R.id.eCredentials_Login_Password);
        AppCompatTextView tRemember = view.findViewById(R.id.tCredentials_Login_Remember);
        AppCompatButton bLogin = view.findViewById(R.id.bCredentials_Login);

        tRemember.setOnClickListener(this);
        bLogin.setOnClickListener(this);

        return view;
    }

    // Eventos Generales

    @Override
    public void onClick(View view) {
        // Runs for both clicks, before either the reminder screen or the login request.
        Utilities.closeKeyBoard();
        switch (view.getId()) {
            case R.id.tCredentials_Login_Remember:
                startActivity(new Intent(parent, RememberPass.class));
                break;
            case R.id.bCredentials_Login:
                onClickLogin();
                break;
        }
    }

    // Métodos

    private void onClickLogin() {
        // Uses &= so both fields show their own error.
        boolean valid = eEmail.validate();
        valid &= ePassword.validate();
        if (!valid)
            return;

        Tracker.click("CLICK_APPLY", "Login");

        // Only the email is trimmed; the password is sent exactly as typed.
        WSCandidates.Login.Params params = new WSCandidates.Login.Params(eEmail.getText().trim(), ePassword.getText());
        WSCandidates.Login.getInstance(getString(R.string.sending), this).execute(params);
    }

    // Setters

    public void setEmail(String sEmail) {
        eEmail.setText(sEmail);
    }

    // Métodos de IAsyncTaskHelper

    @Override
    public void onSuccess(Candidate candidate) {

        // A null error or an error id of 0 both mean the candidate signed in; otherwise the
        // server's message (wrong email or password, a company account) is shown.
        if (candidate.getError() == null || candidate.getError().getId() == 0) {
            // The server's candidate is merged into the shared one before it is saved, so the
            // saved copy holds the signed-in data.
            Singleton.getCandidate().update(candidate);
            Singleton.getCandidate().save();

            Notifications.update();

            // As after registering: unless a return action is pending, a fresh Vacancies screen
            // replaces any open one.
            if (!Preferences.get("ReturnAction", false)) {
                // An open Vacancies screen is finished first, so only one remains.
                if (Vacancies.instance != null)
                    Vacancies.instance.finish();

                startActivity(new Intent(parent, Vacancies.class));
            }

            // The host is finished in both cases; with a return action pending, whatever screen
            // lies beneath it comes back.
            parent.finish();
        } else
            Snackbar.make(parent.getLayout(), candidate.getError().getDescription(), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(Exception ex) {
        // Only a generic message is shown; the fields keep their input so the user can retry.
        Snackbar.make(parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
    }
}
