/*
 * Renders one native ad's data into a frame layout whose slot views (icon, title, description,
 * rating, call to action, cover image, media and ad-choice containers, attribution) are bound by
 * reference or by id. renderAdData first applies any styling Attributes to the bound slots, then
 * fills or hides each slot from NativeAdData.AdData. The three-argument form then places a
 * caller-supplied ad-choice view and media view into their containers. Attributes hold nullable
 * per-slot styling read from XML or set in code through Setter callbacks, and they merge field by
 * field. getClickableViews then reports which bound views take clicks, using the media flag saved
 * by the last render.
 */
package com.privito.sdk.banner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleableRes;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Printer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privito.sdk.R;
import com.privito.sdk.mediation.NativeAdData;
import com.privito.sdk.utils.PrivitoLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds references to its slot views, which are null until a setter binds them. Every render step
 * checks each slot for null, so a layout may leave out any slot and the matching ad field is
 * simply not shown. The one exception is media, which logs an error when it has nowhere to go.
 */
public class NativeAdView extends FrameLayout {

    /**
     * Styling applied at the start of each boolean-form render. The two- and three-argument
     * constructors build it from XML; after the one-argument constructor it stays null until
     * setAttributes supplies one.
     */
    @Nullable
    private Attributes attributes;
    /**
     * Slot views. Each stays null unless bound through its setter, either directly or by an id
     * looked up among this layout's descendants.
     */
    @Nullable
    private ImageView iconView;
    @Nullable
    private TextView titleView;
    @Nullable
    private RatingBar starRatingView;
    @Nullable
    private TextView textView;
    @Nullable
    private TextView callToActionView;
    /**
     * Receives the media view in the three-argument render, and the cover image is hidden while it
     * holds media. Every boolean-form render empties and hides it.
     */
    @Nullable
    private ViewGroup mediaContainerView;

    /**
     * Receives a caller-supplied ad-choice view. When that view is shown, adChoiceIconView is
     * hidden so that only one ad-choice marker appears.
     */
    @Nullable
    private ViewGroup adChoiceContainerView;
    /**
     * Shows the ad data's ad-choice icon and opens its click URL when tapped. It is used when no
     * ad-choice view is placed in the container.
     */
    @Nullable
    private ImageView adChoiceIconView;

    /**
     * Gets default text only while its current text is empty: first from the attributes, then from
     * the built-in string resource.
     */
    @Nullable
    private TextView adAttributionView;

    @Nullable
    private ImageView coverImageView;

    /**
     * Free-form identifier that this class only reads, in toString and therefore in dump.
     */
    @Nullable
    public String adId;

    /**
     * Saved by the latest render. getClickableViews adds the media container only when this is
     * true, so before any render it is false and the container is never listed.
     */
    private boolean mediaClickable;

    /**
     * For building the view in code. No attribute set is read, so attributes stays null and
     * rendering applies no styling until setAttributes is called.
     */
    public NativeAdView(@NonNull Context context) {
        super(context);
    }

