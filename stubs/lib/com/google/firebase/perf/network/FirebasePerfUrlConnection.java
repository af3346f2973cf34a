// Stand-in for Firebase Performance's FirebasePerfUrlConnection (firebase-perf, not served here).
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * No request timing is measured or reported: connections and streams are handed back as they
 * are, so the caller's own request is the only traffic.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
