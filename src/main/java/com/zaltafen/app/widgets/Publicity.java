package com.zaltafen.app.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zaltafen.app.adapters.Adapter;
import com.zaltafen.utilities.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad slot placed in a layout. It shows the banner of one position of the screen's ad
 * configuration (the arrays of its PublicityListener) and registers it in the screen's
 * objects.Publicity, so the screen's pause, resume and destroy reach it.
 */
public class Publicity extends LinearLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * element groups the banner in the screen's objects.Publicity, position indexes the ad unit
     * and size arrays, url is the page the ad is shown beside.
     */
    public static class Attributes {
        public int element;
        public int position;
        public Adapter.PublicityListener publicity;
        public String url;
    }

    public Publicity(Context context) {
        super(context);
    }

    public Publicity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(Attributes attributes) {
        load(attributes, null);
    }

    /**
     * Nothing is shown when the user turned ads off, or when the position has no ad unit ("0") or
     * no size. The listener is called only once the banner has loaded.
     */
    public void load(Attributes attributes, OnLoadListener listener) {
        // Ads are on unless the setting has been stored as false.
        if (!Preferences.get("settings_publicity_enabled", true)) return;

        String[] units = attributes.publicity.getGAds();
        AdSize[] sizes = attributes.publicity.getGSizes();
        // A position beyond either array shows nothing.
        if (units == null || sizes == null || attributes.position >= units.length || attributes.position >= sizes.length) return;
        if ("0".equals(units[attributes.position]) || sizes[attributes.position] == null) return;

        AdView view = new AdView(getContext());
        view.setAdUnitId(units[attributes.position]);
        view.setAdSize(sizes[attributes.position]);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // This class only makes the slot visible, and only after a load. Its layout
                // visibility holds until then.
                setVisibility(VISIBLE);
                if (listener != null) listener.onLoad();
            }
        });

        // The slot holds one banner, and a new load replaces the one shown.
        removeAllViews();
        addView(view);

        com.zaltafen.objects.Publicity publicity = attributes.publicity.getPublicity();
        if (publicity != null) {
            // Banners with the same element share one list, which is created on first use, so the
            // screen's pause, resume and destroy reach each of them.
            List<Object> group = publicity.Items().get(attributes.element);
            if (group == null) {
                group = new ArrayList<>();
                publicity.Items().put(attributes.element, group);
            }
            group.add(view);
        }

        AdRequest.Builder request = new AdRequest.Builder();
        // The content URL is only set when one is given.
        if (!TextUtils.isEmpty(attributes.url)) request.setContentUrl(attributes.url);
        view.loadAd(request.build());
    }
}
