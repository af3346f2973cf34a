/*
 * Runs the SDK's jobs one after another in a single test against a local server that acts as its
 * config host and log intake, reached through the sellerio.server property. The steps are init,
 * error reporting, banner, native, app open, interstitial, rewarded, rewarded interstitial, VAST
 * video, and config sync. They share one Host activity, the settings and placement preferences,
 * and the server's request and log lists, so later steps rely on the config that the successful
 * init stored. Events records listener callbacks as strings, and the helpers advance Robolectric's
 * main-looper clock while real time passes for background work.
 */
package com.sellerio.apmobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.JsonObject;
import com.sellerio.apmobilesdk.ads.ApAppOpen;
import com.sellerio.apmobilesdk.ads.ApBanner;
import com.sellerio.apmobilesdk.ads.ApNative;
import com.sellerio.apmobilesdk.interfaces.ApAppOpenListener;
import com.sellerio.apmobilesdk.interfaces.ApBannerListener;
import com.sellerio.apmobilesdk.interfaces.ApInterstitialListener;
import com.sellerio.apmobilesdk.interfaces.ApNativeListener;
import com.sellerio.apmobilesdk.interfaces.ApRewardedInterstitialListener;
import com.sellerio.apmobilesdk.interfaces.ApRewardedListener;
import com.sellerio.apmobilesdk.video.ApExoPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.acra.ACRA;
import org.acra.sender.JobSenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.SellerioServer;

