/*
 * Exercises the ad SDK end to end under Robolectric against a local AdServer, which is started on
 * a free port for each test and set as both the handshake and insights endpoint. Each test builds
 * one ad format inside the Host activity, records callbacks through Events, then polls with
 * waitFor until a callback or a server event shows up. waitFor sleeps, drains the main looper and
 * runs the services the SDK queued. Server events are plain strings matched by prefix (saw) or by
 * ad-unit substring (seen). The setup order matters: endpoints and media info are set before
 * onApplicationCreated, and both come before the activity is built.
 */
package com.zaltafen.privito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privito.sdk.CallbackService;
import com.privito.sdk.Privito;
import com.privito.sdk.banner.EndpointMap;
import com.privito.sdk.banner.FeedCardNativeAdView;
import com.privito.sdk.banner.InterstitialAd;
import com.privito.sdk.banner.NativeAd;
import com.privito.sdk.banner.NativeAdView;
import com.privito.sdk.banner.StandardAd;
import com.privito.sdk.banner.StoryCardNativeAdView;
import com.privito.sdk.banner.StreamAdAdapter;
import com.privito.sdk.banner.VideoAd;
import com.privito.sdk.banner.VideoCardNativeAdView;
import com.privito.sdk.insights.ScheduleAlarmService;
import com.privito.sdk.listeners.AdEventCallback;
import com.privito.sdk.mediation.ResponseStatus;
import com.privito.sdk.mraid.MRAIDWebView;
import com.privito.sdk.vast.widget.NativeVastView;
import com.privito.sdk.vast.widget.PlayerTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.privito.AdServer;

