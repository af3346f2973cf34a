/*
 * Parses the VAST XML in an ad's vast tag into a VastModel on a single-thread dispatcher and
 * returns a copy of the ad whose vast tag also holds that model. The VastLoadable is given a
 * MediaStorage that uses the native banner TTL, along with the XML. An ad without XML fails
 * synchronously, and nothing is enqueued for it. No per-load state is kept on the instance: each
 * call captures its own ad and listener, so several loads can be queued, and cancel() simply
 * cancels the dispatcher.
 */
package com.privito.sdk.mediation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.Loader;
import com.privito.sdk.network.LoaderSingleThreadDispatcher;
import com.privito.sdk.network.VastLoadable;
import com.privito.sdk.utils.MediaStorage;
import com.privito.sdk.vast.domain.VastModel;

import java.io.IOException;

@Keep
public class NativeAdVastLoader {

    @NonNull
    private final Context context;
    /**
     * Every load on this instance shares this dispatcher, so cancel() affects all loads still
     * queued.
     */
    @NonNull
    protected final LoaderSingleThreadDispatcher loader;
    @NonNull
    private final MediaStorage mediaStorage;

    public NativeAdVastLoader(@NonNull Context context) {
        this.context = context;
        this.loader = new LoaderSingleThreadDispatcher(context, "Privito_Loader_NativeAdMedia");
        this.mediaStorage = new MediaStorage(context, BannerType.NATIVE.ttlMillis());
    }

    public void load(@NonNull final NativeAdData.AdData adData, @NonNull final Listener listener) {
        // With a null tag or empty XML, the listener is called before load returns.
        if (adData.vastTag == null || TextUtils.isEmpty(adData.vastTag.xml)) {
            listener.onVastFailedToLoad(new IOException("adData doesn't contains VAST xml"));
        } else {
            loader.enqueue(
                    new VastLoadable(context, mediaStorage, adData.vastTag.xml),
                    new VastCallback() {
                        @Override
                        void onVastLoaded(@NonNull final VastModel vast) {
                            // Built from the ad passed to this call, with only the vast tag
                            // changed so that it carries the parsed model.
                            final NativeAdData.AdData newAdData = adData.newBuilder()
                                    .setVastTag(new NativeAdData.Setter() {
                                        @Override
                                        public Object set(@NonNull Object builder) {
                                            return applyVastTag((NativeAdData.AdData.VastTag.Builder) builder);
                                        }

                                        @NonNull
                                        public NativeAdData.AdData.VastTag.Builder applyVastTag(@NonNull NativeAdData.AdData.VastTag.Builder builder) {
                                            return builder.setVast(vast);
                                        }
                                    })
                                    .build();
                            listener.onVastLoaded(newAdData);
                        }

                        @Override
                        void onFailed(@NonNull IOException e) {
                            listener.onVastFailedToLoad(e);
                        }
                    }
            );
        }
    }

    /**
     * If the dispatcher reports cancellation for a pending request, VastCallback turns it into a
     * "Load canceled" failure for that request's listener.
     */
    public void cancel() {
        loader.cancel();
    }

    public interface Listener {
        void onVastLoaded(@NonNull NativeAdData.AdData adData);

        void onVastFailedToLoad(@NonNull IOException e);
    }

    /**
     * Turns a null model and a cancellation into IOException failures; the final overrides leave
     * subclasses only onVastLoaded and onFailed.
     */
    @Keep
    private abstract static class VastCallback implements Loader.Callback {

        @Override
        public final void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            final VastLoadable vastLoadable = (VastLoadable) loadable;
            final VastModel vast = vastLoadable.getResult();
            if (vast == null) {
                onFailed(new IOException("Vast is null"));
            } else {
                onVastLoaded(vast);
            }
        }

        @Override
        public final void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            onFailed(new IOException("Load canceled"));
        }

        @Override
        public final void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
            onFailed(e);
        }

        abstract void onVastLoaded(@NonNull VastModel vast);

        abstract void onFailed(@NonNull IOException e);
    }
}
