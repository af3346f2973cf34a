/*
 * Keeps one process-wide UserData, created eagerly when the class loads. Its setters forward to
 * that object and then log the object's full state at debug level. Changes made directly on the
 * object from getUserData skip that log line.
 */
package com.privito.sdk.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.mediation.Gender;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.Collection;
import java.util.Date;

public class UserDataStorage {

    private static final UserDataStorage INSTANCE = new UserDataStorage();

    @NonNull
    private UserData userData = new UserData();

    private UserDataStorage() {
    }

    @NonNull
    public static UserDataStorage getInstance() {
        return INSTANCE;
    }

    @NonNull
    public UserData getUserData() {
        // Returns the stored object itself, not a copy.
        return userData;
    }

    public void setUserBirthday(@Nullable Date birthday) {
        userData.setBirthday(birthday);
        logUserDataUpdate();
    }

    public void setUserGender(@Nullable Gender gender) {
        userData.setGender(gender);
        logUserDataUpdate();
    }

    public void setUserInterests(@Nullable Collection<String> interests) {
        userData.setInterests(interests);
        logUserDataUpdate();
    }

    private void logUserDataUpdate() {
        PrivitoLogger.debug("User data updated. " + userData);
    }

}
