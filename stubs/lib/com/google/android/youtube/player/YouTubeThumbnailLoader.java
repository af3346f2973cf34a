// Stand-in for com.google.android.youtube.player.YouTubeThumbnailLoader (YouTube Android Player
// API, not served by any registry): only the members the app calls.
package com.google.android.youtube.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

public class YouTubeThumbnailLoader {

    private final YouTubeThumbnailView view;
    private volatile boolean released;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    /**
     * Downloads the video's thumbnail from YouTube's image server off the main thread and shows
     * it on the view.
     */
    public void setVideo(final String videoId) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL("https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg").openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                handler.post(() -> {
                    if (!released) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception ignored) {
                // The view keeps its previous image when the thumbnail cannot be read.
            }
        }).start();
    }

    /** Frees the loader: a thumbnail still downloading is not shown. */
    public void release() {
        released = true;
    }
}
