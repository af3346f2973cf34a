/*
 * Native ad view with the story card layout, created through its BUILDER. BUILDER inflates the
 * layout, casts its root to this class and binds each ad element to its view id, so the layout
 * root must be this class.
 */
package com.privito.sdk.banner;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.privito.sdk.R;

/**
 * Native ad view with the story card layout.
 * Use {@link #BUILDER} to create it for a {@link NativeAd}.
 */

@Keep
public class StoryCardNativeAdView extends NativeAdView {

    @NonNull
    public static final Builder BUILDER = new Builder() {
        @NonNull
        @Override
        public NativeAdView createAdView(@NonNull final Context context, @Nullable final ViewGroup parent) {
            return createStoryCardView(context, parent);
        }

        @NonNull
        public StoryCardNativeAdView createStoryCardView(@NonNull final Context context, @Nullable final ViewGroup parent) {
            // With attachToRoot false, the parent only supplies layout params, and the returned
            // view is not added to it.
            final StoryCardNativeAdView adView = (StoryCardNativeAdView) LayoutInflater.from(context).inflate(R.layout.amp_core_native_ad_story_card, parent, false);

            // Each setter takes a view id from the inflated layout, so every one of these ids must
            // exist in the story card layout.
            adView.setIconView(R.id.native_ad_icon);
            adView.setCoverImageView(R.id.native_ad_image);
            adView.setTextView(R.id.native_ad_text);
            adView.setTitleView(R.id.native_ad_title);
            adView.setCallToActionView(R.id.native_ad_call_to_action);
            adView.setStarRatingView(R.id.native_ad_star_rating);
            adView.setAdChoiceContainerView(R.id.native_ad_choices_container);
            adView.setAdChoiceIconView(R.id.native_ad_choices_icon);
            adView.setAdAttributionView(R.id.native_ad_attribution);

            return adView;
        }
    };

    public StoryCardNativeAdView(@NonNull final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this two-argument constructor when it creates the view from XML.
     */
    public StoryCardNativeAdView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryCardNativeAdView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
