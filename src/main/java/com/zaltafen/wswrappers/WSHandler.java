package com.zaltafen.wswrappers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts JSON requests to the web services and returns the raw reply body.
 */
public class WSHandler {

    private static WSHandler instance;

    private WSHandler() {
    }

    /**
     * Synchronized so that two task threads making the first call at once cannot create two
     * instances.
     */
    public static synchronized WSHandler Instance() {
        if (instance == null)
            instance = new WSHandler();
        return instance;
    }

    /**
     * When the system property zaltafen.server is set (e.g. http://127.0.0.1:8123), its value
     * replaces the scheme and host of url, so the app talks to a local server. Path and query are
     * kept. Otherwise url is returned unchanged.
     */
    public static String address(String url) {
        String server = System.getProperty("zaltafen.server");
        if (server == null || server.isEmpty())
            return url;
        URI uri = URI.create(url);
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null)
            rest += "?" + uri.getRawQuery();
        // Dropping one trailing slash keeps the path's own leading slash from doubling.
        if (server.endsWith("/"))
            server = server.substring(0, server.length() - 1);
        return server + rest;
    }

    /**
     * POSTs json to address(url) as application/json in UTF-8 and returns the reply body. An error
     * status still returns its body, because the services report exceptions as a JSON body that
     * callers check with JSONExceptionHelper; an error without a body throws.
     */
    public String SendJSONRequest(String url, JSONObject json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address(url)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            // The length is counted in bytes, not characters, because a non-ASCII character takes
            // two or more bytes in UTF-8. The fixed length set below must match exactly what is
            // written.
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            // getErrorStream() can return null, hence the empty-reply fallback below.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = in == null ? "" : read(in);
            if (status >= 400 && reply.isEmpty())
                throw new Exception("HTTP " + status);
            return reply;
        } finally {
            // This runs on every path, including the throw for an error status with an empty
            // reply.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1)
                buffer.write(chunk, 0, n);
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

}
