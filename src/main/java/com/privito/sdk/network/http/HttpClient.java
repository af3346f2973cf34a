/*
 * Performs one blocking HTTP exchange. It opens the connection, applies the timeout from the
 * insights config, and switches to a JSON POST when the request carries a body. It rejects status
 * 400 and above and reads the whole reply into memory. The connection is disconnected in every
 * case, including failures.
 */
package com.privito.sdk.network.http;

import android.support.annotation.NonNull;

import com.privito.sdk.insights.InsightsManager;
import com.privito.sdk.network.NetworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request over HttpURLConnection and returns the body of the reply.
 */
public class HttpClient {

    @NonNull
    public byte[] execute(@NonNull HttpRequest request) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        final Integer timeout = InsightsManager.getInstance().getConfig().connectionTimeout;
        // With a null timeout the connection keeps HttpURLConnection's defaults; otherwise the
        // same value bounds both the connect and each read.
        if (timeout != null) {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        }
        try {
            // A request without a body stays a GET.
            if (request.body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            final int code = connection.getResponseCode();
            // Codes below 400 pass, and the body of a rejected reply is not read.
            if (code >= 400) {
                throw new NetworkException("HTTP " + code + " from " + request.url);
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                // read blocks until at least one byte arrives or the stream ends, so the loop
                // stops exactly at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
