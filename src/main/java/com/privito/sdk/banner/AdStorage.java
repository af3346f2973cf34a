package com.privito.sdk.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.listeners.AdEventCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native ads of one ad unit that are loading or loaded and not placed yet, shared by the
 * streams of that ad unit.
 */
public class AdStorage {

    @NonNull
    private static final Map<String, AdStorage> INSTANCES = new HashMap<>();
    @NonNull
    private final Context context;
    @NonNull
    private final String adUnitId;
    @NonNull
    private final List<NativeAd> ads = new ArrayList<>();

    private AdStorage(@NonNull Context context, @NonNull String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
    }

    @NonNull
    public static synchronized AdStorage getInstance(@NonNull Context context, @NonNull String adUnitId) {
        AdStorage storage = INSTANCES.get(adUnitId);
        if (storage == null) {
            storage = new AdStorage(context, adUnitId);
            INSTANCES.put(adUnitId, storage);
        }
        return storage;
    }

    /** A loaded ad, taken out of the storage, or null when none is ready. */
    @Nullable
    public NativeAd take() {
        for (NativeAd ad : ads) {
            if (ad.isReady()) {
                ads.remove(ad);
                return ad;
            }
        }
        return null;
    }

    /** Starts loading ads until size of them are loading or loaded. */
    public void fill(int size, @Nullable AdEventCallback callback) {
        for (int i = ads.size() - 1; i >= 0; i--) {
            if (ads.get(i).state == BannerAd.AdState.INITIAL) {
                ads.remove(i);
            }
        }
        while (ads.size() < size) {
            final NativeAd ad = new NativeAd(context, adUnitId, null, callback);
            ads.add(ad);
            ad.loadAd();
        }
    }
}
