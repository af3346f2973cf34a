package com.zaltafen.utilities;

import android.text.TextUtils;

import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSUtils;

/**
 * Registration of this device's notification token for the signed-in candidate. What was last
 * sent (user id and build) is kept in preferences.
 */
public class Devices {

    /**
     * Sends the registration when a candidate is signed in, a token exists and the device was
     * not registered yet for this user and build.
     */
    public static void update() {
        Candidate candidate = Singleton.getCandidate();

        // Sends again when another user signs in or the build changes. An empty token means there
        // is nothing to send yet.
        if (candidate.exist() && !TextUtils.isEmpty(Preferences.get(Constants.Preference.REG_ID, ""))
                && (Preferences.get(Constants.Preference.REG_DEVICE_ID, 0L) != candidate.getIdUser()
                || Preferences.get(Constants.Preference.REG_VERSION, 0) != Config.APP_BUILD)) {
            send();
        }
    }

    /**
     * Sends the current token in the background, with the candidate's notification setting, and
     * records the registration right away; the reply is not awaited.
     */
    public static void send() {
        Candidate candidate = Singleton.getCandidate();

        WSUtils.SendDevice.getInstance().execute(new WSUtils.SendDevice.Params(candidate.getSettings().getNotifications()));

        // Recorded without waiting for the reply, so update sends again only after the user or
        // build changes.
        Preferences.save(Constants.Preference.REG_DEVICE_ID, (long) candidate.getIdUser());
        Preferences.save(Constants.Preference.REG_VERSION, Config.APP_BUILD);
    }
}
