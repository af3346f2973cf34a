package com.privito.sdk.external;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.banner.MediationCommand;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.mediation.AdapterStatus;
import com.privito.sdk.mediation.ImpressionOptions;
import com.privito.sdk.mediation.MediationAdapter;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.mediation.VisibilityChecker;
import com.privito.sdk.utils.PrivitoLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Base of the adapters of the ads that the server sends itself: the command's "callbacks"
 * parameter holds the impression and click URLs of the ad.
 */
abstract class ServerAdAdapter implements MediationAdapter {

    @NonNull
    protected final Context context;
    @NonNull
    protected final MediationCommand command;
    @NonNull
    protected final Listener listener;
    @NonNull
    protected final NativeAdData.Callbacks callbacks;

    ServerAdAdapter(@NonNull Context context, @NonNull MediationCommand command, @NonNull Listener listener) {
        this.context = context;
        this.command = command;
        this.listener = listener;
        JSONObject json;
        try {
            final String text = command.getParams().get("callbacks");
            json = text == null ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        callbacks = new NativeAdData.Callbacks.Builder(json).build();
    }

    /** Opens the ad's destination and reports the click. */
    protected void click(@Nullable String url) {
        if (url != null) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                PrivitoLogger.error("Cannot open " + url);
            }
        }
        listener.onBannerClicked(command, url == null ? Collections.<String>emptyList() : Collections.singletonList(url), callbacks.clickUrls);
    }

    @Override
    public void showAd() {
    }

    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView, @NonNull VisibilityChecker visibilityChecker, @NonNull ImpressionOptions impressionOptions) {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        clear();
    }

    @Override
    public void interruptLoadAd(AdapterStatus status) {
        clear();
        listener.onFailedToLoad(command, status);
    }

    @Override
    public void invalidateAd() {
        clear();
    }
}
