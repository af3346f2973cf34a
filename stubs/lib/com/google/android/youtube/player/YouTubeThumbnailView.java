// Stand-in for com.google.android.youtube.player.YouTubeThumbnailView (YouTube Android Player
// API, not served by any registry): only the members the app calls.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);
        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands a loader for this view to the listener straight away; the developer key is not
     * needed to read thumbnails.
     */
    public void initialize(String developerKey, OnInitializedListener listener) {
        // Unlike the real view, this never fails and calls back before initialize returns.
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this));
    }
}
