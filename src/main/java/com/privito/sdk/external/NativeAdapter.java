/*
 * Builds NativeAdData from the command's parameters, then loads its resources, and its video when
 * video is allowed and a VAST tag is present. Each phase is reported to the optional phased
 * listener, and loaded is reported at the end. renderAdView draws the current data into a
 * NativeAdView and wires up clicks and an ImpressionTracker; the show is reported once per
 * adapter. clear drops the data, cancels both loaders and destroys the tracker. The
 * resource-loaded and video-loaded callbacks check for null data, so after clear they change
 * nothing.
 */
package com.privito.sdk.external;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.ImpressionTracker;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.NativeAdResourceLoader;
import com.privito.sdk.mediation.NativeMediationAdapter;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.PhasedLoadable;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.vast.widget.NativeVastView;

import java.io.IOException;
import java.util.Collections;

/**
 * A native ad from the command's parameters (as NativeAdData reads them): loads its images, then
 * its video when video is allowed, renders it into a NativeAdView, reports the impression once
 * the view has been seen long enough, and a click on its clickable views.
 */
class NativeAdapter extends ServerAdAdapter implements NativeMediationAdapter {

    private final boolean videoAllowed;
    @Nullable
    private final PhasedLoadable.Listener phasedListener;
    @NonNull
    private final NativeAdResourceLoader resourceLoader;
    @NonNull
    private final VideoLoader videoLoader;
    @Nullable
    private ImpressionTracker impressionTracker;
    @Nullable
    private NativeAdData data;
    /**
     * Shared by every view rendered with this adapter, so the show is reported only once in all.
     */
    private boolean impressionRecorded;

    NativeAdapter(@NonNull Context context, @NonNull MediationCommand command, boolean videoAllowed,
                  @Nullable PhasedLoadable.Listener phasedListener, @NonNull Listener listener) {
        super(context, command, listener);
        this.videoAllowed = videoAllowed;
        this.phasedListener = phasedListener;
        this.resourceLoader = new NativeAdResourceLoader(context);
        this.videoLoader = new VideoLoader(context);
    }

    private void phase(@NonNull PhasedLoadable.Phase phase) {
        if (phasedListener != null) {
            phasedListener.onPhaseLoaded(phase);
        }
    }

    @Override
    public void loadAd() {
        listener.onStartLoad(command, NetworkTimeout.STANDARD);
        // A null build result counts as no fill.
        data = new NativeAdData.Builder(command.getParams()).build();
        if (data == null) {
            listener.onFailedToLoad(command, AdapterStatus.NO_FILL);
            return;
        }
        // Phases go in order: DATA, then RESOURCES, then VIDEO only when a video has loaded.
        phase(PhasedLoadable.Phase.DATA);
        resourceLoader.load(data.adData, new NativeAdResourceLoader.Listener() {
            @Override
            public void onAllResourceLoaded(@NonNull NativeAdData.AdData adData) {
                if (data == null) {
                    return;
                }
                // Swaps in the AdData the loader returned and keeps the rest of the data, so later
                // renders use it.
                data = data.newBuilder().setAdData(adData).build();
                phase(PhasedLoadable.Phase.RESOURCES);
                // Video is tried only when allowed and a VAST tag is present; otherwise the ad
                // counts as loaded with its resources alone.
                if (videoAllowed && adData.vastTag != null) {
                    videoLoader.load(adData, new VideoLoader.Callback() {
                        @Override
                        public void onLoaded(@NonNull NativeAdData.AdData withVideo) {
                            if (data != null) {
                                data = data.newBuilder().setAdData(withVideo).build();
                                phase(PhasedLoadable.Phase.VIDEO);
                                listener.onBannerLoaded(command);
                            }
                        }

                        @Override
                        public void onFailed(@NonNull IOException e) {
                            // A failed video does not fail the ad: it still reports loaded, with
                            // the data as it stood before.
                            listener.onBannerLoaded(command);
                        }
                    });
                } else {
                    listener.onBannerLoaded(command);
                }
            }

            @Override
            public void onFailedToLoad(@NonNull IOException e) {
                // A resource error fails the whole ad with ERROR, while bad parameters give
                // NO_FILL.
                listener.onFailedToLoad(command, AdapterStatus.ERROR);
            }
        });
    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        // Held in a local, so clicks and the impression of this render keep their data even after
        // clear.
        final NativeAdData ad = data;
        if (ad == null) {
            return;
        }
        NativeAdView.MediaParams media = null;
        // A video view is made only when the layout has a media container and the VAST holds
        // video; otherwise renderAdData gets no media.
        if (nativeAdView.getMediaContainerView() != null && ad.adData.vastTag != null
                && ad.adData.vastTag.vast != null && ad.adData.vastTag.vast.hasVideo()) {
            final NativeVastView vastView = new NativeVastView(context);
            vastView.setVast(ad.adData.vastTag.vast);
            media = new NativeAdView.MediaParams.Builder().setMediaView(vastView).setClickable(true).build();
        }
        nativeAdView.renderAdData(ad.adData, null, media);
        for (View view : nativeAdView.getClickableViews()) {
            // Each click opens the destination and reports the click URLs, with an empty list as
            // the second argument.
            view.setOnClickListener(v -> {
                ad.openDestinationUrl(context);
                listener.onBannerClicked(command, Collections.<String>emptyList(), ad.callbacks.clickUrls);
            });
        }
        // One tracker is reused across renders; each call adds the new view to it.
        if (impressionTracker == null) {
            impressionTracker = new ImpressionTracker(context);
        }
        impressionTracker.addView(nativeAdView, new ImpressionTracker.ImpressionInterface() {
            @Override
            public boolean isImpressionRecorded() {
                return impressionRecorded;
            }

            @Override
            public void recordImpression(View view) {
                // Set before reporting, so the tracker already sees the impression recorded if it
                // asks again.
                impressionRecorded = true;
                listener.onBannerShow(command, ad.callbacks.impressionUrls);
            }
        }, visibilityChecker, impressionOptions);
    }

    @Override
    public void clear() {
        // Cleared first, so the load callbacks that check data do nothing from here on.
        data = null;
        resourceLoader.cancel();
        videoLoader.cancel();
        if (impressionTracker != null) {
            impressionTracker.destroy();
            impressionTracker = null;
        }
    }
}
