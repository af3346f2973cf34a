/*
 * Runs one HTTP GET as a Runnable. Subclasses supply the URL, a priority and the response and
 * failure handlers, and callers add query parameters before the task runs. run builds the URL from
 * getUrl plus the parameters, connects with fixed timeouts and the cached user agent, and passes
 * the body as text to onResponse or a coded error to onFailure. I/O errors while connecting are
 * retried by resubmitting the same object to the scheduler's executor, so retries and parameters
 * carry over between attempts.
 */
package com.google.android.gms.internal.skipjack;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.afsn.search2.Strings;
import com.google.android.gms.ads.afsn.search2.UserAgentCache;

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
 * Sorted ascending by getPriority(). A null other task orders this one first.
 */
public abstract class HttpGetTask implements Runnable, Comparable {
    /**
     * Used only to resubmit this task after a connection failure.
     */
    private final TaskScheduler scheduler;
    private int retries = 0;
    protected volatile boolean cancelled = false;
    /**
     * Keys are unique, and run appends them in HashMap iteration order, not insertion order.
     */
    public final Map<String, String> parameters = new HashMap<>();

    protected HttpGetTask(TaskScheduler taskscheduler) {
        scheduler = taskscheduler;
    }

    @Override
    public final int compareTo(Object obj) {
        // An argument that is not an HttpGetTask makes this cast throw ClassCastException; with
        // priorities 3 and 5 the result is -2, so this task comes first.
        obj = (HttpGetTask) obj;
        if (obj != null)
            return getPriority() - ((HttpGetTask) (obj)).getPriority();
        else
            return -1;
    }

    @Override
    public final void run() {
        // cancelled is volatile so another thread can set it. Once it is set, no request is made.
        if (cancelled) {
            return;
        }
        URL url;
        try {
            // A null or empty URL fails with code 1; code 1 marks URL problems and code 2 marks
            // network, status or read problems.
            if (TextUtils.isEmpty(getUrl())) {
                url = null;
            } else {
                android.net.Uri.Builder builder = Uri.parse(getUrl()).buildUpon();
                for (String key : parameters.keySet()) {
                    builder.appendQueryParameter(key, parameters.get(key));
                }
                url = new URL(builder.build().toString());
            }
            if (url == null) {
                onFailure(1, "URL should not be null.");
                return;
            }
        } catch (MalformedURLException e) {
            onFailure(1, e.toString());
            return;
        }
        HttpURLConnection httpurlconnection;
        try {
            httpurlconnection = (HttpURLConnection) url.openConnection();
            httpurlconnection.setRequestProperty("User-Agent", UserAgentCache.get());
            httpurlconnection.setReadTimeout(10000);
            httpurlconnection.setConnectTimeout(15000);
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.setDoInput(true);
            httpurlconnection.connect();
            int statuscode = httpurlconnection.getResponseCode();
            // Only 2xx counts as success; a 404 reports "HTTP status code: 404" with code 2 and is
            // not retried.
            if (statuscode < 200 || statuscode >= 300) {
                onFailure(2, (new StringBuilder(29)).append("HTTP status code: ").append(statuscode).toString());
                return;
            }
        } catch (IOException e) {
            // A task whose cancelled flag is set drops I/O failures without reporting them.
            if (cancelled)
                return;
            // Retry up to three times before reporting the failure.
            if (retries < 3) {
                // retries counts retries on this same instance, so a task makes at most four
                // attempts: one initial try and three retries.
                retries = retries + 1;
                // The rerun starts over at the cancelled check and rebuilds the URL from getUrl
                // and the parameters.
                scheduler.executor.execute(this);
                return;
            } else {
                onFailure(2, e.toString());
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
                    // Line endings become "\n" and one is always added, so a body "a\r\nb" becomes
                    // "a\nb\n".
                    sb.append(line).append("\n");
                }
                body = sb.toString();
            }
            onResponse(Strings.nullToEmpty(body));
        } catch (IOException e) {
            onFailure(2, e.toString());
        } finally {
            if (inputstream != null)
                try {
                    // A failure while closing is ignored, because onResponse or onFailure has
                    // already been called.
                    inputstream.close();
                } catch (IOException ioexception) { }
        }
    }

    protected abstract String getUrl();

    protected abstract int getPriority();

    public abstract void onResponse(String s);

    public abstract void onFailure(int i, String s);

    /**
     * Both key and value are trimmed and null becomes empty; a key that is empty after trimming is
     * dropped, and a repeated key replaces the earlier value, so (" q ", null) stores q mapped to
     * an empty string.
     */
    public final void addParameter(String s, String s1) {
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
            parameters.put(s, s1);
            return;
        }
    }
}
