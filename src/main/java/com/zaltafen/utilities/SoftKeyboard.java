package com.zaltafen.utilities;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window of an activity and tells when the soft keyboard opens or closes. The
 * keyboard counts as open while it hides more than a quarter of the screen.
 */
public class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View root;
    private SoftKeyboardChanged callback;
    private boolean shown = false;

    /**
     * The view is one that stays on screen while the keyboard is open (e.g. the footer holding
     * the text field); its layout changes are the ones observed.
     */
    public SoftKeyboard(Activity activity, View view) {
        this.root = activity.getWindow().getDecorView().getRootView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);

        int height = root.getHeight();
        // height > 0 skips passes before the window has a size. For example, height 2000 and
        // visible bottom 1200 hide 800, more than 500, so the keyboard is open.
        boolean open = height > 0 && height - visible.bottom > height / 4;

        // Only changes are reported, not every layout pass.
        if (open != shown) {
            // Updated even without a callback, so a callback set later hears only the next change.
            shown = open;

            if (callback != null) {
                if (open) {
                    callback.onSoftKeyboardShow();
                } else {
                    callback.onSoftKeyboardHide();
                }
            }
        }
    }

    public interface SoftKeyboardChanged {
        void onSoftKeyboardShow();
        void onSoftKeyboardHide();
    }
}
