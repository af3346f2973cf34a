package com.zaltafen.app.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltafen.app.Credentials;
import com.zaltafen.enumerators.Enums;

/**
 * Way in for a visitor without an account on this device: opens the Credentials screen, where
 * the candidate signs in or registers, on the login tab unless another tab is asked for.
 */
public class AuthFlow {

    public static void requestVerificationCode(Context context) {
        // Without a tab the screen opens on the login tab.
        requestVerificationCode(context, Enums.CredentialTab.Login);
    }

    /**
     * The tab travels as its id in the "tab" extra.
     */
    public static void requestVerificationCode(Context context, Enums.CredentialTab tab) {
        Intent intent = new Intent(context, Credentials.class);
        // The enum itself does not travel; only its id does.
        intent.putExtra("tab", tab.Id());
        // Some callers pass Singleton's context, which is not always an activity.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From a non-activity context this call needs the NEW_TASK flag above to start the screen.
        context.startActivity(intent);
    }
}
