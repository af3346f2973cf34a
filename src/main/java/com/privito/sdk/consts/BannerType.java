/*
 * Defines four ad format kinds. Each kind fixes how long a loaded ad stays valid and the lower and
 * upper size of its ad pool, and in the shown code every kind uses a pool of exactly one. parse
 * turns a name string into a kind.
 */
package com.privito.sdk.consts;

import android.support.annotation.Nullable;

public enum BannerType {

    STANDARD() {
        @Override
        public long ttlMillis() {
            return 30000L;  // 30 seconds
        }

        @Override
        public int adPoolMinCapacity() {
            return 1;
        }

        @Override
        public int adPoolMaxCapacity() {
            return 1;
        }
    },

    FULLSCREEN() {
        @Override
        public long ttlMillis() {
            return 60000L; // 60 seconds
        }

        @Override
        public int adPoolMinCapacity() {
            return 1;
        }

        @Override
        public int adPoolMaxCapacity() {
            return 1;
        }
    },

    VIDEO() {
        @Override
        public long ttlMillis() {
            return 600000L;  // 10 minutes
        }

        @Override
        public int adPoolMinCapacity() {
            return 1;
        }

        @Override
        public int adPoolMaxCapacity() {
            return 1;
        }
    },

    NATIVE() {
        @Override
        public long ttlMillis() {
            // The long literal comes last, so 30 * 60 is computed as int and the product becomes
            // 1,800,000 ms as a long.
            return 30 * 60 * 1000L;  //  30 minutes
        }

        @Override
        public int adPoolMinCapacity() {
            return 1;
        }

        @Override
        public int adPoolMaxCapacity() {
            return 1;
        }
    };

    public abstract long ttlMillis();

    public abstract int adPoolMinCapacity();

    public abstract int adPoolMaxCapacity();

    /**
     * Returns the first constant whose name matches ignoring case, so "video" gives VIDEO; null or
     * an unknown name gives null, since equalsIgnoreCase is false for null.
     */
    @Nullable
    public static BannerType parse(@Nullable String name) {
        for (BannerType type : BannerType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
