package com.privito.sdk.external;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.FullscreenMediationAdapter;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.VideoMediationAdapter;
import com.privito.sdk.vast.domain.VastModel;
import com.privito.sdk.vast.widget.NativeVastView;

import java.io.IOException;

/**
 * A VAST video (the command's "vast" parameter) played in a NativeVastView over the whole
 * activity, with a close button when asked for.
 */
class VastAdapter extends ServerAdAdapter implements VideoMediationAdapter, FullscreenMediationAdapter {

    @NonNull
    private final Activity activity;
    private final boolean closeButtonEnabled;
    @NonNull
    private final VideoLoader videoLoader;
    @Nullable
    private VastModel vast;
    @Nullable
    private FrameLayout overlay;
    @Nullable
    private NativeVastView vastView;

    VastAdapter(@NonNull Activity activity, @NonNull MediationCommand command, boolean closeButtonEnabled, @NonNull Listener listener) {
        super(activity, command, listener);
        this.activity = activity;
        this.closeButtonEnabled = closeButtonEnabled;
        this.videoLoader = new VideoLoader(activity);
    }

    @Override
    public void loadAd() {
        listener.onStartLoad(command, NetworkTimeout.VIDEO);
        final String xml = command.getParams().get("vast");
        if (TextUtils.isEmpty(xml)) {
            listener.onFailedToLoad(command, AdapterStatus.NO_FILL);
            return;
        }
        final NativeAdData.AdData adData = new NativeAdData.AdData.Builder()
                .setVastTag(new NativeAdData.Setter<NativeAdData.AdData.VastTag.Builder>() {
                    @Override
                    public NativeAdData.AdData.VastTag.Builder set(@NonNull NativeAdData.AdData.VastTag.Builder builder) {
                        return builder.setXml(xml);
                    }
                }).build();
        videoLoader.load(adData, new VideoLoader.Callback() {
            @Override
            public void onLoaded(@NonNull NativeAdData.AdData loaded) {
                vast = loaded.vastTag == null ? null : loaded.vastTag.vast;
                if (vast != null && vast.hasVideo()) {
                    listener.onBannerLoaded(command);
                } else {
                    listener.onFailedToLoad(command, AdapterStatus.NO_FILL);
                }
            }

            @Override
            public void onFailed(@NonNull IOException e) {
                listener.onFailedToLoad(command, AdapterStatus.ERROR);
            }
        });
    }

    @Override
    public void showAd() {
        if (vast == null) {
            return;
        }
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.BLACK);
        vastView = new NativeVastView(activity);
        overlay.addView(vastView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (closeButtonEnabled) {
            final Button closeButton = new Button(activity);
            closeButton.setText("Close");
            closeButton.setOnClickListener(v -> close());
            overlay.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay, params);
        final VastModel model = vast;
        vastView.setListener(new NativeVastView.Listener() {
            @Override
            public void onError() {
                close();
            }

            @Override
            public void onStarted() {
                listener.onBannerShow(command, callbacks.impressionUrls);
            }

            @Override
            public void onCompleted() {
                listener.onVideoComplete(command);
            }

            @Override
            public void onClick() {
                click(model.mediaModel == null ? null : model.mediaModel.videoClickThroughUrl);
            }
        });
        vastView.setVast(vast);
    }

    private void close() {
        clear();
        listener.onBannerClose(command);
    }

    @Override
    public void onActivityResumed() {
        if (vastView != null) {
            vastView.onResume();
        }
    }

    @Override
    public void onActivityPaused() {
        if (vastView != null) {
            vastView.onPause();
        }
    }

    @Override
    public void clear() {
        videoLoader.cancel();
        if (vastView != null) {
            vastView.destroy();
            vastView.clear();
            vastView = null;
        }
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
