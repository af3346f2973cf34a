/*
 * Lets the logged-in candidate change profile visibility or account status. One radio group offers
 * visible, hidden, deactivate and delete, while a candidate with status 6 sees a second group that
 * only offers reactivation. The send button reads the checked button of whichever group is showing
 * and sends one WSCandidates.Update request; premium candidates get a dialog instead of
 * deactivating or deleting. Results come back to onSuccess, where error id 0 either saves the
 * updated candidate and closes, or, after a delete, logs out and restarts at Vacancies. The erase
 * flag carries the delete choice from the dialog to that result.
 */
package com.zaltafen.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSCandidates;

public class Visibility
        extends ActivityToolbar
        implements IAsyncTaskHelper<Candidate>,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        Dialogs.OnAcceptListener,
        Dialogs.OnCancelListener
{
    /**
     * Used as the request callback inside the delete dialog's anonymous listener.
     */
    public static Visibility instance;
    /**
     * True only between a confirmed delete request and its result. It is cleared on resume, after
     * every result and on failure, so a later visibility update never logs the user out.
     */
    boolean erase;

    RadioGroup rgActive, rgInactive;
    RadioButton rbVisible, rbHide, rbDeactivate, rbDelete, rbActivate;
    TextView tvVisible, tvHide, tvDeactivate, tvDelete, tvActivate;
    Button bSend;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.visibility_title);
        setAccess(Enums.Accessibility.Private);

        instance = this;
        loadLayout();
        loadData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears any leftover delete flag when the screen comes back.
        erase = false;
    }

    @Override
    public void onBackPressed()
    {
        // Removes the ActionMatch preference that the activation flow in Vacancies sets, when the
        // user leaves by back.
        Preferences.remove("ActionMatch");
        super.onBackPressed();
    }

    private void loadLayout()
    {
        setContentView(R.layout.activity_visibility);

        rgActive = (RadioGroup)findViewById(R.id.rgVisibility_Active);
        rbVisible = (AppCompatRadioButton)findViewById(R.id.rbVisibility_Visible);
        tvVisible = (TextView)findViewById(R.id.tvVisibility_Visible);
        rbHide = (AppCompatRadioButton)findViewById(R.id.rbVisibility_Hide);
        tvHide = (TextView)findViewById(R.id.tvVisibility_Hide);
        rbDeactivate = (AppCompatRadioButton)findViewById(R.id.rbVisibility_Deactivate);
        tvDeactivate = (TextView)findViewById(R.id.tvVisibility_Deactivate);
        rbDelete = (AppCompatRadioButton)findViewById(R.id.rbVisibility_Delete);
        tvDelete = (TextView)findViewById(R.id.tvVisibility_Delete);
        rgInactive = (RadioGroup)findViewById(R.id.rgVisibility_Inactive);
        rbActivate = (AppCompatRadioButton)findViewById(R.id.rbVisibility_Activate);
        tvActivate = (TextView)findViewById(R.id.tvVisibility_Activate);

        bSend = (AppCompatButton)findViewById(R.id.bVisibility_Send);
        // Registering the listeners here, before loadData, means the setChecked calls in loadData
        // already recolour the labels.
        bSend.setOnClickListener(this);

        rbVisible.setOnCheckedChangeListener(this);
        rbHide.setOnCheckedChangeListener(this);
        rbDeactivate.setOnCheckedChangeListener(this);
        rbDelete.setOnCheckedChangeListener(this);
        rbActivate.setOnCheckedChangeListener(this);
    }

    private void loadData()
    {
        // Status 6: deactivated candidate
        if (Singleton.getCandidate().getIdStatus() == 6)
        {
            setTitle(R.string.visibility_title_deactivated);

            // Only one group is shown at a time, and onClick relies on this to pick which group to
            // read.
            rgActive.setVisibility(android.view.View.GONE);
            rgInactive.setVisibility(android.view.View.VISIBLE);
        }

        // Pre-selects the current visibility; any other value leaves both buttons unchecked.
        rbVisible.setChecked(Singleton.getCandidate().getIdVisibility() == Enums.Visibility.Visible.Id());
        rbHide.setChecked(Singleton.getCandidate().getIdVisibility() == Enums.Visibility.NoVisible.Id());
    }

    @Override
    public void onClick(View v)
    {
        RadioGroup radioGroup = rgInactive.getVisibility() == android.view.View.VISIBLE ? rgInactive : rgActive;

        // With nothing checked the id is -1 and no case matches, so the tap does nothing.
        switch (radioGroup.getCheckedRadioButtonId())
        {
            case R.id.rbVisibility_Visible:
                // Visibility changes send the enum id, while the status changes below send a byte.
                WSCandidates.Update.Params visibility = new WSCandidates.Update.Params(Enums.Visibility.Visible.Id());
                WSCandidates.Update.getInstance(getString(R.string.updating), this).execute(visibility);
                break;

            case R.id.rbVisibility_Hide:
                visibility = new WSCandidates.Update.Params(Enums.Visibility.NoVisible.Id());
                WSCandidates.Update.getInstance(this.getString(R.string.updating), this).execute(visibility);
                break;

            case R.id.rbVisibility_Deactivate:
                // Premium candidates are not deactivated here: accepting the dialog closes the
                // screen (onAccept) and cancelling opens the contact page (onCancel).
                if (Singleton.getCandidate().isPremium())
                {
                    Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.visibility_deactivate_title, R.string.visibility_dialog_premium_message);

                    dialog.setAccept(R.string.visibility_dialog_premium_accept, this);
                    dialog.setCancel(R.string.visibility_dialog_premium_cancel, this);
                    dialog.show();
                }
                else
                {
                    // 6 is the same status that loadData checks to show the inactive group.
                    WSCandidates.Update.Params status = new WSCandidates.Update.Params((byte) 6);
                    WSCandidates.Update.getInstance(this.getString(R.string.updating), this).execute(status);
                }
                break;

            case R.id.rbVisibility_Delete:
                if (Singleton.getCandidate().isPremium())
                {
                    Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.visibility_delete_title, R.string.visibility_dialog_premium_message);

                    dialog.setAccept(R.string.visibility_dialog_premium_accept, this);
                    dialog.setCancel(R.string.visibility_dialog_premium_cancel, this);
                    dialog.show();
                }
                else
                {
                    // For a non-premium delete, the dialog's cancel button is the one that runs
                    // the deletion; its accept button has no listener.
                    Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.visibility_delete_title, R.string.visibility_dialog_message);

                    dialog.setAccept(R.string.visibility_dialog_accept);
                    dialog.setCancel(R.string.visibility_dialog_cancel, new Dialogs.OnCancelListener()
                    {
                        @Override
                        public void onCancel()
                        {
                            // erase is set before the request so onSuccess can recognise the
                            // delete result. Status 4 is the one Vacancies logs out on at start.
                            erase = true;
                            WSCandidates.Update.Params status = new WSCandidates.Update.Params((byte) 4);
                            // instance is this activity, passed because this inside the anonymous
                            // class is the listener.
                            WSCandidates.Update.getInstance(Visibility.this.getString(R.string.updating), instance).execute(status);
                        }
                    });

                    dialog.show();
                }
                break;

            case R.id.rbVisibility_Activate:
                // Status 1 is what the inactive group's only option sends.
                WSCandidates.Update.Params status = new WSCandidates.Update.Params((byte) 1);
                WSCandidates.Update.getInstance(this.getString(R.string.updating), this).execute(status);
                break;
        }
    }

    @Override
    public void onSuccess(Candidate result)
    {
        // A result with no error object changes nothing beyond clearing erase below.
        if (result.getError() != null)
        {
            switch (result.getError().getId())
            {
                // 1013 shows the premium message and 1012 the generic error, both taken from the
                // update response.
                case 1013:
                    Snackbar.make(layout, Singleton.getContext().getString(R.string.visibility_dialog_premium_message), Snackbar.LENGTH_LONG).show();
                    break;

                case 1012:
                    Snackbar.make(layout, Singleton.getContext().getString(R.string.error_msg), Snackbar.LENGTH_LONG).show();
                    break;

                // Error id 0 is handled as success.
                case 0:
                    if (erase)
                    {
                        // After a delete the session ends and Vacancies starts in a new task,
                        // clearing every other screen from the back stack.
                        logoutAndQuit();

                        Intent login = new Intent(this, Vacancies.class);
                        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(login);
                        finish();
                    }
                    else
                    {
                        // Otherwise the returned candidate is merged into the cached one and saved
                        // before closing, so other screens see the new status and visibility.
                        Singleton.getCandidate().update(result);
                        Singleton.getCandidate().save();
                        finish();
                    }
                    break;

                default:
                    Snackbar.make(layout, result.getError().getDescription(), Snackbar.LENGTH_LONG).show();
                    break;
            }
        }

        erase = false;
    }

    @Override
    public void onFailure(Exception e)
    {
        erase = false;
        Snackbar.make(layout, e.getMessage(), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onAccept()
    {
        finish();
    }

    /**
     * Cancel on the premium dialogs opens the contact page in a browser through an ACTION_VIEW
     * intent.
     */
    @Override
    public void onCancel()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.jobsite.example/contato.aspx"));
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // A checked button uses the primary text colour, and an unchecked one the tertiary colour.
        buttonView.setTextColor(ContextCompat.getColor(this, isChecked ? R.color.textColorPrimary : R.color.textColorTertiary));

        // The label is expected to be the next sibling of its radio button. If that child is
        // missing (getChildAt returns null) or is not this app's TextView widget, only the button
        // is recoloured.
        ViewGroup parent = (ViewGroup)buttonView.getParent();
        int index = parent.indexOfChild(buttonView) + 1;

        if (parent.getChildAt(index) instanceof TextView)
            ((TextView)parent.getChildAt(index)).setTextColor(ContextCompat.getColor(this, !isChecked ? R.color.textColorTertiary : R.color.textColorPrimary));
    }
}
