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
public final class zzm implements SignalsCallback {

    private final Context zza;

    private final String zzb;

    private final String zzc;

    private final SearchAdOptions zzd;

    private final AdListener zze;

    private final com.google.android.gms.internal.skipjack.TaskScheduler zzf;

    private final Handler zzg = new Handler(Looper.getMainLooper());

    /** Every ad loaded for the current request, and those not yet put into a view. */
    private final List<zzl> zzh = new ArrayList<>();

    private final List<zzl> zzi = new ArrayList<>();

    private SearchAdRequest zzj;

    private String zzk;

    private int zzl = SearchAdController.NOT_SELECTED_FOR_EXPERIMENT;

    public zzm(Context context, String publisherId, String engineName, SearchAdOptions options, AdListener adListener) {
        this.zza = context;
        this.zzb = publisherId;
        this.zzc = engineName;
        this.zzd = options;
        this.zze = adListener;
        UserAgentCache.load(context);
        this.zzf = new com.google.android.gms.internal.skipjack.TaskScheduler(context);
    }

    public int zza() {
        return this.zzl;
    }

    public int zzb() {
        return this.zzh.size();
    }

    public View zzc() {
        return new SearchAdView(this.zza, this.zze);
    }

    public void zzd(View adView, String query) {
        zze(adView, query, null);
    }

    /** Puts the next ad loaded for the query that no view shows yet into adView. */
    public void zze(View adView, String query, SearchAdController.AdViewCompletionHandler completionHandler) {
        for (Iterator<zzl> ads = this.zzi.iterator(); ads.hasNext(); ) {
            zzl ad = ads.next();
            if (ad.zzc.equals(query)) {
                ads.remove();
                ((SearchAdView) adView).loadAd(ad.zza, this.zzk, null, completionHandler);
                return;
            }
        }
        Log.d("AdSense for Search", "No ad loaded for the query: " + query);
    }

    public void zzf(SearchAdRequest request) {
        this.zzj = request;
        this.zzh.clear();
        this.zzi.clear();
        zzj(0);
    }

    /** Asks for the ads that follow those already loaded for the last request. */
    public void zzg() {
        if (this.zzj != null)
            zzj(this.zzh.size());
    }

    private void zzj(int start) {
        zzr request = new zzr(this.zzf, zzk("https://www.google.com/afs/ads"), this, start);
        request.addParameter("client", this.zzb);
        request.addParameter("engine", this.zzc);
        request.addParameter("q", this.zzj.getQuery());
        request.addParameter("start", String.valueOf(start));
        request.addParameter("num", String.valueOf(this.zzd.getNumAdsRequested()));
        request.addParameter("adtype", String.valueOf(this.zzd.getAdType()));
        request.addParameter("channel", this.zzd.getChannel());
        request.addParameter("adsafe", this.zzd.getAdsafe());
        request.addParameter("adtest", this.zzd.getAdtest() ? "on" : "off");
        request.addParameter("npa", Boolean.FALSE.equals(this.zzd.getPersonalizedAds()) ? "1" : "0");
        request.addParameter("hl", this.zzj.getHostLanguage());
        request.addParameter("currency", this.zzj.getPriceCurrency());
        request.addParameter("price_min", this.zzj.getPriceMin());
        request.addParameter("price_max", this.zzj.getPriceMax());
        request.addParameter("spa", this.zzj.getSpaRestricts());
        request.addParameter("geo", this.zzj.getTestGeolocation());
        // SignalsManager adds the device's signals on its thread, then hands the request back to
        // onSignalsAdded.
        SignalsManager.getInstance(this.zza).addSignals(request, this);
    }

    /** The system property afsn.server, when set, replaces the scheme and host of the ads address. */
    private static String zzk(String address) {
        String server = System.getProperty("afsn.server");
        return server == null || server.isEmpty() ? address : server + URI.create(address).getRawPath();
    }

    @Override
    public void onSignalsAdded(zzr request) {
        this.zzf.schedule(request);
    }

    void zzh(zzr request, String body) {
        String query = request.parameters.get("q");
        this.zzg.post(() -> {
            try {
                JSONObject reply = new JSONObject(body);
                JSONArray ads = reply.getJSONArray("ads");
                for (int i = 0; i < ads.length(); i++) {
                    zzl ad = new zzl(ads.getJSONObject(i), query);
                    this.zzh.add(ad);
                    this.zzi.add(ad);
                }
                this.zzk = reply.optString("markup");
                this.zzl = reply.optInt("experiment", SearchAdController.NOT_SELECTED_FOR_EXPERIMENT);
                if (ads.length() > 0)
                    this.zze.onAdLoaded();
                else
                    this.zze.onAdFailedToLoad(3);
            } catch (JSONException e) {
                Log.d("AdSense for Search", "Bad ads reply: " + e);
                this.zze.onAdFailedToLoad(3);
            }
        });
    }

    void zzi(int code, String message) {
        Log.d("AdSense for Search", "Ads request failed: " + message);
        this.zzg.post(() -> this.zze.onAdFailedToLoad(code));
    }
}
