/*
 * A native ad view for a video card layout. Its BUILDER can be passed as a NativeAdView.Builder,
 * for example to StreamAdAdapter's setViewBuilder. The builder inflates the layout and registers
 * each child id for the role it plays in the ad.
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
public class VideoCardNativeAdView extends NativeAdView {
    @NonNull
    public static final NativeAdView.Builder BUILDER = new NativeAdView.Builder() {
        @Override
        @NonNull
        public NativeAdView createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
            return inflateAdView(context, parent);
        }

        @NonNull
        public VideoCardNativeAdView inflateAdView(@NonNull Context context, @Nullable ViewGroup parent) {
            // The view is inflated without attaching it to the parent, leaving attachment to the
            // list. The cast requires the layout's root element to be this class. Each setter then
            // ties one child id to a role: icon, media, cover image, text, title, call to action,
            // rating, choices and attribution.
            VideoCardNativeAdView adView = (VideoCardNativeAdView) LayoutInflater.from(context).inflate(R.layout.amp_core_native_ad_video_card, parent, false);
            adView.setIconView(R.id.native_ad_icon);
            adView.setMediaContainerView(R.id.native_ad_media_container);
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

    /**
     * All three constructors forward to NativeAdView; layout inflation goes through the
     * AttributeSet form.
     */
    public VideoCardNativeAdView(@NonNull Context context) {
        super(context);
    }

    public VideoCardNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCardNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