    /**
     * Reads the NativeAdView styleable attributes from the XML attribute set into a fresh
     * Attributes object; the three-argument constructor does the same.
     */
    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attributes = new Attributes(context, attrs);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = new Attributes(context, attrs);
    }

    /**
     * Shows the image and caps the view's size at the image's reported pixel size, or clears the
     * drawable and collapses the view with GONE when the image is null. adjustViewBounds is turned
     * on because ImageView only honours max width and height when it is set, and this also keeps
     * the aspect ratio. A null view makes the call do nothing.
     */
    protected static void renderImageView(@Nullable ImageView view, @Nullable NativeAdData.AdData.Image image) {
        if (view != null) {
            if (image != null) {
                view.setVisibility(View.VISIBLE);
                view.setAdjustViewBounds(true);
                // Without a known size the earlier max width and height are not reset, so a reused
                // view keeps the limits set for a previous image.
                if (image.sizePixels != null) {
                    view.setMaxWidth(image.sizePixels.width);
                    view.setMaxHeight(image.sizePixels.height);
                }
                view.setImageDrawable(image.drawable);
            } else {
                view.setImageDrawable(null);
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets the text even when it is null or empty, so a reused view does not keep an earlier ad's
     * text, and collapses the view in that case. For example, "" hides the view and "Buy" shows
     * it.
     */
    protected static void renderTextView(@Nullable TextView view, @Nullable CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    /**
     * Makes the bar display-only with a 0.1 step, so partial ratings show as fractional fills. The
     * star count is the scale truncated to int, and the rating is the value. A scale of 5.0 with a
     * value of 3.7 gives five stars with 3.7 filled; a scale of 4.9 gives four stars. A null
     * rating hides the bar, but the step and indicator settings are still applied.
     */
    public static void renderRatingBarView(RatingBar view, @Nullable NativeAdData.AdData.Rating starRating) {
        if (view != null) {
            view.setStepSize(0.1f);
            view.setIsIndicator(true);
            if (starRating != null) {
                view.setNumStars((int) starRating.scale);
                view.setRating((float) starRating.value);
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    @Nullable
    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * The first non-null value is stored by reference, so the caller's later edits to that object
     * affect this view. After that, each call merges into the stored object: every non-null part
     * of the argument overrides, and null parts leave the stored value. A null argument is
     * ignored.
     */
    public void setAttributes(@Nullable Attributes attributes) {
        if (attributes != null) {
            if (this.attributes == null) {
                this.attributes = attributes;
            } else {
                this.attributes.setAttributes(attributes);
            }
        }
    }

    @Nullable
    public ImageView getIconView() {
        return iconView;
    }

    public void setIconView(@Nullable ImageView iconView) {
        this.iconView = iconView;
    }

    /**
     * Looks the id up among this layout's descendants, so the children must already be inflated or
     * added. An unknown id binds null, and a view of another type throws ClassCastException. The
     * other id-based setters work the same way.
     */
    public void setIconView(@IdRes int id) {
        iconView = (ImageView) findViewById(id);
    }

    @Nullable
    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public void setCoverImageView(@Nullable ImageView coverImageView) {
        this.coverImageView = coverImageView;
    }

    public void setCoverImageView(@IdRes int id) {
        coverImageView = (ImageView) findViewById(id);
    }

    @Nullable
    public ViewGroup getMediaContainerView() {
        return mediaContainerView;
    }

    public void setMediaContainerView(@Nullable ViewGroup mediaContainerView) {
        this.mediaContainerView = mediaContainerView;
    }

    public void setMediaContainerView(@IdRes int id) {
        this.mediaContainerView = (ViewGroup) findViewById(id);
    }

    @Nullable
    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(@Nullable TextView titleView) {
        this.titleView = titleView;
    }

    public void setTitleView(@IdRes int id) {
        titleView = (TextView) findViewById(id);
    }

    @Nullable
    public TextView getTextView() {
        return textView;
    }

    public void setTextView(@Nullable TextView textView) {
        this.textView = textView;
    }

    public void setTextView(@IdRes int id) {
        textView = (TextView) findViewById(id);
    }

    @Nullable
    public RatingBar getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(@Nullable RatingBar starRatingView) {
        this.starRatingView = starRatingView;
    }

    public void setStarRatingView(@IdRes int id) {
        starRatingView = (RatingBar) findViewById(id);
    }


    @Nullable
    public TextView getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(@Nullable TextView callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void setCallToActionView(@IdRes int id) {
        callToActionView = (TextView)findViewById(id);
    }

    @Nullable
    public ViewGroup getAdChoiceContainerView() {
        return adChoiceContainerView;
    }

    public void setAdChoiceContainerView(@IdRes int id) {
        adChoiceContainerView = (ViewGroup)findViewById(id);
    }

    public void setAdChoiceContainerView(@Nullable ViewGroup adChoiceContainerView) {
        this.adChoiceContainerView = adChoiceContainerView;
    }

    @Nullable
    public ImageView getAdChoiceIconView() {
        return adChoiceIconView;
    }

    public void setAdChoiceIconView(@Nullable ImageView adChoiceIconView) {
        this.adChoiceIconView = adChoiceIconView;
    }

    public void setAdChoiceIconView(@IdRes int id) {
        adChoiceIconView = (ImageView)findViewById(id);
    }

    @Nullable
    public TextView getAdAttributionView() {
        return adAttributionView;
    }

    public void setAdAttributionView(@IdRes int id) {
        adAttributionView = (TextView)findViewById(id);
    }

    public void setAdAttributionView(@Nullable TextView adAttributionView) {
        this.adAttributionView = adAttributionView;
    }

    /**
     * First runs the boolean-form render, which empties and hides both containers and shows the
     * cover image, then overrides that state. A non-null ad-choice view goes into its container
     * and the icon is hidden. Non-null media params put the media view into its container and hide
     * the cover image. The clickable flag from mediaParams is what getClickableViews later reads.
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData, @Nullable View adChoiceView, @Nullable MediaParams mediaParams) {
        renderAdData(adData, mediaParams != null && mediaParams.clickable);
        if (adChoiceContainerView != null) {
            if (adChoiceView != null) {
                adChoiceContainerView.setVisibility(VISIBLE);
                // Removing all children before adding keeps at most one child here, since the same
                // container is refilled on every render.
                adChoiceContainerView.removeAllViews();
                adChoiceContainerView.addView(adChoiceView);
                if (adChoiceIconView != null) {
                    adChoiceIconView.setVisibility(GONE);
                }
            } else {
                adChoiceContainerView.setVisibility(GONE);
                adChoiceContainerView.removeAllViews();
            }
        }
        if (mediaContainerView != null) {
            if (mediaParams != null) {
                mediaContainerView.setVisibility(VISIBLE);
                mediaContainerView.removeAllViews();
                // The media view must not already have a parent, because ViewGroup.addView throws
                // IllegalStateException for a child attached elsewhere.
                mediaContainerView.addView(mediaParams.view);
                if (coverImageView != null) {
                    coverImageView.setImageDrawable(null);
                    coverImageView.setVisibility(GONE);
                }
            } else {
                mediaContainerView.setVisibility(GONE);
                mediaContainerView.removeAllViews();
                // Redraws the cover image from adData.image so it is visible whenever no media
                // takes its place.
                renderImageView(coverImageView, adData.image);
            }
        } else {
            if (mediaParams != null) {
                PrivitoLogger.error("Media for native ad loaded, but layout has no media container to show it!");
            }
        }
    }

    /**
     * Wraps the media view in MediaParams with clickable false. A null mediaView makes build
     * return null, which takes the no-media path; for example, renderAdData(data, choice, (View)
     * null) shows the cover image.
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData, @Nullable View adChoiceView, @Nullable View mediaView) {
        renderAdData(adData, adChoiceView, new MediaParams.Builder().setMediaView(mediaView).build());
    }

    /**
     * Renders with no media. The cast selects the MediaParams overload, because a bare null would
     * match both the View and the MediaParams three-argument forms.
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData, @Nullable View adChoiceView) {
        renderAdData(adData, adChoiceView, (MediaParams) null);
    }

    /**
     * Renders with media marked not clickable; both containers end up hidden and empty.
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData) {
        renderAdData(adData, (boolean) false);
    }

    /**
     * Attributes are applied first so that styling and attribute default texts are on the views
     * before ad content arrives. The call-to-action and attribution fallbacks further down then
     * fill only what is still empty. Both containers are emptied and hidden on every call, so an
     * ad-choice or media view from a previous ad is removed even when the three-argument form is
     * never used.
     */
    public void renderAdData(@NonNull NativeAdData.AdData adData, boolean mediaClickable) {
        this.mediaClickable = mediaClickable;
        if (attributes != null) {
            attributes.apply(this);
        }

        renderImageView(iconView, adData.icon);
        renderImageView(coverImageView, adData.image);

        if (!TextUtils.isEmpty(adData.text)) {
            String textDescription = adData.text;
            // Long text is cut to 100 chars plus one ellipsis char. A 150-char text becomes 101
            // chars, while a text of exactly 100 chars is kept whole.
            if (textDescription.length() > 100) {
                textDescription = adData.text.substring(0, 100) + '\u2026';
            } else {
                textDescription = adData.text;
            }
            renderTextView(textView, textDescription);
        }
        renderTextView(titleView, adData.title);
        renderRatingBarView(starRatingView, adData.starRating);

        // With ad-choice data, the icon is shown with a click listener that opens
        // adChoice.clickUrl; adChoice.icon is dereferenced here, so it must be non-null. Without
        // ad-choice data, the drawable and listener are cleared so a reused view neither shows nor
        // opens a previous ad's link.
        if (adChoiceIconView != null) {
            if (adData.adChoice != null) {
                adChoiceIconView.setImageDrawable(adData.adChoice.icon.drawable);
                adChoiceIconView.setOnClickListener(new ViewIntentClickListener(adData.adChoice.clickUrl));
                adChoiceIconView.setVisibility(VISIBLE);
            } else {
                adChoiceIconView.setImageDrawable(null);
                adChoiceIconView.setOnClickListener(null);
                adChoiceIconView.setVisibility(GONE);
            }
        }
        if (adChoiceContainerView != null) {
            adChoiceContainerView.setVisibility(GONE);
            adChoiceContainerView.removeAllViews();
        }
        if (mediaContainerView != null) {
            mediaContainerView.setVisibility(GONE);
            mediaContainerView.removeAllViews();
        }
        // Text from the ad wins over anything already shown, cut to 25 chars plus an ellipsis
        // char, so a 30-char label becomes 26 chars. With no ad text, the view keeps its current
        // text, possibly the attributes' default, and only an empty view gets the built-in string.
        if (callToActionView != null) {
            if (!TextUtils.isEmpty(adData.callToAction)) {
                String adDataSubString;
                if (adData.callToAction.length() > 25) {
                    adDataSubString = adData.callToAction.substring(0, 25) + '\u2026';
                } else {
                    adDataSubString = adData.callToAction;
                }
                callToActionView.setText(adDataSubString);
            } else if (TextUtils.isEmpty(callToActionView.getText())) {
                callToActionView.setText(R.string.amp_core_default_call_to_action_text);
            }
            // These run after attributes.apply, so the 25-em limit replaces any max-ems value from
            // the call-to-action attributes. One line with an end ellipsis keeps long labels on a
            // single row.
            callToActionView.setEllipsize(TextUtils.TruncateAt.END);
            callToActionView.setMaxLines(1);
            callToActionView.setMaxEms(25);
        }
        if (adAttributionView != null) {
            if (TextUtils.isEmpty(adAttributionView.getText()))  {
                adAttributionView.setText(R.string.amp_core_default_ad_attribution_text);
            }
            // Removes any compound drawables on all four sides of the attribution view.
            adAttributionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Builds a fresh list on each call holding the bound icon, cover image, title and
     * call-to-action views, plus the media container when the last render marked media clickable.
     * Unbound slots are skipped, so the list can be empty. The text, rating, attribution and
     * ad-choice views are not added. The cover image is listed even while hidden.
     */
    @NonNull
    public List<View> getClickableViews() {
        final ArrayList<View> views = new ArrayList<>();

        if (iconView != null) {
            views.add(iconView);
        }

        if (coverImageView != null) {
            views.add(coverImageView);
        }

        if (titleView != null) {
            views.add(titleView);
        }

        if (callToActionView != null) {
            views.add(callToActionView);
        }

        if (mediaClickable && mediaContainerView != null) {
            views.add(mediaContainerView);
        }

        return views;
    }

    /**
     * Writes one line: the prefix, the adId text from toString, and the hex identity hash, which
     * tells apart two views carrying the same adId. For example, prefix "  " with adId 42 gives "
     * NativeAdView (adId: 42) {1a2b3c}", where the hash part varies.
     */
    public void dump(@NonNull Printer pw, @NonNull String prefix) {
        pw.println(prefix + "NativeAdView (" + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
    }

    @Override
    @NonNull
    public String toString() {
        // Yields "adId: null" when no id was assigned.
        return "adId: " + adId;
    }

    /**
     * Builds its view intent once, in the constructor, and reuses it for every click.
     */
    private static class ViewIntentClickListener implements OnClickListener {

        @NonNull
        private final Intent intent;

        public ViewIntentClickListener(@NonNull String clickUrl) {
            this.intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // BROWSABLE limits the match to activities that accept links from a browser. NEW_TASK
            // is needed because the view's context may not be an Activity, and starting an
            // activity from a non-Activity context without that flag throws.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        @Override
        public void onClick(View v) {
            try {
                // When no app can handle the URL, the failure is logged and the click does nothing
                // else.
                v.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                PrivitoLogger.error("Cannot open " + intent.toUri(0));
            }
        }
    }

    /**
     * Factory that creates a NativeAdView for a context and an optional parent; each
     * implementation chooses the layout.
     */
    public interface Builder {
        @NonNull
        public NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent);
    }

    /**
     * Per-slot styling, where each part is nullable so that an unset part leaves its view
     * untouched. Parts come from XML in the context constructor or are created lazily by the set
     * methods. apply pushes each part onto the matching slot of a NativeAdView when both exist.
     */
    public static class Attributes {

        @VisibleForTesting
        @Nullable Icon icon;
        @VisibleForTesting
        @Nullable Title title;
        @VisibleForTesting
        @Nullable CoverImage coverImage;
        @VisibleForTesting
        @Nullable StarRating starRating;
        @VisibleForTesting
        @Nullable AdAttribution adAttribution;
        @VisibleForTesting
        @Nullable Description description;
        @VisibleForTesting
        @Nullable CallToAction callToAction;

        /**
         * Starts with every part null; parts appear through the set methods or setAttributes.
         */
        public Attributes() {}

        /**
         * The typed array is recycled in finally even if a part's constructor throws, since a
         * TypedArray must be returned after use. The wrapper must not be used after this
         * constructor returns.
         */
        public Attributes(@NonNull Context context, @Nullable AttributeSet attrs) {
            final TypedArrayWrapper typedArray = new TypedArrayWrapper(context.obtainStyledAttributes(attrs, R.styleable.NativeAdView));
            try {
                starRating = new StarRating(typedArray);
                icon = new Icon(typedArray);
                coverImage = new CoverImage(typedArray);
                adAttribution = new AdAttribution(typedArray);
                title = new Title(typedArray);
                description = new Description(typedArray);
                callToAction = new CallToAction(typedArray);
            } finally {
                typedArray.recycle();
            }
        }

        /**
         * Creates the part on first use, then hands it to the setter to change in place. The
         * setter's return value is ignored, so changes must be made on the object it receives. The
         * other set methods follow the same pattern and return this for chaining.
         */
        @NonNull
        public Attributes setStarRating(@NonNull Setter<StarRating> setter) {
            if (starRating == null) {
                starRating = new StarRating();
            }
            setter.set(starRating);
            return this;
        }

        @NonNull
        public Attributes setAdAttribution(@NonNull Setter<AdAttribution> setter) {
            if (adAttribution == null) {
                adAttribution = new AdAttribution();
            }
            setter.set(adAttribution);
            return this;
        }

        @NonNull
        public Attributes setTitle(@NonNull Setter<Title> setter) {
            if (title == null) {
                title = new Title();
            }
            setter.set(title);
            return this;
        }

        @NonNull
        public Attributes setIcon(@NonNull Setter<Icon> setter) {
            if (icon == null) {
                icon = new Icon();
            }
            setter.set(icon);
            return this;
        }

        @NonNull
        public Attributes setCoverImage(@NonNull Setter<CoverImage> setter) {
            if (coverImage == null) {
                coverImage = new CoverImage();
            }
            setter.set(coverImage);
            return this;
        }

        @NonNull
        public Attributes setDescription(@NonNull Setter<Description> setter) {
            if (description == null) {
                description = new Description();
            }
            setter.set(description);
            return this;
        }

        @NonNull
        public Attributes setCallToAction(@NonNull Setter<CallToAction> setter) {
            if (callToAction == null) {
                callToAction = new CallToAction();
            }
            setter.set(callToAction);
            return this;
        }

        /**
         * Applies each part only when both the part and its slot view exist. Image and text parts
         * change layout params in place, so the slot views must already have layout params, as
         * views inflated inside a parent do.
         */
        public void apply(@NonNull NativeAdView adView) {
            if (adView.getStarRatingView() != null && starRating != null) {
                starRating.apply(adView.getStarRatingView());
            }
            if (adView.getAdAttributionView() != null && adAttribution != null) {
                adAttribution.apply(adView.getAdAttributionView());
            }
            if (adView.getTitleView() != null && title != null) {
                title.apply(adView.getTitleView());
            }
            if (adView.getIconView() != null && icon != null) {
                icon.applyTo(adView.getIconView());
            }
            if (adView.getCoverImageView() != null && coverImage != null) {
                coverImage.applyTo(adView.getCoverImageView());
            }
            if (adView.getTextView() != null && description != null) {
                description.apply(adView.getTextView());
            }
            if (adView.getCallToActionView() != null && callToAction != null) {
                callToAction.apply(adView.getCallToActionView());
            }
        }

        /**
         * Merges another set into this one part by part. A part missing here is first created
         * empty, then filled by that part's setFields, which copies the source's non-null fields.
         * Parts absent from the source leave this set unchanged; for example, a source holding
         * only a title colour changes just the title colour.
         */
        public void setAttributes(@NonNull Attributes adViewAttributes) {
            if (adViewAttributes.icon != null) {
                if (icon == null) {
                    icon = new Icon();
                }
                icon.setFields(adViewAttributes.icon);
            }
            if (adViewAttributes.coverImage != null) {
                if (coverImage == null) {
                    coverImage = new CoverImage();
                }
                coverImage.setFields(adViewAttributes.coverImage);
            }
            if (adViewAttributes.starRating != null) {
                if (starRating == null) {
                    starRating = new StarRating();
                }
                starRating.setFields(adViewAttributes.starRating);
            }
            if (adViewAttributes.adAttribution != null) {
                if (adAttribution == null) {
                    adAttribution = new AdAttribution();
                }
                adAttribution.setFields(adViewAttributes.adAttribution);
            }
            if (adViewAttributes.title != null) {
                if (title == null) {
                    title = new Title();
                }
                title.setFields(adViewAttributes.title);
            }
            if (adViewAttributes.description != null) {
                if (description == null) {
                    description = new Description();
                }
                description.setFields(adViewAttributes.description);
            }
            if (adViewAttributes.callToAction != null) {
                if (callToAction == null) {
                    callToAction = new CallToAction();
                }
                callToAction.setFields(adViewAttributes.callToAction);
            }
        }

        /**
         * Four optional pixel margins. A null side leaves that side of the view's existing margin
         * as it is.
         */
        @VisibleForTesting
        static class Margin {

            @VisibleForTesting
            @Nullable Integer left;
            @VisibleForTesting
            @Nullable Integer right;
            @VisibleForTesting
            @Nullable Integer top;
            @VisibleForTesting
            @Nullable Integer bottom;

            private Margin() {}

            @VisibleForTesting
            Margin(@Nullable Integer left, @Nullable Integer right, @Nullable Integer top, @Nullable Integer bottom) {
                this.left = left;
                this.right = right;
                this.top = top;
                this.bottom = bottom;
            }

            /**
             * The cast assumes the view's layout params are MarginLayoutParams. From API 17 left
             * and right map to start and end margins, so in a right-to-left layout the left value
             * lands on the right side; older versions set the absolute left and right margins.
             * Setting the params back on the view makes it lay out again.
             */
            private void applyTo(@NonNull View view) {
                final MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
                if (left != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        layoutParams.setMarginStart(left);
                    } else {
                        layoutParams.leftMargin = left;
                    }
                }
                if (top != null) {
                    layoutParams.topMargin = top;
                }
                if (right != null) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        layoutParams.setMarginEnd(right);
                    } else {
                        layoutParams.rightMargin = right;
                    }
                }
                if (bottom != null) {
                    layoutParams.bottomMargin = bottom;
                }
                view.setLayoutParams(layoutParams);
            }

            /**
             * Sets all four sides at once; passing null sets every side back to unchanged.
             */
            private void setAll(@Nullable Integer margin) {
                left = margin;
                right = margin;
                top = margin;
                bottom = margin;
            }

            /**
             * Holds styleable indexes, not pixel values; buildFrom reads each index from the typed
             * array. A side whose index was never set stays null and gives no margin.
             */
            public static class Builder {
                @Nullable
                private Integer left;
                @Nullable
                private Integer right;
                @Nullable
                private Integer top;
                @Nullable
                private Integer bottom;

                @NonNull
                private Builder setLeft(@Nullable Integer left) {
                    this.left = left;
                    return this;
                }

                @NonNull
                private Builder setRight(@Nullable Integer right) {
                    this.right = right;
                    return this;
                }

                @NonNull
                private Builder setTop(@Nullable Integer top) {
                    this.top = top;
                    return this;
                }

                @NonNull
                private Builder setBottom(@Nullable Integer bottom) {
                    this.bottom = bottom;
                    return this;
                }

                /**
                 * With no typed array, every side is null. Otherwise each side is the attribute's
                 * pixel size, or null when the attribute is absent or resolves to -1.
                 */
                @NonNull
                private Margin buildFrom(@Nullable TypedArrayWrapper typedArray) {
                    return typedArray == null ? new Margin() :
                            new Margin(
                                    typedArray.getDimensionPixelSizeOrNull(left),
                                    typedArray.getDimensionPixelSizeOrNull(right),
                                    typedArray.getDimensionPixelSizeOrNull(top),
                                    typedArray.getDimensionPixelSizeOrNull(bottom)
                            );
                }

            }
        }

        /**
         * Each getter returns null instead of a default when the attribute is absent, cannot be
         * read (exceptions are swallowed) or equals that getter's sentinel. This lets callers tell
         * unset values from real ones.
         */
        private static final class TypedArrayWrapper {

            @NonNull
            private final TypedArray typedArray;

            private TypedArrayWrapper(@NonNull TypedArray typedArray) {
                this.typedArray = typedArray;
            }

            /**
             * Maps 1, 2 and 3 to bold, italic and bold italic. Any other value, including 0 and
             * -1, gives null, which leaves the font unchanged.
             */
            @Nullable
            private static Integer toTypefaceStyle(int fontStyleId) {
                final Integer style;
                switch (fontStyleId) {
                    default:
                        style = null;
                        break;
                    case 1:
                        style = Typeface.BOLD;
                        break;
                    case 2:
                        style = Typeface.ITALIC;
                        break;
                    case 3:
                        style = Typeface.BOLD_ITALIC;
                        break;
                }
                return style;
            }

            private void recycle() {
                typedArray.recycle();
            }

            @NonNull
            private Resources getResources() {
                return typedArray.getResources();
            }

            /**
             * 0 is the sentinel for no resource, so a reference that resolves to 0 gives null.
             */
            @Nullable
            private Integer getResourceIdOrNull(@StyleableRes int resourceId) {
                Integer result = null;
                if (typedArray.hasValue(resourceId)) {
                    try {
                        final int value = typedArray.getResourceId(resourceId, 0);
                        if (value != 0) {
                            result = value;
                        }
                    } catch (Exception ignored) {}
                }
                return result;
            }

            /**
             * 0 is the sentinel, so a fully transparent black colour (0x00000000) counts as unset
             * and gives null.
             */
            @Nullable
            private Integer getColorOrNull(@StyleableRes int colorResourceId) {
                Integer result = null;
                if (typedArray.hasValue(colorResourceId)) {
                    try {
                        final int value = typedArray.getColor(colorResourceId, 0);
                        if (value != 0) {
                            result = value;
                        }
                    } catch (Exception ignored) {}
                }
                return result;
            }

            @Nullable
            private CharSequence getTextOrNull(@StyleableRes int textResourceId) {
                CharSequence result = null;
                if (typedArray.hasValue(textResourceId)) {
                    try {
                        result = typedArray.getText(textResourceId);
                    } catch (Exception ignored) {}
                }
                return result;
            }

            /**
             * Takes a nullable index so that Margin.Builder can pass unset sides straight through.
             * -1 is the sentinel, so a dimension resolving to exactly -1 px counts as unset.
             */
            @Nullable
            private Integer getDimensionPixelSizeOrNull(@Nullable @StyleableRes Integer dimensionId) {
                Integer result = null;
                if (dimensionId != null && typedArray.hasValue(dimensionId)) {
                    try {
                        final int value = typedArray.getDimensionPixelSize(dimensionId, -1);
                        if (value != -1) {
                            result = value;
                        }
                    } catch (Exception ignored) {}
                }
                return result;
            }

            /**
             * Reads the enum value and converts it with toTypefaceStyle, so a stored value outside
             * 1 to 3 gives null.
             */
            @Nullable
            private Integer getFontStyleOrNull(int fontStyleId) {
                Integer result = null;
                if (typedArray.hasValue(fontStyleId)) {
                    try {
                        final int value = typedArray.getInt(fontStyleId, -1);
                        result = toTypefaceStyle(value);
                    } catch (Exception ignored) {}
                }
                return result;
            }

            /**
             * -1 is the sentinel, so an attribute explicitly set to -1 cannot be told apart from
             * an unset one.
             */
            @Nullable
            private Integer getIntOrNull(int resourceId) {
                Integer result = null;
                if (typedArray.hasValue(resourceId)) {
                    try {
                        final int value = typedArray.getInt(resourceId, -1);
                        if (value != -1) {
                            result = value;
                        }
                    } catch (Exception ignored) {}
                }
                return result;
            }
        }

        /**
         * Base for image slots. It holds a margin, and its self type parameter lets the setters
         * return the subclass for chaining, for example new Icon().setMarginTop(4).setWidth(48).
         */
        protected static abstract class Image<T extends Image<T>> {

            @NonNull
            protected Margin margin;

            protected Image(@NonNull Margin margin) {
                this.margin = margin;
            }

            protected Image() {
                margin = new Margin();
            }

            /**
             * Subclasses must call this first, as CallSuper requires, so the margin is applied
             * before they change size or gravity on the same params.
             */
            @CallSuper
            protected void applyTo(@NonNull ImageView view) {
                margin.applyTo(view);
            }

            @NonNull
            public T setMarginLeft(@Nullable Integer marginLeftPixels) {
                margin.left = marginLeftPixels;
                return self();
            }

            @NonNull
            public T setMarginRight(@Nullable Integer marginRightPixels) {
                margin.right = marginRightPixels;
                return self();
            }

            /**
             * Takes an int, so unlike the left and right setters it cannot set the top margin back
             * to null; the bottom setter is the same.
             */
            @NonNull
            public T setMarginTop(int marginTopPixels) {
                margin.top = marginTopPixels;
                return self();
            }

            @NonNull
            public T setMarginBottom(int marginBottomPixels) {
                margin.bottom = marginBottomPixels;
                return self();
            }

            /**
             * Sets all four sides to the same pixel value.
             */
            @NonNull
            public T setMargin(int marginPixels) {
                margin.setAll(marginPixels);
                return self();
            }

            @NonNull
            protected abstract T self();

            /**
             * Copies the non-null fields of source into this part; a null source is ignored.
             */
            public abstract void setFields(@Nullable T source);
        }

        /**
         * Adds an optional maximum width in ems to Text; Title, Description and CallToAction build
         * on it.
         */
        protected static abstract class SizedText<T extends SizedText<T>> extends Text<T> {

            @Nullable
            private Integer maxLengthEms;

            /**
             * Passes the font, size and colour indexes on to Text and reads the max-ems index
             * here. With no typed array, all four values stay null.
             */
            protected SizedText(@Nullable TypedArrayWrapper typedArray, @NonNull Indexes indexes) {
                super(typedArray, new Text.Indexes()
                        .withFont(indexes.font)
                        .withSize(indexes.size)
                        .withColor(indexes.color)
                );
                if (typedArray != null) {
                    maxLengthEms = typedArray.getIntOrNull(indexes.maxLengthEms);
                }
            }

            protected SizedText() {}

            /**
             * Max ems is set after the base text styling, and only when configured.
             */
            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
                if (maxLengthEms != null) {
                    textView.setMaxEms(maxLengthEms);
                }
            }

            @NonNull
            public T setMaxLengthEms(int maxLengthEms) {
                this.maxLengthEms = maxLengthEms;
                return self();
            }

            /**
             * Styleable indexes into the NativeAdView attribute array, one per property; an index
             * that is never set stays 0.
             */
            protected static class Indexes {
                protected int maxLengthEms;
                protected int font;
                protected int size;
                protected int color;

                @NonNull
                protected Indexes withFont(int font) {
                    this.font = font;
                    return this;
                }

                @NonNull
                protected Indexes withSize(int size) {
                    this.size = size;
                    return this;
                }

                @NonNull
                protected Indexes withColor(int color) {
                    this.color = color;
                    return this;
                }

                @NonNull
                protected Indexes withMaxLengthEms(int maxLengthEms) {
                    this.maxLengthEms = maxLengthEms;
                    return this;
                }
            }
        }

        /**
         * Base for text slots: font style, pixel text size and colour. Each is null when unset, so
         * apply leaves that property as the layout defined it.
         */
        protected static abstract class Text<T extends Text<T>> {

            @Nullable
            protected Integer textFont;
            @Nullable
            protected Integer textSize;
            @Nullable
            protected Integer textColor;

            protected Text() {}

            protected Text(@Nullable TypedArrayWrapper typedArray, @NonNull Indexes indexes) {
                if (typedArray != null) {
                    textFont = typedArray.getFontStyleOrNull(indexes.font);
                    textSize = typedArray.getDimensionPixelSizeOrNull(indexes.size);
                    textColor = typedArray.getColorOrNull(indexes.color);
                }
            }

            /**
             * Size is passed as COMPLEX_UNIT_PX so the stored pixel value is used as is rather
             * than scaled as sp, and a size of 0 or below is skipped. defaultFromStyle picks the
             * default font family in the given style.
             */
            @CallSuper
            public void apply(@NonNull TextView textView) {
                if (textFont != null) {
                    textView.setTypeface(Typeface.defaultFromStyle(textFont));
                }
                if (textSize != null && textSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (textColor != null) {
                    textView.setTextColor(textColor);
                }
            }

            /**
             * Takes the same code as the XML enum: 1 is bold, 2 italic and 3 bold italic. Any
             * other value, including Typeface.NORMAL, clears the font setting to null.
             */
            @NonNull
            public T setTextFont(int font) {
                this.textFont = TypedArrayWrapper.toTypefaceStyle(font);
                return self();
            }

            @NonNull
            public T setTextSizePixels(int textSizePixels) {
                this.textSize = textSizePixels;
                return self();
            }

            /**
             * Stores the argument as the colour value itself, as the ColorInt annotation marks; it
             * is not resolved as a resource.
             */
            @NonNull
            public T setTextColor(@ColorInt int colorResource) {
                this.textColor = colorResource;
                return self();
            }

            @NonNull
            abstract T self();

            public abstract void setFields(@Nullable T source);

            protected static class Indexes {
                protected int font;
                protected int size;
                protected int color;

                @NonNull
                protected Indexes withFont(int font) {
                    this.font = font;
                    return this;
                }

                @NonNull
                protected Indexes withSize(int size) {
                    this.size = size;
                    return this;
                }

                @NonNull
                protected Indexes withColor(int color) {
                    this.color = color;
                    return this;
                }
            }

        }

        /**
         * Callback that edits a part in place; Attributes ignores what it returns.
         */
        public interface Setter<T> {

            @Nullable
            T set(@NonNull T value);
        }

        /**
         * Title styling read from the title attributes: font, size, colour and max ems.
         */
        public static class Title extends SizedText<Title> {

            public Title(@Nullable TypedArrayWrapper typedArray) {
                super(typedArray, new SizedText.Indexes()
                        .withFont(R.styleable.NativeAdView_privitoTitleTextFont)
                        .withSize(R.styleable.NativeAdView_privitoTitleTextSize)
                        .withColor(R.styleable.NativeAdView_privitoTitleTextColor)
                        .withMaxLengthEms(R.styleable.NativeAdView_privitoTitleMaxLengthEms)
                );
            }

            public Title() {}

            @NonNull
            @Override
            Title self() {
                return this;
            }

            /**
             * Copies colour, font and size from the source when each is set.
             */
            @Override
            public void setFields(@Nullable Title title) {
                if (title != null) {
                    if (title.textColor != null) {
                        this.textColor = title.textColor;
                    }
                    if (title.textFont != null) {
                        this.textFont = title.textFont;
                    }
                    if (title.textSize != null) {
                        this.textSize = title.textSize;
                    }
                }
            }

            @Override
            public void apply(@NonNull TextView textView) {
                super.apply(textView);
            }
        }

        /**
         * Icon styling: left and right margins plus an optional fixed width and height in pixels.
         */
        public static class Icon extends Image<Icon> {

            /**
             * Only the left and right margin indexes go to the builder, so XML sets no top or
             * bottom icon margin. Width and height come from their own attributes.
             */
            public Icon(@Nullable TypedArrayWrapper typedArray) {
                super(new Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_privitoIconMarginLeft)
                        .setRight(R.styleable.NativeAdView_privitoIconMarginRight)
                        .buildFrom(typedArray)
                );
                if (typedArray != null) {
                    width = typedArray.getDimensionPixelSizeOrNull(R.styleable.NativeAdView_privitoIconWidth);
                    height = typedArray.getDimensionPixelSizeOrNull(R.styleable.NativeAdView_privitoIconHeight);
                }
            }

            @Nullable
            protected Integer width;
            @Nullable
            protected Integer height;

            public Icon() {}

            @Override
            @NonNull
            protected Icon self() {
                return this;
            }

            /**
             * Width and height replace the layout's own values; for example, a width of 96 turns
             * wrap_content into exactly 96 px. Only the dimensions set here change.
             */
            @Override
            protected void applyTo(@NonNull ImageView imageView) {
                super.applyTo(imageView);
                if (width != null || height != null) {
                    final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    if (width != null) {
                        layoutParams.width = width;
                    }
                    if (height != null) {
                        layoutParams.height = height;
                    }
                    imageView.setLayoutParams(layoutParams);
                }
            }

            @NonNull
            public Icon setWidth(@Nullable Integer widthPixels) {
                width = widthPixels;
                return this;
            }

            @NonNull
            public Icon setHeight(@Nullable Integer heightPixels) {
                height = heightPixels;
                return this;
            }

            @Override
            public void setFields(@Nullable Icon icon) {
                if (icon != null) {
                    if (icon.width != null) {
                        this.width = icon.width;
                    }
                    if (icon.height != null) {
                        this.height = icon.height;
                    }
                }
            }

        }

        /**
         * Rating bar styling: a size style that sets the bar's pixel size, and a progress drawable
         * built from that style's three star images.
         */
        public static class StarRating {

            public StarRating() {
            }

            /**
             * Each constant pairs a star-size dimension with three star drawables, in the order
             * createProgressDrawable reads them.
             */
            public enum Style {
                SMALL(R.dimen.amp_core_rating_star_small, R.drawable.amp_core_star_empty_10dp, R.drawable.amp_core_star_half_fill_10dp, R.drawable.amp_core_star_fill_10dp),
                MEDIUM(R.dimen.amp_core_rating_star_medium, R.drawable.amp_core_star_empty_16dp, R.drawable.amp_core_star_half_fill_16dp, R.drawable.amp_core_star_fill_16dp),
                LARGE(R.dimen.amp_core_rating_star_large, R.drawable.amp_core_star_empty_22dp, R.drawable.amp_core_star_half_fill_22dp, R.drawable.amp_core_star_fill_22dp);

                @DimenRes
                private final int dimenRes;

                @NonNull
                private final int[] drawableIds;

                Style(@DimenRes int dimenRes, int... drawableIds) {
                    this.dimenRes = dimenRes;
                    this.drawableIds = drawableIds;
                }

                @NonNull
                public int[] getIds() {
                    // Returns the internal array itself, so a caller that changes it changes that
                    // style for every later drawable.
                    return drawableIds;
                }

                /**
                 * Resolves the dimension in pixels for the given context's display.
                 */
                public int getPixelSize(@NonNull Context context) {
                    return context.getResources().getDimensionPixelSize(dimenRes);
                }
            }

            @Nullable
            @VisibleForTesting
            Style style;
            @Nullable
            private Drawable drawable;

            /**
             * XML value 1 picks MEDIUM, 2 picks LARGE and any other value SMALL, and the drawable
             * is built immediately. When the attribute is absent, style and drawable stay null and
             * apply does nothing.
             */
            public StarRating(@Nullable TypedArrayWrapper typedArray) {
                if (typedArray != null) {
                    final Integer resourceIntId = typedArray.getIntOrNull(R.styleable.NativeAdView_privitoStarRatingStyle);
                    if (resourceIntId != null) {
                        switch (resourceIntId) {
                            default:
                                style = Style.SMALL;
                                break;
                            case 1:
                                style = Style.MEDIUM;
                                break;
                            case 2:
                                style = Style.LARGE;
                                break;
                        }
                        drawable = createProgressDrawable(typedArray.getResources(), style.getIds());
                    }
                }
            }

            /**
             * Eight values, an x and a y radius for each of the four corners, give every corner a
             * 5 px radius.
             */
            private static final float[] cornerRadii = new float[]{5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f};

            /**
             * Stacks three layers: the first image tiled as a shape, and the second and third
             * wrapped in clip drawables that reveal the image from the start edge as their level
             * grows. The layers are tagged with the framework ids that ProgressBar looks up to
             * find its background, secondary progress and progress parts.
             */
            @NonNull
            private static Drawable createProgressDrawable(@NonNull Resources resources, @DrawableRes int[] res) {
                final Drawable[] layers = new Drawable[3];
                layers[0] = createStarShapeDrawable(resources.getDrawable(res[0]));
                layers[1] = createClipDrawable(resources.getDrawable(res[1]));
                layers[2] = createClipDrawable(resources.getDrawable(res[2]));
                final LayerDrawable drawable = new LayerDrawable(layers);
                drawable.setId(0, android.R.id.secondaryProgress);
                drawable.setId(1, android.R.id.background);
                drawable.setId(2, android.R.id.progress);
                return drawable;
            }

            @Nullable
            private static ClipDrawable createClipDrawable(@Nullable Drawable image) {
                return image == null ? null :
                        new ClipDrawable(createBitmapShapeDrawable(toBitmap(image)), Gravity.START, ClipDrawable.HORIZONTAL);
            }

            /**
             * Paints the image as a shader repeated horizontally and clamped vertically inside a
             * rounded rectangle, so one star bitmap fills a bar of any width with copies side by
             * side. A null image gives a null layer.
             */
            @Nullable
            private static ShapeDrawable createStarShapeDrawable(@Nullable Drawable image) {
                ShapeDrawable shapeDrawable = null;
                if (image != null) {
                    shapeDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
                    final BitmapShader shader = new BitmapShader(toBitmap(image), Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                    shapeDrawable.getPaint().setShader(shader);
                }
                return shapeDrawable;
            }

            @NonNull
            private static ShapeDrawable createBitmapShapeDrawable(@NonNull Bitmap image) {
                ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
                final BitmapShader shader = new BitmapShader(image, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                shapeDrawable.getPaint().setShader(shader);
                return shapeDrawable;
            }

            /**
             * Reuses a BitmapDrawable's own bitmap; otherwise it draws the drawable into a new
             * ARGB bitmap at its intrinsic size. A drawable with no intrinsic size, such as a
             * colour, reports -1, which is raised to 1 and gives a 1 by 1 bitmap.
             */
            @NonNull
            private static Bitmap toBitmap(@NonNull Drawable drawable) {
                if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                Bitmap image = Bitmap.createBitmap(width <= 0 ? 1 : width, height > 0 ? height : 1, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return image;
            }

            public StarRating setStarRatingStyle(@NonNull Style style) {
                this.style = style;
                return this;
            }

            /**
             * Does nothing without a style. Otherwise the drawable is built once and reused, and
             * the bar is sized to one square star cell per star: a 20 px size with five stars
             * makes the bar 100 by 20 px. The star count is read at this moment; in renderAdData
             * this runs before the ad's scale is set.
             */
            public void apply(@NonNull RatingBar ratingStars) {
                if (style != null) {
                    if (drawable == null) {
                        drawable = createProgressDrawable(ratingStars.getResources(), style.getIds());
                    }
                    final ViewGroup.LayoutParams layoutParams = ratingStars.getLayoutParams();

                    final int size = style.getPixelSize(ratingStars.getContext());

                    layoutParams.width = size * ratingStars.getNumStars();
                    layoutParams.height = size;
                    ratingStars.setLayoutParams(layoutParams);
                    ratingStars.setProgressDrawable(drawable);
                }
            }

            /**
             * Copies the style and the drawable from the source when each is set, so the two parts
             * then share one drawable object.
             */
            public void setFields(@Nullable StarRating starRating) {
                if (starRating != null) {
                    if (starRating.style != null) {
                        this.style = starRating.style;
                    }
                    if (starRating.drawable != null) {
                        this.drawable = starRating.drawable;
                    }
                }
            }

        }

        /**
         * Call-to-action styling: the SizedText properties plus a margin on all four sides, a
         * background colour or resource, and default text used while the view is empty.
         */
        public static class CallToAction extends SizedText<CallToAction> {

            @StringRes
            @Nullable
            private Integer defaultTextResId;
            @Nullable
            private CharSequence defaultText;
            @Nullable
            private Integer backgroundColor;
            @Nullable
            private Integer backgroundResource;
            /**
             * Never null, because both constructors create it.
             */
            @NonNull
            private final Margin margin;

            public CallToAction(@Nullable TypedArrayWrapper typedArray) {
                super(
                        typedArray, new SizedText.Indexes()
                        .withFont(R.styleable.NativeAdView_privitoCallToActionTextFont)
                        .withSize(R.styleable.NativeAdView_privitoCallToActionTextSize)
                        .withColor(R.styleable.NativeAdView_privitoCallToActionTextColor)
                        .withMaxLengthEms(R.styleable.NativeAdView_privitoCallToActionMaxLengthEms)
                );
                // Margins for all four sides are read from XML; with no typed array the builder
                // returns an empty margin. The default text resource id can only be set in code.
                this.margin = new Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_privitoCallToActionMarginLeft)
                        .setRight(R.styleable.NativeAdView_privitoCallToActionMarginRight)
                        .setTop(R.styleable.NativeAdView_privitoCallToActionMarginTop)
                        .setBottom(R.styleable.NativeAdView_privitoCallToActionMarginBottom)
                        .buildFrom(typedArray);
                if (typedArray != null) {
                    backgroundColor = typedArray.getColorOrNull(R.styleable.NativeAdView_privitoCallToActionBackgroundColor);
                    backgroundResource = typedArray.getResourceIdOrNull(R.styleable.NativeAdView_privitoCallToActionBackgroundResource);
                    defaultText = typedArray.getTextOrNull(R.styleable.NativeAdView_privitoCallToActionDefaultText);
                }
            }

            @NonNull
            @Override
            CallToAction self() {
                return this;
            }

            /**
             * Copies each non-null field of the source, including each margin side separately. A
             * source with only a top margin therefore leaves the other sides as they were.
             */
            @Override
            public void setFields(@Nullable CallToAction callToAction) {
                if (callToAction != null) {
                    if (callToAction.textColor != null) {
                        this.textColor = callToAction.textColor;
                    }
                    if (callToAction.textFont != null) {
                        this.textFont = callToAction.textFont;
                    }
                    if (callToAction.textSize != null) {
                        this.textSize = callToAction.textSize;
                    }
                    if (callToAction.defaultText != null) {
                        this.defaultText = callToAction.defaultText;
                    }
                    if (callToAction.defaultTextResId != null) {
                        this.defaultTextResId = callToAction.defaultTextResId;
                    }
                    if (callToAction.backgroundColor != null) {
                        this.backgroundColor = callToAction.backgroundColor;
                    }
                    if (callToAction.backgroundResource != null) {
                        this.backgroundResource = callToAction.backgroundResource;
                    }
                    if (callToAction.margin.bottom != null) {
                        this.margin.bottom = callToAction.margin.bottom;
                    }
                    if (callToAction.margin.top != null) {
                        this.margin.top = callToAction.margin.top;
                    }
                    if (callToAction.margin.right != null) {
                        this.margin.right = callToAction.margin.right;
                    }
                    if (callToAction.margin.left != null) {
                        this.margin.left = callToAction.margin.left;
                    }
                }
            }

            public CallToAction() {
                this.margin = new Margin();
            }

            /**
             * The background colour is set before the resource, so when both are configured the
             * resource replaces the colour. A default string resource id wins over default text,
             * and either is used only while the view shows no text.
             */
            @Override
            public void apply(@NonNull TextView callToActionView) {
                super.apply(callToActionView);
                this.margin.applyTo(callToActionView);
                if (backgroundColor != null) {
                    callToActionView.setBackgroundColor(backgroundColor);
                }
                if (backgroundResource != null) {
                    callToActionView.setBackgroundResource(backgroundResource);
                }
                if (TextUtils.isEmpty(callToActionView.getText())) {
                    if (defaultTextResId != null) {
                        callToActionView.setText(defaultTextResId);
                    } else if (defaultText != null) {
                        callToActionView.setText(defaultText);
                    }
                }
            }

            @NonNull
            public CallToAction setBackgroundColor(int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }

            @NonNull
            public CallToAction setBackgroundResource(int backgroundResource) {
                this.backgroundResource = backgroundResource;
                return this;
            }

            @NonNull
            public CallToAction setMarginLeft(int marginLeftPixels) {
                margin.left = marginLeftPixels;
                return this;
            }

            @NonNull
            public CallToAction setMarginRight(int marginRightPixels) {
                margin.right = marginRightPixels;
                return this;
            }

            @NonNull
            public CallToAction setMarginTop(int marginTopPixels) {
                margin.top = marginTopPixels;
                return this;
            }

            @NonNull
            public CallToAction setMarginBottom(int marginBottomPixels) {
                margin.bottom = marginBottomPixels;
                return this;
            }

            @NonNull
            public CallToAction setMargin(int marginPixels) {
                margin.setAll(marginPixels);
                return this;
            }

            /**
             * Stored as a resource id and resolved when apply sets the text; it takes precedence
             * over a CharSequence default.
             */
            @NonNull
            public CallToAction setDefaultText(@StringRes int textResId) {
                this.defaultTextResId = textResId;
                return this;
            }

            @NonNull
            public CallToAction setDefaultText(@NonNull CharSequence text) {
                this.defaultText = text;
                return this;
            }
        }

        /**
         * Description styling: the SizedText properties plus left and right margins.
         */
        public static class Description extends SizedText<Description> {

            @NonNull
            private final Margin margin;

            @NonNull
            @Override
            Description self() {
                return this;
            }

            @Override
            public void setFields(@Nullable Description description) {
                if (description != null) {
                    if (description.textColor != null) {
                        this.textColor = description.textColor;
                    }
                    if (description.textFont != null) {
                        this.textFont = description.textFont;
                    }
                    if (description.textSize != null) {
                        this.textSize = description.textSize;
                    }
                    if (description.margin.bottom != null) {
                        this.margin.bottom = description.margin.bottom;
                    }
                    if (description.margin.top != null) {
                        this.margin.top = description.margin.top;
                    }
                    if (description.margin.right != null) {
                        this.margin.right = description.margin.right;
                    }
                    if (description.margin.left != null) {
                        this.margin.left = description.margin.left;
                    }
                }
            }

            public Description() {
                this.margin = new Margin();
            }

            /**
             * Only the left and right margin indexes go to the builder, so XML sets no top or
             * bottom description margin.
             */
            public Description(@Nullable TypedArrayWrapper typedArray) {
                super(typedArray, new SizedText.Indexes()
                        .withFont(R.styleable.NativeAdView_privitoDescriptionTextFont)
                        .withSize(R.styleable.NativeAdView_privitoDescriptionTextSize)
                        .withColor(R.styleable.NativeAdView_privitoDescriptionTextColor)
                        .withMaxLengthEms(R.styleable.NativeAdView_privitoDescriptionMaxLengthEms)
                );
                this.margin = new Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_privitoDescriptionMarginLeft)
                        .setRight(R.styleable.NativeAdView_privitoDescriptionMarginRight)
                        .buildFrom(typedArray);
            }

            @Override
            public void apply(@NonNull TextView description) {
                super.apply(description);
                this.margin.applyTo(description);
            }

            @NonNull
            public Description setMarginLeft(int marginLeftPixels) {
                margin.left = marginLeftPixels;
                return this;
            }

            @NonNull
            public Description setMarginRight(int marginRightPixels) {
                margin.right = marginRightPixels;
                return this;
            }
        }

        /**
         * Cover image styling: margins on four sides, a background colour or resource, and an
         * alignment bit mask.
         */
        public static class CoverImage extends Image<CoverImage> {

            @Nullable
            private Integer backgroundColor;
            @Nullable
            private Integer backgroundResource;
            @Nullable
            private Integer alignment;

            /**
             * All four margin sides, the background colour and resource, and the alignment mask
             * are read from XML; each one absent stays null.
             */
            public CoverImage(@Nullable TypedArrayWrapper typedArray) {
                super(new Margin.Builder()
                        .setLeft(R.styleable.NativeAdView_privitoCoverImageMarginLeft)
                        .setRight(R.styleable.NativeAdView_privitoCoverImageMarginRight)
                        .setTop(R.styleable.NativeAdView_privitoCoverImageMarginTop)
                        .setBottom(R.styleable.NativeAdView_privitoCoverImageMarginBottom)
                        .buildFrom(typedArray)
                );

                if (typedArray != null) {
                    backgroundColor = typedArray.getColorOrNull(R.styleable.NativeAdView_privitoCoverImageBackgroundColor);
                    backgroundResource = typedArray.getResourceIdOrNull(R.styleable.NativeAdView_privitoCoverImageBackgroundResource);
                    alignment = typedArray.getIntOrNull(R.styleable.NativeAdView_privitoCoverImageAlignment);
                }
            }

            public CoverImage() {}

            /**
             * Gravity rules go onto the current layout params before the background is set. As in
             * CallToAction, a background resource applied after a colour replaces it.
             */
            @Override
            protected void applyTo(@NonNull ImageView imageView) {
                super.applyTo(imageView);
                if (alignment != null) {
                    // alignment is a bit mask; each set bit adds one gravity rule
                    final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // For example, alignment 0x11 has bits 1 and 0x10 set, so TOP and then CENTER
                    // are applied.
                    if ((alignment & 1) > 0) {
                        applyGravity(layoutParams, Gravity.TOP);
                    }
                    if ((alignment & 2) > 0) {
                        applyGravity(layoutParams, Gravity.BOTTOM);
                    }
                    if ((alignment & 4) > 0) {
                        applyGravity(layoutParams, Gravity.START);
                    }
                    if ((alignment & 8) > 0) {
                        applyGravity(layoutParams, Gravity.END);
                    }
                    if ((alignment & 0x10) > 0) {
                        applyGravity(layoutParams, Gravity.CENTER);
                    }
                    if ((alignment & 0x20) > 0) {
                        applyGravity(layoutParams, Gravity.CENTER_VERTICAL);
                    }
                    if ((alignment & 0x40) > 0) {
                        applyGravity(layoutParams, Gravity.CENTER_HORIZONTAL);
                    }
                    imageView.setLayoutParams(layoutParams);
                }
                if (backgroundColor != null) {
                    imageView.setBackgroundColor(backgroundColor);
                }
                if (backgroundResource != null) {
                    imageView.setBackgroundResource(backgroundResource);
                }
            }

            /**
             * Acts only on RelativeLayout and LinearLayout params; params of any other type are
             * left unchanged.
             */
            private static void applyGravity(@NonNull ViewGroup.LayoutParams layoutParams, int gravity) {
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(gravity, -1);
                }
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).gravity = gravity;
                }
            }

            @Override
            @NonNull
            protected CoverImage self() {
                return this;
            }

            /**
             * Copies the background colour, background resource and alignment from the source when
             * each is set.
             */
            @Override
            public void setFields(@Nullable CoverImage coverImage) {
                if (coverImage != null) {
                    if (coverImage.backgroundColor != null) {
                        this.backgroundColor = coverImage.backgroundColor;
                    }
                    if (coverImage.backgroundResource != null) {
                        this.backgroundResource = coverImage.backgroundResource;
                    }
                    if (coverImage.alignment != null) {
                        this.alignment = coverImage.alignment;
                    }
                }
            }

            @NonNull
            public CoverImage setBackgroundColor(int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }

            @NonNull
            public CoverImage setBackgroundResource(int backgroundResource) {
                this.backgroundResource = backgroundResource;
                return this;
            }

            /**
             * Takes the same bit mask as the XML alignment attribute.
             */
            @NonNull
            public CoverImage setPosition(int position) {
                this.alignment = position;
                return this;
            }
        }

        /**
         * Attribution styling: text properties without max ems, plus default text used while the
         * view is empty.
         */
        public static class AdAttribution extends Text<AdAttribution> {

            @StringRes
            @Nullable
            private Integer defaultTextResId;
            @Nullable
            private CharSequence defaultText;

            @NonNull
            @Override
            AdAttribution self() {
                return this;
            }

            /**
             * Copies colour, font, size and both default texts from the source when each is set.
             */
            @Override
            public void setFields(@Nullable AdAttribution adAttribution) {
                if (adAttribution != null) {
                    if (adAttribution.textColor != null) {
                        this.textColor = adAttribution.textColor;
                    }
                    if (adAttribution.textFont != null) {
                        this.textFont = adAttribution.textFont;
                    }
                    if (adAttribution.textSize != null) {
                        this.textSize = adAttribution.textSize;
                    }
                    if (adAttribution.defaultText != null) {
                        this.defaultText = adAttribution.defaultText;
                    }
                    if (adAttribution.defaultTextResId != null) {
                        this.defaultTextResId = adAttribution.defaultTextResId;
                    }
                }
            }

            public AdAttribution() {}

            /**
             * Reads font, size, colour and default text from XML; the default text resource id can
             * only be set in code.
             */
            public AdAttribution(@Nullable TypedArrayWrapper typedArray) {
                super(typedArray, new Text.Indexes()
                        .withFont(R.styleable.NativeAdView_privitoAdAttributionTextFont)
                        .withSize(R.styleable.NativeAdView_privitoAdAttributionTextSize)
                        .withColor(R.styleable.NativeAdView_privitoAdAttributionTextColor)
                );
                if (typedArray != null) {
                    defaultText = typedArray.getTextOrNull(R.styleable.NativeAdView_privitoAdAttributionDefaultText);
                }
            }

            /**
             * Runs before renderAdData's own fallback, so a configured default text is used in
             * preference to the built-in attribution string.
             */
            @Override
            public void apply(@NonNull TextView adAttribution) {
                super.apply(adAttribution);
                if (TextUtils.isEmpty(adAttribution.getText())) {
                    if (defaultTextResId != null) {
                        adAttribution.setText(defaultTextResId);
                    } else if (defaultText != null) {
                        adAttribution.setText(defaultText);
                    }
                }
            }

            @NonNull
            public AdAttribution setDefaultText(@StringRes int textResId) {
                this.defaultTextResId = textResId;
                return this;
            }

            @NonNull
            public AdAttribution setDefaultText(@NonNull CharSequence text) {
                this.defaultText = text;
                return this;
            }
        }
    }

    /**
     * A media view together with whether it should be listed as clickable. Only its Builder
     * creates one, and it never does so without a view.
     */
    public static class MediaParams {

        @NonNull
        final View view;
        final boolean clickable;

        private MediaParams(@NonNull View view, boolean clickable) {
            this.view = view;
            this.clickable = clickable;
        }

        public static class Builder {

            @Nullable
            View view;
            boolean clickable;

            public Builder() {}

            @NonNull
            public Builder setClickable(boolean clickable) {
                this.clickable = clickable;
                return this;
            }

            @NonNull
            public Builder setMediaView(@Nullable View mediaView) {
                this.view = mediaView;
                return this;
            }

            @Nullable
            public MediaParams build() {
                // Returns null when no view was set, which drops the clickable flag. For example,
                // new Builder().setClickable(true).build() gives null, and rendering with that
                // null hides the media container and marks media not clickable.
                return view != null ? new MediaParams(view, clickable) : null;
            }

        }
    }
}
