package com.privito.sdk.mediation;

import android.support.annotation.NonNull;

/**
 * A native ad loads in phases: its data, then its images, then its video.
 */
public interface PhasedLoadable {

    enum Phase {
        DATA, RESOURCES, VIDEO
    }

    interface Listener {
        /**
         * Called as each phase finishes loading.
         */
        void onPhaseLoaded(@NonNull Phase phase);
    }
}
