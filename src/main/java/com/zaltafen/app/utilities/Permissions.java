package com.zaltafen.app.utilities;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: asks for the missing ones and reports the answer to a callback as a map
 * of permission to granted.
 */
public class Permissions {

    /**
     * Only answers carrying this code are handled below; other requests of the activity are
     * ignored.
     */
    private static final int REQUEST_CODE = 200;

    public interface PermissionsCallBack {
        void onRequestPermissionsResult(Map<String, Boolean> grantedPermissions);
    }

    /**
     * True when every permission is already granted; otherwise the missing ones are requested
     * and the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean checkAndRequestPermissions(Activity activity, String... permissions) {
        // Only missing permissions are requested, so the callback map holds only those.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        // An empty permission list returns true without any request.
        if (missing.isEmpty())
            return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    /**
     * Passes the answer to a request made by checkAndRequestPermissions to the callback. An
     * interrupted request comes with no results; then the current state of each permission is
     * reported.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionsCallBack callback) {
        // A null callback drops the answer.
        if (requestCode != REQUEST_CODE || callback == null)
            return;
        Map<String, Boolean> granted = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            // An interrupted request has no grant results, so the current state is read instead.
            int result = i < grantResults.length ? grantResults[i] : ContextCompat.checkSelfPermission(activity, permissions[i]);
            granted.put(permissions[i], result == PackageManager.PERMISSION_GRANTED);
        }
        callback.onRequestPermissionsResult(granted);
    }
}
