/*
 * Holds the inputs of one ad request: a user profile, an optional location, the banner size and
 * server parameters. Instances come only from the nested Builder. Its build fills a missing
 * profile and a missing parameter map with empty defaults and returns null when no banner size was
 * set. The request Builder stores a UserProfile.Builder rather than a profile and builds it only
 * inside build.
 */
package com.privito.sdk.mediation;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class AdRequestData {
    @NonNull
    public final UserProfile userProfile;

    @Nullable
    public final Location location;

    @NonNull
    public final BannerSize bannerSize;

    @NonNull
    public final Map<String, String> serverParameters;

    private AdRequestData(@NonNull UserProfile userProfile, @Nullable Location location, @NonNull BannerSize bannerSize, @NonNull Map<String, String> serverParameters) {
        this.userProfile = userProfile;
        this.location = location;
        this.bannerSize = bannerSize;
        this.serverParameters = serverParameters;
    }

    static public class UserProfile {
        @Nullable
        public final Date birthday;
        @Nullable
        public final Gender gender;
        @NonNull
        public final Set<String> interests;

        public UserProfile(@Nullable Date birthday, @Nullable Gender gender, @NonNull Set<String> interests) {
            // Copies the Date, so later changes to the caller's mutable Date cannot alter the
            // stored birthday.
            this.birthday = birthday == null ? null : new Date(birthday.getTime());
            this.gender = gender;
            // Gives a read-only view, not a copy, so later changes to the caller's original set
            // still show through here.
            this.interests = Collections.unmodifiableSet(interests);
        }

        static public class Builder {
            @Nullable
            private Date birthday;
            @Nullable
            private Gender gender;
            @Nullable
            private Set<String> interests;

            @NonNull
            public Builder setBirthday(@Nullable Date birthday) {
                this.birthday = birthday == null ? null : new Date(birthday.getTime());
                return this;
            }

            @NonNull
            public Builder setGender(@Nullable Gender gender) {
                this.gender = gender;
                return this;
            }

            @NonNull
            public Builder setInterests(@Nullable Set<String> interests) {
                // Unlike the birthday, the set is kept by reference.
                this.interests = interests;
                return this;
            }

            @NonNull
            public UserProfile build() {
                if (interests == null) {
                    interests = Collections.emptySet();
                }
                return new UserProfile(birthday, gender, interests);
            }
        }
    }

    static public class Builder {
        @Nullable
        private UserProfile.Builder userProfileBuilder;
        @Nullable
        private Location location;
        @Nullable
        private BannerSize bannerSize;
        @Nullable
        private Map<String, String> serverParameters;

        @NonNull
        public Builder setUserProfile(@Nullable UserProfile.Builder userProfile) {
            this.userProfileBuilder = userProfile;
            return this;
        }

        @NonNull
        public Builder setLocation(@Nullable Location location) {
            this.location = location;
            return this;
        }

        @NonNull
        public Builder setBannerSize(@Nullable BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @NonNull
        public Builder setServerParameters(@Nullable Map<String, String> serverParameters) {
            this.serverParameters = serverParameters;
            return this;
        }

        /**
         * Returns null rather than throwing when bannerSize was never set, so callers must check
         * the result. The defaults are written into this builder's own fields, so later builds see
         * them as already set.
         */
        @Nullable
        public AdRequestData build() {
            if (userProfileBuilder == null) {
                userProfileBuilder = new UserProfile.Builder();
            }
            if (serverParameters == null) {
                serverParameters = Collections.emptyMap();
            }
            // The profile is built only here, so changes made to the stored UserProfile.Builder
            // before this call still take effect.
            return bannerSize == null ? null : new AdRequestData(userProfileBuilder.build(), location, bannerSize, serverParameters);
        }
    }
}
