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
import com.privito.sdk.mediation.NetworkTimeout;
import com.privito.sdk.mediation.StandardMediationAdapter;
import com.privito.sdk.mraid.MRAIDView;

/**
 * An HTML ad (the command's "html" parameter) in an MRAIDView: in the banner's container, or over
 * the whole activity with a close button when there is no container (interstitial).
 */
class HtmlAdapter extends ServerAdAdapter implements StandardMediationAdapter, FullscreenMediationAdapter {

    @NonNull
    private final Activity activity;
    @Nullable
    private final ViewGroup container;
    @Nullable
    private MRAIDView mraidView;
    @Nullable
    private FrameLayout overlay;

    HtmlAdapter(@NonNull Activity activity, @Nullable ViewGroup container, @NonNull MediationCommand command, @NonNull Listener listener) {
        super(activity, command, listener);
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void loadAd() {
        listener.onStartLoad(command, NetworkTimeout.STANDARD);
        final String html = command.getParams().get("html");
        if (TextUtils.isEmpty(html)) {
            listener.onFailedToLoad(command, AdapterStatus.NO_FILL);
            return;
        }
        mraidView = new MRAIDView(activity, container == null, new MRAIDView.Listener() {
            @Override
            public void onOpen(@Nullable String url) {
                click(url);
            }

            @Override
            public void onClose() {
                close();
            }
        });
        mraidView.load(html);
        // The page is in hand: the ad counts as loaded; the page learns its state once it is shown.
        listener.onBannerLoaded(command);
    }

    @Override
    public void showAd() {
        if (mraidView == null) {
            return;
        }
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (container != null) {
            container.removeAllViews();
            container.addView(mraidView, params);
        } else {
            overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(Color.BLACK);
            overlay.addView(mraidView, params);
            final Button closeButton = new Button(activity);
            closeButton.setText("Close");
            closeButton.setOnClickListener(v -> close());
            overlay.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay, params);
        }
        mraidView.setViewable(true);
        listener.onBannerShow(command, callbacks.impressionUrls);
    }

    private void close() {
        clear();
        listener.onBannerClose(command);
    }

    @Override
    public void onActivityResumed() {
        if (mraidView != null) {
            mraidView.getWebView().onResume();
        }
    }

    @Override
    public void onActivityPaused() {
        if (mraidView != null) {
            mraidView.getWebView().onPause();
        }
    }

    @Override
    public void clear() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
    }
}
