package com.privito.sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps fetched media files in the app's cache folder for a time to live.
 */
public class MediaStorage {

    @NonNull
    private final File folder;
    private final long ttlMillis;

    public MediaStorage(@NonNull Context context, long ttlMillis) {
        // Every instance uses this one folder; ttlMillis only decides which stored copies still
        // count.
        this.folder = new File(context.getCacheDir(), "privito_media");
        this.ttlMillis = ttlMillis;
    }

    @NonNull
    private File file(@NonNull String url) {
        // The URL's hash in hex plus its last path part with other characters removed, so
        // "a/b/clip 1.mp4" ends in "_clip1.mp4".
        return new File(folder, Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", ""));
    }

    /** The path of the stored file, or null when none is stored or it expired. */
    @Nullable
    public String get(@NonNull String url) {
        final File file = file(url);
        // Freshness counts from the last write, so a copy older than ttlMillis is ignored but not
        // deleted.
        return file.exists() && System.currentTimeMillis() - file.lastModified() < ttlMillis ? file.getPath() : null;
    }

    /** Fetches the file unless a fresh copy is stored, and gives its path. */
    @NonNull
    public String load(@NonNull String url) throws IOException {
        final String stored = get(url);
        if (stored != null) {
            return stored;
        }
        // Fetched before the folder is made, so a failed fetch writes no file.
        final byte[] bytes = new HttpClient().execute(new HttpRequest.RequestBuilder().setUrl(url).build());
        final File file = file(url);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // Overwrites any expired copy, which restarts its time to live.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }
}
