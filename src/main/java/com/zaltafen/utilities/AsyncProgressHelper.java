package com.zaltafen.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.zaltafen.objects.Singleton;

/**
 * AsyncHelper that shows a modal progress dialog with the given message while it runs. An empty
 * or null message shows nothing. The dialog is attached to the Singleton context, so it appears
 * only when that context is an activity that is not finishing, and it is closed before
 * onSuccess or onFailure is called.
 */
public abstract class AsyncProgressHelper<Params, Result, Failure extends Exception> extends AsyncHelper<Params, Result, Failure> {

    private String dialogMessage;
    private ProgressDialog dialog;

    public AsyncProgressHelper(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    @Override
    protected void onPreExecute() {
        Context context = Singleton.getContext();

        // A ProgressDialog needs an activity window, and showing it over a finishing activity
        // throws BadTokenException.
        if (!TextUtils.isEmpty(dialogMessage) && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(dialogMessage);
            dialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so the user cannot dismiss it while the task still
            // runs.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(ResultWrapper<Result> wrapper) {
        // The dialog is closed first, so onSuccess and onFailure can open their own dialogs or
        // leave the screen.
        dismiss();
        super.onPostExecute(wrapper);
    }

    @Override
    protected void onCancelled() {
        // When the task is cancelled, AsyncTask skips onPostExecute, so the dialog must be closed
        // here too.
        dismiss();
    }

    /**
     * The activity may have gone in the meantime, in which case the dialog is already detached.
     */
    private void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException ignore) { }

        // The reference is cleared even after an error, so no activity is held and a second
        // dismiss does nothing.
        dialog = null;
    }
}
