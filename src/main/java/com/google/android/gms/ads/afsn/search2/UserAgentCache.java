/*
 * Caches the WebView user agent with an SDK tag appended, shared across threads under LOCK; get
 * returns a fixed fallback until the first successful load.
 */
package com.google.android.gms.ads.afsn.search2;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public final class UserAgentCache {

    static String userAgent;

    private static final Object LOCK = new Object();

    public static void load(Context context) {
        String userAgentString;
        // Any failure while creating the WebView or reading its settings is logged, and any
        // previous cached value is kept.
        try {
            userAgentString = new WebView(context).getSettings().getUserAgentString();
        } catch (Exception e) {
            Log.d("AdSense for Search", "Something went wrong trying to obtain the user agent");
            userAgentString = null;
        }
        if (userAgentString != null) {
            synchronized (LOCK) {
                // 23 is the length of the appended space plus tag, so "Foo/1" becomes "Foo/1
                // afsn-sdk-android-4.0.1" without the builder growing.
                StringBuilder sb = new StringBuilder(userAgentString.length() + 23);
                sb.append(userAgentString);
                sb.append(" afsn-sdk-android-4.0.1");
                userAgent = sb.toString();
            }
        }
    }

    public static String get() {
        synchronized (LOCK) {
            // A fixed fallback is used until load has succeeded once.
            if (userAgent == null) {
                return "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.99 Mobile Safari/537.36 afsn-sdk-android-4.0.1";
            }
            return userAgent;
        }
    }
}
