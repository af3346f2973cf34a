/*
 * Runs a search-ad controller inside a Robolectric activity against a local server that each test
 * starts on a free port, with its address in the afsn.server system property for that test. Host
 * builds the controller in onCreate and records each listener callback as a string in events. The
 * first test then calls loadAds, populateAdView, loadMoreAds and a link tap in that order, and
 * await idles the main looper until the listener has heard enough events. The order matters:
 * populate fills the view that was loaded, and the tap uses the script that populate evaluated.
 */
package com.google.android.gms.ads.afsn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.afsn.search.SearchAdOptions;
import com.google.android.gms.ads.afsn.search.SearchAdRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stub.SearchAdsServer;

/**
 * The afsn example: a host activity shows a search ad the way an app does, against the ads
 * stand-in (stub.SearchAdsServer, pointed at by the afsn.server property). It prints what each step
 * returned.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAdsExampleTest {

    /** The host app's part: a controller, and an ad view in the layout. */
    public static class Host extends Activity {
        /**
         * Listener callbacks in arrival order. await compares the size against a running total, so
         * the second load waits for 2 entries, not 1.
         */
        final List<String> events = new ArrayList<>();
        SearchAdController controller;
        View adView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Four ads are requested each time, so the test expects numAdsLoaded to be 4 after
            // loadAds and 8 after loadMoreAds; changing this number changes both assertions.
            SearchAdOptions options = new SearchAdOptions.Builder().setNumAdsRequested(4).setAdtest(true).build();
            controller = new SearchAdController(this, "partner-pub-test", "zaltafen-vagas", options, new AdListener() {
                @Override
                public void onAdLoaded() {
                    events.add("loaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    events.add("failed " + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    events.add("left application");
                }
            });
            // The ad view is created before any ad loads and becomes the only child of root.
            // populateAdView later fills this same view, and the test reads its first child as the
            // WebView.
            adView = controller.createAdView();
            FrameLayout root = new FrameLayout(this);
            root.addView(adView);
            setContentView(root);
        }
    }

    private SearchAdsServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and address() gives the URL that is put in the
        // property.
        server = SearchAdsServer.start(0);
        System.setProperty("afsn.server", server.address());
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so no later test can read the address
        // of a stopped server.
        System.clearProperty("afsn.server");
        server.stop();
    }

    @Test
    public void loadsPopulatesAndClicksAnAd() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        String query = "desenvolvedor java";
        host.controller.loadAds(new SearchAdRequest.Builder().setQuery(query).setHostLanguage("pt").build());
        // Returns on the first listener event, whether success or failure; the assertion below
        // tells them apart.
        await(host, 1);
        System.out.println("loadAds(\"" + query + "\"): " + host.events + ", numAdsLoaded " + host.controller.numAdsLoaded());
        assertEquals(4, host.controller.numAdsLoaded());

        host.controller.populateAdView(host.adView, query);
        WebView web = (WebView) ((ViewGroup) host.adView).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        // Robolectric's WebView renders nothing, so the page-finished callback is fired by hand,
        // and the evaluated script is read only after this call.
        shadow.getWebViewClient().onPageFinished(web, "https://www.google.com");
        String script = shadow.getLastEvaluatedJavascript();
        System.out.println("populateAdView: markup " + shadow.getLastLoadDataWithBaseURL().data.length() + " chars, script " + script);
        assertTrue(script, script.contains("window.ad_json=") && script.contains(query + " - anúncio 1"));

        host.controller.loadMoreAds();
        // The listener now has 2 events: loadMoreAds adds one on top of the first load's.
        await(host, 2);
        System.out.println("loadMoreAds: " + host.events + ", numAdsLoaded " + host.controller.numAdsLoaded());
        assertEquals(8, host.controller.numAdsLoaded());

        // A tap on the ad shown follows its link: the one the served ad JSON carries.
        String json = script.substring(script.indexOf("window.ad_json=") + "window.ad_json=".length(), script.lastIndexOf(";})();"));
        String click = new JSONObject(json).getJSONArray("ad_data").getJSONObject(0).getString("u");
        // Passing the link to shouldOverrideUrlLoading acts as the tap; the test then expects the
        // left-application event and a started activity whose data is that exact link.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, click);
        Intent opened = shadowOf(host.getApplication()).getNextStartedActivity();
        System.out.println("click: " + host.events + ", opened " + opened.getData());
        assertTrue(host.events.contains("left application"));
        assertEquals(click, opened.getDataString());
        // The query appears form-encoded, with the space as '+', so the link carries the query of
        // the request.
        assertTrue(click, click.contains("q=desenvolvedor+java"));
    }

    @Test
    public void refusedRequestReachesTheListener() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The request is built with no query, and the listener is expected to report error code 2
        // with no ads loaded.
        host.controller.loadAds(new SearchAdRequest.Builder().build());
        await(host, 1);
        System.out.println("loadAds(no query): " + host.events);
        assertEquals("[failed 2]", host.events.toString());
        assertEquals(0, host.controller.numAdsLoaded());
    }

    /** Waits until the listener has heard count events. */
    private static void await(Host host, int count) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s. On timeout it returns quietly and the caller's
        // assertion reports the failure. Each round sleeps so background loading can run, then
        // idles the main looper to deliver posted callbacks.
        for (int i = 0; i < 400 && host.events.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
