/*
 * Callbacks a network adapter raises while loading, showing, clicking and closing; the registry
 * wraps them to attach the originating command.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;

import java.util.List;

public interface MediationListener {
    void onStartLoad(@NonNull final NetworkTimeout timeout);

    void onBannerLoaded();

    void onFailedToLoad(@NonNull final AdapterStatus status);

    void onVideoComplete();

    /**
     * Forwarded with empty URL lists.
     */
    void onBannerClicked();

    void onBannerClicked(@NonNull final List<String> clickUrls,
                         @NonNull final List<String> impressionUrls);

    void onBannerShow();

    void onBannerShow(@NonNull final List<String> callbackUrls);

    void onBannerClose();
}
