/*
 * Extends WebView with helpers that push MRAID events and properties into the loaded ad as small
 * mraid.* JavaScript calls. Every notify method builds one call string and passes it to
 * injectJavaScript. injectJavaScript does nothing for empty input or once destroy has run. Pixel
 * geometry is converted to density-independent units before it is sent. destroy tears the WebView
 * down, marks it destroyed and detaches it from its parent.
 */
package com.privito.sdk.mraid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

public class MRAIDWebView extends WebView {

    /**
     * Evaluated once, when the class is initialised, from MRAIDAssets.mraidJs.
     */
    @Nullable
    private static final String MRAID_SOURCE = MRAIDAssets.mraidJs();
    // log identifier
    private static final String TAG = "MRAIDWebView-";
    private boolean isDestroyed;

    public MRAIDWebView(Context context) {
        super(context);
    }

    public MRAIDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRAIDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MRAIDWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MRAIDWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @UiThread
    void injectJavaScript(@Nullable String js) {
        if (!TextUtils.isEmpty(js) && !isDestroyed()) {
            // Above API 19 the script runs through evaluateJavascript with no result callback; at
            // API 19 and below it is loaded as a javascript: URL.
            if (Build.VERSION.SDK_INT > 19) {
                evaluateJavascript(js, null);
            } else {
                loadUrl("javascript:" + js);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Set right after super.destroy, so every later injectJavaScript call is skipped.
        isDestroyed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    void notifyReady() {
        injectJavaScript("mraid.fireReadyEvent();");
    }

    @UiThread
    void notifyStateChange(int state) {
        // state indexes this array, so 0 sends 'loading' and 4 sends 'hidden'; values outside 0..4
        // throw ArrayIndexOutOfBoundsException.
        String[] stateArray = {"loading", "default", "expanded", "resized", "hidden"};
        injectJavaScript("mraid.fireStateChangeEvent('" + stateArray[state] + "');");
    }

    void notifyViewableChange(boolean isViewable) {
        injectJavaScript("mraid.fireViewableChangeEvent(" + isViewable + ");");
    }

    void notifyCurrentPosition(@NonNull Rect currentPosition, @NonNull DisplayMetrics navigatorDisplayMetrics) {
        // Each value is converted on its own; for example, left 300 px at densityDpi 480 becomes
        // 300 * 160 / 480 = 100.
        int x = px2dip(currentPosition.left, navigatorDisplayMetrics);
        int y = px2dip(currentPosition.top, navigatorDisplayMetrics);
        int width = px2dip(currentPosition.width(), navigatorDisplayMetrics);
        int height = px2dip(currentPosition.height(), navigatorDisplayMetrics);
        injectJavaScript("mraid.setCurrentPosition(" + x + "," + y + "," + width + "," + height + ");");
    }

    void notifyDefaultPosition(@NonNull Rect defaultPosition, @NonNull DisplayMetrics navigatorDisplayMetrics) {
        int x = px2dip(defaultPosition.left, navigatorDisplayMetrics);
        int y = px2dip(defaultPosition.top, navigatorDisplayMetrics);
        int width = px2dip(defaultPosition.width(), navigatorDisplayMetrics);
        int height = px2dip(defaultPosition.height(), navigatorDisplayMetrics);
        injectJavaScript("mraid.setDefaultPosition(" + x + "," + y + "," + width + "," + height + ");");
    }

    void notifyMaxSize(@NonNull MRAIDView.Size maxSize, @NonNull DisplayMetrics navigatorDisplayMetrics) {
        // Sizes are given in pixels and sent in dips, the same as the positions.
        int width = px2dip(maxSize.width, navigatorDisplayMetrics);
        int height = px2dip(maxSize.height, navigatorDisplayMetrics);
        injectJavaScript("mraid.setMaxSize(" + width + "," + height + ");");
    }

    void notifyScreenSize(@NonNull MRAIDView.Size screenSize, @NonNull DisplayMetrics navigatorDisplayMetrics) {
        int width = px2dip(screenSize.width, navigatorDisplayMetrics);
        int height = px2dip(screenSize.height, navigatorDisplayMetrics);
        injectJavaScript("mraid.setScreenSize(" + width + "," + height + ");");
    }

    void notifyPlacementType(boolean interstitial) {
        injectJavaScript("mraid.setPlacementType('" + (interstitial ? "interstitial" : "inline") + "');");
    }

    void notifySupportedServices() {
        // we don't currently support the listed features, so notify the ad accordingly
        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.CALENDAR, false);");
        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.INLINEVIDEO, false);");
        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.SMS, false);");
        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.STOREPICTURE, false);");
        injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.TEL, false);");
    }

    /**
     * Scales by 160 / densityDpi using integer arithmetic, multiplying first and truncating the
     * quotient; for example, 301 px at 480 dpi gives 48160 / 480 = 100.
     */
    private static int px2dip(int pixels, @NonNull DisplayMetrics displayMetrics) {
        return pixels * DisplayMetrics.DENSITY_DEFAULT / displayMetrics.densityDpi;
    }
}
