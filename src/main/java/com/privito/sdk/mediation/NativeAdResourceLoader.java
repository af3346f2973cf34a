/*
 * Downloads the icon, main image and ad-choice icon of an ad on one single-thread dispatcher and
 * merges each decoded bitmap into a rebuilt copy of the ad. The ad being loaded is held in the
 * shared field ad. Each success callback replaces that field with a copy that includes its image.
 * Once hasAllResources holds, the listener gets a fresh copy and the field is cleared. The first
 * failure clears the field, cancels the dispatcher and reports the error; because the field is
 * cleared first, later callbacks of the same load return without acting. ImageCallback turns the
 * loader's generic outcomes into a bitmap or a failure.
 */
package com.privito.sdk.mediation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.privito.sdk.network.ImageLoadable;
import com.privito.sdk.network.Loader;
import com.privito.sdk.network.LoaderSingleThreadDispatcher;

import java.io.IOException;

/**
 * Load all resources from {@link NativeAdData.AdData}: icon, image and ad choice icon
 */
@Keep
public class NativeAdResourceLoader {

    /**
     * Passed to the dispatcher and to every ImageLoadable request.
     */
    @NonNull
    private final Context context;
    /**
     * Taken once from the context; every decoded bitmap is wrapped in a BitmapDrawable built
     * against these resources.
     */
    @NonNull
    private final Resources resources;
    /**
     * One dispatcher serves all three image requests, so a single cancel() stops whichever of them
     * are still pending.
     */
    @NonNull
    protected final LoaderSingleThreadDispatcher loader;
    /**
     * Partly filled copy of the ad being loaded; each successful download replaces it with a
     * rebuilt copy. Null means no load is running: it is set back to null on completion, on the
     * first failure and by cancel(), and every callback checks it before acting.
     */
    @Nullable
    protected NativeAdData.AdData ad;

    public NativeAdResourceLoader(@NonNull Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.loader = new LoaderSingleThreadDispatcher(context, "Privito_Loader_NativeAdResources");
    }

