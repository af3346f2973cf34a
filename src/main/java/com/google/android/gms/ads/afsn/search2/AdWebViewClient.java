/*
 * Connects a SearchAdView to its WebView: after each page load it runs the ad view's setup script,
 * and it hands each link the WebView would load to an external VIEW activity, then tells the ad
 * listener the user left the app.
 */
package com.google.android.gms.ads.afsn.search2;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
    final SearchAdView adView;

    AdWebViewClient(SearchAdView adcontroller) {
        adView = adcontroller;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);

        // The script's result is passed to an AdViewLoadedCallback built around this client.
        webview.evaluateJavascript(SearchAdView.getSetupScript(adView), new AdViewLoadedCallback(this));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        webview.getContext().startActivity(intent);
        SearchAdView.getAdListener(adView).onAdLeftApplication();
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }
}
