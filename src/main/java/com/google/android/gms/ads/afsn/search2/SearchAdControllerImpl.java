/*
 * A request goes from loadAds or loadMoreAds to requestAds, which builds an AdRequestTask and
 * gives it to SignalsManager. SignalsManager adds signals and calls onSignalsAdded, which
 * schedules the task. The task's reply comes back to handleResponse or handleFailure, and both
 * post to the main handler, so loadedAds, unshownAds, markup, experimentStatus and listener calls
 * all change or run on the main thread. populateAdView then takes ads out of unshownAds by query.
 */
package com.google.android.gms.ads.afsn.search2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.afsn.AdListener;
import com.google.android.gms.ads.afsn.SearchAdController;
import com.google.android.gms.ads.afsn.search.SearchAdOptions;
import com.google.android.gms.ads.afsn.search.SearchAdRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What SearchAdController does: it asks the ads address for the ads of a request (each reply holds
 * the ads as JSON and the markup that shows them), keeps them by query, and puts one into each ad
 * view it is asked to populate. Replies are handled on the main thread.
 */
public final class SearchAdControllerImpl implements SignalsCallback {

    private final Context context;

    private final String publisherId;

    private final String engineName;

    private final SearchAdOptions options;

    private final AdListener adListener;

    private final com.google.android.gms.internal.skipjack.TaskScheduler scheduler;

    /**
     * Lets replies that arrive on other threads update the lists and call the listener on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Every ad loaded for the current request, and those not yet put into a view. */
    private final List<LoadedAd> loadedAds = new ArrayList<>();

    /**
     * A placed ad leaves this list but stays in loadedAds, whose size is the start of the next
     * page.
     */
    private final List<LoadedAd> unshownAds = new ArrayList<>();

    /**
     * Null until the first loadAds, and loadMoreAds does nothing while it is null.
     */
    private SearchAdRequest currentRequest;

    /**
     * Markup from the latest reply, used for every ad put into a view afterwards, including ads
     * from earlier replies.
     */
    private String markup;

    /**
     * Taken from each reply's experiment field, and reset to the default when a reply lacks it.
     */
    private int experimentStatus = SearchAdController.NOT_SELECTED_FOR_EXPERIMENT;

    public SearchAdControllerImpl(Context context, String publisherId, String engineName, SearchAdOptions options, AdListener adListener) {
        this.context = context;
        this.publisherId = publisherId;
        this.engineName = engineName;
        this.options = options;
        this.adListener = adListener;
        UserAgentCache.load(context);
        // Each controller has its own scheduler, which runs its requests one at a time, lowest
        // start first.
        this.scheduler = new com.google.android.gms.internal.skipjack.TaskScheduler(context);
    }

    public int experimentVariantStatus() {
        return this.experimentStatus;
    }

    public int numAdsLoaded() {
        // Counts ads from loadAds and every loadMoreAds since, including those already placed.
        return this.loadedAds.size();
    }

    public View createAdView() {
        return new SearchAdView(this.context, this.adListener);
    }

    public void populateAdView(View adView, String query) {
        populateAdView(adView, query, null);
    }

    /** Puts the next ad loaded for the query that no view shows yet into adView. */
    public void populateAdView(View adView, String query, SearchAdController.AdViewCompletionHandler completionHandler) {
        // Scans in load order, so the earliest unshown ad for the query is used and ads for other
        // queries stay.
        for (Iterator<LoadedAd> ads = this.unshownAds.iterator(); ads.hasNext(); ) {
            LoadedAd ad = ads.next();
            if (ad.query.equals(query)) {
                // Removed before loading, so the same ad is not put into a second view; the view
                // must come from createAdView for the cast below.
                ads.remove();
                ((SearchAdView) adView).loadAd(ad.json, this.markup, null, completionHandler);
                return;
            }
        }
        // Nothing is shown and the completion handler is not called in this case.
        Log.d("AdSense for Search", "No ad loaded for the query: " + query);
    }

    public void loadAds(SearchAdRequest request) {
        this.currentRequest = request;
        // A reply still in flight from an earlier request is added when it arrives, tagged with
        // its own query.
        this.loadedAds.clear();
        this.unshownAds.clear();
        requestAds(0);
    }

