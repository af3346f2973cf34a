package com.google.android.gms.ads.afsn.search2;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class zzz extends WebViewClient {
    final zzaa zza;

    zzz(zzaa adcontroller) {
        zza = adcontroller;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);

        // This runs after every page load, so the callback can fire more than once.
        webview.evaluateJavascript(zzaa.zzc(zza), new zzy(this));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        webview.getContext().startActivity(intent);
        zzaa.zza(zza).onAdLeftApplication();
        // Returning true stops the WebView loading the URL itself. A VIEW intent opens it
        // elsewhere instead.
        return true;
    }
}
