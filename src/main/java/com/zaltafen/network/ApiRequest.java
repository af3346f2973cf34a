package com.zaltafen.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared plumbing of the API calls. Each call names its HTTP method, its path and its reply class;
 * POST calls send their parameters as the JSON body, GET calls send none. While a candidate is
 * logged in every request carries an OAuth bearer token granted for the candidate's email and
 * password. A refused token or grant ends in an IOException whose message starts with "OAuth",
 * which callers treat as a lost session.
 */
public abstract class ApiRequest<P, T> {

    private static final String SERVER = "https://api.mobile.example";

    private static final Gson gson = new Gson();
    /**
     * A cached pool has no thread limit: each async call reuses an idle thread or starts a new
     * one.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    // The email is kept with the token, so a different login is granted its own token.
    private static String token;
    /**
     * Both fields are read and written only inside the synchronized token method, so concurrent
     * calls share a single grant.
     */
    private static String tokenEmail;

    private final String method;
    private final Class<T> reply;

    protected ApiRequest(String method, Class<T> reply) {
        this.method = method;
        this.reply = reply;
    }

    /**
     * Path and query of the call on the API server, e.g. "/v1/vacancies/12".
     */
    protected abstract String path(P params);

    /**
     * Runs the call on the calling thread, so never on the main thread. Failures are thrown
     * unchecked.
     */
    public T execute(P params) {
        try {
            return request(params);
        } catch (IOException e) {
            // The IOException becomes the cause, so a caller that checks for an "OAuth" message
            // must look at getCause().
            throw new RuntimeException(e);
        }
    }

    /**
     * Fire and forget: the reply and any error are dropped.
     */
    public void executeAsync(P params) {
        executeAsync(params, null);
    }

    /**
     * Runs the call in the background and hands the reply or the error to callback on the main
     * thread.
     */
    public void executeAsync(final P params, final IApiCallback<T> callback) {
        // Every Exception is caught, unchecked ones included, so a failure reaches the callback
        // instead of killing the pool thread.
        executor.execute(() -> {
            T response = null;
            Exception error = null;
            try {
                response = request(params);
            } catch (Exception e) {
                error = e;
            }
            // Without a callback, both the reply and the error are dropped here.
            if (callback == null)
                return;
            final T result = response;
            final Exception exception = error;
            // Callbacks always run on the main looper, whichever pool thread did the work.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (exception == null)
                    callback.onSuccess(result);
                else
                    callback.onError(exception);
            });
        });
    }

    /**
     * An empty reply body gives null.
     */
    private T request(P params) throws IOException {
        // gson.toJson(null) gives "null", so a POST with null params sends that literal as its
        // body.
        String body = "POST".equals(method) ? gson.toJson(params) : null;
        // The grant may itself throw an "OAuth" IOException before the call is ever sent.
        String bearer = token(false);
        Reply response = send(method, path(params), "application/json; charset=utf-8", body, bearer);
        // A cached token may have expired, so a refused one is renewed and the call sent once more.
        if (response.status == 401 && bearer != null)
            response = send(method, path(params), "application/json; charset=utf-8", body, token(true));
        // This is also reached by a 401 on a call that had no token, and it is reported as an
        // OAuth failure as well.
        if (response.status == 401)
            throw new IOException("OAuth 401: " + response.body);
        if (response.status >= 400)
            throw new IOException("HTTP " + response.status + ": " + response.body);
        // The body is never null, because send turns a missing stream into "", so a blank reply
        // gives null instead of a parse error.
        if (reply == Void.class || response.body.trim().isEmpty())
            return null;
        return gson.fromJson(response.body, reply);
    }

    /**
     * The bearer token of the logged-in candidate, or null without one. The OAuth password grant
     * runs on first use, after a login change and when renew is set.
     */
    private static synchronized String token(boolean renew) throws IOException {
        Candidate candidate = Singleton.getCandidate();
        if (!candidate.exist())
            return null;
        // The email comparison makes a login as a different candidate get a new grant instead of
        // reusing the earlier token.
        if (renew || token == null || !candidate.getEmail().equals(tokenEmail)) {
            // The token is cleared before the grant, so a failed grant leaves no stale token and
            // the next call tries the grant again.
            token = null;
            // Uri.encode escapes '&' and '=' in the email or password, so they cannot split the
            // form fields.
            String form = "grant_type=password&username=" + Uri.encode(candidate.getEmail()) + "&password=" + Uri.encode(candidate.getPassword());
            Reply response = send("POST", "/oauth/token", "application/x-www-form-urlencoded", form, null);
            if (response.status != 200)
                throw new IOException("OAuth " + response.status + ": " + response.body);
            // A reply without access_token throws NullPointerException and leaves token null.
            token = gson.fromJson(response.body, JsonObject.class).get("access_token").getAsString();
            // The email is recorded only after a token has been obtained.
            tokenEmail = candidate.getEmail();
        }
        return token;
    }

    private static Reply send(String method, String path, String type, String body, String bearer) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(WSHandler.address(SERVER + path)).openConnection();
        try {
            connection.setRequestMethod(method);
            // The timeouts are 30 s to connect and 60 s between reads.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            if (bearer != null)
                connection.setRequestProperty("Authorization", "Bearer " + bearer);
            if (body != null) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", type);
                // The length is the byte count, not the character count: "ñ" is 1 char but 2 UTF-8
                // bytes.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            // getInputStream throws for statuses of 400 and above, so the error stream is read
            // instead, and it may be null.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Reply(status, in == null ? "" : read(in));
        } finally {
            // The connection is closed only after read has consumed the whole body.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = stream.read(chunk)) != -1)
                buffer.write(chunk, 0, n);
            // The bytes are decoded only once all are collected, so a multi-byte character split
            // across two 8192-byte chunks still decodes correctly.
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }
}