    /** Asks for the ads that follow those already loaded for the last request. */
    public void loadMoreAds() {
        // Example: after two replies of 3 ads each, start is 6 even if some were placed, because
        // loadedAds keeps placed ads.
        if (this.currentRequest != null)
            requestAds(this.loadedAds.size());
    }

    private void requestAds(int start) {
        // The start index is also the task's priority, so among queued requests lower pages are
        // sent first.
        AdRequestTask request = new AdRequestTask(this.scheduler, applyServerOverride("https://www.google.com/afs/ads"), this, start);
        request.addParameter("client", this.publisherId);
        request.addParameter("engine", this.engineName);
        request.addParameter("q", this.currentRequest.getQuery());
        request.addParameter("start", String.valueOf(start));
        request.addParameter("num", String.valueOf(this.options.getNumAdsRequested()));
        request.addParameter("adtype", String.valueOf(this.options.getAdType()));
        request.addParameter("channel", this.options.getChannel());
        request.addParameter("adsafe", this.options.getAdsafe());
        request.addParameter("adtest", this.options.getAdtest() ? "on" : "off");
        // npa is 1 only when personalised ads are set to false; null gives 0.
        request.addParameter("npa", Boolean.FALSE.equals(this.options.getPersonalizedAds()) ? "1" : "0");
        request.addParameter("hl", this.currentRequest.getHostLanguage());
        request.addParameter("currency", this.currentRequest.getPriceCurrency());
        request.addParameter("price_min", this.currentRequest.getPriceMin());
        request.addParameter("price_max", this.currentRequest.getPriceMax());
        request.addParameter("spa", this.currentRequest.getSpaRestricts());
        request.addParameter("geo", this.currentRequest.getTestGeolocation());
        // SignalsManager adds the device's signals on its thread, then hands the request back to
        // onSignalsAdded.
        SignalsManager.getInstance(this.context).addSignals(request, this);
    }

    /** The system property afsn.server, when set, replaces the scheme and host of the ads address. */
    private static String applyServerOverride(String address) {
        String server = System.getProperty("afsn.server");
        // An empty value counts as unset; otherwise the value, such as a scheme and host, is
        // followed by the address path /afs/ads.
        return server == null || server.isEmpty() ? address : server + URI.create(address).getRawPath();
    }

    @Override
    public void onSignalsAdded(AdRequestTask request) {
        // Called on SignalsManager's thread; schedule is synchronized in TaskScheduler.
        this.scheduler.schedule(request);
    }

    void handleResponse(AdRequestTask request, String body) {
        // The query comes from the request's own parameters, so ads are tagged with what that
        // request asked, even if loadAds has moved on.
        String query = request.parameters.get("q");
        this.mainHandler.post(() -> {
            try {
                // If a later ad entry fails to parse, ads added before it stay, while markup and
                // experimentStatus keep their old values.
                JSONObject reply = new JSONObject(body);
                JSONArray ads = reply.getJSONArray("ads");
                for (int i = 0; i < ads.length(); i++) {
                    LoadedAd ad = new LoadedAd(ads.getJSONObject(i), query);
                    this.loadedAds.add(ad);
                    this.unshownAds.add(ad);
                }
                // A reply without markup leaves an empty string.
                this.markup = reply.optString("markup");
                this.experimentStatus = reply.optInt("experiment", SearchAdController.NOT_SELECTED_FOR_EXPERIMENT);
                // An empty ads array reports code 3, the same as an unreadable reply.
                if (ads.length() > 0)
                    this.adListener.onAdLoaded();
                else
                    this.adListener.onAdFailedToLoad(3);
            } catch (JSONException e) {
                Log.d("AdSense for Search", "Bad ads reply: " + e);
                this.adListener.onAdFailedToLoad(3);
            }
        });
    }

    void handleFailure(int code, String message) {
        Log.d("AdSense for Search", "Ads request failed: " + message);
        // The task's code goes to the listener unchanged.
        this.mainHandler.post(() -> this.adListener.onAdFailedToLoad(code));
    }
}
