package com.zaltafen.app.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;

/**
 * What the sign-up steps Personal, Objectives and Preferences share: the register mode
 * ("register" extra) with its step header, the footer, and the candidate update they send. In
 * register mode a saved step hands on to the next one.
 */
abstract class Step extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<Candidate> {
    protected View vSteps;
    protected TextView tApply, tCancel;

    protected boolean register = false;
    private boolean match = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.edit_title);
        super.setAccess(Enums.Accessibility.Private);
        // loadPrevious must run before loadLayout, because setStepView and setStepTitle read
        // register and match.
        loadPrevious();
        loadLayout();
        loadData();
    }

    protected void loadPrevious() {
        register = getIntent().getBooleanExtra("register", false);
        // As in the other steps, a pending match leaves the "free" text out of the title.
        match = Preferences.exist("ActionMatch");
    }

    protected abstract void loadLayout();

    protected abstract void loadData();

    /**
     * The step's layout between the steps header (register mode only) and the footer.
     */
    protected void setStepView(int layoutResID) {
        // In register mode the navigation icon is hidden, so the only ways off a step are the
        // footer and back, and both call next().
        setContentView(layoutResID, register ? R.layout.activity_header_steps : 0, R.layout.activity_footer);
        if (register) super.hideNavigationIcon();

        // Only register mode inflates the steps header; setStepTitle touches vSteps only in that
        // mode.
        vSteps = findViewById(R.id.vHeader_Steps);
        tApply = findViewById(R.id.tFooter_Apply);
        tCancel = findViewById(R.id.tFooter_Cancel);
        tApply.setOnClickListener(this);
        tCancel.setOnClickListener(this);
    }

    /**
     * Sets the title, in register mode with the step's number, which also fills the steps header.
     */
    protected void setStepTitle(int titleResId, int step) {
        if (register) {
            setTitle(getString(R.string.edit_register_title, !match ? getString(R.string.edit_register_free) : ""),
                    getString(R.string.edit_register_header, getString(titleResId), Integer.toString(step)));
            ((LinearLayout.LayoutParams) vSteps.getLayoutParams()).weight = step;
        } else {
            setTitle(R.string.edit_modify_title, titleResId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tFooter_Apply:
                onClickApply();
                break;
            case R.id.tFooter_Cancel:
                // Dismiss skips the step without sending anything.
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

    protected void onClickApply() {
        // The disabled button guards against a second send while one is in flight. It is enabled
        // again on invalid fields, on an error reply and in onFailure. On success the screen moves
        // on, so it stays disabled.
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

    protected abstract boolean validate();

    protected abstract void send();

    /**
     * Opens the next step in the same mode and closes this one.
     */
    protected abstract void next();

    @Override
    public void onSuccess(Candidate candidate) {
        // Only an error id above 0 counts as a refusal; a null error or an id of 0 or below is
        // taken as success.
        if (candidate.getError() != null && candidate.getError().getId() > 0) {
            Snackbar.make(layout, candidate.getError().getDescription(), Snackbar.LENGTH_LONG).show();
            tApply.setEnabled(true);
        } else {
            // The local candidate is updated and saved before leaving, so the next step starts
            // from the new data.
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
