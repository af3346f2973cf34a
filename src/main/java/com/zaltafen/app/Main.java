/*
 * Launcher activity that sets up the app on its first resume and then routes the user to the right
 * screens before closing itself. On a cold start, load() fills static Config fields and clears
 * caches. Once remote configuration is ready, it starts tracking, shows rotating claims, pings the
 * server, reads the candidate and refreshes counters. getIntents() then turns the launching intent
 * into a stack of screens: a pending registration step, a notification payload, an http link
 * matched against the semantic rules, or a custom-scheme link. It starts those screens and calls
 * finish(). After Config.APP_STARTED is set, later resumes skip setup and only route. State is
 * shared through static Config fields, Singleton and the static instance field.
 */
package com.zaltafen.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltafen.app.edit.Experiences;
import com.zaltafen.app.edit.Personal;
import com.zaltafen.app.edit.Studies;
import com.zaltafen.app.matches.Messages;
import com.zaltafen.app.premium.Insert;
import com.zaltafen.app.premium.Promo;
import com.zaltafen.app.tests.Intro;
import com.zaltafen.app.tests.List;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.utilities.ExceptionHandler;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.app.utilities.Semantic;
import com.zaltafen.app.vacancy.Detail;
import com.zaltafen.app.vacancy.Filters;
import com.zaltafen.app.vacancy.Similars;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Test.Score;
import com.zaltafen.entities.Test.Test;
import com.zaltafen.entities.Utils.Notification;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Version;
import com.zaltafen.utilities.Caches;
import com.zaltafen.utilities.Connectivity;
import com.zaltafen.utilities.Dates;
import com.zaltafen.utilities.Encryption;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Publicity;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSAlerts;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSUtils;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Never stays on screen: every path ends in finish(). It implements the dialog accept listener so
 * the offline and server-down dialogs close it.
 */
public class Main extends AppCompatActivity implements Dialogs.OnAcceptListener {

    /**
     * Drives the claim rotation on a background thread. It is cancelled from inside its own task
     * once Config.APP_STARTED turns true.
     */
    private Timer timer;
    /**
     * Task scheduled on timer. Kept as a field so the anonymous class can reach timer and
     * position.
     */
    private TimerTask timerTask;
    /**
     * Created when the activity is constructed on the main thread. Runnables posted from the timer
     * thread therefore run on the UI thread, where claim may be touched.
     */
    private Handler timerHandler = new Handler();
    /**
     * Claim text view. Only bound inside loadClaims(), so it stays null on the offline path.
     */
    protected TextView claim;
    /**
     * Index of the next claim to show. It starts from the saved preference and is written back
     * when rotation stops, so the next launch continues where this one ended.
     */
    private int position = 0;

    /**
     * Last created Main. Anonymous callbacks use it where this would mean the callback object, for
     * example as the dialog listener and as the Upgrade intent context.
     */
    public static Main instance;

    /**
     * Only does setup that must happen on every creation. Loading and routing wait for onResume,
     * so they also run when the activity is resumed again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before any setContentView call. The layout is only set later in loadClaims(),
        // so the order holds.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Published before anything else so the callbacks further down can use instance.
        instance = this;

        // Singleton calls made during setup resolve resources through this context.
        Singleton.setContext(this);
        // Installed process-wide. It replaces whatever default handler was set before and affects
        // every thread, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        // Records which class is the launcher activity.
        Config.APP_ACTIVITY_NAME = Systems.getClassName(this);

    }

    /**
     * Runs after onCreate and on every return to this activity. It resets the Singleton context
     * because another activity may have replaced it meanwhile.
     */
    @Override
    protected void onResume() {

        super.onResume();
        Singleton.setContext(this);

        // Validamos flag APP_STARTED para saber si se necesita configurar la aplicación o no
        if (!Config.APP_STARTED) {
            Log.i("Main", "Arrancamos app...");
            // Full start: configuration, network checks and then routing, all asynchronous.
            load();
        } else {
            // App already configured: only route the launching intent and close.
            reload();
        }

    }

    /**
     * Fixed order: base config, cache cleanup, connectivity check, then remote config. Tracker,
     * claims and the server check need the remote values, so they run only inside the fetch
     * callback. Without a connection, nothing after the dialog runs and APP_STARTED stays false.
     */
    private void load() {

        Singleton.setContext(this);
        Log.i("Main", "Cargamos configuraciones iniciales");

        // Fixed application identifier reported by the app, set before any web service call reads
        // Config.
        Config.APP_NAME = "com.zaltafen.phone";
        Config.APP_SDK = Build.VERSION.SDK_INT;
        Config.APP_VERSION = Systems.getAppVersion();
        Config.APP_BUILD = Systems.getAppBuild();
        Config.APP_DEVICE_INFO = Systems.getDeviceInfo();
        // The true argument is passed straight to Systems.getIPAddress.
        Config.APP_IP = Systems.getIPAddress(true);

        // Reset on each cold start, so the rated and dialog-visible flags never carry over from a
        // previous process state.
        Config.RATED = false;
        Config.APP_DIALOG_VISIBLE = false;

        // Limpiamos caches y preferencias
        Log.i("Main", "Vaciamos caches");
        // Caches are initialised before deletion, so delete(1) acts on an initialised store.
        // Preferences, dictionaries and saved searches are emptied as well, so each cold start
        // begins without stale lists.
        Caches.init();
        Caches.delete(1);
        Preferences.clean();
        Publicity.init();
        Singleton.getDictionaries().clean();
        Singleton.getSearches().clean();

        Log.i("Main", "Validamos si tenemos conexion a internet");
        // If offline, a dialog is shown instead. Its accept button calls onAccept(), which
        // finishes the activity without setting APP_STARTED.
        if (Connectivity.isConnected()) {

            // Cargamos configuración remota y cuando este lista...
            RemoteConfig.fetchAndActivate(updated -> {

                // Inicializamos tracker
                loadTracker();

                // Cargamos claims
                loadClaims();

                // Validamos servidor
                loadServer();

            });


        } else {

            // Avisamos de no disponibilidad
            new Dialogs.Dialog(R.string.msg_conection_down)
                    .setAccept(R.string.msg_close, this)
                    .show();

        }

    }

    /**
     * Warm-start routing. Because APP_STARTED is true, getIntentInitial adds no home screen. If
     * the launching intent yields nothing, no activity is started and Main just closes.
     */
    private void reload() {

        Log.i("Main", "Lanzamos actividades");
        for (Intent intent : getIntents()) {
            startActivity(intent);
        }

        // Closes the launcher so it does not stay beneath the launched screens.
        finish();

    }

    /**
     * Starts analytics once remote configuration has been activated, because Tracker and the A/B
     * test value come from it.
     */
    private void loadTracker() {

        // Logs the analytics block serialised with Gson, for diagnostics only.
        Log.i("Main", "Configuramos el tracker -> " + new Gson().toJson(RemoteConfig.getAnalytics()));
        Tracker.init(this.getApplication(), this.getApplicationContext());
        // Logs the A/B test name only when remote config supplies one.
        if(!TextUtils.isEmpty(RemoteConfig.getTestAB())) {Log.i("Main", "Validamos TestAB -> " + RemoteConfig.getTestAB());}

    }

