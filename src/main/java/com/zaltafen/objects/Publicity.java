/*
 * Manages Google Mobile Ads: views registered per integer id and one shared interstitial. items
 * maps an id to its registered objects, and pause, resume and destroy act only on the AdView
 * entries, for one id or for all. Interstitials are gated through preferences. The
 * "InterstitialRequest" mark blocks a second load while one is pending, and the
 * "InterstitialCompleted" mark blocks new requests for 12 hours after an ad is dismissed.
 * showInterstitial displays a loaded ad and clears the request mark.
 */
package com.zaltafen.objects;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Preferences;

import java.util.List;

public class Publicity {
    /**
     * Static, so one loaded ad is shared by every instance. It is null until a load succeeds, and
     * null again after a failure or a dismissal.
     */
    private static InterstitialAd interstitialAd;
    /**
     * This class never fills the array; callers add lists through Items().
     */
    private SparseArray<List<Object>> items = new SparseArray<>();

    public SparseArray<List<Object>> Items() { return items; }

    /**
     * Singleton.setContext must have run first, since MobileAds.initialize gets
     * Singleton.getContext(). Publicity is switched on only when the setting was never stored, so
     * a stored choice survives restarts.
     */
    public static void init() {
        if(!Preferences.exist("settings_publicity_enabled")) {
            Preferences.save("settings_publicity_enabled", true);
        }

        // No load or loaded interstitial outlives the process, so a pending mark left from an
        // earlier run is stale.
        Preferences.remove("InterstitialRequest");

        MobileAds.initialize(Singleton.getContext(), initializationStatus -> { });
    }

    public void pause(int id) {
        List<Object> objects = items.get(id);

        if(objects != null) {
            for (Object objeto : objects) {
                if(objeto instanceof AdView) {
                    AdView view = (AdView) objeto;
                    view.pause();
                }
            }
        }
    }

    public void pause() {
        for (int i = 0; i < items.size(); i++) {
            List<Object> objects = items.valueAt(i);

            if(objects != null) {
                for (Object objeto : objects) {
                    if(objeto instanceof AdView) {
                        AdView view = (AdView) objeto;
                        view.pause();
                    }
                }
            }
        }
    }

    public void resume(int id) {
        List<Object> objects = items.get(id);
        if(objects != null) {
            for (Object objeto : objects) {
                if(objeto instanceof AdView) {
                    AdView view = (AdView) objeto;
                    view.resume();
                }
            }
        }
    }

    public void resume() {
        for (int i = 0; i < items.size(); i++) {
            List<Object> objects = items.valueAt(i);
            if(objects != null) {
                for (Object objeto : objects) {
                    if(objeto instanceof AdView) {
                        AdView view = (AdView) objeto;
                        view.resume();
                    }
                }
            }
        }
    }

    public void destroy(int id) {
        List<Object> objects = items.get(id);

        if(objects != null) {
            for (Object objeto : objects) {
                if(objeto instanceof AdView) {
                    AdView view = (AdView) objeto;
                    view.destroy();
                }
            }
        }
    }

    public void destroy() {
        for (int i = 0; i < items.size(); i++) {
            List<Object> objects = items.valueAt(i);

            if(objects != null) {
                for (Object objeto : objects) {
                    if(objeto instanceof AdView) {
                        AdView view = (AdView) objeto;
                        view.destroy();
                    }
                }
            }
        }
    }

    /**
     * Views are destroyed before the array is emptied, because after clear nothing references
     * them.
     */
    public void clear() {
        destroy();

        items.clear();
    }

    /**
     * Does nothing when publicity is off, when an ad was dismissed within the last 12 hours, or
     * while an earlier request mark stands. The mark is set before the load starts, so calls made
     * during the load are ignored.
     */
    public static void requestInterstitial() {
        boolean enabled = Preferences.get("settings_publicity_enabled", true);

        if(enabled) {
            Context mContext = Singleton.getContext();

            boolean completed = Preferences.exist("InterstitialCompleted", 12, Enums.DateInterval.Hour);
            boolean requested = !completed && Preferences.exist("InterstitialRequest");

            if(!completed && !requested) {
                Preferences.save("InterstitialRequest", true);

                Log.d("Publicity", "Interstitial Requested...");
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(mContext, "ca-mb-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitial) {
                        Log.d("Publicity", "Interstitial Loaded...");
                        interstitialAd = interstitial;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("Publicity", "Interstitial Failed...");
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("Publicity", "Interstitial Showed...");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("Publicity", "Interstitial Dismissed...");
                                // Records the completion that exist later checks against 12 hours,
                                // and releases the used ad. showInterstitial has already removed
                                // the request mark.
                                Preferences.save("InterstitialCompleted", true, true);
                                interstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("Publicity", "Interstitial Failed To Load...");

                        // Removing the mark lets the next requestInterstitial call try again at
                        // once. APP_VIEWED is reset here just as it is when an ad is shown.
                        Preferences.remove("InterstitialRequest");
                        Config.APP_VIEWED = 0;
                        interstitialAd = null;
                    }
                });
            }
        }
    }

    /**
     * Without a loaded ad this does nothing, and the request mark stays. Clearing the mark before
     * show lets a new request start while this ad is on screen.
     */
    public static void showInterstitial(Activity context) {
        if(interstitialAd != null) {
            Preferences.remove("InterstitialRequest");
            Config.APP_VIEWED = 0;

            interstitialAd.show(context);
        }
    }
}
