/*
 * Native ad view for a feed card layout. The shared BUILDER inflates the card layout and registers
 * each child view id with the NativeAdView setters. The constructors let the layout inflater
 * create the class from XML.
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

@Keep
public class FeedCardNativeAdView extends NativeAdView {

    @NonNull
    public static final NativeAdView.Builder BUILDER = new NativeAdView.Builder() {

        @Override
        @NonNull
        public NativeAdView createAdView(@NonNull final Context context, @Nullable final ViewGroup parent) {
            return inflateCardView(context, parent);
        }

        @NonNull
        public FeedCardNativeAdView inflateCardView(@NonNull final Context context, @Nullable final ViewGroup parent) {
            final FeedCardNativeAdView feedCardNativeAdView = (FeedCardNativeAdView) LayoutInflater.from(context)
                    .inflate(
                            R.layout.amp_core_native_ad_list_card,
                            parent,
                            false
                    );
            feedCardNativeAdView.setIconView(R.id.native_ad_icon);
            feedCardNativeAdView.setTextView(R.id.native_ad_text);
            feedCardNativeAdView.setTitleView(R.id.native_ad_title);
            feedCardNativeAdView.setCallToActionView(R.id.native_ad_call_to_action);
            feedCardNativeAdView.setStarRatingView(R.id.native_ad_star_rating);
            feedCardNativeAdView.setAdChoiceContainerView(R.id.native_ad_choices_container);
            feedCardNativeAdView.setAdChoiceIconView(R.id.native_ad_choices_icon);
            feedCardNativeAdView.setAdAttributionView(R.id.native_ad_attribution);
            return feedCardNativeAdView;
        }

    };

    public FeedCardNativeAdView(@NonNull final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this constructor when the class appears in an XML layout.
     */
    public FeedCardNativeAdView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCardNativeAdView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
