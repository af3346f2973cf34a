package com.privito.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * A VAST Icon: what to call on click and view, as for a companion.
 */
public class Icon extends Companion {

    /**
     * A picker may return null to show no icon.
     */
    public interface Picker {
        @Nullable
        Icon pick(@NonNull List<Icon> icons);
    }
}
