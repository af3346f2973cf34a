/*
 * Caches the media file of a VAST model in MediaStorage, whose entries expire after the native
 * banner TTL, using a static-thread dispatcher. The outcome is announced through
 * VastMediaLoadingEventSubscriber rather than a listener. Both outcomes are sent with the model's
 * requested media URL, so receivers can match them to the request; success also carries the string
 * the storage loadable returned. MediaStorageCallback reduces the dispatcher's three callbacks to
 * loaded, or failed with a text reason.
 */
package com.privito.sdk.mediation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.privito.sdk.consts.BannerType;
import com.privito.sdk.network.Loader;
import com.privito.sdk.network.LoaderStaticThreadDispatcher;
import com.privito.sdk.network.MediaStorageLoadable;
import com.privito.sdk.utils.MediaStorage;
import com.privito.sdk.vast.VastMediaLoadingEventSubscriber;
import com.privito.sdk.vast.domain.VastMediaModel;

import java.io.IOException;

@Keep
public class NativeAdVastCacheLoader {

    @NonNull
    private final Context context;
    @NonNull
    private final LoaderStaticThreadDispatcher mediaLoader;
    @NonNull
    private final MediaStorage mediaStorage;

    public NativeAdVastCacheLoader(@NonNull Context context) {
        this.context = context;
        this.mediaLoader = new LoaderStaticThreadDispatcher("Privito_Loader_NativeAdMediaCache");
        // Cached entries use the native banner type's time-to-live.
        this.mediaStorage = new MediaStorage(context, BannerType.NATIVE.ttlMillis());
    }

    public void load(@NonNull final VastMediaModel mediaModel) {
        final MediaStorageLoadable loadable = new MediaStorageLoadable(
                context,
                mediaStorage,
                mediaModel.mediaUrl
        );
        // The media URL is passed both to the loadable and as the dispatcher's first argument.
        mediaLoader.enqueue(
                mediaModel.mediaUrl,
                loadable,
                new MediaStorageCallback() {
                    @Override
                    protected void onMediaLoaded(@NonNull String mediaUrl) {
                        // The first URL is the one requested and the second is the loadable's
                        // result.
                        VastMediaLoadingEventSubscriber.sendLoaded(context, mediaModel.mediaUrl, mediaUrl);
                    }

                    @Override
                    public void onFailed(@NonNull String message) {
                        VastMediaLoadingEventSubscriber.sendError(context, mediaModel.mediaUrl, message);
                    }
                }
        );
    }

    /**
     * The final overrides leave subclasses only onMediaLoaded and onFailed; a null result and a
     * cancellation both become failures with fixed messages, and a load error passes on its
     * exception message.
     */
    @Keep
    abstract static class MediaStorageCallback implements Loader.Callback {

        @Override
        public final void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            MediaStorageLoadable mediaStorageLoadable = (MediaStorageLoadable) loadable;
            String mediaUrl = mediaStorageLoadable.getResult();
            if (mediaUrl == null) {
                onFailed("Vast media url is null");
            } else {
                onMediaLoaded(mediaUrl);
            }
        }

        @Override
        public final void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            onFailed("Load canceled");
        }

        @Override
        public final void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
            onFailed(e.getMessage());
        }

        protected abstract void onMediaLoaded(@NonNull String mediaUrl);

        protected abstract void onFailed(@NonNull String reason);
    }
}
