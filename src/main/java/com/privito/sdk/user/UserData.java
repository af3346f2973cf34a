/*
 * Holds optional facts about the app user: a birthday, a gender and a set of interest strings,
 * each of which may be absent. Birthdays are checked and copied both when stored and when read, so
 * callers never share the stored Date. Interests are exposed only as a read-only view of the
 * internal set.
 */
package com.privito.sdk.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.privito.sdk.mediation.Gender;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class UserData implements UserDataInterface {

    @Nullable
    private Date birthday;

    @Nullable
    private Gender gender;

    @NonNull
    private Set<String> interests = new HashSet<>();

    /**
     * Accepts only a non-null date more than one full day (DAY_IN_MILLIS) before the current time.
     * For example, a date twelve hours ago or any future date is rejected.
     */
    private static boolean isBirthdayValid(@Nullable final Date birthday) {
        return null != birthday && birthday.getTime() < (new Date().getTime() - DateUtils.DAY_IN_MILLIS);
    }

    public UserData() { }

    /**
     * Copies through the regular setters, so the source's birthday is checked again against the
     * current time. Its interests are copied into this object's own set.
     */
    public UserData(@NonNull final UserData userData) {
        if (userData.hasBirthday()) {
            setBirthday(userData.getBirthday());
        }
        if (userData.hasGender()) {
            setGender(userData.getGender());
        }
        if (userData.hasInterests()) {
            setInterests(userData.getInterests());
        }
    }

    @Nullable
    @Override
    public Gender getGender() {
        return gender;
    }

    @Override
    public void setGender(@Nullable final Gender gender) {
        this.gender = gender;
    }

    @Nullable
    @Override
    public Date getBirthday() {
        return null != birthday ? new Date(birthday.getTime()) : null;
    }

    @Override
    public void setBirthday(@Nullable final Date birthday) {
        // Cleared first so that a rejected date removes any earlier birthday instead of keeping
        // it.
        this.birthday = null;
        if (isBirthdayValid(birthday)) {
            this.birthday = new Date(birthday.getTime());
        } else {
            PrivitoLogger.debug(String.format("Entered the wrong birthday=[%s]. The birthday should be before now.", birthday));
        }
    }

    @NonNull
    @Override
    public Set<String> getInterests() {
        // This is a read-only view of the live set, so later setInterests calls show through it.
        // Passing this object's own view back to setInterests leaves the set empty, because the
        // set is cleared before the copy.
        return Collections.unmodifiableSet(interests);
    }

    @Override
    public void setInterests(@Nullable final Collection<String> interests) {
        // Null clears the interests, and duplicate strings collapse into one entry because the
        // backing store is a HashSet.
        this.interests.clear();
        if (null != interests) {
            this.interests.addAll(interests);
        }
    }

    @Override
    public boolean hasBirthday() {
        return null != birthday;
    }

    @Override
    public boolean hasGender() {
        return null != gender;
    }

    @Override
    public boolean hasInterests() {
        return !interests.isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return null == birthday && null == gender && interests.isEmpty();
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserData{");
        sb.append(", birthday=").append(birthday);
        sb.append(", gender=").append(gender);
        sb.append(", interests=").append(interests);
        sb.append('}');
        return sb.toString();
    }
}
