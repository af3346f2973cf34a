package com.privito.sdk.vast.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;

/**
 * Shown over the player while its video is not ready to play.
 */
public class EndCardView extends ProgressBar {

    /**
     * Starts hidden as an indeterminate spinner; show() and hide() only toggle visibility.
     */
    public EndCardView(@NonNull Context context) {
        super(context);
        setIndeterminate(true);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