    /**
     * Shows the splash layout and rotates the remote claims every five seconds until the app is
     * marked as started. setContentView happens here, so the layout appears only after remote
     * config has loaded.
     */
    private void loadClaims() {

        Log.i("Main", "Recuperamos y mostramos claims");

        setContentView(R.layout.activity_main);
        claim = (TextView) findViewById(R.id.tMain_Claim);

        // An empty list skips scheduling entirely, leaving the text view with its layout default.
        ArrayList<String> claims = RemoteConfig.getClaims();

        // Resumes from the saved index. If the claim list has shrunk, for example a saved 5 with 3
        // claims, the index falls back to 0 to avoid an out-of-range get.
        position = Preferences.get("ClaimsPosition", 0);
        if (position >= claims.size()) position = 0;
        // Created even when there are no claims, so the field is never null after this method
        // runs.
        timer = new Timer();

        if (claims.size() > 0) {

            // Runs on the Timer thread. It must not touch views directly, so UI work is posted to
            // timerHandler.
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    // Checked on each tick. APP_STARTED is set by finishLoad(), which ends the
                    // rotation on the next tick after start-up completes.
                    if (!Config.APP_STARTED) {
                        // position is read and advanced inside the posted runnable, on the UI
                        // thread, so the read and the update happen together.
                        timerHandler.post(() -> {

                            Log.i("Claims", position + " -> " + claims.get(position));

                            claim.setText(claims.get(position));
                            // Wraps to 0 after the last claim. With 3 claims the sequence is 0→1,
                            // 1→2, 2→0, and any out-of-range value also resets to 0.
                            position = position >= 0 && position < claims.size() - 1 ? position + 1 : 0;

                        });
                    } else {

                        // Saves the index of the claim that would come next, so the following
                        // launch starts with it.
                        Preferences.save("ClaimsPosition", position);
                        // cancel() from inside the running task is allowed, and purge() drops the
                        // cancelled task from the timer queue.
                        timer.cancel();
                        timer.purge();

                    }

                }
            };

