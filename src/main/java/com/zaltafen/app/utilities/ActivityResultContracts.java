package com.zaltafen.app.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.util.Pair;

import com.zaltafen.utilities.Preferences;

/**
 * Activity result contracts that the androidx ones do not cover.
 */
public class ActivityResultContracts {

    /**
     * Takes a picture into the given Uri and returns whether it was saved together with that Uri.
     * The Uri is kept in the preferences, so a screen made again while the camera is open still
     * gets it.
     */
    public static class TakePicture extends ActivityResultContract<Uri, Pair<Boolean, Uri>> {

        @Override
        public Intent createIntent(Context context, Uri input) {
            Preferences.save("TakePicture", input.toString(), context);
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, input)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        @Override
        public Pair<Boolean, Uri> parseResult(int resultCode, Intent intent) {
            return new Pair<>(resultCode == Activity.RESULT_OK, Uri.parse(Preferences.get("TakePicture", "")));
        }
    }
}