/**
 * The privito SDK's example: a host activity that uses the SDK as an app does, against the ad
 * server stand-in (stub.privito.AdServer, set as the handshake and insights endpoints). Each test is
 * one job; it prints its input and what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivitoExampleTest {

    /**
     * Reassigned in the error test when the server restarts, so stop() always stops whichever
     * instance is current.
     */
    private AdServer server;
    private ActivityController<Host> controller;
    private Host host;

    /** The app's activity: forwards its lifecycle to the SDK and gives the ads a place. */
    public static class Host extends Activity {
        /**
         * Banners and native cards are placed here; interstitial and video views are looked up
         * under android.R.id.content or the root view instead.
         */
        FrameLayout content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            content = new FrameLayout(this);
            setContentView(content);
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Each resume reaches the SDK after the framework's own onResume has run, which gives
            // the resume event in the insights the init test checks.
            Privito.onActivityResumed(this);
        }

        @Override
        protected void onPause() {
            // The SDK hears the pause before the framework's onPause runs.
            Privito.onActivityPaused(this);
            super.onPause();
        }
    }

    /** Records the SDK's callbacks. */
    static class Events implements AdEventCallback {
        /**
         * Kept in arrival order, and the tests compare the list exactly; a failure is stored with
         * its status, e.g. "failed ERROR" or "failed EMPTY".
         */
        final List<String> calls = new ArrayList<>();

        public void onAdLoaded() { calls.add("loaded"); }
        public void onAdOpened() { calls.add("opened"); }
        public void onAdFailed(ResponseStatus error) { calls.add("failed " + error); }
        public void onAdCompleted() { calls.add("completed"); }
        public void onAdClicked() { calls.add("clicked"); }
        public void onAdClosed() { calls.add("closed"); }
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the server pick a free port; the error test later restarts the server on
        // that same port so the configured endpoints stay valid.
        server = AdServer.start(0);
        EndpointMap.setHandshakeUrl(server.address());
        Privito.setInsightsEndpoint(server.address() + "/insights");
        // Every media source reports a 4000 ms duration and no preparation delay, so advancing the
        // clock 5 s in the video test runs playback to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // As the app's Application.onCreate does.
        Privito.onApplicationCreated(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume, so the SDK has already seen one resume before any
        // test body starts.
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void print(String job, String input, Object result) {
        // Prints the input and the result on their own indented lines under a tagged job name.
        System.out.println("[privito] " + job + "\n    input:    " + input + "\n    returned: " + result);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(int seconds) {
        // Moves the looper clock forward and runs the delayed tasks that fall due; this is how the
        // refresh, show and error delays get reached without waiting in real time.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Lets the SDK's threads and the main looper run until the condition holds. */
    private void waitFor(String what, BooleanSupplier condition) throws Exception {
        // The deadline is 20 seconds of wall-clock time; on timeout the assertion message lists
        // every server event to help diagnose what went missing.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; stand-in saw " + server.events(), System.currentTimeMillis() < end);
            // The real sleep lets the SDK's background threads make progress; the posted results
            // are then drained by idle() and the queued service starts by runServices().
            Thread.sleep(10);
            idle();
            runServices();
        }
    }

    /** Runs the services the SDK started, as Android would. */
    private void runServices() {
        Intent intent;
        // Each call removes the intent it returns, so the loop ends once the queue is empty;
        // intents for any other service are taken off the queue and dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (CallbackService.class.getName().equals(intent.getComponent().getClassName())) {
                // The intent service handles its intent synchronously on this thread.
                Robolectric.buildIntentService(CallbackService.class, intent).create().handleIntent();
            } else if (ScheduleAlarmService.class.getName().equals(intent.getComponent().getClassName())) {
                // Delivers the intent with flags 0 and start id 1, as a first start would.
                Robolectric.buildService(ScheduleAlarmService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private boolean saw(String prefix) {
        // Matches by prefix, so "impression banner-unit" also matches a longer event that begins
        // with it.
        return server.events().stream().anyMatch(e -> e.startsWith(prefix));
    }

    /**
     * Matches anywhere in the event, so passing a unit name returns every event naming that unit,
     * in the order the server recorded them.
     */
    private List<String> seen(String unit) {
        List<String> lines = new ArrayList<>();
        for (String event : server.events()) {
            if (event.contains(unit)) {
                lines.add(event);
            }
        }
        return lines;
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match in child
     * order, or null if nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The icon entry reports only whether a drawable was set, not what the drawable is.
     */
    private static String texts(NativeAdView view) {
        return "title=" + view.getTitleView().getText() + ", text=" + view.getTextView().getText()
                + ", action=" + view.getCallToActionView().getText() + ", rating=" + view.getStarRatingView().getRating()
                + ", attribution=" + view.getAdAttributionView().getText()
                + ", icon=" + (view.getIconView().getDrawable() != null);
    }

    @Test
    public void init() throws Exception {
        // After setup's resume, this pause and resume give the SDK a start, resume, pause, resume
        // sequence before the collect alarm fires.
        controller.pause().resume();
        AlarmManager alarms = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
        // The collect alarm is expected to be the next scheduled alarm; sending its PendingIntent
        // starts a service that waitFor then runs.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("collect alarm", alarm);
        alarm.operation.send();
        waitFor("insights", () -> saw("insights"));
        // Only the first insights event is checked, and it must carry all three lifecycle names.
        String insights = seen("insights").get(0);
        assertTrue(insights, insights.contains("\"start\"") && insights.contains("\"resume\"") && insights.contains("\"pause\""));
        print("init", "Privito.onApplicationCreated, the host's resume/pause/resume, then the collect alarm fires", insights);
    }

    @Test
    public void banner() throws Exception {
        Events events = new Events();
        // The banner renders into host.content, which is where find looks for the web view.
        StandardAd banner = new StandardAd(host, host.content, "banner-unit", events);
        banner.loadAd();
        waitFor("banner shown", () -> events.calls.contains("opened"));
        MRAIDWebView web = find(host.content, MRAIDWebView.class);
        assertNotNull(web);
        // The shadow keeps the last HTML passed to loadDataWithBaseURL, because no web engine
        // renders the page here.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Test standard ad of banner-unit (320px x 50px)"));
        waitFor("impression", () -> saw("impression banner-unit"));
        // Thirty seconds covers the refresh interval from the reply, which triggers a second
        // mediation request.
        advance(30);
        // Exactly two mediation events for the unit: the first load and one refresh.
        waitFor("refresh", () -> seen("mediation banner-unit").size() == 2);
        waitFor("refreshed banner shown", () -> events.calls.stream().filter("opened"::equals).count() == 2);
        print("banner", "new StandardAd(host, container, \"banner-unit\").loadAd(), then 30 s (the reply's refresh)",
                "callbacks " + events.calls + "; container shows " + html.substring(html.indexOf("<div")) + "; stand-in saw " + seen("banner-unit"));
        // Besides the rendered ad, the server must have seen the external-network call and the
        // impression-url tracking for this unit.
        assertTrue(saw("external-network banner-unit admob") && saw("track impression-url banner-unit"));
        // Releases the banner so no further refresh runs after the test.
        banner.onActivityDestroyed();
    }

    @Test
    public void interstitial() throws Exception {
        Events events = new Events();
        InterstitialAd interstitial = new InterstitialAd(host, "interstitial-unit", events);
        interstitial.loadAndShowWithDelay();
        waitFor("loaded", () -> events.calls.contains("loaded"));
        // Runs the pending tasks so a view shown immediately would be attached; the whole window
        // is searched from the root and must still hold no web view.
        idle();
        assertEquals(null, find(host.content.getRootView(), MRAIDWebView.class));
        // Two seconds is the delay from the reply, after which the interstitial is shown.
        advance(2);
        waitFor("shown", () -> events.calls.contains("opened"));
        ViewGroup content = host.findViewById(android.R.id.content);
        MRAIDWebView web = find(content, MRAIDWebView.class);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        waitFor("impression", () -> saw("impression interstitial-unit"));
        // findText returns the first TextView whose text is exactly "Close"; if there is none it
        // returns null and the click throws.
        View close = findText(content, "Close");
        close.performClick();
        idle();
        assertEquals(null, find(content, MRAIDWebView.class));
        print("interstitial", "new InterstitialAd(host, \"interstitial-unit\").loadAndShowWithDelay(), 2 s (the reply's delay), then Close",
                "callbacks " + events.calls + "; shown " + html.substring(html.indexOf("<div")) + "; stand-in saw " + seen("interstitial-unit"));
        // The exact sequence shows that loading, showing and closing each report once and that no
        // failure occurred.
        assertEquals(List.of("loaded", "opened", "closed"), events.calls);
    }

    private static View findText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled or spanned text with the same
        // characters still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void video() throws Exception {
        Events events = new Events();
        VideoAd video = new VideoAd(host, "video-unit", true, events);
        video.loadAndShow();
        waitFor("video started", () -> events.calls.contains("opened"));
        NativeVastView player = find(host.findViewById(android.R.id.content), NativeVastView.class);
        assertNotNull(player);
        // A tap on the video is the ad's click.
        player.findViewById(com.zaltafen.app.R.id.amp_vast_overlay_view).performClick();
        waitFor("video clicked", () -> events.calls.contains("clicked"));
        // Five seconds is longer than the 4000 ms duration given in start(), so playback
        // completes.
        advance(5);
        waitFor("video completed", () -> events.calls.contains("completed"));
        waitFor("video-completed callback", () -> saw("video-completed video-unit"));
        print("video", "new VideoAd(host, \"video-unit\", closeButton).loadAndShow(), then 5 s of playback",
                "callbacks " + events.calls + "; stand-in saw " + seen("video-unit"));
        assertTrue(saw("media video-unit.mp4") && saw("track complete video-unit"));
    }

    private NativeAd loadNative(String unit, Events events) throws Exception {
        NativeAd ad = new NativeAd.Builder().setAdUnitId(unit).setAdViewBuilder(FeedCardNativeAdView.BUILDER)
                .setCallback(events).build(host);
        // The ad is told it is resumed before loading, as a host activity would do.
        ad.onActivityResumed();
        ad.loadAd();
        // The wait ends on either outcome, so a failure is reported at once by the assertion below
        // with its status instead of a 20 s timeout.
        waitFor("native loaded", () -> events.calls.contains("loaded") || events.calls.stream().anyMatch(c -> c.startsWith("failed")));
        assertEquals(List.of("loaded"), events.calls);
        return ad;
    }

    @Test
    public void nativeAd() throws Exception {
        Events events = new Events();
        NativeAd ad = loadNative("native-unit", events);
        // One loaded ad is rendered into three card layouts in turn; the three views are compared
        // afterwards.
        NativeAdView feed = ad.renderAdView();
        NativeAdView story = StoryCardNativeAdView.BUILDER.createAdView(host, host.content);
        ad.renderAdView(story);
        NativeAdView videoCard = VideoCardNativeAdView.BUILDER.createAdView(host, host.content);
        ad.renderAdView(videoCard);
        assertEquals("Test ad of native-unit", feed.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, videoCard.getMediaContainerView().getVisibility());
        // A layout's title colour styles the title and sets no width limit.
        NativeAdView styled = new FeedCardNativeAdView(host, Robolectric.buildAttributeSet()
                .addAttribute(com.zaltafen.app.R.attr.privitoTitleTextColor, "#FF336699").build());
        TextView title = new TextView(host);
        title.setId(com.zaltafen.app.R.id.native_ad_title);
        styled.addView(title);
        styled.setTitleView(com.zaltafen.app.R.id.native_ad_title);
        ad.renderAdView(styled);
        // The colour from the attribute, "#FF336699", is applied to the title as the ARGB int
        // 0xFF336699.
        assertEquals(0xFF336699, title.getCurrentTextColor());
        // getMaxEms returns -1 when no ems limit has been set on the view.
        assertEquals(-1, title.getMaxEms());
        print("native", "NativeAd.Builder().setAdUnitId(\"native-unit\").setAdViewBuilder(FeedCardNativeAdView.BUILDER).build(host).loadAd(),"
                        + " rendered into the feed, story and video cards",
                "feed card: " + texts(feed) + "\n              story card: " + texts(story)
                        + ", cover=" + (story.getCoverImageView().getDrawable() != null)
                        + "\n              video card: " + texts(videoCard) + ", media=" + videoCard.getMediaContainerView().getChildAt(0).getClass().getSimpleName());
    }

    @Test
    public void impressionAndClick() throws Exception {
        Events events = new Events();
        NativeAd ad = loadNative("click-unit", events);
        NativeAdView view = FeedCardNativeAdView.BUILDER.createAdView(host, host.content);
        // Attaching the card to the activity's content puts it in the window, which the impression
        // needs.
        host.content.addView(view);
        ad.renderAdView(view);
        idle();
        // The card stays in view for two seconds before the impression and its tracking URL are
        // expected.
        advance(2);
        waitFor("impression", () -> saw("impression click-unit") && saw("track impression-url click-unit"));
        view.getCallToActionView().performClick();
        waitFor("click", () -> saw("click click-unit") && saw("track click-url click-unit"));
        // The click's landing page is opened as an activity, which the shadow application records.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        print("impression and click", "a native ad of \"click-unit\" in view for 2 s, then a tap on its call to action",
                "callbacks " + events.calls + "; opened " + opened.getData() + "; stand-in saw " + seen("click-unit"));
        assertEquals(server.address() + "/landing?unit=click-unit", opened.getDataString());
    }

    @Test
    public void stream() throws Exception {
        List<String> items = new ArrayList<>();
        // Ten content rows: "Vacancy 1" to "Vacancy 10".
        for (int i = 1; i <= 10; i++) {
            items.add("Vacancy " + i);
        }
        ListView list = new ListView(host);
        host.content.addView(list, new FrameLayout.LayoutParams(-1, -1));
        Events events = new Events();
        StreamAdAdapter stream = new StreamAdAdapter.Builder().setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, items))
                .setAdUnitId("stream-unit").setViewBuilder(FeedCardNativeAdView.BUILDER).setEventCallback(events).build(host);
        list.setAdapter(stream);
        stream.onActivityResumed();
        stream.loadAd();
        // A count of at least 12 means at least two ads were inserted among the ten items.
        waitFor("two ads placed", () -> stream.getCount() >= 12);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < stream.getCount(); i++) {
            // A null convertView makes every row a fresh view; ad rows are NativeAdViews, and
            // content rows are TextViews from simple_list_item_1.
            View row = stream.getView(i, null, list);
            rows.add(row instanceof NativeAdView ? "[ad: " + ((NativeAdView) row).getTitleView().getText() + "]" : ((TextView) row).getText().toString());
        }
        print("stream", "StreamAdAdapter over 10 list items, ad unit \"stream-unit\" (the handshake places ads at 1, then every 4)", rows);
        // With ads at 1 and then every 4, row 0 is "Vacancy 1", row 1 is an ad, rows 2–4 are
        // Vacancy 2–4, and row 5 is the next ad.
        assertTrue(rows.toString(), rows.get(1).startsWith("[ad") && rows.get(5).startsWith("[ad") && rows.get(0).equals("Vacancy 1"));
        stream.onActivityDestroyed();
    }

    @Test
    public void vastView() throws Exception {
        Events events = new Events();
        NativeAd ad = loadNative("vast-unit", events);
        NativeAdView card = VideoCardNativeAdView.BUILDER.createAdView(host, host.content);
        host.content.addView(card);
        ad.renderAdView(card);
        // The video card's media container holds the VAST view as its first child.
        NativeVastView vast = (NativeVastView) card.getMediaContainerView().getChildAt(0);
        // The server seeing the start tracking event marks playback as begun.
        waitFor("video started", () -> saw("track start vast-unit"));
        PlayerTextureView player = find(vast, PlayerTextureView.class);
        print("VAST view", "the VAST of the native ad \"vast-unit\" in the video card's NativeVastView",
                "playing=" + player.isPlaying() + ", duration=" + player.getDuration() + " ms; stand-in saw " + seen("vast-unit"));
        assertTrue(player.isPlaying());
    }

    @Test
    public void mraidView() throws Exception {
        Events events = new Events();
        StandardAd banner = new StandardAd(host, host.content, "mraid-unit", events);
        banner.loadAd();
        waitFor("banner shown", () -> events.calls.contains("opened"));
        MRAIDWebView web = find(host.content, MRAIDWebView.class);
        ShadowWebView shadow = shadowOf(web);
        // The page finishes loading (no engine runs here: the test plays the WebView's part).
        shadow.getWebViewClient().onPageFinished(web, null);
        // Reads the script run on the page finishing; the assertion below expects it to be the
        // viewable event.
        String viewable = shadow.getLastEvaluatedJavascript();
        // The page's mraid.open(url) navigates to mraid://open?url=...
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mraid://open?url=" + server.address() + "/landing%3Funit%3Dmraid-unit");
        // Handling the mraid URL sends a click event to the server and opens the landing page as
        // an activity.
        waitFor("click", () -> saw("click mraid-unit"));
        print("MRAID view", "the banner \"mraid-unit\" in its MRAIDWebView: the page finishes loading, then calls mraid.open(url)",
                "page has mraid object=" + shadow.getLastLoadDataWithBaseURL().data.contains("window.mraid=")
                        + ", last script run=" + viewable + ", callbacks " + events.calls + ", opened "
                        + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        // The banner was shown before the page loaded: after the ready event, the page hears it is viewable.
        assertEquals("mraid.fireViewableChangeEvent(true);", viewable);
        // Releases the banner and its web view.
        banner.onActivityDestroyed();
    }

    /** A refused request pauses the ad unit for the error delay, and the next one makes a new handshake. */
    @Test
    public void errorReplyPausesTheAdUnitThenRenewsTheHandshake() throws Exception {
        Events events = new Events();
        StandardAd banner = new StandardAd(host, host.content, "error-unit", events);
        // With autorefresh off, only the explicit loadAd calls below reach the server.
        banner.setAutorefreshEnabled(false);
        banner.loadAd();
        waitFor("shown", () -> events.calls.contains("opened"));
        // The server restarts and no longer knows the key.
        server.stop();
        // The same port keeps the handshake and insights endpoints pointing at the new instance.
        server = AdServer.start(java.net.URI.create(server.address()).getPort());
        banner.loadAd();
        // The refused request is reported with status ERROR.
        waitFor("refused", () -> events.calls.contains("failed ERROR"));
        banner.loadAd();
        // Checked right after the call without waiting: while the unit is paused, the load fails
        // at once with status EMPTY.
        assertEquals("failed EMPTY", events.calls.get(events.calls.size() - 1));
        // The new server has recorded no event naming this unit, neither for the refused request
        // nor for the load made during the pause.
        assertEquals(List.of(), seen("error-unit"));
        // Thirty seconds covers the error delay, which ends the pause.
        advance(30);
        banner.loadAd();
        waitFor("shown again", () -> events.calls.stream().filter("opened"::equals).count() == 2);
        // The first event the new server records for the unit is a fresh handshake of type
        // STANDARD.
        assertEquals("handshake error-unit STANDARD", seen("error-unit").get(0));
        // Releases the banner.
        banner.onActivityDestroyed();
    }
}
