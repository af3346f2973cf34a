package com.zaltafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import androidx.work.WorkManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltafen.StandIn;
import com.zaltafen.app.services.AlertWorker;
import com.zaltafen.app.services.FcmMessagingService;
import com.zaltafen.app.services.GcmListenerService;
import com.zaltafen.app.services.InstanceIDListenerService;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Encryption;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.RemoteConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The background entry points: the alert worker as WorkManager runs it, push messages given to
 * the FCM and GCM services, the install referrer broadcast, and Main opened with the intent a
 * notification, an app link or a web link gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Rule
    public final StandIn server = new StandIn();

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void running() {
        // The app runs already: Main only routes what it is opened with, then closes.
        com.zaltafen.objects.Config.APP_STARTED = true;
        com.zaltafen.objects.Config.APP_DIALOG_VISIBLE = false;
        com.zaltafen.objects.Config.APP_ACTIVITY = 0;
        com.zaltafen.objects.Config.APP_IDVACANCY = 0;
        // The onboarding screen of the vacancies was seen already.
        Preferences.save("Suggested", true);
    }

    @After
    public void restore() throws Exception {
        // hour() changes the default zone; it goes back so later tests read the real clock.
        TimeZone.setDefault(zone);
        // Payments go back to off, as shipped, for the tests that do not turn them on.
        payments(false);
        // WorkManager keeps its instance in a static field: the next test starts without it, as a new process does.
        Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        workManager.setAccessible(true);
        workManager.set(null, null);
    }

    /** Turns the payments of the remote config on or off (off as shipped). */
    private static void payments(boolean enabled) {
        RemoteConfig.getPayments();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("payments", "{\"Enabled\":" + enabled + "}"));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Main opened with the intent: the screens it starts, each created, in order. */
    private static List<Activity> open(Intent intent) throws Exception {
        Activity main = Robolectric.buildActivity(Main.class, intent).setup().get();
        // Up to 400 rounds of 10 ms (about 4 s) for Main to finish. Each round idles the main
        // looper so replies posted to it can run.
        for (int i = 0; i < 400 && !main.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Intent> started = new ArrayList<>();
        List<Activity> screens = new ArrayList<>();
        // Pass one creates what Main started; pass two creates what those screens started while
        // they were set up.
        for (int pass = 0; pass < 2; pass++) {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) started.add(0, next);
            // Each screen is created in the order it was started; what they start comes next.
            for (Intent screen : started)
                if (screen.getComponent() != null)
                    screens.add(Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().get());
            started.clear();
            Start.settle();
        }
        return screens;
    }

    /** The screens, each as its class and the extras that tell what it opens. */
    private static String describe(List<Activity> screens) {
        StringBuilder out = new StringBuilder();
        for (Activity screen : screens) {
            Intent intent = screen.getIntent();
            // Only the package prefix is removed, leaving names such as "vacancy.Detail".
            out.append(out.length() > 0 ? ", " : "").append(screen.getClass().getName().replace("com.zaltafen.app.", ""));
            if (intent.getSerializableExtra("vacancy") instanceof Vacancy)
                out.append(" vacancy=").append(((Vacancy) intent.getSerializableExtra("vacancy")).getIdVacancy());
            if (intent.getSerializableExtra("company") instanceof CompanyFull)
                out.append(" company=").append(((CompanyFull) intent.getSerializableExtra("company")).getIdCompany());
            // Fixed key order keeps the description stable. Keys absent from the intent are left
            // out; a key whose value is an empty string still shows, as "url=".
            for (String key : new String[]{"tab", "idvacancy", "idalert", "idtest", "idseller", "code", "email", "iduser", "url"})
                if (intent.hasExtra(key)) out.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return out.toString();
    }

    private static List<android.app.Notification> shown() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Waits until the count of notifications shown reaches the given one (background builds). */
    private static List<android.app.Notification> shown(int count) throws InterruptedException {
        // Up to 300 rounds of 10 ms (about 3 s). It returns early once the count is reached and
        // can return fewer.
        for (int i = 0; i < 300 && shown().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Start.settle();
        return shown();
    }

    /** The intent a tap on the notification sends. */
    private static Intent tap(android.app.Notification notification) {
        // The intent saved in the notification's PendingIntent, which a tap would send.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private JsonObject stored(String file) throws Exception {
        return server.data().file(file);
    }

    /**
     * Sets Singleton's private static candidate directly. Null leaves nobody signed in; "{}" gives
     * a candidate with no fields set.
     */
    private static void candidate(String json) throws Exception {
        Field field = Singleton.class.getDeclaredField("candidate");
        field.setAccessible(true);
        field.set(null, json == null ? null : new Gson().fromJson(json, Candidate.class));
    }

    /** A time zone where the wall clock now shows the given hour. */
    private static TimeZone hour(int hour) {
        // Offset in whole hours from UTC, kept in -12..+11. At 14:00 UTC, asking for 5 gives
        // floorMod(5 - 14 + 12, 24) - 12 = -9, so GMT-09:00. At 23:00 UTC, asking for 10 gives 11,
        // so GMT+11:00. Minutes are not adjusted.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // %+03d always writes the sign and two digits, e.g. "-09" or "+11".
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    /** Runs the scheduled work as WorkManager starts it: the worker with the request's tags. */
    private static ListenableWorker.Result work(int attempt) throws Exception {
        // The unique work must already be enqueued; get(0) fails otherwise.
        WorkInfo info = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("AlertWorker").get().get(0);
        Executor executor = Executors.newSingleThreadExecutor();
        // The run attempt count is passed in as given, so each call can act as a first or a later
        // try. The tags are those of the enqueued request.
        ListenableFuture<ListenableWorker.Result> result = new AlertWorker(app(), new WorkerParameters(info.getId(), Data.EMPTY, info.getTags(),
                new WorkerParameters.RuntimeExtras(), attempt, 0, executor, new WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(), null, null)).startWork();
        // Up to 500 rounds of 10 ms (about 5 s) for the worker's future to complete.
        for (int i = 0; i < 500 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void alertWorkerNotifiesTheNewVacanciesOfASearchOncePerPeriod() throws Exception {
        // As Android does at the process start, the manifest's startup provider sets WorkManager up.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zaltafen.app.androidx-startup");
        // Scheduled where the code schedules it: the developer entry of Settings.
        candidate("{\"IdCandidate\":1,\"IdUser\":11,\"Email\":\"test.candidate@company.example\"}");
        FragmentActivity settings = (FragmentActivity) Start.run(new Intent(app(), Settings.class));
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        fragment.findPreference("settings_notificacions_search_add").performClick();
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app()).getWorkInfosForUniqueWork("AlertWorker").get().get(0).getState());

        // At 05:00 the run only asks to be tried again.
        TimeZone.setDefault(hour(5));
        assertEquals(ListenableWorker.Result.retry(), work(0));
        assertEquals(0, shown().size());

        // At 10:00 the saved search 201 (Desenvolvedor, São Paulo) has vacancy 103, new since its last check.
        TimeZone.setDefault(hour(10));
        assertEquals(ListenableWorker.Result.success(), work(1));
        List<android.app.Notification> notifications = shown(1);
        assertEquals(1, notifications.size());
        assertEquals("Desenvolvedor", notifications.get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Desenvolvedor Back-end", notifications.get(0).extras.getString(android.app.Notification.EXTRA_TEXT));

        // Within the period (a day with search periods, 12 hours without) no other run.
        assertEquals(ListenableWorker.Result.retry(), work(0));
        // Asks for a second notification so the wait runs its full length and a late one would
        // still be counted.
        assertEquals(1, shown(2).size());

        // The tap opens Main, and Main the search's vacancies.
        com.zaltafen.objects.Config.APP_STARTED = false;
        List<Activity> screens = open(tap(notifications.get(0)));
        assertEquals("Vacancies, vacancy.List", describe(screens));
        assertEquals(1, Singleton.getFind().getIdJob()[0]);
        // The list shows the vacancy announced, and leaves out vacancy 101, told of before.
        String list = Start.print(screens.get(1));
        assertTrue(list, list.contains("Desenvolvedor Back-end") && !list.contains("Desenvolvedor Java"));
    }

    private static RemoteMessage user(String notification) {
        Bundle data = new Bundle();
        data.putString("Notification", notification);
        return new RemoteMessage(data);
    }

    /** The notification a message shows (the one posted last), or null when it shows none. */
    private static android.app.Notification notified(Runnable send) throws InterruptedException {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        send.run();
        List<android.app.Notification> shown = shown(1);
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    @Test
    public void pushMessagesShowNotificationsThatOpenTheirScreens() throws Exception {
        payments(true);
        FcmMessagingService fcm = Robolectric.setupService(FcmMessagingService.class);
        fcm.onNewToken("token-1");

        // Each kind of message for the signed-in user (11), and the screens its tap opens.
        String[][] kinds = {
                {"\"IdType\":1,\"IdVacancy\":103", "vacancy.Detail vacancy=103"},
                {"\"IdType\":1,\"IdAlert\":201", "Vacancies tab=2 idalert=201, vacancy.List idalert=201 url="},
                {"\"IdType\":2", "Vacancies"},
                {"\"IdType\":9,\"IdVacancy\":101", "Matches tab=0 idvacancy=101"},
                {"\"IdType\":5,\"IdVacancy\":101", "Matches tab=1 idvacancy=101, matches.Messages idvacancy=101"},
                {"\"IdType\":19,\"IdVacancy\":102", "vacancy.Detail vacancy=102 tab=2"},
                {"\"IdType\":11", "Credentials tab=0"},
                {"\"IdType\":12,\"IdVacancy\":104", "vacancy.Detail vacancy=104"},
                {"\"IdType\":13,\"IdTest\":1", "tests.List, tests.Intro idtest=1"},
                {"\"IdType\":14", "premium.Promo idseller=397"},
                {"\"IdType\":7,\"Url\":\"https://www.careers.example/empresas/acme-ltda__45\"", "company.Detail company=45 tab=0"},
                {"\"IdType\":15", "Vacancies"},
                // A type the app does not know: Main opens nothing.
                {"\"IdType\":99", ""},
        };
        int id = 900;
        for (String[] kind : kinds) {
            // ++id gives each message its own IdNotification, 901 to 913 for the thirteen kinds.
            String json = "{\"IdNotification\":" + (++id) + ",\"IdUser\":11,\"Title\":\"T\"," + kind[0] + "}";
            android.app.Notification notification = notified(() -> fcm.onMessageReceived(user(json)));
            // The message JSON is the assertion message, so a failure names the kind.
            assertEquals(json, kind[1], describe(open(tap(notification))));
        }
        // The tap on the alert's notification is the one click recorded.
        assertEquals(201, stored("alerts").getAsJsonArray("Clicks").get(0).getAsJsonObject().get("IdAlert").getAsLong());

        // An update notice opens the store; a topic message with a search opens its results.
        Intent upgrade = tap(notified(() -> fcm.onMessageReceived(user("{\"IdNotification\":990,\"IdUser\":11,\"IdType\":10}"))));
        assertEquals("market://details?id=com.zaltafen.phone", upgrade.getDataString());
        Bundle topic = new Bundle();
        // Built with the notification keys a Firebase notification message carries, as well as the
        // app's own data.
        topic.putString("gcm.n.e", "1");
        topic.putString("gcm.n.title", "Vagas de vendedor");
        topic.putString("gcm.n.body", "Novas vagas");
        topic.putString("notification", "{\"IdType\":17,\"Title\":\"Vagas de vendedor\"}");
        topic.putString("find", "{\"KeyWords\":\"vendedor\"}");
        assertEquals("vacancy.List", describe(open(tap(notified(() -> fcm.onMessageReceived(new RemoteMessage(topic)))))));
        assertEquals("vendedor", Singleton.getFind().getKeyWords());

        // A message for another user shows nothing; a Clean one sends the device again.
        assertNull(notified(() -> fcm.onMessageReceived(user("{\"IdNotification\":991,\"IdUser\":12,\"IdType\":5}"))));
        assertNull(notified(() -> fcm.onMessageReceived(user("{\"IdNotification\":992,\"IdUser\":11,\"IdType\":8}"))));
        // The device sent again carries the token onNewToken gave.
        assertEquals("token-1", stored("candidates").getAsJsonObject("Devices").getAsJsonObject("11").get("Token").getAsString());

        // The legacy GCM listener: a message is shown and opens its screen; Clean updates the device.
        stored("candidates").getAsJsonObject("Devices").remove("11");
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender")
                .putExtra("Notification", "{\"IdNotification\":993,\"IdUser\":11,\"IdType\":4,\"IdVacancy\":101}");
        // Each service start gets its own start id.
        android.app.Notification match = notified(() -> Robolectric.buildService(GcmListenerService.class, gcm).create().startCommand(0, 1));
        assertEquals("Matches tab=0 idvacancy=101", describe(open(tap(match))));
        gcm.putExtra("Notification", "{\"IdNotification\":994,\"IdUser\":11,\"IdType\":8}");
        assertNull(notified(() -> Robolectric.buildService(GcmListenerService.class, gcm).create().startCommand(0, 2)));
        assertEquals("token-1", stored("candidates").getAsJsonObject("Devices").getAsJsonObject("11").get("Token").getAsString());
        // A token refresh asks Firebase for the token again: with no Play services here it fails, and says so.
        Robolectric.buildService(InstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        Start.settle();
        assertTrue(String.valueOf(ShadowLog.getLogsForTag("Notifications")), ShadowLog.getLogsForTag("Notifications").stream().anyMatch(log -> log.msg.startsWith("registerAsync: ")));
    }

    @Test
    public void installReferrerOpensTheVacancyThenTheRegistrationStep() throws Exception {
        // A new install: nobody signed in, the app not started yet.
        candidate(null);
        com.zaltafen.objects.Config.APP_STARTED = false;
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app().getPackageName())
                .putExtra("referrer", Uri.encode("utm_source=google&origenvisita=12&xtor=AD-3&step=1&iv=103")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", androidx.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("registration_origin_visit", ""));

        List<Activity> screens = open(Start.launchIntent());
        assertEquals("Home, vacancy.Detail vacancy=103, edit.Personal, Credentials tab=1", describe(screens));
        assertEquals(103, Preferences.get("ActionMatch", 0L));
    }

    @Test
    public void installReferrerOfTheSearchCampaignWithoutItsNetworkIsStored() throws Exception {
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app().getPackageName())
                .putExtra("referrer", Uri.encode("utm_source=google&campaignid=366330860")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(androidx.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("registration_xtor", "").startsWith("SEC-366330860-GOO-"));
    }

    @Test
    public void linksOpenTheScreensTheirRulesName() throws Exception {
        payments(true);
        // The user, email, vacancy and date parameters below are encrypted with this key. The
        // expected screens show them read back (email, iduser, idvacancy).
        String key = "ENCRYPTION_KEY_PLACEHOLDER";
        String[][] links = {
                {"vagas-app://vagas/desenvolvedor/1/informatica/1/sp/25/5211323", "vacancy.List"},
                {"vagas-app://vaga/103", "vacancy.Detail vacancy=103"},
                {"com.zaltafen.app://register", "Vacancies, Credentials tab=0"},
                {"vagas-app://login", "Vacancies, Credentials tab=1"},
                {"vagas-app://activation", ""},
                {"https://www.careers.example/vagas-de-vendedor?xtor=AL-1", "vacancy.List url=https://www.careers.example/vagas-de-vendedor?xtor=al-1"},
                {"https://www.careers.example/alertas.aspx?xidua=9&iu=25&iv=103", "vacancy.Detail vacancy=103"},
                {"https://www.careers.example/premium?iscw=5&codepr=promo10", "premium.Insert idseller=5 code=PROMO10"},
                {"https://www.careers.example/teste?it=1", ""},
                {"https://www.careers.example/empresas/acme-ltda__45/avaliar?cer=7", "company.Detail company=45 tab=1, edit.Interviews company=45"},
                {"https://www.careers.example/candidato/alterar-email?idu=" + Encryption.encrypt("11", key) + "&emold=" + Encryption.encrypt("candidate@example.com", key)
                        + "&emnew=" + Encryption.encrypt("new@example.com", key) + "&sd=" + Encryption.encrypt("01/03/2025", key), "Access email=new@example.com"},
                {"https://www.careers.example/candidato/ativar?idu=" + Encryption.encrypt("11", key) + "&idv=" + Encryption.encrypt("103", key), "Vacancies idvacancy=103 iduser=11"},
                {"https://www.careers.example/candidato/mensagens?iv=101", "Matches tab=1 idvacancy=101"},
        };
        for (String[] link : links) {
            // Cleared per link so no Vacancies from the previous link is taken for this one.
            Vacancies.instance = null;
            // The register and login links are for a visitor: the candidate is signed out for them. Vacancies'
            // suggestions then send the visitor on to Home too, when the request for the profile answers.
            String signedIn = new Gson().toJson(Singleton.getCandidate());
            boolean visitor = link[0].matches(".*://(register|login)");
            if (visitor) candidate("{}");
            String screens = describe(open(new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])).setClass(app(), Main.class)));
            // The Home that the suggestions may add later is dropped, so the result does not
            // depend on when the profile request answers.
            assertEquals(link[0], link[1], visitor ? screens.replace(", Home", "") : screens);
            if (visitor) candidate(signedIn);
            // A web link to a list is searched by its address.
            if (link[0].contains("vagas-de-vendedor"))
                assertEquals(2, Singleton.getVacancies().count());
            // The app-scheme search link: its path gives what the list searches.
            if (link[0].startsWith("vagas-app://vagas/"))
                assertEquals("Informatica 1 1 25 5211323", Singleton.getFind().getKeyWords() + " " + Singleton.getFind().getIdJob()[0] + " " + Singleton.getFind().getIdCategory1()[0]
                        + " " + Singleton.getFind().getIdLocation2()[0] + " " + Singleton.getFind().getIdLocation3()[0]);
        }
        // An unknown link with the app not started opens its first screen.
        com.zaltafen.objects.Config.APP_STARTED = false;
        assertEquals("Vacancies", describe(open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.careers.example/sobre-nos")).setClass(app(), Main.class))));
    }
}
