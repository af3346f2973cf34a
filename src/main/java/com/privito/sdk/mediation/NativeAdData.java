/*
 * Holds one native ad's content, its tracking URLs and its click destination, built from a JSON
 * object or from a map of JSON strings. NativeAdData.Builder reads the "native", "callbacks",
 * "url" and "adChoice" sections and passes each one to a nested builder. Every nested builder's
 * build returns null when its required parts are missing, so absent or empty input ends up as null
 * fields rather than exceptions. Each built object can be copied with newBuilder, changed through
 * Setter callbacks, and rebuilt. ClickUrl opens the destination with a view intent, trying the
 * direct URL before the fallback.
 */
package com.privito.sdk.mediation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.privito.sdk.utils.PrivitoLogger;
import com.privito.sdk.vast.domain.CacheStatus;
import com.privito.sdk.vast.domain.VastMediaModel;
import com.privito.sdk.vast.domain.VastModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdData {

    @NonNull
    public final AdData adData;
    @NonNull
    public final Callbacks callbacks;
    /**
     * Null when the input had no "url" section, or when both its direct and fallback values were
     * empty; adData and callbacks are never null because NativeAdData.Builder.build refuses to
     * construct without them.
     */
    @Nullable
    public final ClickUrl clickUrl;

    private NativeAdData(@NonNull AdData adData, @NonNull Callbacks callbacks, @Nullable ClickUrl clickUrl) {
        this.adData = adData;
        this.callbacks = callbacks;
        this.clickUrl = clickUrl;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Does nothing when there is no click destination, so callers do not need to check clickUrl
     * first.
     */
    public void openDestinationUrl(@NonNull Context context) {
        if (clickUrl != null) {
            clickUrl.openDestinationUrl(context);
        }
    }

    //region Callbacks
    public static class Callbacks {
        @NonNull
        public final List<String> clickUrls;
        @NonNull
        public final List<String> impressionUrls;

        /**
         * The lists are wrapped in unmodifiable views, so callers cannot add to or remove from the
         * tracking URLs through these fields.
         */
        private Callbacks(@NonNull List<String> clickUrls, @NonNull List<String> impressionUrls) {
            this.clickUrls = Collections.unmodifiableList(clickUrls);
            this.impressionUrls = Collections.unmodifiableList(impressionUrls);
        }

        @NonNull
        public Builder newBuilder() {
            return new Builder(this);
        }

        /**
         * Gathers one URL list; with the no-argument constructor urls stays null, and build then
         * returns an empty list instead of null.
         */
        public static class ListBuilder {

            @Nullable
            private List<String> urls;

            public ListBuilder() { }

            public ListBuilder(@NonNull List<String> list) {
                // Copies the given list, so later changes to the built list's source do not reach
                // this builder.
                urls = new ArrayList<>(list);
            }

            /**
             * Entries for which optString yields null or an empty string are dropped, so the
             * result can be shorter than the array; ["a", "", "b"] gives [a, b].
             */
            public ListBuilder(@NonNull JSONArray json) {
                int length = json.length();
                urls = new ArrayList<>(length);
                for(int i=0; i<length; i++) {
                    String url = json.optString(i, null);
                    if(!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }

            @NonNull
            public List<String> build() {
                return urls == null ? Collections.<String>emptyList() : urls;
            }
        }

        public static class Builder {
            @Nullable
            private ListBuilder clickUrlsBuilder;
            @Nullable
            private ListBuilder impressionUrlsBuilder;

            /**
             * Copies both lists of an existing Callbacks into new builders, so a modified copy can
             * be built without touching the original.
             */
            public Builder(@NonNull Callbacks origin) {
                clickUrlsBuilder = new ListBuilder(origin.clickUrls);
                impressionUrlsBuilder = new ListBuilder(origin.impressionUrls);
            }

            /**
             * A missing or non-array "click" or "impression" key leaves that builder null; build
             * later turns it into an empty list, so even {} yields a Callbacks with two empty
             * lists.
             */
            public Builder(@NonNull JSONObject json) {
                if (json.optJSONArray("click") != null) {
                    clickUrlsBuilder = new ListBuilder(json.optJSONArray("click"));
                }
                if (json.optJSONArray("impression") != null) {
                    impressionUrlsBuilder = new ListBuilder(json.optJSONArray("impression"));
                }
            }

            @NonNull
            public Callbacks build() {
                if (clickUrlsBuilder == null) {
                    clickUrlsBuilder = new ListBuilder();
                }
                if (impressionUrlsBuilder == null) {
                    impressionUrlsBuilder = new ListBuilder();
                }

                return new Callbacks(clickUrlsBuilder.build(), impressionUrlsBuilder.build());
            }
        }
    }
    //endregion

    //region ClickUrl
    public static class ClickUrl {

        /**
         * Tried first when opening; fallbackUrl is used only if this one is empty or no activity
         * can handle it.
         */
        @Nullable
        private final String directUrl;
        @Nullable
        private final String fallbackUrl;

        @VisibleForTesting
        ClickUrl(@Nullable String directUrl, @Nullable String fallbackUrl) {
            this.directUrl = directUrl;
            this.fallbackUrl = fallbackUrl;
        }

        @NonNull
        private static Intent buildViewIntent(@NonNull String url) {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context such as
            // an application context.
            return new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        public void openDestinationUrl(@NonNull Context context) {
            // The fallback is tried only when the direct attempt reports false; the fallback's own
            // result is ignored, so if both fail nothing opens and only the log records it.
            if (!tryOpen(context, directUrl)) {
                tryOpen(context, fallbackUrl);
            }
        }

        /**
         * Returns true only when startActivity returned normally; an empty or null url is skipped
         * without an intent being built. Only ActivityNotFoundException is caught here, so any
         * other exception from startActivity reaches the caller.
         */
        boolean tryOpen(Context context, String url) {
            boolean opened = false;
            if (!TextUtils.isEmpty(url)) {
                Intent intent = buildViewIntent(url);
                try {
                    context.startActivity(intent);
                    opened = true;
                } catch (ActivityNotFoundException e) {
                    PrivitoLogger.error("Cannot open " + intent.toUri(0));
                }
            }
            return opened;
        }

        @NonNull
        public Builder newBuilder() {
            return new Builder(this);
        }

        public static class Builder {
            @Nullable
            private final String directUrl;
            @Nullable
            private final String fallbackUrl;

            public Builder(@NonNull ClickUrl origin) {
                this.directUrl = origin.directUrl;
                this.fallbackUrl = origin.fallbackUrl;
            }

            public Builder(@NonNull JSONObject json) {
                // optString with a null default leaves the field null when the key is absent.
                this.directUrl = json.optString("direct", null);
                this.fallbackUrl = json.optString("fallback", null);
            }

            @Nullable
            public ClickUrl build() {
                return TextUtils.isEmpty(directUrl) && TextUtils.isEmpty(fallbackUrl) ? null : new ClickUrl(directUrl, fallbackUrl);
            }
        }
    }
    //endregion

    //region AdData
    public static class AdData {
        @Nullable
        public final Image image;
        @Nullable
        public final Image icon;
        @Nullable
        public final VastTag vastTag;
        @Nullable
        public final String text;
        @Nullable
        public final String title;
        @Nullable
        public final String callToAction;
        @Nullable
        public final Rating starRating;
        @Nullable
        public final AdChoice adChoice;

        private AdData(@Nullable Image image,
                       @Nullable Image icon,
                       @Nullable VastTag vastTag,
                       @Nullable String text,
                       @Nullable String title,
                       @Nullable String callToAction,
                       @Nullable Rating starRating,
                       @Nullable AdChoice adChoice) {
            this.image = image;
            this.icon = icon;
            this.vastTag = vastTag;
            this.text = text;
            this.title = title;
            this.callToAction = callToAction;
            this.starRating = starRating;
            this.adChoice = adChoice;
        }

        @NonNull
        public static AdData updateCacheStatus(@NonNull final AdData adData, @NonNull final CacheStatus cacheStatus) {
            // All three null checks are needed before the nested setters run, because the inner
            // setter reads adData.vastTag.vast again.
            return (adData.vastTag != null && adData.vastTag.vast != null && adData.vastTag.vast.mediaModel != null)
                    ? adData.newBuilder().setVastTag(new Setter<VastTag.Builder>() {
                @Override
                public VastTag.Builder set(@NonNull VastTag.Builder value) {
                    return value.setVast(adData.vastTag.vast.newBuilder().setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                        @Override
                        public VastMediaModel.Builder set(@NonNull VastMediaModel.Builder value) {
                            return value.setCacheStatus(cacheStatus);
                        }
                    }).build());
                }
            }).build()
                    : adData;
        }

        @NonNull
        public Builder newBuilder() {
            return new Builder(this);
        }

        /**
         * Built only when both an icon image and a non-empty click URL are present; iconCaption is
         * optional.
         */
        public static class AdChoice {

            @NonNull
            public final Image icon;
            @Nullable
            public final String iconCaption;
            @NonNull
            public final String clickUrl;

            private AdChoice(@NonNull Image icon,
                             @Nullable String iconCaption,
                             @NonNull String clickUrl) {
                this.icon = icon;
                this.iconCaption = iconCaption;
                this.clickUrl = clickUrl;
            }

            @NonNull
            public Builder newBuilder() {
                return new Builder(this);
            }

            public static class Builder {

                @Nullable
                private Image.Builder icon;
                @Nullable
                private String iconCaption;
                @Nullable
                private String clickUrl;

                public Builder() { }

                public Builder(@NonNull AdChoice origin) {
                    icon = origin.icon.newBuilder();
                    iconCaption = origin.iconCaption;
                    clickUrl = origin.clickUrl;
                }

                public Builder(@NonNull JSONObject json) {
                    // The icon is read only as a URL string; an empty string still creates a
                    // builder, but Image.build then returns null and so AdChoice.build returns
                    // null too.
                    if (json.optString("icon", null) != null) {
                        this.icon = new Image.Builder().setUrl(json.optString("icon", null));
                    }
                    this.iconCaption = json.optString("iconCaption", null);
                    this.clickUrl = json.optString("clickUrl", null);
                }

                @NonNull
                public Builder setIcon(@NonNull Setter<Image.Builder> setter) {
                    if (icon == null) {
                        icon = new Image.Builder();
                    }
                    icon = setter.set(icon);
                    return this;
                }

                @NonNull
                public Builder setIconCaption(@Nullable String iconCaption) {
                    this.iconCaption = iconCaption;
                    return this;
                }

                @NonNull
                public Builder setClickUrl(@Nullable String clickUrl) {
                    this.clickUrl = clickUrl;
                    return this;
                }

                @Nullable
                public AdChoice build() {
                    Image image = icon == null ? null : icon.build();
                    return image == null || TextUtils.isEmpty(clickUrl)
                            ? null
                            : new AdChoice(image, iconCaption, clickUrl);
                }
            }
        }

        /**
         * Either part alone is enough for a tag to exist; from JSON only xml is filled, and vast
         * is set afterwards through setVast.
         */
        public static class VastTag {

            @Nullable
            public final String xml;
            @Nullable
            public final VastModel vast;

            private VastTag(@Nullable String xml, @Nullable VastModel vast) {
                this.xml = xml;
                this.vast = vast;
            }

            @NonNull
            public Builder newBuilder() {
                return new Builder(this);
            }

            public static class Builder {

                @Nullable
                private String xml;
                @Nullable
                private VastModel vast;

                public Builder() {}

                public Builder(@NonNull VastTag origin) {
                    xml = origin.xml;
                    vast = origin.vast;
                }

                @NonNull
                public Builder setXml(@Nullable String xml) {
                    this.xml = xml;
                    return this;
                }

                @NonNull
                public Builder setVast(@Nullable VastModel vast) {
                    this.vast = vast;
                    return this;
                }

                @Nullable
                public VastTag build() {
                    return vast == null && TextUtils.isEmpty(xml)
                            ? null
                            : new VastTag(xml, vast);
                }
            }
        }

        /**
         * An image is identified by a URL, an already loaded drawable, or both; the size in pixels
         * is optional.
         */
        public static class Image {
            @Nullable
            public final String url;
            @Nullable
            public final Drawable drawable;
            @Nullable
            public final SizePixels sizePixels;

            private Image(@Nullable String url, @Nullable Drawable drawable, @Nullable SizePixels sizePixels) {
                this.url = url;
                this.drawable = drawable;
                this.sizePixels = sizePixels;
            }

            @NonNull
            public Builder newBuilder() {
                return new Builder(this);
            }

            public static class Builder {

                @Nullable
                private String url;
                @Nullable
                private Drawable drawable;
                @Nullable
                private SizePixels.Builder sizePixels;

                public Builder() {}

                /**
                 * The drawable reference is shared with the origin, while the size gets its own
                 * builder.
                 */
                public Builder(@NonNull Image origin) {
                    url = origin.url;
                    drawable = origin.drawable;
                    sizePixels = origin.sizePixels == null ? null : origin.sizePixels.newBuilder();
                }

                @NonNull
                public Builder setUrl(@Nullable String url) {
                    this.url = url;
                    return this;
                }

                @NonNull
                public Builder setDrawable(@Nullable Drawable drawable) {
                    this.drawable = drawable;
                    return this;
                }

                @NonNull
                public Builder setSizePixels(@Nullable SizePixels.Builder sizePixels) {
                    this.sizePixels = sizePixels;
                    return this;
                }

                @Nullable
                public Image build() {
                    return drawable == null && TextUtils.isEmpty(url)
                            ? null
                            : new Image(url, drawable, sizePixels != null ? sizePixels.build() : null);
                }
            }

            public static final class SizePixels {
                public final int width;
                public final int height;

                public SizePixels(int width, int height) {
                    this.width = width;
                    this.height = height;
                }

                public float getAspectRatio() {
                    // The float multiplication avoids integer division: 1200x628 gives about
                    // 1.911. A zero height returns 1 instead of dividing by zero.
                    return height != 0 ? 1f * width / height : 1f;
                }

                @NonNull
                public Builder newBuilder() {
                    return new Builder(this);
                }

                public static class Builder {
                    @Nullable
                    private Integer width;
                    @Nullable
                    private Integer height;

                    public Builder() {}

                    /**
                     * Private, so copies of a size are made through SizePixels.newBuilder.
                     */
                    private Builder(@NonNull SizePixels origin) {
                        width = origin.width;
                        height = origin.height;
                    }

                    @NonNull
                    public Builder setWidth(@Nullable Integer width) {
                        this.width = width;
                        return this;
                    }

                    @NonNull
                    public Builder setHeight(@Nullable Integer height) {
                        this.height = height;
                        return this;
                    }

                    @Nullable
                    public SizePixels build() {
                        return width == null || height == null
                                ? null
                                : new SizePixels(width, height);
                    }
                }
            }
        }

        /**
         * scale is the top of the rating range that value is measured against.
         */
        public static class Rating {
            public final double value;
            public final double scale;

            private Rating(double value, double scale) {
                this.value = value;
                this.scale = scale;
            }

            public Builder newBuilder() {
                return new Builder(this);
            }

            public static class Builder {
                @Nullable
                private Double value;
                @Nullable
                private Double scale;

                private Builder(@NonNull Rating origin) {
                    value = origin.value;
                    scale = origin.scale;
                }

                public Builder() { }

                @NonNull
                public Builder setValue(@Nullable Double value) {
                    this.value = value;
                    return this;
                }

                @NonNull
                public Builder setScale(@Nullable Double scale) {
                    this.scale = scale;
                    return this;
                }

                @Nullable
                public Rating build() {
                    Rating rating = null;
                    if (value != null) {
                        if (scale == null) {
                            scale = 5d;
                        }
                        rating = new Rating(value, scale);
                    }
                    return rating;
                }
            }
        }

        public static class Builder {
            @Nullable
            private Image.Builder imageBuilder;
            @Nullable
            private Image.Builder iconBuilder;
            @Nullable
            private VastTag.Builder vastTagBuilder;
            @Nullable
            private String text;
            @Nullable
            private String title;
            @Nullable
            private String callToAction;
            @Nullable
            private Rating.Builder starRating;
            @Nullable
            private AdChoice.Builder adChoice;

            public Builder() {
            }

            /**
             * Turns every nested part of the origin into its own builder, so each one can be
             * replaced or edited before a new AdData is built.
             */
            public Builder(@NonNull AdData origin) {
                this.imageBuilder = origin.image == null ? null : origin.image.newBuilder();
                this.iconBuilder = origin.icon == null ? null : origin.icon.newBuilder();
                this.vastTagBuilder = origin.vastTag == null ? null : origin.vastTag.newBuilder();
                this.text = origin.text;
                this.title = origin.title;
                this.callToAction = origin.callToAction;
                this.starRating = origin.starRating == null ? null : origin.starRating.newBuilder();
                this.adChoice = origin.adChoice == null ? null : origin.adChoice.newBuilder();
            }

            /**
             * optString with a null default means a builder is created only when the key exists.
             * "callToActionTitle" fills callToAction. The ad choice is not read here;
             * NativeAdData.Builder adds it from its own "adChoice" section.
             */
            public Builder(@NonNull JSONObject json) {
                if (json.optString("image", null) != null) {
                    imageBuilder = new Image.Builder().setUrl(json.optString("image", null));
                }
                if (json.optString("icon", null) != null) {
                    iconBuilder = new Image.Builder().setUrl(json.optString("icon", null));
                }
                if (json.optString("vasttag", null) != null) {
                    vastTagBuilder = new VastTag.Builder().setXml(json.optString("vasttag", null));
                }
                text = json.optString("text", null);
                title = json.optString("title", null);
                callToAction = json.optString("callToActionTitle", null);
                // -1 serves as a "not present" marker, so a missing or non-numeric starRating is
                // skipped, and so is a rating whose actual value is -1.
                if (json.optDouble("starRating", -1) != -1) {
                    // The second optDouble call repeats the lookup; its result is boxed into the
                    // Double the rating builder takes.
                    starRating = new Rating.Builder().setValue(json.optDouble("starRating"));
                }
            }

            @NonNull
            public Builder setImage(@NonNull Setter<Image.Builder> setter) {
                if (imageBuilder == null) {
                    imageBuilder = new Image.Builder();
                }
                imageBuilder = setter.set(imageBuilder);
                return this;
            }

            @NonNull
            public Builder setIcon(@NonNull Setter<Image.Builder> setter) {
                if (iconBuilder == null) {
                    iconBuilder = new Image.Builder();
                }
                iconBuilder = setter.set(iconBuilder);
                return this;
            }

            @NonNull
            public Builder setVastTag(@NonNull Setter<VastTag.Builder> setter) {
                if (vastTagBuilder == null) {
                    vastTagBuilder = new VastTag.Builder();
                }
                vastTagBuilder = setter.set(vastTagBuilder);
                return this;
            }

            @NonNull
            public Builder setText(@Nullable String text) {
                this.text = text;
                return this;
            }

            @NonNull
            public Builder setTitle(@Nullable String title) {
                this.title = title;
                return this;
            }

            @NonNull
            public Builder setCallToAction(@Nullable String callToAction) {
                this.callToAction = callToAction;
                return this;
            }

            @NonNull
            public Builder setStarRating(@NonNull Setter<Rating.Builder> setter) {
                if (starRating == null) {
                    starRating = new Rating.Builder();
                }
                starRating = setter.set(starRating);
                return this;
            }

            @NonNull
            public Builder setAdChoice(@Nullable AdChoice.Builder adChoice) {
                this.adChoice = adChoice;
                return this;
            }

            @NonNull
            public Builder setAdChoice(@NonNull Setter<AdChoice.Builder> setter) {
                if (adChoice == null) {
                    adChoice = new AdChoice.Builder();
                }
                adChoice = setter.set(adChoice);
                return this;
            }

            @NonNull
            public AdData build() {
                return new AdData(imageBuilder == null ? null : imageBuilder.build(),
                        iconBuilder == null ? null : iconBuilder.build(),
                        vastTagBuilder == null ? null : vastTagBuilder.build(),
                        text,
                        title,
                        callToAction,
                        starRating == null ? null : starRating.build(),
                        adChoice == null ? null : adChoice.build()
                );
            }
        }
    }
    //endregion

    public interface Setter<T> {

        /**
         * Receives the current builder, which is never null because callers create an empty one
         * first, and returns the builder to keep in its place.
         */
        T set(@NonNull T value);
    }

    public static class Builder {

        @Nullable
        private AdData.Builder adDataBuilder;

        @Nullable
        private Callbacks.Builder callbacksBuilder;

        @Nullable
        private ClickUrl.Builder clickUrlBuilder;

        /**
         * Reached only through NativeAdData.newBuilder, which guarantees that adData and callbacks
         * exist, so only clickUrl needs a null check.
         */
        private Builder(@NonNull NativeAdData origin) {
            this.adDataBuilder = origin.adData.newBuilder();
            this.callbacksBuilder = origin.callbacks.newBuilder();
            this.clickUrlBuilder = origin.clickUrl == null ? null : origin.clickUrl.newBuilder();
        }

        /**
         * "native" must be parsed before "adChoice", because the ad choice is stored inside the ad
         * data builder; if there is no "native" section, the "adChoice" section is ignored.
         */
        public Builder(@NonNull JSONObject json) {
            if (json.optJSONObject("native") != null) {
                adDataBuilder = new AdData.Builder(json.optJSONObject("native"));
            }
            if (json.optJSONObject("callbacks") != null) {
                callbacksBuilder = new Callbacks.Builder(json.optJSONObject("callbacks"));
            }
            if (json.optJSONObject("url") != null) {
                clickUrlBuilder = new ClickUrl.Builder(json.optJSONObject("url"));
            }
            if (json.optJSONObject("adChoice") != null && adDataBuilder != null) {
                adDataBuilder.setAdChoice(new AdData.AdChoice.Builder(json.optJSONObject("adChoice")));
            }
        }

        /**
         * Each map value must be JSON object text. A JSONException stops parsing at the failing
         * key, so sections parsed before it are kept and later ones stay null. For example, a
         * valid "native" with malformed "callbacks" leaves callbacksBuilder null, and build then
         * returns null. A malformed "adChoice" after valid sections still gives an ad, just
         * without an ad choice.
         */
        public Builder(@NonNull Map<String, String> params) {
            try {
                if (params.get("native") != null) {
                    adDataBuilder = new AdData.Builder(new JSONObject(params.get("native")));
                }
                if (params.get("callbacks") != null) {
                    callbacksBuilder = new Callbacks.Builder(new JSONObject(params.get("callbacks")));
                }
                if (params.get("url") != null) {
                    clickUrlBuilder = new ClickUrl.Builder(new JSONObject(params.get("url")));
                }
                if (params.get("adChoice") != null && adDataBuilder != null) {
                    adDataBuilder.setAdChoice(new AdData.AdChoice.Builder(new JSONObject(params.get("adChoice"))));
                }
            } catch (JSONException e) { }
        }

        @NonNull
        public Builder setAdData(@NonNull AdData adData) {
            adDataBuilder = adData.newBuilder();
            return this;
        }

        @NonNull
        public Builder setAdData(@NonNull Setter<AdData.Builder> setter) {
            if(adDataBuilder == null) {
                adDataBuilder = new AdData.Builder();
            }
            adDataBuilder = setter.set(adDataBuilder);
            return this;
        }

        @Nullable
        public NativeAdData build() {

            // Ad data and callbacks are both required; a missing "url" only makes clickUrl null.
            // Because Callbacks.Builder accepts an empty object, {"native":{},"callbacks":{}}
            // still produces an ad, with empty content and empty URL lists.
            return (adDataBuilder == null || callbacksBuilder == null)
                    ? null
                    : new NativeAdData(adDataBuilder.build(), callbacksBuilder.build(), clickUrlBuilder == null ? null : clickUrlBuilder.build());
        }
    }
}
