package com.zaltafen.app.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import androidx.appcompat.app.AlertDialog;

import com.zaltafen.app.R;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;

/**
 * The app's dialogs, shown on the screen in front (Singleton's context). Only one is shown at a
 * time: Config.APP_DIALOG_VISIBLE is set while one is open.
 */
public class Dialogs {

    public interface OnAcceptListener {
        void onAccept();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnPhotoListener {
        void onTake();

        void onSelect();

        void onDelete();
    }

    /**
     * Ids are resolved when the dialog is built, through the context in front at that moment.
     */
    private static String text(int resId) {
        return Singleton.getContext().getString(resId);
    }

    /**
     * Message with an optional title and image and up to two buttons (accept and cancel); a
     * button shows only once its text is set. Pressing a button closes the dialog and then calls
     * its listener.
     */
    public static class Dialog {
        /**
         * Screen that showed the last dialog. It is static to match the single shared flag, and
         * weak so a closed screen can be collected.
         */
        private static WeakReference<Activity> owner;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable;
        private int layout = R.layout.dialog_default;
        private int image = 0;
        private int gravity = android.view.Gravity.START;
        private CharSequence accept;
        private OnAcceptListener onAccept;
        private CharSequence cancel;
        private OnCancelListener onCancel;
        /**
         * By default a touch outside leaves the dialog open.
         */
        private boolean dismiss = false;
        private OnDismissListener onDismiss;

        public Dialog(int message) {
            // With no title the title view is hidden.
            this(null, text(message), false);
        }

        public Dialog(int title, int message) {
            this(text(title), text(message), false);
        }

        /**
         * cancelable: the back key closes the dialog.
         */
        public Dialog(int title, int message, boolean cancelable) {
            this(text(title), text(message), cancelable);
        }

        public Dialog(int title, String message) {
            this(text(title), message, false);
        }

        public Dialog(String title, String message) {
            this(title, message, false);
        }

        public Dialog(String message, boolean cancelable) {
            this(null, message, cancelable);
        }

        private Dialog(CharSequence title, CharSequence message, boolean cancelable) {
            this.title = title;
            this.message = message;
            this.cancelable = cancelable;
        }

        /**
         * Another layout with the same view ids as dialog_default.
         */
        public Dialog withLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public Dialog withImage(int image) {
            this.image = image;
            return this;
        }

        /**
         * Gravity of the title and message texts.
         */
        public Dialog withGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Dialog setAccept(int text) {
            return setAccept(text, null);
        }

        public Dialog setAccept(int text, OnAcceptListener listener) {
            this.accept = text(text);
            this.onAccept = listener;
            return this;
        }

        public Dialog setCancel(int text) {
            return setCancel(text, null);
        }

        public Dialog setCancel(int text, OnCancelListener listener) {
            this.cancel = text(text);
            this.onCancel = listener;
            return this;
        }

        /**
         * dismiss: a touch outside the dialog (or the back key) closes it.
         */
        public Dialog setDismiss(boolean dismiss) {
            this.dismiss = dismiss;
            return this;
        }

        /**
         * Called whenever the dialog closes, whatever closed it.
         */
        public Dialog setDismiss(OnDismissListener listener) {
            this.onDismiss = listener;
            return this;
        }

