/*
 * Writes an int flag, 0 for null and 1 otherwise, before each nullable value and reads it back the
 * same way, so reads must mirror writes in order. Example: null writes only 0, while "abc" writes
 * 1 then the string.
 */
package com.privito.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Writes a presence flag before each nullable value.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static void writeNullableString(@NonNull Parcel dest, @Nullable String value) {
        dest.writeInt(value == null ? 0 : 1);
        if (value != null) {
            dest.writeString(value);
        }
    }

    @Nullable
    public static String readNullableString(@NonNull Parcel source) {
        return source.readInt() == 0 ? null : source.readString();
    }

    public static void writeNullableParcelable(@NonNull Parcel dest, int flags, @Nullable Parcelable value) {
        dest.writeInt(value == null ? 0 : 1);
        if (value != null) {
            value.writeToParcel(dest, flags);
        }
    }

    @Nullable
    public static <T> T readNullableParcelable(@NonNull Parcel source, @NonNull Parcelable.Creator<T> creator) {
        // The value is rebuilt directly by the creator, so pass the creator of the type that was
        // written.
        return source.readInt() == 0 ? null : creator.createFromParcel(source);
    }
}