/**
 * The sellerio example: a host activity uses the SDK as an app does, against the stand-ins of its
 * config host and log intake (stub.SellerioServer, pointed at by the sellerio.server property). It
 * prints what each job returned.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerioExampleTest {

    /** The host app's part: a screen with room for a banner. */
    public static class Host extends AppCompatActivity {
        /**
         * The content view; the banner frame and the player view are added here so they sit in the
         * activity's window.
         */
        FrameLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate because AppCompatActivity requires an
            // AppCompat theme when it builds its views.
            setTheme(com.zaltafen.app.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            root = new FrameLayout(this);
            setContentView(root);
        }
    }

    /** What one listener was told, in order. */
    static class Events implements ApInterstitialListener, ApRewardedListener, ApRewardedInterstitialListener, ApAppOpenListener, ApBannerListener {
        /**
         * Each callback appends one fixed string. Tests compare whole lists or check single
         * entries with has, and count tallies repeats such as loaded.
         */
        final List<String> list = new ArrayList<>();

        @Override public void onComplete() { list.add("complete"); }
        @Override public void onAdNotLoadedYet() { list.add("not loaded yet"); }
        /**
         * Only the code is kept, so assertions compare codes and never messages.
         */
        @Override public void onWarning(int code, String message) { list.add("warning " + code); }
        @Override public void onError(int code, String message) { list.add("error " + code); }
        @Override public void onAdShowedFullScreenContent() { list.add("showed"); }
        @Override public void onAdDismissedFullScreenContent() { list.add("dismissed"); }
        @Override public void onAdImpression() { list.add("impression"); }
        @Override public void onAdClicked() { list.add("clicked"); }
        @Override public void onAdLoaded() { list.add("loaded"); }
        @Override public void onUserEarnedReward(String type, int amount) { list.add("reward " + type + " " + amount); }

        boolean has(String event) {
            return list.contains(event);
        }
    }

    private SellerioServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = SellerioServer.start(0);
        System.setProperty("sellerio.server", server.address());
        // The activity is also given window focus, as a screen in the foreground has.
        host = Robolectric.buildActivity(Host.class).setup().windowFocusChanged(true).get();
    }

    @After
    public void tearDown() {
        System.clearProperty("sellerio.server");
        server.stop();
    }

    @Test
    public void runsEachJob() throws Exception {
        // init: an empty id, a site the config host does not know, then the app's site
        List<String> inits = new ArrayList<>();
        // Each callback is awaited before the next init, so the three results land in inits in
        // call order.
        ApMobileSdk.init(host, "", (ok, error) -> inits.add(ok + " " + (error == null ? "-" : error.getCode())));
        await(() -> inits.size() == 1);
        ApMobileSdk.init(host, "no-such-site", (ok, error) -> inits.add(ok + " " + (error == null ? "-" : error.getCode())));
        await(() -> inits.size() == 2);
        ApMobileSdk.init(host, "zaltafen", (ok, error) -> inits.add(ok + " " + (error == null ? "-" : error.getCode())));
        await(() -> inits.size() == 3);
        SharedPreferences settings = host.getSharedPreferences("APMobileSDKSettings", Context.MODE_PRIVATE);
        // A successful init also writes backup file 1 of the config; the last step relies on it
        // when the server is stopped.
        await(() -> host.getFileStreamPath("apMSdkConfigBackup1.json").exists());
        print("init", "\"\" -> " + inits.get(0) + ", no-such-site -> " + inits.get(1) + ", zaltafen -> " + inits.get(2)
                + "; placements " + new TreeSet<>(host.getSharedPreferences("APMobileSdkPlacements", Context.MODE_PRIVATE).getAll().keySet())
                + "; backup 1 kept");
        assertEquals("false 1", inits.get(0));
        assertEquals("false 3", inits.get(1));
        assertEquals("true -", inits.get(2));
        // LastSync holds the time of the last config sync. A positive value shows the successful
        // init stored one, and the sync step compares later values against it.
        assertTrue(settings.getLong("LastSync", 0) > 0);

        // reporting: ACRA set up by the SDK; a silent report of the app's goes to the job ACRA schedules,
        // which Android runs in ACRA's sender service, where the SDK's sender posts it to the log intake
        ApMobileSdk.initACRA(host.getApplication());
        // The silent report is queued without ending the app, and ACRA hands it to the job
        // scheduler rather than sending it at once.
        ACRA.getErrorReporter().handleSilentException(new Exception("example failure"));
        // Robolectric runs no scheduled jobs, so the test finds ACRA's pending job by its service
        // class and starts it on the sender service directly, passing the job's id and extras.
        for (JobInfo job : host.getSystemService(JobScheduler.class).getAllPendingJobs())
            if (job.getService().getClassName().equals(JobSenderService.class.getName()))
                Robolectric.setupService(JobSenderService.class).onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        // The report reaches the intake from a background sender, so the test waits on the
        // server's log list rather than on the job's return.
        await(() -> server.logs().stream().anyMatch(log -> log.toString().contains("example failure")));
        JsonObject sent = server.logs().stream().filter(log -> log.toString().contains("example failure")).findFirst().get();
        print("reporting", "intake got " + sent.get("event") + " " + sent.getAsJsonObject("data").keySet());
        assertEquals("ApMobileSdkReport", sent.get("event").getAsString());
        assertTrue(sent.getAsJsonObject("data").get("IS_SILENT").getAsBoolean());

        // banner: load, refresh while visible, none while hidden, destroy
        Events bannerEvents = new Events();
        ApBanner banner = new ApBanner("jobs_banner");
        FrameLayout bannerFrame = banner.getAdView(host);
        host.root.addView(bannerFrame);
        banner.loadAd(host, bannerEvents);
        // Two loaded events mean at least one refresh happened while the frame was visible.
        await(() -> count(bannerEvents, "loaded") >= 2);
        String shown = texts(bannerFrame);
        bannerFrame.setVisibility(View.GONE);
        // The count is taken when the frame is hidden and compared after 2.5 s of idled looper
        // time; any load in between counts as a refresh while hidden.
        int loadsWhenHidden = count(bannerEvents, "loaded");
        idleFor(2500);
        int loadsWhileHidden = count(bannerEvents, "loaded") - loadsWhenHidden;
        // After destroy the frame is expected to have no child views.
        banner.destroy();
        print("banner", "shows \"" + shown + "\"; " + bannerEvents.list + "; loads while hidden " + loadsWhileHidden
                + "; after destroy " + bannerFrame.getChildCount() + " views");
        assertEquals("Test ad /zaltafen/banner", shown);
        assertEquals(0, loadsWhileHidden);
        assertEquals(0, bannerFrame.getChildCount());

        // native
        List<String> natives = new ArrayList<>();
        new ApNative("jobs_native").loadAd(host, new ApNativeListener() {
            @Override public void onNativeAd(NativeAd nativeAd) { natives.add(nativeAd.getHeadline()); }
            @Override public void onAdLoaded() { natives.add("loaded"); }
        });
        // The config names no such placement, so the listener is expected to get error 6 and no
        // ad.
        new ApNative("nowhere").loadAd(host, new ApNativeListener() {
            @Override public void onNativeAd(NativeAd nativeAd) { natives.add("unexpected ad"); }
            @Override public void onError(int code, String message) { natives.add("nowhere: error " + code); }
        });
        // The three entries are the headline and loaded from jobs_native and the error from
        // nowhere, in whatever order they arrive.
        await(() -> natives.size() == 3);
        print("native", natives.toString());
        assertTrue(natives.contains("Test ad /zaltafen/native"));
        assertTrue(natives.contains("nowhere: error 6"));

        // app open: load, one call skipped by the attempt cap, then shown and dismissed
        ApAppOpen appOpen = new ApAppOpen();
        appOpen.loadAd(host);
        // Gives the app-open request 200 ms of looper and real time before the first show.
        idleFor(200);
        Events skipped = new Events();
        appOpen.showAd(host, skipped);
        Events opened = new Events();
        // Only this second call is expected to get the impression and the dismissal; both calls
        // end with complete.
        appOpen.showAd(host, opened);
        closeAd();
        print("app open", "first " + skipped.list + ", then " + opened.list);
        assertEquals(List.of("not loaded yet", "complete"), skipped.list);
        assertTrue(opened.has("impression") && opened.has("dismissed") && opened.has("complete"));

        // interstitial: unknown placement (once an ad is loaded), the placement's attempt cap, a show, and the click gate
        Events unknown = whenLoaded(events -> ApMobileSdk.showInterstitialAd(host, "nowhere", events));
        Events capped = new Events();
        ApMobileSdk.showInterstitialAd(host, "after_apply", capped);
        Events interstitial = new Events();
        ApMobileSdk.showInterstitialAd(host, "after_apply", interstitial);
        await(() -> interstitial.has("showed"));
        clickAd();
        await(() -> interstitial.has("clicked"));
        Events gated = new Events();
        // After the click, the same placement is expected to refuse with error 3000 and then
        // complete, so this show never reaches the screen.
        ApMobileSdk.showInterstitialAd(host, "after_apply", gated);
        // The impression ping goes to the log intake, so the test waits for a log entry with that
        // event name and the interstitial's adUnitId.
        await(() -> server.logs().stream().anyMatch(log -> log.get("event").getAsString().equals("ApAppKitImpression")
                && log.getAsJsonObject("data").get("adUnitId").getAsString().equals("/zaltafen/interstitial")));
        print("interstitial", "nowhere " + unknown.list + "; after_apply " + capped.list + ", then " + interstitial.list
                + ", after the click " + gated.list + "; the intake got its impression ping");
        assertEquals(List.of("error 6", "complete"), unknown.list);
        assertEquals(List.of("not loaded yet", "complete"), capped.list);
        assertTrue(interstitial.has("impression") && interstitial.has("clicked") && interstitial.has("complete"));
        assertEquals(List.of("error 3000", "complete"), gated.list);

        // rewarded
        await(() -> ApMobileSdk.isRewardedAdReady("premium_trial"));
        Events rewarded = new Events();
        ApMobileSdk.showRewardedAd(host, "premium_trial", rewarded);
        await(() -> rewarded.has("showed"));
        // Closing the dialog ends the ad. The reward of type Reward and amount 1, the dismissal
        // and complete are expected by then.
        closeAd();
        print("rewarded", rewarded.list.toString());
        assertTrue(rewarded.has("reward Reward 1") && rewarded.has("dismissed") && rewarded.has("complete"));

        // rewarded interstitial
        Events rewardedInterstitial = whenLoaded(events -> ApMobileSdk.showRewardedInterstitialAd(host, "cv_boost", events));
        await(() -> rewardedInterstitial.has("showed"));
        closeAd();
        print("rewarded interstitial", rewardedInterstitial.list.toString());
        assertTrue(rewardedInterstitial.has("reward Reward 1") && rewardedInterstitial.has("complete"));

        // video: the VAST tag of the placement, and the player that asks it for its pre-roll
        Uri tag = ApMobileSdk.generateVastTag(host, "company_video");
        StyledPlayerView playerView = new StyledPlayerView(host);
        host.root.addView(playerView);
        ApExoPlayer player = new ApExoPlayer("company_video", playerView);
        // Starting the player with the content URL makes its ads loader fetch the VAST tag, which
        // the test sees as a GET in the server's request list.
        player.init(host, Uri.parse(server.address() + "/media/content.mp4"));
        await(() -> server.requests().contains("GET /vast?unit=company_video"));
        // The current media item's ad configuration must carry the same tag URI that
        // generateVastTag returned.
        Uri itemTag = playerView.getPlayer().getCurrentMediaItem().localConfiguration.adsConfiguration.adTagUri;
        print("video", "tag " + tag + "; player item's ad tag " + itemTag + "; VAST fetched by the ads loader");
        assertEquals(server.address() + "/vast?unit=company_video", String.valueOf(tag));
        assertEquals(tag, itemTag);
        player.destroy();

        // periodic sync, then a sync while the config host is down: restored from the backup
        long synced = settings.getLong("LastSync", 0);
        // The SDK syncs again on its own period; idling the looper clock lets that period pass,
        // and a rising LastSync shows a refresh ran.
        await(() -> settings.getLong("LastSync", 0) > synced);
        long resynced = settings.getLong("LastSync", 0);
        SharedPreferences placements = host.getSharedPreferences("APMobileSdkPlacements", Context.MODE_PRIVATE);
        // The placements are wiped and the server is stopped, so the next sync can bring them back
        // only from the backup written during init.
        placements.edit().clear().commit();
        server.stop();
        await(() -> settings.getLong("LastSync", 0) > resynced);
        print("sync", "LastSync " + synced + " -> " + resynced + " (refresh) -> " + settings.getLong("LastSync", 0)
                + " (host down, from backup); placements cleared, then restored: " + new TreeSet<>(placements.getAll().keySet()));
        assertTrue(placements.contains("interstitialAdUnits/interstitial"));
    }

    private static void print(String job, String result) {
        System.out.println("[sellerio] " + job + ": " + result);
    }

    /**
     * How many times event appears in the list, used for the repeated banner loads.
     */
    private static int count(Events events, String event) {
        int n = 0;
        for (String e : events.list) if (e.equals(event)) n++;
        return n;
    }

    /**
     * Joins the text of every TextView under the view, depth first, with newlines turned into
     * spaces. A view that is neither text nor group gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().replace('\n', ' ');
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) text.append(texts(group.getChildAt(i)));
        }
        return text.toString();
    }

    /** Asks for a full-screen ad, as an app does, until the SDK stops answering that none is loaded yet; returns what that call was told. */
    private static Events whenLoaded(Consumer<Events> show) throws InterruptedException {
        // The 20 s deadline is checked only after a "not loaded yet" answer. Each retry uses a
        // fresh Events, so the returned list holds only the last call's answers.
        long end = System.currentTimeMillis() + 20000;
        for (Events events = new Events(); ; events = new Events()) {
            show.accept(events);
            if (!events.has("not loaded yet")) return events;
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(100);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the paused main-looper clock by 20 ms, running the delayed tasks due by
            // then, and the real sleep gives background threads time. Timers on the looper need
            // the first, and network work needs the second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void idleFor(long millis) throws InterruptedException {
        // Like await with no condition. It runs for millis of real time and moves the looper clock
        // 20 ms each round, roughly as far as real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Presses the "Open" button of the test ad on screen, which also closes it. */
    private static void clickAd() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the test ad on screen. */
    private static void closeAd() throws InterruptedException {
        // The ad's dialog can appear after a delay, so this waits for a showing AlertDialog before
        // dismissing the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        // Delivers the dismissal callbacks to the listener before the caller reads its events.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
