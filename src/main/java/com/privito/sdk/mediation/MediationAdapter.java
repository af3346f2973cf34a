/*
 * Contract for an ad adapter. Loading, showing, rendering into a NativeAdView and the activity
 * life-cycle calls are marked for the UI thread. The nested Listener reports the start of a load
 * with its timeout, a load failure, a loaded banner, a show with impression URLs, a click with
 * link and click URLs, a close and video completion, each tied to a MediationCommand.
 */
package com.privito.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.NativeAdView;

import java.util.List;

public interface MediationAdapter {

    interface Listener {

        void onStartLoad(@NonNull MediationCommand command, @NonNull NetworkTimeout networkTimeout);

        void onFailedToLoad(@NonNull MediationCommand command, @NonNull AdapterStatus reason);

        void onBannerLoaded(@NonNull MediationCommand command);

        void onBannerShow(@NonNull MediationCommand command, @NonNull List<String> impressionUrls);

        void onBannerClicked(@NonNull MediationCommand command, @NonNull List<String> href, @NonNull List<String> clicks);

        void onBannerClose(@NonNull MediationCommand command);

        void onVideoComplete(@NonNull MediationCommand command);

    }

    @UiThread
    void loadAd();

    @UiThread
    void showAd();

    @UiThread
    void renderAdView(@NonNull final NativeAdView nativeAdView, @NonNull VisibilityChecker visibilityChecker, @NonNull ImpressionOptions impressionOptions);

    @UiThread
    void onActivityResumed();

    @UiThread
    void onActivityPaused();

    @UiThread
    void onActivityDestroyed();

    /**
     * Tells the adapter to interrupt loading.
     */
    void interruptLoadAd(AdapterStatus status);

    void clear();

    void invalidateAd();
}
