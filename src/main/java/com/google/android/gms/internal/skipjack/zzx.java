package com.google.android.gms.internal.skipjack;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.afsn.search2.zzaf;
import com.google.android.gms.ads.afsn.search2.zzak;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sorted ascending by zzd(). A null other task orders this one first.
 */
public abstract class zzx implements Runnable, Comparable {
    private final zzt zza;
    private int zzb = 0;
    protected volatile boolean zzc = false;
    public final Map<String, String> zzd = new HashMap<>();

    protected zzx(zzt taskscheduler) {
        zza = taskscheduler;
    }

    @Override
    public final int compareTo(Object obj) {
        obj = (zzx) obj;
        if (obj != null)
            return zzd() - ((zzx) (obj)).zzd();
        else
            return -1;
    }

    @Override
    public final void run() {
        // zzc is volatile so another thread can set it. Once it is set, no request is made.
        if (zzc) {
            return;
        }
        URL url;
        try {
            if (TextUtils.isEmpty(zza())) {
                url = null;
            } else {
                android.net.Uri.Builder builder = Uri.parse(zza()).buildUpon();
                // Parameters are appended in HashMap iteration order, which is unspecified.
                for (String key : zzd.keySet()) {
                    builder.appendQueryParameter(key, zzd.get(key));
                }
                url = new URL(builder.build().toString());
            }
            if (url == null) {
                // A null or empty address is reported with code 1, as a malformed URL is. Network
                // and HTTP failures use code 2.
                zzb(1, "URL should not be null.");
                return;
            }
        } catch (MalformedURLException e) {
            zzb(1, e.toString());
            return;
        }
        HttpURLConnection httpurlconnection;
        try {
            httpurlconnection = (HttpURLConnection) url.openConnection();
            httpurlconnection.setRequestProperty("User-Agent", zzaf.zza());
            httpurlconnection.setReadTimeout(10000);
            httpurlconnection.setConnectTimeout(15000);
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.setDoInput(true);
            httpurlconnection.connect();
            int statuscode = httpurlconnection.getResponseCode();
            // Any status outside 200-299 is reported without reading the body.
            if (statuscode < 200 || statuscode >= 300) {
                zzb(2, (new StringBuilder(29)).append("HTTP status code: ").append(statuscode).toString());
                return;
            }
        } catch (IOException e) {
            // A task whose zzc flag is set drops I/O failures without reporting them.
            if (zzc)
                return;
            // Retry up to three times before reporting the failure.
            if (zzb < 3) {
                // zzb counts retries on this same instance, so a task makes at most four attempts:
                // one initial try and three retries.
                zzb = zzb + 1;
                zza.zza.execute(this);
                return;
            } else {
                zzb(2, e.toString());
            }
            return;
        }
        InputStream inputstream = null;
        try {
            inputstream = httpurlconnection.getInputStream();
            String body = null;
            if (inputstream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    // Every line gets a trailing newline, so a non-empty body always ends with
                    // one.
                    sb.append(line).append("\n");
                }
                body = sb.toString();
            }
            zzc(zzak.zza(body));
        } catch (IOException e) {
            zzb(2, e.toString());
        } finally {
            if (inputstream != null)
                try {
                    inputstream.close();
                } catch (IOException ioexception) { }
        }
    }

    protected abstract String zza();

    protected abstract int zzd();

    public abstract void zzc(String s);

    public abstract void zzb(int i, String s);

    /**
     * Both key and value are trimmed. A null or blank key is ignored, a null value is stored as
     * empty, and a repeated key replaces the earlier value.
     */
    public final void zzg(String s, String s1) {
        if (s == null)
            s = "";
        else
            s = s.trim();
        if (s1 == null)
            s1 = "";
        else
            s1 = s1.trim();
        if (s.length() == 0) {
            return;
        } else {
            zzd.put(s, s1);
            return;
        }
    }
}