    /**
     * Enqueues one download for each of icon, image and ad-choice icon that has a non-empty URL; a
     * part that is absent is not waited for. Results reach the listener either at once or later
     * from the dispatcher's callbacks.
     */
    public void load(@NonNull final NativeAdData.AdData ad, @NonNull final Listener listener) {
        // When every present part already carries a drawable, the listener is called synchronously
        // with a fresh copy, the field ad is left untouched and nothing is queued.
        if (hasAllResources(ad)) {
            listener.onAllResourceLoaded(ad.newBuilder().build());
        } else {
            // Must be set before enqueueing, because the callbacks use this field both as their
            // working copy and as the sign that the load is still running.
            this.ad = ad;

            // Load icon
            if (ad.icon != null && !TextUtils.isEmpty(ad.icon.url)) {
                synchronized (loader) {
                    loader.enqueue(
                            new ImageLoadable(context, ad.icon.url),
                            new ImageCallback() {
                                @Override
                                public void onBitmapLoaded(@NonNull final Bitmap bitmap) {
                                    // Null here means the load already finished, failed or was
                                    // cancelled, so the late bitmap is dropped.
                                    if (NativeAdResourceLoader.this.ad != null) {
                                        // Rebuilds from the current working copy rather than the
                                        // original argument, so parts filled in by earlier
                                        // callbacks are kept.
                                        NativeAdResourceLoader.this.ad = NativeAdResourceLoader.this.ad.newBuilder()
                                                .setIcon(new NativeAdData.Setter() {
                                                    @Override
                                                    public Object set(@NonNull Object builder) {
                                                        // The builder arrives untyped; the cast expects
                                                        // setIcon to hand over the icon's Image builder.
                                                        return applyImage((NativeAdData.AdData.Image.Builder) builder);
                                                    }

                                                    @NonNull
                                                    public NativeAdData.AdData.Image.Builder applyImage(@NonNull NativeAdData.AdData.Image.Builder builder) {
                                                        // Stores the drawable together with the bitmap's
                                                        // pixel size; for example, a 120 by 80 bitmap gives
                                                        // width 120 and height 80.
                                                        return builder.setDrawable(new BitmapDrawable(resources, bitmap))
                                                                .setSizePixels(
                                                                        new NativeAdData.AdData.Image.SizePixels.Builder()
                                                                                .setWidth(bitmap.getWidth())
                                                                                .setHeight(bitmap.getHeight())
                                                                );
                                                    }
                                                })
                                                .build();
                                        // Checked after every arrival, so whichever download
                                        // finishes last triggers completion; with icon and image
                                        // both pending, the first bitmap only updates the working
                                        // copy.
                                        if (hasAllResources(NativeAdResourceLoader.this.ad)) {
                                            listener.onAllResourceLoaded(NativeAdResourceLoader.this.ad.newBuilder().build());
                                            // Cleared after notifying so that any later callback
                                            // for this load is ignored.
                                            NativeAdResourceLoader.this.ad = null;
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(@NonNull final IOException e) {
                                    // A failure after completion, after an earlier failure or
                                    // after cancel() is ignored, so the listener hears only the
                                    // first error.
                                    if (NativeAdResourceLoader.this.ad == null) {
                                        return;
                                    }
                                    // Cleared before cancelling the dispatcher; the note in the
                                    // image callback explains why this order matters.
                                    NativeAdResourceLoader.this.ad = null;
                                    loader.cancel();
                                    // The listener receives the original exception of whichever
                                    // request failed first.
                                    listener.onFailedToLoad(e);
                                }
                            }
                    );
                }
            }

            // Load image
            if (ad.image != null && !TextUtils.isEmpty(ad.image.url)) {
                synchronized (loader) {
                    loader.enqueue(
                            new ImageLoadable(context, ad.image.url),
                            new ImageCallback() {
                                @Override
                                public void onBitmapLoaded(@NonNull final Bitmap bitmap) {
                                    // Same guard as the icon callback: a cleared ad means this
                                    // result arrived too late.
                                    if (NativeAdResourceLoader.this.ad != null) {
                                        // Merges into the image slot only; the icon and ad-choice
                                        // parts of the working copy stay as they are.
                                        NativeAdResourceLoader.this.ad = NativeAdResourceLoader.this.ad.newBuilder()
                                                .setImage(new NativeAdData.Setter() {
                                                    @Override
                                                    public Object set(@NonNull Object builder) {
                                                        return applyImage((NativeAdData.AdData.Image.Builder) builder);
                                                    }

                                                    @NonNull
                                                    public NativeAdData.AdData.Image.Builder applyImage(@NonNull NativeAdData.AdData.Image.Builder builder) {
                                                        return builder.setDrawable(new BitmapDrawable(resources, bitmap))
                                                                .setSizePixels(
                                                                        new NativeAdData.AdData.Image.SizePixels.Builder()
                                                                                .setWidth(bitmap.getWidth())
                                                                                .setHeight(bitmap.getHeight())
                                                                );
                                                    }
                                                })
                                                .build();
                                        // Completion fires from here when the image is the last
                                        // pending part.
                                        if (hasAllResources(NativeAdResourceLoader.this.ad)) {
                                            listener.onAllResourceLoaded(NativeAdResourceLoader.this.ad.newBuilder().build());
                                            NativeAdResourceLoader.this.ad = null;
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(@NonNull final IOException e) {
                                    // Cancelling the loader may trigger onLoadCanceled in sibling
                                    // callbacks; they see ad already null and return, so the
                                    // listener is told of failure only once.
                                    if (NativeAdResourceLoader.this.ad == null) {
                                        return;
                                    }
                                    NativeAdResourceLoader.this.ad = null;
                                    loader.cancel();
                                    listener.onFailedToLoad(e);
                                }
                            }
                    );
                }
            }

            // Load ad choice icon
            if (ad.adChoice != null && !TextUtils.isEmpty(ad.adChoice.icon.url)) {
                synchronized (loader) {
                    loader.enqueue(
                            new ImageLoadable(context, ad.adChoice.icon.url),
                            new ImageCallback() {
                                @Override
                                public void onBitmapLoaded(@NonNull final Bitmap bitmap) {
                                    // Ignored when the load is no longer running.
                                    if (NativeAdResourceLoader.this.ad != null) {
                                        // Uses two levels of Setter: the outer one receives the
                                        // AdChoice builder and the inner one receives its icon's
                                        // Image builder, where the drawable and size are stored.
                                        NativeAdResourceLoader.this.ad = NativeAdResourceLoader.this.ad.newBuilder()
                                                .setAdChoice(new NativeAdData.Setter() {
                                                    @Override
                                                    public Object set(@NonNull Object builder) {
                                                        return applyAdChoice((NativeAdData.AdData.AdChoice.Builder) builder);
                                                    }

                                                    @NonNull
                                                    public NativeAdData.AdData.AdChoice.Builder applyAdChoice(@NonNull NativeAdData.AdData.AdChoice.Builder builder) {
                                                        return builder.setIcon(new NativeAdData.Setter() {
                                                            @Override
                                                            public Object set(@NonNull Object builder) {
                                                                return applyImage((NativeAdData.AdData.Image.Builder) builder);
                                                            }

                                                            @NonNull
                                                            public NativeAdData.AdData.Image.Builder applyImage(@NonNull NativeAdData.AdData.Image.Builder builder) {
                                                                return builder.setDrawable(new BitmapDrawable(resources, bitmap))
                                                                        .setSizePixels(
                                                                                new NativeAdData.AdData.Image.SizePixels.Builder()
                                                                                        .setWidth(bitmap.getWidth())
                                                                                        .setHeight(bitmap.getHeight())
                                                                        );
                                                            }
                                                        });
                                                    }
                                                })
                                                .build();
                                        // Same completion rule: this fires only once the icon and
                                        // image, where present, also have drawables.
                                        if (hasAllResources(NativeAdResourceLoader.this.ad)) {
                                            listener.onAllResourceLoaded(NativeAdResourceLoader.this.ad.newBuilder().build());
                                            NativeAdResourceLoader.this.ad = null;
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(@NonNull final IOException e) {
                                    if (NativeAdResourceLoader.this.ad == null) {
                                        return;
                                    }
                                    // Same order as the other failure handlers: clear, cancel,
                                    // then report.
                                    NativeAdResourceLoader.this.ad = null;
                                    loader.cancel();
                                    listener.onFailedToLoad(e);
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * True when each of the three parts is either absent or already has a drawable. Example: an
     * icon with a drawable, no image, and an ad choice whose icon has no drawable gives false. A
     * present adChoice must have a non-null icon, since it is dereferenced without a check.
     */
    protected boolean hasAllResources(@NonNull NativeAdData.AdData ad) {
        return (ad.icon == null || ad.icon.drawable != null)
                && (ad.image == null || ad.image.drawable != null)
                && (ad.adChoice == null || ad.adChoice.icon.drawable != null);
    }

    /**
     * Clearing ad before cancelling makes any onFailed triggered by the cancellation return early,
     * so a cancelled load reports nothing to the listener.
     */
    public void cancel() {
        ad = null;
        loader.cancel();
    }

    /**
     * Receives either the finished copy with every present image filled in or the first error;
     * after either one, later callbacks of that load are ignored.
     */
    public interface Listener {
        void onAllResourceLoaded(@NonNull NativeAdData.AdData adData);

        void onFailedToLoad(@NonNull IOException e);
    }

    /**
     * Folds the loader's three outcomes into two: a decoded bitmap, or an IOException for a null
     * result, a cancellation or a load error. The overrides are final, so subclasses supply only
     * onBitmapLoaded and onFailed.
     */
    @Keep
    public abstract static class ImageCallback implements Loader.Callback {

        @Override
        public final void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            // The cast expects the callback to be enqueued with an ImageLoadable, as every request
            // in load is.
            final ImageLoadable imageLoadable = (ImageLoadable) loadable;
            final Bitmap bitmap = imageLoadable.getResult();
            // A completed load that yields no bitmap is treated as a failure.
            if (bitmap == null) {
                onFailed(new IOException("Bitmap is null"));
            } else {
                onBitmapLoaded(bitmap);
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

        protected abstract void onBitmapLoaded(@NonNull Bitmap bitmap);

        protected abstract void onFailed(@NonNull IOException e);
    }
}