            // First claim appears immediately (delay 0), then a new one every 5000 ms.
            timer.schedule(timerTask, 0, 5000L);

        }

    }

    /**
     * Pings the server before any candidate call. Success continues the start-up chain. Failure
     * shows a blocking dialog whose accept closes the app without setting APP_STARTED.
     */
    private void loadServer() {

        // Validamos si el servidor esta activo
        Log.i("Main", "Validamos si el servidor esta activo");
        // Runs asynchronously. Both callbacks continue the chain, so nothing after execute() may
        // depend on the result.
        WSUtils.KeepAlive.getInstance(new IAsyncTaskHelper<Boolean>() {

            // The Boolean value is not inspected: any successful reply moves on to configuration.
            @Override
            public void onSuccess(Boolean result) {

                // Configuramos valores iniciales
                loadConfiguration();

            }

            // instance is used because this here is the callback object, not the activity
            // listener.
            @Override
            public void onFailure(Exception exception) {

                // Avisamos de no disponibilidad
                new Dialogs.Dialog(R.string.msg_server_down)
                        .setAccept(R.string.msg_close, instance)
                        .show();

            }

        }).execute();

    }

    /**
     * Counts the launch, then either diverts to the upgrade screen or continues with the
     * candidate. The counter is saved before the version check, so the upgrade path still counts
     * toward first-launch tracking.
     */
    private void loadConfiguration() {

        // Incrementa el número de veces que ha arrancado la aplicación
        Log.i("Main", "Incrementamos el numero de veces que ha arrancado la aplicacion");
        // First ever launch goes 0 → 1. finishLoad() and getIntents() both treat a count of
        // exactly 1 as the first launch.
        Preferences.save("LaunchCount", Preferences.get("LaunchCount", 0L) + 1L);
        Systems.getLastAccess();

        // Obtenemos información de la versión de actualización desde el server
        Log.i("Main", "Obtenemos la configuración de versiones");
        // The version rules come from remote config. Either upgrade() or deprecated() diverts the
        // user.
        Version version = RemoteConfig.getVersion();
        if (version.upgrade() || version.deprecated()) {

            // The Upgrade screen replaces all routing. The candidate is not read and no deep link
            // is followed on this path.
            Intent intent = new Intent(instance, Upgrade.class);
            startActivity(intent);
            // Still marks the app as started, so a later resume goes through reload() rather than
            // load().
            finishLoad();

        } else {

            // Normal path: read the candidate, then counters, then launch screens.
            loadCandidate();

        }

    }

    /**
     * Fetches the candidate asynchronously. Success or failure both continue to counters, so a
     * failed read does not block start-up.
     */
    private void loadCandidate() {

        // Obtenemos candidato
        Log.i("Main", "Obtenemos candidato");
        // On success, the read is expected to have stored the candidate in Singleton. The result
        // parameter itself is not used.
        WSCandidates.Read.getInstance(new IAsyncTaskHelper<Candidate>() {

            @Override
            public void onSuccess(Candidate result) {

                // Cargamos la foto del candidato
                String url = Singleton.getCandidate().getPhoto();
                // The same photo is prepared at four sizes used across the app. The bar and menu
                // versions get a border only for premium candidates: 4 and 8 respectively,
                // otherwise 0.
                Images.create(url).withDimen(R.dimen.photo_candidate_statistics).withShape(Images.Image.Shape.Circle).show();
                Images.create(url).withDimen(R.dimen.photo_candidate_bar_width).withShape(Images.Image.Shape.Circle, Singleton.getCandidate().isPremium() ? 4 : 0, R.color.colorAccent).show();
                Images.create(url).withDimen(R.dimen.photo_candidate_menu_width).withShape(Images.Image.Shape.Circle, Singleton.getCandidate().isPremium() ? 8 : 0, R.color.colorAccent).show();
                Images.create(url).withDimen(R.dimen.photo_candidate_edit_width).withShape(Images.Image.Shape.Circle).show();

                // Counters come next, after the photo requests have been issued.
                loadCounters();

            }

            @Override
            public void onFailure(Exception exception) {

                // A failed candidate read still proceeds, so routing decisions later see whatever
                // candidate Singleton holds.
                loadCounters();

            }

        }).execute();


    }

    /**
     * Triggers the counters update and goes straight on. It does not wait for the update to finish
     * before screens are launched.
     */
    private void loadCounters() {

        // Obtenemos contadores
        Log.i("Main", "Obtenemos contadores");
        Singleton.getCounters().update();

        loadActivities();

    }

    /**
     * Last step of a cold start: start every routed screen in list order, then mark the app
     * started and close.
     */
    private void loadActivities() {

        Log.i("Main", "Lanzamos actividades");
        // Intents are started in order, so the first one (the home screen, when added) ends up
        // lowest in the back stack and the last one is shown on top.
        for (Intent intent : getIntents()) {
            startActivity(intent);
        }

        // Sets APP_STARTED, which also stops the claim timer, and closes Main.
        finishLoad();

    }

    /**
     * Common end of the cold start, reached from both the normal and the upgrade path.
     */
    private void finishLoad() {

        // Defaults to 1 if the count was never written. In practice loadConfiguration has just
        // incremented it, so it equals 1 only on the first launch.
        if (Preferences.get("LaunchCount", 1L) == 1L) {
            Log.i("Main", "Registramos primer arranque");
            // First-launch activation event, sent at most once per install as long as LaunchCount
            // keeps increasing.
            Tracker.event("EVENT_ACTIVATED");
        }

        Log.i("Main", "Marcamos la aplicacion como arrancada");
        // From here on, onResume takes the reload() branch and the claim task stops itself.
        Config.APP_STARTED = true;

        finish();

    }

    /**
     * Builds the ordered list of screens to open. A pending registration step (Config.APP_ACTIVITY
     * > 0) takes priority; otherwise the launching intent is decoded. Any exception empties the
     * list. Public because the list is also built from reload().
     */
    public ArrayList<Intent> getIntents() {

        ArrayList<Intent> intents = new ArrayList<>();

        try {

            // APP_ACTIVITY holds the ordinal of a pending registration step. When it is set, the
            // launching intent's data and extras are ignored.
            if (Config.APP_ACTIVITY > 0) {

                intents.addAll(getIntentActivity());

            } else {

                ArrayList<Intent> intentFrom = getIntentSpecific();

                if (intents.size() > 0 && intentFrom.size() > 0 && intents.get(0).getComponent().getClassName().equals(intentFrom.get(0).getComponent().getClassName())) {
                    intents = new ArrayList<>();
                }

                // Adds the screens decoded from the launching intent's data or notification
                // extras.
                intents.addAll(intentFrom);

            }

        } catch (Exception exception) {

            // Any failure while decoding drops all partial results rather than opening an
            // incomplete stack.
            intents = new ArrayList<>();

        }

        // A plain launch (nothing to route) that is not the first launch is attributed as a direct
        // visit and clears the campaign tag. The first launch keeps whatever attribution was
        // already set.
        if (intents.size() == 0 && Preferences.get("LaunchCount", 0L) != 1L) {

            Config.APP_ORIGIN_VISIT = Enums.OriginVisit.Direct.toString();
            Config.APP_XTOR = "";

        }


        // The home screen is inserted at index 0 so it sits beneath the routed screens, and back
        // from a deep-linked screen lands on home.
        Intent intent = getIntentInitial(intents);
        if (intent != null) intents.add(0, intent);

        return intents;

    }

    /**
     * Returns the home screen only during a cold start (APP_STARTED false). Home is Vacancies when
     * a candidate exists and Home otherwise. It returns null when the first routed intent already
     * targets that class, so home is not stacked twice.
     */
    protected Intent getIntentInitial(ArrayList<Intent> intents) {

        if (!Config.APP_STARTED) {

            Class<?> home = Singleton.getCandidate().exist() ? Vacancies.class : Home.class;
            // The null checks cover an empty list, a null first entry and implicit intents without
            // a component, such as the ACTION_VIEW intent built for topics.
            if (intents.isEmpty() || intents.get(0) == null || intents.get(0).getComponent() == null || !intents.get(0).getComponent().getClassName().equals(home.getName())) {
                Intent intent = new Intent(this, home);
                // Suppresses the transition animation for the bottom screen, since other screens
                // are usually started right on top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                return intent;
            }

        }

        return null;

    }

    /**
     * Builds screens for a pending registration step, optionally preceded by a vacancy detail.
     * Both Config values are cleared afterwards, even after an exception, so the step is consumed
     * only once.
     */
    private ArrayList<Intent> getIntentActivity() {

        ArrayList<Intent> intents = new ArrayList<>();
        Intent intent = new Intent();

        try {

            // A vacancy waiting to be acted on is also stored under ActionMatch before its detail
            // screen is queued.
            if (Config.APP_IDVACANCY > 0) {
                Preferences.save("ActionMatch", Config.APP_IDVACANCY);

                // The List A/B test decides which Detail class opens and which extra type it
                // receives: VacancyListItem for the tested screen, Vacancy otherwise. Both class
                // and extra must switch together.
                intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) Config.APP_IDVACANCY) : new Vacancy((int) Config.APP_IDVACANCY));
                intents.add(intent);

            }

            // APP_ACTIVITY is used as an ordinal. A value past the enum's range throws, and the
            // catch then returns an empty list, dropping the vacancy intent as well.
            switch (Enums.RegisterActivity.values()[Config.APP_ACTIVITY]) {

                case Personal:
                    intent = new Intent(this, Personal.class);
                    // The register flag tells the edit screen that it is part of sign-up rather
                    // than a normal edit.
                    intent.putExtra("register", true);
                    intents.add(intent);
                    break;
                case Preferences:
                    intent = new Intent(this, com.zaltafen.app.edit.Preferences.class);
                    intent.putExtra("register", true);
                    intents.add(intent);
                    break;
                case Experiences:
                    intent = new Intent(this, Experiences.class);
                    intent.putExtra("register", true);
                    intents.add(intent);
                    break;
                case Studies:
                    intent = new Intent(this, Studies.class);
                    intent.putExtra("register", true);
                    intents.add(intent);
                    break;
                // Any other step adds no screen, leaving only the vacancy detail if there was one.
                default:
                    break;

            }

        } catch (Exception exception) {

            intents = new ArrayList<>();

        }

        // Reset outside the try so a failing step is not retried on every resume.
        Config.APP_ACTIVITY = 0;
        Config.APP_IDVACANCY = 0L;

        return intents;

    }

    /**
     * Chooses the decoder by the launching intent's data URI. No URI means notification extras.
     * http or https schemes go to the web link rules. The two custom schemes go to getIntentApp().
     * Any other scheme yields nothing.
     */
    private ArrayList<Intent> getIntentSpecific() {

        ArrayList<Intent> intents = new ArrayList<>();
        Intent intent;

        try {

            // super.getIntent() is the intent that started this Main instance.
            Uri uri = super.getIntent().getData();

            if (uri == null) {

                // With no data URI, the only routing source is the notification extra. Without
                // that extra, the list stays empty.
                intents.addAll(getIntentNotification());

            } else if (uri.getScheme().toLowerCase().contains("http")) {

                // contains("http") matches both http and https.
                intents.addAll(getIntentHttp());

            } else if (uri.getScheme().equalsIgnoreCase("vagas-app") || uri.getScheme().equalsIgnoreCase("com.zaltafen.app")) {

                // getIntentApp can return null, for example for an unknown host or a running
                // Vacancies screen that handled login or register itself.
                intent = getIntentApp();
                if (intent != null) intents.add(intent);

            }

            // Si la aplicación se encuentra en no configurado añadimos opciones de NDR
            if (intents.size() == 0 && !Config.APP_STARTED && Singleton.getCandidate().isNDR()) {

                // With nothing else to open before start-up, a candidate for which isNDR() is true
                // is sent to the Access screen.
                intents.add(new Intent(this, Access.class));

            }

        } catch (Exception exception) {
            // An exception, for example from a URI without a scheme, returns an empty list, so
            // only the home screen is opened.
            intents = new ArrayList<>();
        }

        return intents;

    }

    /**
     * Turns a notification extra into the screens it points to and records the click. type and
     * alert collect labels for the UTM fields and the click event. Any failure, such as an unknown
     * type ordinal or an unreadable payload, returns an empty list and skips marking and tracking.
     */
    private ArrayList<Intent> getIntentNotification() {

        ArrayList<Intent> intents = new ArrayList<>();
        Intent intent;

        // type becomes the upper-cased notification type name. alert becomes a sub-label such as
        // SIMPLE or GROUP, or stays empty.
        String type = "";
        String alert = "";

        try {

            // Without the notification extra, nothing is opened and nothing is tracked.
            if (super.getIntent().hasExtra("notification")) {

                Notification notification;

                // The extra arrives either as a Notification object or as JSON text. The JSON form
                // is read through its toString() and rebuilt with Serialize.
                if (super.getIntent().getSerializableExtra("notification") instanceof Notification) {
                    notification = (Notification) super.getIntent().getSerializableExtra("notification");
                } else {
                    notification = (Notification) Serialize.getObjectFromJSON(super.getIntent().getSerializableExtra("notification").toString(), Notification.class);
                }

                // getIdType() is used as an ordinal of NotificationType. An id outside the enum's
                // range throws and ends in the catch.
                type = Enums.NotificationType.values()[notification.getIdType()].toString().toUpperCase();

                switch (Enums.NotificationType.values()[notification.getIdType()]) {

                    // Alert notifications open a vacancy detail when they name a vacancy.
                    // Otherwise they open the alert's results on tab 2 of Vacancies.
                    case Alert:

                        // Alert sub-type name, also used as an ordinal.
                        alert = Enums.AlertType.values()[notification.getIdAlertType()].toString().toUpperCase();

                        if (notification.getIdVacancy() > 0) {

                            intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                            intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) notification.getIdVacancy()) : new Vacancy((int) notification.getIdVacancy()));
                            // parent 8 marks screens opened from a notification. The http path
                            // uses 7.
                            intent.putExtra("parent", 8);
                            intents.add(intent);

                            // Closes an already running Detail so the queued one is not stacked on
                            // top of it. Only the Detail class in the vacancy package is checked.
                            if (Detail.instance != null) Detail.instance.finish();

                        } else {

                            // Without a vacancy, the alert's own results are shown on tab 2 of
                            // Vacancies, identified by idalert.
                            intent = new Intent(this, Vacancies.class);
                            intent.putExtra("tab", 2);
                            intent.putExtra("idalert", notification.getIdAlert());
                            intents.add(intent);

                            if (Vacancies.instance != null) Vacancies.instance.finish();

                        }

                        break;

                    // Fast notifications open a detail only when they carry a vacancy id;
                    // otherwise no screen is added.
                    case Fast:

                        alert = "";

                        if (notification.getIdVacancy() > 0) {

                            intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                            intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) notification.getIdVacancy()) : new Vacancy((int) notification.getIdVacancy()));
                            intent.putExtra("parent", 8);
                            intents.add(intent);

                            if (Detail.instance != null) Detail.instance.finish();

                        }

                        break;

                    // Urgent and Invitation share handling. With a vacancy they open its detail,
                    // labelled SIMPLE. Without one they open the Vacancies screen, labelled GROUP.
                    case Urgent:
                    case Invitation:

                        if (notification.getIdVacancy() > 0) {

                            alert = "SIMPLE";

                            intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                            intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) notification.getIdVacancy()) : new Vacancy((int) notification.getIdVacancy()));
                            intent.putExtra("parent", 8);
                            intents.add(intent);

                            if (Detail.instance != null) Detail.instance.finish();

                        } else {

                            alert = "GROUP";

                            intent = new Intent(this, Vacancies.class);
                            intents.add(intent);

                            if (Vacancies.instance != null) Vacancies.instance.finish();

                        }

                        break;

                    // Match inserts and updates both open the open-matches tab. The vacancy id
                    // (possibly 0) is passed for the Matches screen to use, and the label shows
                    // whether a single vacancy was named.
                    case MatchInsert:
                    case MatchUpdate:

                        if (notification.getIdVacancy() > 0) {
                            alert = "SIMPLE";
                        } else {
                            alert = "GROUP";
                        }

                        intent = new Intent(this, Matches.class);
                        intent.putExtra("idvacancy", notification.getIdVacancy());
                        intent.putExtra("tab", Enums.MatchesTab.Open.Id());
                        intents.add(intent);

                        if (Matches.instance != null) Matches.instance.finish();

                        break;

                    // Company match opens the vacancy detail on tab 1; the comparative variant
                    // below uses tab 2. Neither closes a running Detail.
                    case MatchCompany:

                        alert = "";

                        if (notification.getIdVacancy() > 0) {

                            intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                            intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) notification.getIdVacancy()) : new Vacancy((int) notification.getIdVacancy()));
                            intent.putExtra("parent", 8);
                            intent.putExtra("tab", 1);
                            intents.add(intent);

                        }

                        break;

                    case MatchComparative:

                        alert = "";

                        if (notification.getIdVacancy() > 0) {

                            intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                            intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) notification.getIdVacancy()) : new Vacancy((int) notification.getIdVacancy()));
                            intent.putExtra("parent", 8);
                            intent.putExtra("tab", 2);
                            intents.add(intent);

                        }

                        break;

                    // Message notifications open the Matches messages tab. When a vacancy is
                    // named, its conversation screen is also queued on top, giving two screens in
                    // order.
                    case Message:

                        if (notification.getIdVacancy() > 0) {
                            alert = "SIMPLE";
                        } else {
                            alert = "GROUP";
                        }

                        intent = new Intent(this, Matches.class);
                        intent.putExtra("idvacancy", notification.getIdVacancy());
                        intent.putExtra("tab", Enums.MatchesTab.Messages.Id());
                        intents.add(intent);

                        if (Matches.instance != null) Matches.instance.finish();

                        if (notification.getIdVacancy() > 0) {

                            intent = new Intent(this, Messages.class);
                            intent.putExtra("idvacancy", notification.getIdVacancy());
                            intents.add(intent);

                            if (Messages.instance != null) Messages.instance.finish();

                        }

                        break;

                    // Register starts the verification-code flow directly and adds no screen, so
                    // only the home screen is queued.
                    case Register:

                        AuthFlow.requestVerificationCode(this, Enums.CredentialTab.Register);
                        alert = "";

                        break;

                    // Drop-off stores the vacancy under ActionMatch, like a pending registration
                    // vacancy, before opening its detail.
                    case DropOff:

                        alert = "";

                        if (notification.getIdVacancy() > 0) {

                            Preferences.save("ActionMatch", notification.getIdVacancy());
                            intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                            intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) notification.getIdVacancy()) : new Vacancy((int) notification.getIdVacancy()));
                            intent.putExtra("parent", 8);
                            intents.add(intent);

                            if (Detail.instance != null) Detail.instance.finish();

                        }

                        break;

                    // The test list always opens. When a test id is present, the test intro is
                    // queued above it.
                    case Test:

                        alert = "";

                        intents.add(new Intent(this, List.class));
                        if (List.instance != null)
                            List.instance.finish();

                        if (notification.getIdTest() > 0) {

                            // The test comes from the candidate's cached tests, and a missing test
                            // gives null scores.
                            Test test = Singleton.getCandidate().getTests().getTest((short) notification.getIdTest());
                            Score actual = test != null ? test.getActual() : null;
                            Score next = test != null ? test.getNext() : null;

                            intent = new Intent(this, Intro.class);
                            intent.putExtra("idtest", (short) notification.getIdTest());
                            // Repeat is chosen only when the test exists, has no current score,
                            // and its next level has status Started. Every other case, including
                            // an unknown test, opens with Init.
                            intent.putExtra("action", test != null && actual == null && next != null && next.getIdStatus() == Enums.LevelStatus.Started.Id() ? Enums.ActionTest.Repeat : Enums.ActionTest.Init);
                            intent.putExtra("type", Enums.TypeTestIntro.Test);
                            intents.add(intent);

                            if (Intro.instance != null)
                                Intro.instance.finish();
                        }

                        break;

                    // Payment opens the premium promo only while payments are enabled in remote
                    // config; otherwise nothing opens.
                    case Payment:

                        alert = "";

                        if (RemoteConfig.getPayments().Enabled) {

                            intent = new Intent(this, Promo.class);
                            intent.putExtra("idseller", Enums.Seller.Notification_Premium.Id());
                            intent.putExtra("referrer", "Notification");
                            intents.add(intent);

                        }

                        break;

                    // Mass mailing prefers a URL, decoded by the same rules as web links. Without
                    // one it falls back to a seller-specific promo when payments are enabled. The
                    // label is cleared only when one of these branches runs.
                    case MassMailing:

                        if (!TextUtils.isEmpty(notification.getUrl())) {
                            ArrayList<Intent> fromHttp = getIntentHttp(notification.getUrl());
                            for (Intent from : fromHttp) {
                                // Overwrites the parent of 7 that web links normally get with 8,
                                // and tags the referrer, so these screens count as coming from a
                                // notification.
                                from.putExtra("referrer", "Notification");
                                from.putExtra("parent", 8);
                            }
                            intents.addAll(fromHttp);
                            alert = "";
                        } else if (notification.getIdSeller() > 0 && RemoteConfig.getPayments().Enabled) {

                            intent = new Intent(this, Promo.class);
                            intent.putExtra("idseller", notification.getIdSeller());
                            intent.putExtra("referrer", "Notification");
                            intents.add(intent);
                            alert = "";

                        }

                        break;

                    // Alert quality always reopens the Vacancies screen, closing any running one
                    // first.
                    case AlertQuality:

                        alert = "";

                        intents.add(new Intent(this, Vacancies.class));

                        if (Vacancies.instance != null)
                            Vacancies.instance.finish();

                        break;

                    // Search notifications carry a vacancy or a saved search. A vacancy opens its
                    // similar vacancies, labelled VACANCY. A search replaces the global filter and
                    // opens the result list, labelled SEARCH.
                    case Search:

                        AlertSearch search = (AlertSearch) super.getIntent().getSerializableExtra("search");
                        // The expected extra class follows the List A/B test: VacancyDetail for
                        // the tested screens, Vacancy otherwise.
                        Serializable vacancy = RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? (VacancyDetail) super.getIntent().getSerializableExtra("vacancy") : (Vacancy) super.getIntent().getSerializableExtra("vacancy");
                        alert = vacancy != null ? "VACANCY" : "SEARCH";

                        if (vacancy != null) {

                            if (Similars.instance != null) Similars.instance.finish();

                            intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Similars.class : Similars.class);
                            intent.putExtra("vacancy", vacancy);
                            intents.add(intent);

                        } else if (search != null) {

                            if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate()) {

                                // The tested list reads Singleton's filter. Order 2 is applied and
                                // distance cleared, and the old results are cleared so the list
                                // reloads.
                                VacancyFilter filter = new VacancyFilter(search.getFind());
                                filter.setOrder(2);
                                filter.setDistance(null);
                                Singleton.setFilter(filter);
                                Singleton.getVacancies2().clear();

                                if (com.zaltafen.app.vacancies.List.instance != null)
                                    com.zaltafen.app.vacancies.List.instance.finish();
                                intents.add(new Intent(this, com.zaltafen.app.vacancies.List.class));

                            } else {

                                // The other list reads Singleton's Find. The same order is applied
                                // before the cached vacancies are cleared.
                                Find find = new Find(search.getFind());
                                find.setOrder(2);
                                find.setLatitude(999.0);
                                find.setLongitude(999.0);
                                Singleton.setFind(find);
                                Singleton.getVacancies().clear();

                                if (com.zaltafen.app.vacancy.List.instance != null)
                                    com.zaltafen.app.vacancy.List.instance.finish();
                                intents.add(new Intent(this, com.zaltafen.app.vacancy.List.class));

                            }

                        }

                        break;

                    // Topic notifications either open their URL with ACTION_VIEW, which Android
                    // resolves, possibly outside the app, or rebuild a search from the find extra
                    // (a JSON string) and open the matching list.
                    case Topic:

                        alert = "";

                        if (!TextUtils.isEmpty(notification.getUrl())) {

                            intents.add(new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getUrl())));

                        } else if (super.getIntent().hasExtra("find")) {

                            Find find = (Find) Serialize.getObjectFromJSON(super.getIntent().getSerializableExtra("find").toString(), Find.class);
                            find.setOrder(2);

                            if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate()) {

                                VacancyFilter filter = new VacancyFilter(find);
                                filter.setDistance(null);
                                Singleton.setFilter(filter);
                                Singleton.getVacancies2().clear();

                                if (com.zaltafen.app.vacancies.List.instance != null)
                                    com.zaltafen.app.vacancies.List.instance.finish();
                                intents.add(new Intent(this, com.zaltafen.app.vacancies.List.class));

                            } else {

                                find.setLatitude(999.0);
                                find.setLongitude(999.0);
                                Singleton.setFind(find);
                                Singleton.getVacancies().clear();

                                if (com.zaltafen.app.vacancy.List.instance != null)
                                    com.zaltafen.app.vacancy.List.instance.finish();
                                intents.add(new Intent(this, com.zaltafen.app.vacancy.List.class));

                            }

                        }

                        break;

                    default:

                        alert = "";

                        break;

                }

                // Marks the notification read once its screens are built. This runs even when the
                // type added no screen.
                Notifications.update(notification, Enums.NotificationStatus.Read);

                // For alert notifications with an alert id, the click is also reported. false is
                // passed here, while the web alert path passes true.
                if (notification.getIdType() == Enums.NotificationType.Alert.Id() && notification.getIdAlert() > 0) {
                    WSAlerts.Click.Params param = new WSAlerts.Click.Params(notification.getIdAlert(), false);
                    WSAlerts.Click.getInstance().execute(param);
                }

                // Attribution for notifications: the origin comes from the payload and the UTM
                // fields from the labels collected above. type and alert are lower-cased, so an
                // empty alert gives an empty term.
                Config.APP_ORIGIN_VISIT = Integer.toString(notification.getIdOriginVisit());
                Config.APP_XTOR = "CS1-2524";
                Config.UTM_SOURCE = "app_android_candidate";
                Config.UTM_MEDIUM = "notification";
                Config.UTM_CAMPAIGN = type.toLowerCase();
                Config.UTM_TERM = alert.toLowerCase();
                // UTM content prefers the notification's test value and falls back to its title
                // when that is empty.
                Config.UTM_CONTENT = !TextUtils.isEmpty(notification.getTest()) ? notification.getTest() : notification.getTitle();

                Tracker.click("CLICK_NOTIFICATION", type, alert);

            }

        } catch (Exception ex) {

            // Exceptions anywhere above, including in tracking, discard every queued screen for
            // this notification.
            intents = new ArrayList<>();

        }

        return intents;

    }

    /**
     * Web links from the launching intent. Each resulting screen is tagged with parent 7 to mark a
     * web link as its origin.
     */
    private ArrayList<Intent> getIntentHttp() {

        ArrayList<Intent> intents = getIntentHttp(super.getIntent().getDataString());
        for (Intent intent : intents) {
            intent.putExtra("parent", 7);
        }
        return intents;

    }

    /**
     * Decodes a web URL into screens. It sets referrer, origin and UTM attribution, then finds the
     * first semantic rule matching the path and dispatches on the rule's type. Type 10 can add
     * several screens; the other types add at most one. Exceptions return an empty list.
     */
    private ArrayList<Intent> getIntentHttp(String uri) {

        ArrayList<Intent> intents = new ArrayList<>();
        Intent intent = null;

        try {

            Uri params;
            // The whole URL is lower-cased before parsing, so every query value read later is
            // lower case. The xtor value is upper-cased again below.
            params = Uri.parse(uri.toLowerCase());

            // Obtenemos el referrer y el medio de entrada al que se asignan
            Bundle bundle = getIntent().getExtras();
            // Referrer and origin are only read when the launching intent has extras. Without
            // extras, Config.APP_REFERRER keeps its previous value.
            if (bundle != null) {

                // EXTRA_REFERRER is read as a Uri, and only its host is kept.
                Uri referrer = (Uri) bundle.get(Intent.EXTRA_REFERRER);
                Config.APP_REFERRER = referrer != null && !TextUtils.isEmpty(referrer.toString()) ? referrer.getHost().toLowerCase() : "";

                // Referrer hosts that count as organic search. A match fires a deep-link click
                // event and, without an explicit origin parameter, sets the OrganicGoogle origin.
                String[] referrers = new String[]{"google", "bing", "yahoo", "myway", "ask", "mysearch", "zapmeta", "uol", "sosodesktop", "alhea"};
                if (!TextUtils.isEmpty(Config.APP_REFERRER) && Texts.contains(Config.APP_REFERRER, referrers)) {
                    Tracker.click("CLICK_DEEPLINKING", params.getHost(), Config.APP_REFERRER);
                }

                // Obtenemos origen de visita
                String origenvisita = params.getQueryParameter("origenvisita");
                // An explicit origenvisita parameter always wins over the referrer guess.
                if (origenvisita != null && origenvisita.length() > 0) {
                    Config.APP_ORIGIN_VISIT = origenvisita;
                } else {
                    if (!TextUtils.isEmpty(Config.APP_REFERRER) && Texts.contains(Config.APP_REFERRER, referrers)) {
                        Config.APP_ORIGIN_VISIT = Enums.OriginVisit.OrganicGoogle.toString();
                    }
                }

                // Obtenemos XTOR
                String extras = params.getQueryParameter("xtor");
                // The campaign tag is only overwritten when present. Otherwise it keeps its
                // previous value.
                if (extras != null && extras.length() > 0) {
                    Config.APP_XTOR = extras.toUpperCase();
                }

            }

            // Every UTM field is replaced on each call. getQueryParameter returns null for an
            // absent key, so missing values clear earlier ones.
            Config.UTM_SOURCE = params.getQueryParameter("utm_source");
            Config.UTM_MEDIUM = params.getQueryParameter("utm_medium");
            Config.UTM_CAMPAIGN = params.getQueryParameter("utm_campaign");
            Config.UTM_TERM = params.getQueryParameter("utm_term");
            Config.UTM_CONTENT = params.getQueryParameter("utm_content");

            // The rules come from a raw JSON resource. semantic.replace holds the rewritten URL
            // built from the match's groups.
            Semantic semantic = getQuery(params);

            // Types 1 to 10 choose the decoder. Any other type, including no match, leaves intent
            // null and adds nothing.
            switch (semantic.type) {
                case 1:
                    // Most decoders get the rewritten URL. The list decoder gets the original
                    // parameters, and the alert decoder gets both.
                    intent = getIntentDetail(Uri.parse(semantic.replace));
                    break;
                case 2:
                    intent = getIntentList(params);
                    break;
                case 3:
                    intent = getIntentAlert(params, semantic.replace);
                    break;
                case 4:
                    intent = getIntentPremium(Uri.parse(semantic.replace));
                    break;
                case 5:
                    intent = getIntentTest(Uri.parse(semantic.replace));
                    break;
                case 6:
                    intent = getIntentEvaluation(Uri.parse(semantic.replace));
                    break;
                case 7:
                    intent = getIntentCompany(Uri.parse(semantic.replace));
                    break;
                case 8:
                    intent = getIntentChangeEmail(Uri.parse(semantic.replace));
                    break;
                case 9:
                    intent = getIntentActivate(Uri.parse(semantic.replace));
                    break;
                case 10:
                    // The company message decoder returns a list, which is added directly instead
                    // of through intent.
                    intents.addAll(getIntentCompanyMessage(Uri.parse(semantic.replace)));
                    break;
            }

            // Decoders return null when their parameters are missing or invalid, so nothing is
            // added in that case.
            if (intent != null) {
                intents.add(intent);
            }

        } catch (Exception ex) {
            intents = new ArrayList<>();
        }

        return intents;

    }

    /**
     * Matches a link against the rules in the raw semantic resource. It returns the first rule
     * whose regexp matches the whole path plus query, with replace expanded using the match's
     * groups. Any failure returns a fresh Semantic.
     */
    private Semantic getQuery(Uri uri) {

        Semantic semantic = new Semantic();

        try {

            // The resource holds a JSON object whose d member is itself a JSON string containing
            // the list of rules. It is parsed twice: once by JSONObject, then by Gson.
            InputStream inputStream = Singleton.getContext().getResources().openRawResource(R.raw.semantic);
            // Reads as many bytes as available() reports in a single read call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            Gson gson = new Gson();
            JSONObject object = new JSONObject(new String(buffer, StandardCharsets.UTF_8));
            Type listType = new TypeToken<java.util.List<Semantic>>() {}.getType();
            java.util.List<Semantic> list = gson.fromJson(object.getString("d"), listType);

            // Tracking redirect links whose path contains click2 and that carry a url parameter
            // are unwrapped, so the rules see the final destination.
            uri = uri.getPath().contains("click2") && !TextUtils.isEmpty(uri.getQueryParameter("url")) ? Uri.parse(uri.getQueryParameter("url")) : uri;
            // Only the path and query are matched; scheme and host are dropped. For example, /a/b
            // with query iv=5 becomes /a/b?iv=5. The encoded query keeps escapes intact.
            String url = uri.getPath() + (!TextUtils.isEmpty(uri.getQuery()) ? "?" + uri.getEncodedQuery() : "");

            for (Semantic item : list) {

                // matches() needs the whole string to match, not a substring. Case is ignored, but
                // the input here is usually already lower case.
                Matcher matcher = Pattern.compile(item.regexp, Pattern.CASE_INSENSITIVE).matcher(url);

                if (matcher.matches()) {

                    // The replacement template may use group references such as $1, which are
                    // filled from this match. Only the item from the freshly parsed list is
                    // changed.
                    item.replace = matcher.replaceAll(item.replace);
                    semantic = item;

                    // The first matching rule wins, so the rule order in the resource sets
                    // priority.
                    break;

                }

            }

        } catch (Exception ex) {

            // Any read, parse or regexp error discards a partial match, so callers never receive a
            // half-filled rule.
            semantic = new Semantic();

        }

        return semantic;

    }

    /**
     * Opens a vacancy detail from the iv parameter. A missing or non-positive id returns null.
     * origin_main tells the detail screen it was opened from this launcher.
     */
    private Intent getIntentDetail(Uri uri) {

        Intent intent = null;

        try {

            long idvacancy = Numbers.parseLong(uri.getQueryParameter("iv"));

            if (idvacancy > 0) {

                intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) idvacancy) : new Vacancy((int) idvacancy));
                intent.putExtra("origin_main", true);

                if (Detail.instance != null) Detail.instance.finish();

            }

        } catch (Exception ex) {

            intent = null;

        }

        // Retornamos intent
        return intent;

    }

    /**
     * Opens the classic vacancy list with the original URL, leaving the parsing of filters to the
     * list screen. It first closes a running detail, filter and list screen, so the new list
     * starts on a clean stack.
     */
    private Intent getIntentList(Uri uri) {

        Intent intent;

        try {

            if (Detail.instance != null) Detail.instance.finish();
            if (Filters.instance != null) Filters.instance.finish();

            if (com.zaltafen.app.vacancy.List.instance != null)
                com.zaltafen.app.vacancy.List.instance.finish();
            intent = new Intent(this, com.zaltafen.app.vacancy.List.class);
            intent.putExtra("url", uri.toString());

        } catch (Exception ex) {
            intent = null;
        }

        // Retornamos intent
        return intent;

    }

    /**
     * Web alert links. The visit type in iu picks the screen: 4 opens the alert's results, 25 a
     * vacancy detail, 27 the Vacancies tab. Any other value opens nothing. The alert click is
     * reported in every successful path, even when no screen is returned.
     */
    private Intent getIntentAlert(Uri uri, String semantic) {

        Intent intent = null;

        try {

            WSAlerts.Click.Params param;

            // Outside the Deeplinking A/B test, parameters are read from the rewritten rule URL.
            // Inside the test, the original link is used.
            uri = !RemoteConfig.getTestAB(RemoteConfig.Deeplinking).isTestByCandidate() ? Uri.parse(semantic) : uri;

            long idAlert = Numbers.parseLong(uri.getQueryParameter("xidua"));
            // iu defaults to 0 when absent, which matches no case in the switch, so no screen is
            // returned.
            int idVisit = !TextUtils.isEmpty(uri.getQueryParameter("iu")) ? Numbers.parseInt(uri.getQueryParameter("iu")) : 0;
            String rurl = !TextUtils.isEmpty(uri.getQueryParameter("rurl")) ? uri.getQueryParameter("rurl") : "";
            String url = !TextUtils.isEmpty(uri.getQueryParameter("destino")) ? uri.getQueryParameter("destino") : "";

            // Outside the test, the destino URL is itself run through the semantic rules, with any
            // double slash in its path collapsed. A matching rule's rewritten URL replaces it;
            // otherwise the raw destino value is kept.
            if (!RemoteConfig.getTestAB(RemoteConfig.Deeplinking).isTestByCandidate() && !TextUtils.isEmpty(url)) {

                Uri uriAlert = Uri.parse(url);
                Semantic semanticAlert = getQuery(Uri.parse(uriAlert.getPath().replace("//", "/") + (!TextUtils.isEmpty(uriAlert.getQuery()) ? "?" + uriAlert.getEncodedQuery() : "")));
                url = semanticAlert.type != 0 ? semanticAlert.replace : url;

            }

            switch (idVisit) {

                case 4:

                    if (idAlert > 0) {

                        intent = new Intent(this, Vacancies.class);
                        intent.putExtra("tab", 2);
                        intent.putExtra("idalert", idAlert);
                        // rurl and the resolved destination are passed on for the Vacancies
                        // screen; they may be empty strings.
                        intent.putExtra("rurl", rurl);
                        intent.putExtra("url", url);

                        if (Vacancies.instance != null) Vacancies.instance.finish();

                    }

                    break;

                case 25:

                    long idvacancy = Numbers.parseLong(uri.getQueryParameter("iv"));

                    if (idvacancy > 0) {

                        intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                        intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) idvacancy) : new Vacancy((int) idvacancy));
                        intent.putExtra("origin_main", true);

                        if (Detail.instance != null) Detail.instance.finish();

                    }

                    break;

                case 27:

                    intent = new Intent(this, Vacancies.class);
                    intent.putExtra("tab", 2);

                    if (Vacancies.instance != null) Vacancies.instance.finish();

                    break;

            }

            // Reported with true, unlike the notification path. idAlert may be 0 when the
            // parameter is missing.
            param = new WSAlerts.Click.Params(idAlert, true);
            WSAlerts.Click.getInstance().execute(param);

            // Overrides any origin read from the link's own origenvisita parameter.
            Config.APP_ORIGIN_VISIT = Integer.toString(Enums.OriginVisit.Alert24x7.Id());

        } catch (Exception ex) {
            intent = null;
        }

        // Retornamos intent
        return intent;

    }

    /**
     * Premium links open the purchase screen only for an existing candidate while payments are
     * enabled. In every other case they start the verification-code flow and return null. Seller
     * id and promo code from the link go to the screen as extras.
     */
    private Intent getIntentPremium(Uri uri) {

        Intent intent = null;

        try {

            int idseller = Numbers.parseInt(uri.getQueryParameter("iscw"));
            // The promo code is upper-cased because the whole URL was lower-cased earlier; an
            // absent code becomes an empty string.
            String code = !TextUtils.isEmpty(uri.getQueryParameter("codepr")) ? uri.getQueryParameter("codepr").toUpperCase() : "";

            if (Singleton.getCandidate().exist() && RemoteConfig.getPayments().Enabled) {
                if (Insert.instance != null) Insert.instance.finish();
                intent = new Intent(this, Insert.class);
            } else {
                AuthFlow.requestVerificationCode(this);
            }

            if (intent != null) {
                intent.putExtra("idseller", idseller);
                intent.putExtra("code", code);
            }

        } catch (Exception ex) {
            intent = null;
        }

        // Retornamos intent
        return intent;

    }

    /**
     * Looks up the test named by the it parameter and reads its current and next scores, ignoring
     * any error. The returned value is null in every case.
     */
    private Intent getIntentTest(Uri uri) {

        try {

            Test test = Singleton.getCandidate().getTests().getTest(Numbers.parseShort(uri.getQueryParameter("it")));
            if (test != null) {
                test.getActual();
                test.getNext();
            }

        } catch (Exception ex) {
            // Sin pantalla que abrir
        }

        // Los enlaces de test no abren ninguna pantalla
        return null;

    }

    /**
     * Opens the company detail on its second menu tag (index 1) and tab 1 when ic is non-zero. The
     * cer request id is stored in Config.APP_IDREQUEST for the screen to read.
     */
    private Intent getIntentEvaluation(Uri uri) {

        Intent intent = null;

        try {

            long idcompany = Numbers.parseLong(uri.getQueryParameter("ic"));
            long idrequest = Numbers.parseLong(uri.getQueryParameter("cer"));

            if (idcompany != 0) {

                // Needs at least two entries in the string array; a shorter array throws and makes
                // the method return null.
                String[] tab = getResources().getStringArray(R.array.company_detail_menu_tags);

                intent = new Intent(this, com.zaltafen.app.company.Detail.class);
                intent.putExtra("company", new CompanyFull(idcompany));
                intent.putExtra("action", tab[1]);
                intent.putExtra("tab", 1);

                if (com.zaltafen.app.company.Detail.instance != null)
                    com.zaltafen.app.company.Detail.instance.finish();
                Config.APP_IDREQUEST = idrequest;

            }

        } catch (Exception ex) {
            intent = null;
        }

        // Retornamos intent
        return intent;

    }

    /**
     * Opens a company by id or, when the id is 0, by the c name parameter. It carries the
     * requested tab, and the cer request id is stored in Config.APP_IDREQUEST.
     */
    private Intent getIntentCompany(Uri uri) {

        Intent intent = null;

        try {

            long idcompany = Numbers.parseLong(uri.getQueryParameter("ic"));
            long idrequest = Numbers.parseLong(uri.getQueryParameter("cer"));
            int tab = Numbers.parseInt(uri.getQueryParameter("tab"));
            String name = uri.getQueryParameter("c");

            if ((idcompany != 0) || !TextUtils.isEmpty(name)) {

                intent = new Intent(this, com.zaltafen.app.company.Detail.class);
                intent.putExtra("company", new CompanyFull(idcompany, name));
                intent.putExtra("tab", tab);

                if (com.zaltafen.app.company.Detail.instance != null)
                    com.zaltafen.app.company.Detail.instance.finish();
                Config.APP_IDREQUEST = idrequest;

            }

        } catch (Exception ex) {
            intent = null;
        }

        // Retornamos intent
        return intent;

    }

    /**
     * Activation links carry an encrypted user id and an optional encrypted vacancy id. A missing
     * idv gives 0. Any decrypt or parse failure returns null, so no activation screen opens.
     */
    private Intent getIntentActivate(Uri uri) {

        Intent intent;

        try {

            int iduser = Numbers.parseInt(Encryption.decrypt(uri.getQueryParameter("idu"), "ENCRYPTION_KEY_PLACEHOLDER"));
            long idvacancy = uri.getQueryParameter("idv") != null ? Numbers.parseLong(Encryption.decrypt(uri.getQueryParameter("idv"), "ENCRYPTION_KEY_PLACEHOLDER")) : 0;

            // Vacancies handles activation through its activate flag and the two ids, closing any
            // running instance first.
            intent = new Intent(this, Vacancies.class);
            intent.putExtra("activate", true);
            intent.putExtra("iduser", iduser);
            intent.putExtra("idvacancy", idvacancy);

            if (Vacancies.instance != null) Vacancies.instance.finish();

        } catch (Exception ex) {
            intent = null;
        }

        // Retornamos intent
        return intent;

    }

    /**
     * Company message links open the messages tab of Matches. A missing iv gives vacancy id 0,
     * which the Matches screen receives as is.
     */
    private ArrayList<Intent> getIntentCompanyMessage(Uri uri) {

        ArrayList<Intent> intents = new ArrayList<>();

        try {

            long idvacancy = uri.getQueryParameter("iv") != null ? Numbers.parseLong(uri.getQueryParameter("iv")) : 0;

            Intent intent;
            intent = new Intent(this, Matches.class);
            intent.putExtra("idvacancy", idvacancy);
            intent.putExtra("tab", Enums.MatchesTab.Messages.Id());
            intents.add(intent);

        } catch (Exception ex) {
            intents = new ArrayList<>();
        }

        // Retornamos intent
        return intents;

    }

    /**
     * Email change links are only honoured when the decrypted user id and old email match the
     * current candidate. The new email and the link's date in milliseconds are then passed to
     * Access. A mismatch or any decryption or date failure returns null.
     */
    private Intent getIntentChangeEmail(Uri uri) {

        Intent intent = null;

        try {

            int iduser = Numbers.parseInt(Encryption.decrypt(uri.getQueryParameter("idu"), "ENCRYPTION_KEY_PLACEHOLDER"));
            String emold = Uri.decode(Encryption.decrypt(uri.getQueryParameter("emold"), "ENCRYPTION_KEY_PLACEHOLDER"));
            // sd is decrypted, URL-decoded and parsed as a date. Only its epoch milliseconds are
            // passed on.
            Long date = Dates.toDate(Uri.decode(Encryption.decrypt(uri.getQueryParameter("sd"), "ENCRYPTION_KEY_PLACEHOLDER"))).getTime();

            if (Singleton.getCandidate().getIdUser() == iduser && Singleton.getCandidate().getEmail().equals(emold)) {

                String emnew = Uri.decode(Encryption.decrypt(uri.getQueryParameter("emnew"), "ENCRYPTION_KEY_PLACEHOLDER"));

                intent = new Intent(this, Access.class);
                intent.putExtra("email", emnew);
                intent.putExtra("date", date);

                if (Access.instance != null) Access.instance.finish();

            }

        } catch (Exception ex) {
            intent = null;
        }

        // Retornamos intent
        return intent;

    }

    /**
     * Custom-scheme links: the host picks the action. A list, a vacancy, register or login is
     * handled, and origin, campaign and UTM values come from the query. The host checks use
     * contains and are tested in order, so the vagas check must stay before the vaga check, which
     * it would otherwise also match.
     */
    private Intent getIntentApp() {

        Intent intent = null;
        // Lower-cased like web links, so path segments and parameters are compared in lower case.
        Uri uri = Uri.parse(super.getIntent().getData().toString().toLowerCase());

        // Obtenemos el referrer y el medio de entrada al que se asignan
        Bundle bundle = getIntent().getExtras();
        Uri referrer = bundle != null ? (Uri) bundle.get(Intent.EXTRA_REFERRER) : null;
        // Unlike the web path, the referrer is reset to an empty string when no extras or referrer
        // are present.
        Config.APP_REFERRER = referrer != null && !TextUtils.isEmpty(referrer.toString()) ? referrer.getHost().toLowerCase() : "";

        if (uri.getHost().contains("vagas")) {

            // Path segments after the leading slash: index 1 level, 2 category name, 3 category
            // id, 5 region, 6 city. Index 0 and 4 are not read. For /a/3/b/12/c/7/40 this gives
            // level 3, category b in title case, category 12, region 7 and city 40.
            String[] parameters = uri.getPath().substring(1).split("/");
            // A segment that is missing, empty, non-numeric or exactly 0 becomes null, so it adds
            // no filter.
            Integer level = parameters.length > 1 && !TextUtils.isEmpty(parameters[1]) && TextUtils.isDigitsOnly(parameters[1]) && !parameters[1].equals("0") ? Numbers.parseInt(parameters[1]) : null;
            String category = parameters.length > 2 && !TextUtils.isEmpty(parameters[2]) ? Texts.titleCase(parameters[2]) : "";
            Integer idcategory = parameters.length > 3 && !TextUtils.isEmpty(parameters[3]) && TextUtils.isDigitsOnly(parameters[3]) && !parameters[3].equals("0") ? Numbers.parseInt(parameters[3]) : null;
            Integer idregion = parameters.length > 5 && !TextUtils.isEmpty(parameters[5]) && TextUtils.isDigitsOnly(parameters[5]) && !parameters[5].equals("0") ? Numbers.parseInt(parameters[5]) : null;
            Integer idcity = parameters.length > 6 && !TextUtils.isEmpty(parameters[6]) && TextUtils.isDigitsOnly(parameters[6]) && !parameters[6].equals("0") ? Numbers.parseInt(parameters[6]) : null;

            // The filter is stored globally before either list screen is chosen. The classic list
            // gets a Find built from this same filter.
            Singleton.setFilter(new VacancyFilter(category, level, idcategory, idregion, idcity));

            if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate()) {

                intent = new Intent(this, com.zaltafen.app.vacancies.List.class);

                if (com.zaltafen.app.vacancies.List.instance != null)
                    com.zaltafen.app.vacancies.List.instance.finish();
                Singleton.getVacancies2().clear();

            } else {

                intent = new Intent(this, com.zaltafen.app.vacancy.List.class);

                if (com.zaltafen.app.vacancy.List.instance != null)
                    com.zaltafen.app.vacancy.List.instance.finish();
                Singleton.setFind(new Find(Singleton.getFilter()));
                Singleton.getVacancies().clear();

            }

        } else if (uri.getHost().contains("vaga")) {

            // Vacancy links carry the id as the whole path, for example /123. A non-positive id
            // opens nothing.
            long idvacancy = Numbers.parseLong(uri.getPath().substring(1));


            if (idvacancy > 0) {

                intent = new Intent(this, RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? com.zaltafen.app.vacancies.Detail.class : Detail.class);
                intent.putExtra("vacancy", RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new VacancyListItem((int) idvacancy) : new Vacancy((int) idvacancy));

                if (Detail.instance != null) Detail.instance.finish();

            }

        } else if (uri.getHost().contains("register")) {

            // A running Vacancies screen handles register itself and no intent is returned.
            // Otherwise Vacancies is opened with the register flag.
            if (Vacancies.instance != null) {
                Vacancies.instance.onClickRegister();
            } else {
                intent = new Intent(this, Vacancies.class);
                intent.putExtra("register", true);
            }

        } else if (uri.getHost().contains("login")) {

            // Same handling for login: the running screen is reused, or a new one is started with
            // the login flag.
            if (Vacancies.instance != null) {
                Vacancies.instance.onClickLogin();
            } else {
                intent = new Intent(this, Vacancies.class);
                intent.putExtra("login", true);
            }

        }

        String origenvisita = uri.getQueryParameter("origenvisita");
        // Unlike web links, a missing origin here defaults to OrganicGoogle instead of keeping the
        // previous value.
        Config.APP_ORIGIN_VISIT = origenvisita == null || origenvisita.length() <= 0 ? Enums.OriginVisit.OrganicGoogle.toString() : origenvisita;

        String xtor = uri.getQueryParameter("xtor");
        // A missing xtor clears the campaign tag here, while the web path keeps the previous tag.
        Config.APP_XTOR = xtor == null || xtor.length() <= 0 ? "" : xtor.toUpperCase();

        Config.UTM_SOURCE = uri.getQueryParameter("utm_source");
        Config.UTM_MEDIUM = uri.getQueryParameter("utm_medium");
        Config.UTM_CAMPAIGN = uri.getQueryParameter("utm_campaign");
        Config.UTM_TERM = uri.getQueryParameter("utm_term");
        Config.UTM_CONTENT = uri.getQueryParameter("utm_content");

        // Tracked for every custom-scheme link, including unknown hosts that open nothing.
        Tracker.click("CLICK_DEEPLINKING", uri.getHost());

        // Retornamos intent
        return intent;

    }

    /**
     * True when the launching intent carries a Notification of the given type. The cast assumes
     * the extra is a Notification object, not the JSON text form.
     */
    private boolean hasNotification(Enums.NotificationType type) {
        return super.getIntent().getSerializableExtra("notification") != null && ((Notification) super.getIntent().getSerializableExtra("notification")).getIdType() == type.Id();
    }

    /**
     * Accept button of the offline and server-down dialogs. It closes Main without setting
     * APP_STARTED, so the next launch runs the full start-up again.
     */
    @Override
    public void onAccept() {

        finish();

    }

}
