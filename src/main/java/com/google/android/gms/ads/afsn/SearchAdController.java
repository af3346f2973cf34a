/*
 * Hands every public call to SearchAdControllerImpl with the arguments and return value unchanged.
 * Whatever order the implementation needs among createAdView, loadAds, loadMoreAds and
 * populateAdView holds here too, because this side checks and caches nothing.
 */
package com.google.android.gms.ads.afsn;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.afsn.search.SearchAdOptions;
import com.google.android.gms.ads.afsn.search.SearchAdRequest;
import com.google.android.gms.ads.afsn.search2.SearchAdControllerImpl;

/**
 * Public facade. Every call forwards to the one SearchAdControllerImpl built in the constructor,
 * and this class keeps no other state.
 */
public final class SearchAdController {
    /**
     * Plain int codes with no enum or range check; experimentVariantStatus returns whatever int
     * the implementation gives, so callers compare against these.
     */
    public static final int IS_EXPERIMENT_CONTROL = 2;
    public static final int IS_EXPERIMENT_VARIANT = 1;
    public static final int NOT_SELECTED_FOR_EXPERIMENT = 0;

    private final SearchAdControllerImpl impl;

    /**
     * Callback type carried by the three-argument populateAdView; this class never calls it.
     */
    public interface AdViewCompletionHandler {
        void onAdViewLoaded();
    }

    /**
     * All five arguments are passed straight to SearchAdControllerImpl and are not checked here.
     */
    public SearchAdController(Context context, String publisherId, String engineName, SearchAdOptions options, AdListener adListener) {
        this.impl = new SearchAdControllerImpl(context, publisherId, engineName, options, adListener);
    }

    public View createAdView() {
        return this.impl.createAdView();
    }

    public void populateAdView(View adView, String query) {
        this.impl.populateAdView(adView, query);
    }

    /**
     * Same as the two-argument form, with the handler passed along as well; whether and when it is
     * called is up to the implementation.
     */
    public void populateAdView(View adView, String query, AdViewCompletionHandler completionHandler) {
        this.impl.populateAdView(adView, query, completionHandler);
    }

    public void loadAds(SearchAdRequest request) {
        this.impl.loadAds(request);
    }

    public void loadMoreAds() {
        this.impl.loadMoreAds();
    }

    public int experimentVariantStatus() {
        return this.impl.experimentVariantStatus();
    }

    public int numAdsLoaded() {
        return this.impl.numAdsLoaded();
    }
}