        /**
         * False when the dialog could not be shown: another dialog is open or the screen in front
         * is closing.
         */
        public boolean show() {
            Context context = Singleton.getContext();
            Activity shown = owner != null ? owner.get() : null;
            // Clears a flag left set by a screen that was destroyed or is finishing. Otherwise
            // every later dialog would be refused.
            if (Config.APP_DIALOG_VISIBLE && owner != null && (shown == null || shown.isDestroyed() || shown.isFinishing()))
                Config.APP_DIALOG_VISIBLE = false;
            // An AlertDialog needs a live activity window, so any other context refuses the
            // dialog.
            if (Config.APP_DIALOG_VISIBLE || !(context instanceof Activity) || ((Activity) context).isFinishing())
                return false;

            // The AlertDialog hosts the view, so no parent is given.
            View view = LayoutInflater.from(context).inflate(layout, null);
            ImageView vImage = view.findViewById(R.id.dialog_image);
            TextView vTitle = view.findViewById(R.id.dialog_title);
            TextView vMessage = view.findViewById(R.id.dialog_message);
            Button vAccept = view.findViewById(R.id.dialog_accept);
            Button vCancel = view.findViewById(R.id.dialog_cancel);

            // Resource 0 means no image.
            vImage.setVisibility(image != 0 ? View.VISIBLE : View.GONE);
            if (image != 0)
                vImage.setImageResource(image);
            vTitle.setText(title);
            vTitle.setGravity(gravity);
            // A null or empty title hides the title view.
            vTitle.setVisibility(title != null && title.length() > 0 ? View.VISIBLE : View.GONE);
            vMessage.setText(message);
            vMessage.setGravity(gravity);

            final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create();
            dialog.setCanceledOnTouchOutside(dismiss);

            // A null text hides the button, so a dialog may have no buttons at all.
            vAccept.setVisibility(accept != null ? View.VISIBLE : View.GONE);
            vAccept.setText(accept);
            // Both buttons close the dialog, so onDismiss also runs after either listener.
            vAccept.setOnClickListener(v -> {
                dialog.dismiss();
                if (onAccept != null)
                    onAccept.onAccept();
            });
            vCancel.setVisibility(cancel != null ? View.VISIBLE : View.GONE);
            vCancel.setText(cancel);
            vCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (onCancel != null)
                    onCancel.onCancel();
            });
            // Runs for every close: buttons, back key or outside touch. Apart from the stale check
            // in show, this is the only place the flag is cleared.
            dialog.setOnDismissListener(d -> {
                Config.APP_DIALOG_VISIBLE = false;
                if (onDismiss != null)
                    onDismiss.onDismiss();
            });

            // The flag and owner are set together so the stale check can tell which screen holds
            // the flag.
            Config.APP_DIALOG_VISIBLE = true;
            owner = new WeakReference<>((Activity) context);
            dialog.show();
            return true;
        }
    }

    /**
     * Asks the user to rate the app in the store: at most once per run, and never again once the
     * user went to rate it. The listener is called when the dialog closes.
     */
    public static class Rate {
        /**
         * The page defaults to Config.APP_ACTIVITY_NAME.
         */
        private String page = Config.APP_ACTIVITY_NAME;
        private OnDismissListener listener;

        /**
         * Screen name sent with the tracked clicks.
         */
        public Rate setPage(String page) {
            this.page = page;
            return this;
        }

        public Rate setListener(OnDismissListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * False when the dialog was not shown, so the listener will not be called.
         */
        public boolean show() {
            // Config.RATED limits the dialog to once per run and is in memory only; the "Rated"
            // preference persists and is set only on accept.
            if (Config.RATED || Preferences.get("Rated", false))
                return false;

            Dialog dialog = new Dialog(R.string.base_rate_title, R.string.base_rate_message, true);
            dialog.setAccept(R.string.base_rate_accept, () -> {
                Tracker.click("CLICK_RATE_ACCEPT", page);
                // Saved before the store is opened.
                Preferences.save("Rated", true);
                Context context = Singleton.getContext();
                // Config.APP_NAME is used as the store's id for the app.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Config.APP_NAME)));
            });
            dialog.setCancel(R.string.base_rate_cancel, () -> Tracker.click("CLICK_RATE_CANCEL", page));
            dialog.setDismiss(() -> {
                if (listener != null)
                    listener.onDismiss();
            });
            // RATED is set only once the dialog is shown, so a dialog refused while another was
            // open can still show later in the run.
            if (!dialog.show())
                return false;
            Config.RATED = true;
            return true;
        }
    }

    /**
     * Choice of taking a photo, picking one from the gallery or deleting the current one.
     */
    public static class Photo {
        private OnPhotoListener listener;

        public void setListener(OnPhotoListener listener) {
            this.listener = listener;
        }

        /**
         * This dialog neither checks nor sets the single-dialog flag, so it can open over a
         * Dialog.
         */
        public void show() {
            Context context = Singleton.getContext();
            CharSequence[] options = { text(R.string.base_photo_take), text(R.string.base_photo_select), text(R.string.base_photo_delete) };
            new AlertDialog.Builder(context)
                    .setTitle(R.string.base_photo_title)
                    .setItems(options, (dialog, which) -> {
                        // With no listener, a tap just closes the list.
                        if (listener == null)
                            return;
                        // Follows the order of options: 0 takes, 1 selects and any other index
                        // deletes. Reordering options needs this changed too.
                        if (which == 0)
                            listener.onTake();
                        else if (which == 1)
                            listener.onSelect();
                        else
                            listener.onDelete();
                    })
                    .setNegativeButton(R.string.base_cancel, null)
                    .show();
        }
    }
}
