/*
 * Runs when a script evaluated in an ad's WebView returns, and tells the ad view's completion
 * handler that the view has loaded; only the arrival of the result matters.
 */
package com.google.android.gms.ads.afsn.search2;

import android.webkit.ValueCallback;

final class AdViewLoadedCallback implements ValueCallback<String> {
    /**
     * Its adView gives the SearchAdView whose handler is called.
     */
    final AdWebViewClient webViewClient;

    @Override
    public final void onReceiveValue(String value) {
        // If SearchAdView.getCompletionHandler returns null, the script result is ignored.
        if (SearchAdView.getCompletionHandler(webViewClient.adView) != null)
            SearchAdView.getCompletionHandler(webViewClient.adView).onAdViewLoaded();
    }

    AdViewLoadedCallback(AdWebViewClient adwebviewclient) {
        webViewClient = adwebviewclient;
    }
}
