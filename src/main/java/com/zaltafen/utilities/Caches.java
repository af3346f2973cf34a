package com.zaltafen.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltafen.objects.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File cache (images, camera pictures) in the app's external cache directory, or the internal
 * one when there is no external storage. init must run before the other methods; it is safe to
 * call again.
 */
public class Caches {

    private static File directory;

    public static void init() {
        Context context = Singleton.getContext();
        // getExternalCacheDir returns null when external storage is not available.
        File cache = context.getExternalCacheDir();
        directory = cache != null ? cache : context.getCacheDir();

        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public static String getPath() {
        // Before init, directory is null and this throws NullPointerException.
        return directory.getPath();
    }

    public static boolean exist(String name) {
        return get(name).exists();
    }

    /**
     * The file for that name; it may not exist yet.
     */
    public static File get(String name) {
        return new File(directory, name);
    }

    /**
     * Writes the bitmap at full quality (PNG ignores the quality).
     */
    public static void save(Bitmap bitmap, String name, Bitmap.CompressFormat format) throws IOException {
        try (OutputStream stream = new FileOutputStream(get(name))) {
            // Quality 100 is the best lossy quality, and PNG ignores the value.
            bitmap.compress(format, 100, stream);
        }
    }

    /**
     * Deletes the cached files not modified for the given days; 0 empties the cache.
     */
    public static void delete(int days) {
        File[] files = directory.listFiles();

        if (files != null) {
            // 24L forces long arithmetic, because in int, days * 86,400,000 overflows past 24
            // days. Example: 7 days gives 604,800,000 ms before now.
            long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;

            for (File file : files) {
                // Subdirectories are kept. Because the test is <=, days 0 covers every file
                // modified up to now.
                if (file.isFile() && file.lastModified() <= limit) {
                    file.delete();
                }
            }
        }
    }
}
