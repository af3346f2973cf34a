// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android
// Player API, not served by any registry): only the members the app calls.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    /**
     * Dialog telling the user that no app can play YouTube videos. The request code is kept for
     * the signature; the dialog starts no activity.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Nenhum aplicativo disponível para reproduzir vídeos do YouTube.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
