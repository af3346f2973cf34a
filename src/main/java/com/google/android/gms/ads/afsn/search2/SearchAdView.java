/*
 * Shows one ad in a WebView child with JavaScript on. loadAd adds the WebView, builds a setup
 * script from the ad JSON and referrer and stores it, then loads the markup as HTML. The script is
 * not run here. AdWebViewClient, which gets this view, can read it along with the listener and
 * completion handler through the static accessors.
 */
package com.google.android.gms.ads.afsn.search2;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.afsn.AdListener;
import com.google.android.gms.ads.afsn.SearchAdController;

import org.json.JSONObject;

public final class SearchAdView extends RelativeLayout {

    private final WebView webView;

    /**
     * Replaced on each loadAd call and null before the first one.
     */
    private String setupScript;

    private final AdListener adListener;

    /**
     * Set only by the four-argument loadAd; the three-argument form leaves any earlier handler in
     * place.
     */
    private SearchAdController.AdViewCompletionHandler completionHandler;

    public SearchAdView(Context context, AdListener adListener) {
        super(context);
        this.webView = new WebView(context);
        this.adListener = adListener;
        // The WebView's own vertical scroll bar is hidden.
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setWebViewClient(new AdWebViewClient(this));
        // Needed because the ad markup and the prepared script in setupScript are JavaScript.
        this.webView.getSettings().setJavaScriptEnabled(true);
    }

    public final void loadAd(JSONObject adJson, String adMarkup, String referrerUrl) {
        addView(this.webView);
        // A null adJson becomes "", so no JSON follows the assignment in the script.
        String valueOf = String.valueOf(adJson != null ? adJson.toString() : "");
        String orEmpty = Strings.nullToEmpty(referrerUrl);
        StringBuilder sb = new StringBuilder();
        String valueOf2 = String.valueOf(valueOf);
        String valueOf3 = String.valueOf(orEmpty);
        // Builds the script stored in setupScript: it sets window.name, the iframe flag and
        // window.ad_json. A null referrer adds nothing after it.
        sb.append(valueOf2.length() != 0 ? "window.name = '{\\\"master-1\\\": {\\\"container\\\": \\\"adBlock\\\",\\\"type\\\": \\\"ads\\\"},\\\"name\\\": \\\"master-1\\\"}';window.IS_GOOGLE_AFS_IFRAME_ = true;(function(){window.ad_json=".concat(valueOf2) : "window.name = '{\\\"master-1\\\": {\\\"container\\\": \\\"adBlock\\\",\\\"type\\\": \\\"ads\\\"},\\\"name\\\": \\\"master-1\\\"}';window.IS_GOOGLE_AFS_IFRAME_ = true;(function(){window.ad_json=");
        sb.append(";})();");
        sb.append(valueOf3);
        this.setupScript = sb.toString();
        // Markup is loaded under a fixed base URL, and a null adMarkup loads an empty page.
        this.webView.loadDataWithBaseURL("https://www.google.com", Strings.nullToEmpty(adMarkup), "text/html", "UTF-8", null);
    }

    /**
     * Stores the handler first so it is in place before loading starts.
     */
    public final void loadAd(JSONObject adJson, String adMarkup, String referrerUrl, SearchAdController.AdViewCompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
        loadAd(adJson, adMarkup, referrerUrl);
    }

    /**
     * Static accessors let AdWebViewClient, which holds this view, read private state without any
     * setters being exposed.
     */
    static AdListener getAdListener(SearchAdView view) {
        return view.adListener;
    }

    static SearchAdController.AdViewCompletionHandler getCompletionHandler(SearchAdView view) {
        return view.completionHandler;
    }

    static String getSetupScript(SearchAdView view) {
        return view.setupScript;
    }

    /**
     * Overridden with an empty body, so any listener passed in is dropped and never registered.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener) {
    }
}
