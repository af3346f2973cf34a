/*
 * Lets a user request a password reset by email. A tap on the send button validates the email
 * field, and only valid input is sent with WSCandidates.Remember. The activity is that request's
 * callback, so onSuccess and onFailure show the outcome in a snackbar on the layout.
 */
package com.zaltafen.app;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

public class RememberPass extends ActivityToolbar implements IAsyncTaskHelper<com.zaltafen.entities.Error>, View.OnClickListener
{
    /**
     * Set in onCreate; the result callbacks get the snackbar's layout through it.
     */
    public static RememberPass instance;

    LinearLayout lRememberPass;

    AppCompatButton bRememberButton;
    AppCompatTextView tRememberDescription;
    EditText eRememberPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.rememberpass_title);

        instance = this;
        loadLayout();
    }

    private void loadLayout()
    {
        setContentView(R.layout.activity_rememberpass);
        lRememberPass = findViewById(R.id.llRemember_ByEmail);
        tRememberDescription = findViewById(R.id.tRemember_Description_Email);
        eRememberPassword = findViewById(R.id.eRemember_Password_Email);
        bRememberButton = findViewById(R.id.bSend_Password_ByEmail);

        // The send button is the only view wired to onClick, so onClick needs no id check.
        bRememberButton.setOnClickListener(this);
    }

    @Override
    public void onSuccess(com.zaltafen.entities.Error result)
    {
        // A null result and an exception both show the generic error; id 0 shows the success text;
        // any other id shows the server's description.
        if (result != null)
        {
            if (result.getId() == 0)
            {
                Snackbar.make(instance.getLayout(), R.string.rememberpass_email_description_ok, Snackbar.LENGTH_LONG).show();
            }
            else
            {
                Snackbar.make(instance.getLayout(), result.getDescription(), Snackbar.LENGTH_LONG).show();
            }
        }
        else
            Snackbar.make(instance.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(Exception e)
    {
        Snackbar.make(instance.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v)
    {
        // Click on Reset password button
        Tracker.click("CLICK_APPLY", "Remember");

        // The keyboard is closed before validation, so an error or snackbar is not hidden behind
        // it.
        Utilities.closeKeyBoard();

        // Invalid input sets an error on the field and returns, so no request goes out.
        if (!eRememberPassword.validate()) {
            eRememberPassword.setError(getString(R.string.rememberpass_error_email));
            return;
        }

        WSCandidates.Remember.Params params = new WSCandidates.Remember.Params(eRememberPassword.getText());

        // The sending string is passed to the request along with this activity as its result
        // callback.
        WSCandidates.Remember.getInstance(getString(R.string.sending), this).execute(params);
    }
}
