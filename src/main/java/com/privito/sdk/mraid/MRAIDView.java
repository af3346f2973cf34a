package com.privito.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.privito.sdk.mraid.internal.MRAIDLog;

/**
 * Shows an HTML ad in an MRAIDWebView: loads the page with the mraid object, tells the page its
 * placement, sizes, state and whether it is on screen once the page has finished loading, and
 * hands the page's open and close requests, and any link it follows, to its listener.
 */
public class MRAIDView extends FrameLayout {

    @NonNull
    private final MRAIDWebView webView;
    @NonNull
    private final Listener listener;
    private final boolean interstitial;
    /**
     * Set on the first onPageFinished; later finishes do not resend the setup.
     */
    private boolean loaded;
    /**
     * The last value from setViewable, kept so it can be sent once the page has loaded.
     */
    private boolean viewable;

    @SuppressLint("SetJavaScriptEnabled")
    public MRAIDView(@NonNull Context context, boolean interstitial, @NonNull Listener listener) {
        super(context);
        this.interstitial = interstitial;
        this.listener = listener;
        webView = new MRAIDWebView(context);
        // JavaScript must be enabled for the mraid script and the ad's own scripts to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onLoaded();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onUrl(url);
                // Returning true cancels the WebView's own navigation, so the page stays in place
                // and the listener decides what to open.
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @NonNull
    public MRAIDWebView getWebView() {
        return webView;
    }

    public void load(@NonNull String html) {
        // The mraid script is placed in head, before the ad's body, so window.mraid exists by the
        // time the ad's scripts run.
        webView.loadDataWithBaseURL(null, "<html><head><script>" + MRAIDAssets.mraidJs() + "</script></head><body style=\"margin:0\">"
                + html + "</body></html>", "text/html", "UTF-8", null);
    }

    private void onLoaded() {
        // The setup is sent only once, and never to a web view that reports itself destroyed.
        if (loaded || webView.isDestroyed()) {
            return;
        }
        loaded = true;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final Size screen = new Size(metrics.widthPixels, metrics.heightPixels);
        // The position is this view's own box at its origin; before layout, getWidth and getHeight
        // are 0.
        final Rect position = new Rect(0, 0, getWidth(), getHeight());
        webView.notifyPlacementType(interstitial);
        webView.notifySupportedServices();
        webView.notifyScreenSize(screen, metrics);
        webView.notifyMaxSize(screen, metrics);
        webView.notifyDefaultPosition(position, metrics);
        webView.notifyCurrentPosition(position, metrics);
        webView.notifyStateChange(1);
        webView.notifyReady();
        // Only true needs sending here, since the script's viewable flag starts as false.
        if (viewable) {
            webView.notifyViewableChange(true);
        }
    }

    void onUrl(@NonNull String url) {
        final Uri uri = Uri.parse(url);
        MRAIDLog.debug("MRAID url " + url);
        // mraid: URLs are commands from the script: close closes, open is ignored without a url
        // parameter, and any other host is ignored.
        if ("mraid".equals(uri.getScheme())) {
            if ("close".equals(uri.getHost())) {
                listener.onClose();
            } else if ("open".equals(uri.getHost()) && uri.getQueryParameter("url") != null) {
                listener.onOpen(uri.getQueryParameter("url"));
            }
        } else {
            // Any other navigation, such as a followed link, is handed to the listener as an open.
            listener.onOpen(url);
        }
    }

    /** Tells the page whether it is on screen, now or once it has loaded. */
    public void setViewable(boolean viewable) {
        this.viewable = viewable;
        if (loaded) {
            webView.notifyViewableChange(viewable);
        }
    }

    /**
     * Detaches from the parent first and then destroys the WebView.
     */
    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        webView.destroy();
    }

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface Listener {
        void onOpen(@Nullable String url);

        void onClose();
    }
}
