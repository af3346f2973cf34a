/*
 * Static Android UI helpers for screen size in pixels, showing and hiding the soft keyboard,
 * sizing a ListView to show all rows without scrolling, and checking whether an activity is gone.
 * The keyboard helpers without a context argument use Singleton.getContext() and cast it to
 * Activity. Every keyboard helper swallows any exception, so a context of the wrong type simply
 * does nothing.
 */
package com.zaltafen.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltafen.objects.Singleton;

public class Utilities {

    /**
     * Reads the default display metrics through the window service. The result is the display
     * width in pixels, not the width of any view.
     */
    public static int getScreenWidth() {
        Context context = Singleton.getContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Same lookup as getScreenWidth, returning the display height in pixels instead.
     */
    public static int getScreenHeigth() {
        Context context = Singleton.getContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Shows the keyboard for the focused view of the Singleton activity; with no focused view,
     * nothing happens.
     */
    public static void openKeyBoard() {
        try {
            Context context = Singleton.getContext();
            View view = ((Activity)context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }catch (Exception ignored){ }
    }

    /**
     * With a focused view, the keyboard is hidden from that view's window. With none, the window's
     * soft input mode is set to always hidden, so the keyboard stays down when the window gains
     * focus.
     */
    public static void closeKeyBoard() {
        try {
            Context context = Singleton.getContext();
            View view = ((Activity)context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                ((Activity)Singleton.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }catch (Exception ignored){ }
    }

    public static void openKeyBoard(Context context) {
        try {
            View view = ((Activity)context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }catch (Exception ignored){ }
    }

    /**
     * The focused view comes from the given context, but the no-focus fallback still changes the
     * window of the Singleton activity.
     */
    public static void closeKeyBoard(Context context) {
        try {
            View view = ((Activity)context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                ((Activity)Singleton.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }catch (Exception ignored){ }
    }

    public static void measureListView(ListView listView) { measureListView(listView, null, null); }

    public static void measureListView(ListView listView, View headerView) { measureListView(listView, headerView, null); }

    /**
     * Sets the list height to fit all rows. The list's own unconstrained measured height is taken
     * as the per-row height, multiplied by the adapter count, and one divider height is added per
     * row. For example, a measured 100 px, a 2 px divider and 5 items give 510. The adapter and
     * layout params must be non-null.
     */
    public static void measureListView(ListView listView, View headerView, View footerView) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        ListAdapter adapter = listView.getAdapter();
        listView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        params.height = listView.getMeasuredHeight() * adapter.getCount() + listView.getDividerHeight() * adapter.getCount();
        if (headerView != null) {
            headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Each given header or footer adds the list's measured height minus its own; for
            // example, a 100 px list and a 40 px header add 60.
            params.height += listView.getMeasuredHeight() - headerView.getMeasuredHeight();
        }
        if (footerView != null) {
            footerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            params.height += listView.getMeasuredHeight() - footerView.getMeasuredHeight();
        }
        // Needed so the new height in the shared layout params takes effect on the next layout
        // pass.
        listView.requestLayout();
    }

    public static boolean isActivityDestroyed(Context context) {
        // Only an AppCompatActivity can count as destroyed; any other context, including null,
        // returns false.
        if (!(context instanceof AppCompatActivity)) return false;
        AppCompatActivity activity = (AppCompatActivity) context;
        // A finishing activity counts as destroyed too, so callers stop before the activity is
        // actually torn down.
        if (activity.isDestroyed() || activity.isFinishing()) return true;
        return false;
    }

}
