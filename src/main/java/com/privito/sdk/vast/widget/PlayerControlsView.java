/*
 * A strip of three buttons that reports taps to a ControlsListener and leaves the player actions
 * to it. The mute button keeps its own muted flag and label. The fullscreen and replay buttons
 * only report taps, and their label or visibility change only when the owner calls showFullscreen,
 * showInline, showReplayButton or hideReplayButton.
 */
package com.privito.sdk.vast.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The player's buttons: sound on or off, full screen or inline, and replay once the video ended.
 * A tap on the video shows them or hides them.
 */
public class PlayerControlsView extends LinearLayout {

    @NonNull
    private final Button muteButton;
    @NonNull
    private final Button fullscreenButton;
    @NonNull
    private final Button replayButton;
    @Nullable
    private ControlsListener listener;
    /**
     * Starts true, matching the first label, Sound on.
     */
    private boolean muted = true;

    public PlayerControlsView(@NonNull Context context) {
        super(context);
        // Half-transparent black behind the buttons.
        setBackgroundColor(0x80000000);
        muteButton = button("Sound on");
        muteButton.setOnClickListener(v -> {
            // Flips the flag and sets the matching label, then gives the listener the new state;
            // with no listener only the label changes.
            muted = !muted;
            if (muted) {
                showMuted();
            } else {
                showUnmuted();
            }
            if (listener != null) {
                listener.onMuteClicked(muted);
            }
        });
        fullscreenButton = button("Full screen");
        fullscreenButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFullscreenClicked();
            }
        });
        replayButton = button("Replay");
        replayButton.setVisibility(GONE);
        replayButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplayClicked();
            }
        });
    }

    @NonNull
    private Button button(@NonNull String text) {
        final Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFF1565C0);
        // Buttons appear in creation order: mute, fullscreen, replay.
        addView(button);
        return button;
    }

    public void setListener(@Nullable ControlsListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the flag and label without calling the listener, so the owner can bring them in line
     * with the player.
     */
    public void showMuted() {
        muted = true;
        muteButton.setText("Sound on");
    }

    public void showUnmuted() {
        muted = false;
        muteButton.setText("Sound off");
    }

    public void showFullscreen() {
        fullscreenButton.setText("Exit full screen");
    }

    public void showInline() {
        fullscreenButton.setText("Full screen");
    }

    public void showReplayButton() {
        replayButton.setVisibility(VISIBLE);
    }

    public void hideReplayButton() {
        replayButton.setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** A tap on the video hides the shown buttons; the caller's show() brings them back. */
    public void handleTap() {
        // Switches between VISIBLE and INVISIBLE; INVISIBLE keeps the strip's space in the layout,
        // so nothing around it moves.
        setVisibility(getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    public interface ControlsListener {
        void onMuteClicked(boolean mute);

        void onFullscreenClicked();

        void onReplayClicked();
    }
}
