/*
 * Runs the program's start against the StandIn server rule and checks the screen or dialog it ends
 * on. @Before clears the shared static state: Config's two flags and Singleton's candidate, so
 * every test starts signed out with Main running its full startup. Tests steer the startup by
 * editing the rule's data, shared preferences, remote config defaults, the system property for the
 * server, or the connectivity shadow before Start.run. Remote config defaults changed in a test
 * are restored in finally. signIn drives the app's own sign-in screens so startsSignedIn starts a
 * second time with a candidate.
 */
package com.zaltafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zaltafen.StandIn;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.RemoteConfig;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: Main from its launch intent against the server stand-in, to the screen it
 * opens. Each test prints that screen and saves its picture under target/screens; the README's start
 * command runs startsAnonymous or startsSignedIn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void anonymous() throws Exception {
        // False so Main goes through its full startup rather than only routing a link and closing.
        Config.APP_STARTED = false;
        Config.APP_DIALOG_VISIBLE = false;
        // candidate is a private static field, reached by reflection; nulling it keeps
        // startsSignedIn's login from leaking into later tests.
        Field candidate = Singleton.class.getDeclaredField("candidate");
        candidate.setAccessible(true);
        candidate.set(null, null);
    }

    @Test
    public void startsAnonymous() throws Exception {
        Activity screen = Start.run(Start.launchIntent());
        String shown = Start.print(screen);
        assertTrue(shown, screen instanceof Home);
        // The recent searches and the popular companies come from the stand-in.
        assertTrue(shown, shown.contains("Suas buscas recentes") && shown.contains("Ver 6 empresas"));
    }

    @Test
    public void startsAnonymousWithFewerThanSixPopularCompanies() throws Exception {
        // Trims the rule's company list to three before the start, so Home is checked with fewer
        // than six popular companies.
        com.google.gson.JsonArray companies = server.data().file("companies").getAsJsonArray("Companies");
        while (companies.size() > 3) companies.remove(companies.size() - 1);
        Activity screen = Start.run(Start.launchIntent());
        assertTrue(Start.print(screen), screen instanceof Home);
    }

    @Test
    public void startsWhenTheStoredClaimIsPastAShorterClaimsList() throws Exception {
        // A stored position of 2 lies past the end of the two-item claims list set below, whose
        // indexes are 0 and 1.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ClaimsPosition", 2).commit();
        RemoteConfig.getClaims();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("claims", "[\"Vagas perto de você\",\"Candidate-se com um toque\"]"));
        try {
            Activity screen = Start.run(Start.launchIntent());
            assertTrue(Start.print(screen), screen instanceof Home);
        } finally {
            // Restores an empty claims list so later tests do not start with these two claims.
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("claims", "[]"));
        }
    }

    @Test
    public void startsSignedIn() throws Exception {
        signIn();
        assertTrue(Singleton.getCandidate().exist());
        // signIn already ran Main, which set the flag; clearing it makes this launch take the full
        // startup again, now signed in, ending at Vacancies.
        Config.APP_STARTED = false;
        Activity screen = Start.run(Start.launchIntent());
        String shown = Start.print(screen);
        assertTrue(shown, screen instanceof Vacancies);
        assertNotNull(screen.findViewById(R.id.drawer_layout));
    }

    @Test
    public void serverDownShowsItsDialogAndAcceptCloses() throws Exception {
        // With the server property overridden, the startup request fails and Main shows the
        // server-down dialog; its accept button finishes Main.
        System.setProperty("zaltafen.server", "http://127.0.0.1:1");
        Activity main = Start.run(Start.launchIntent());
        Dialog dialog = Start.dialog();
        assertNotNull(dialog);
        assertTrue(Start.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.msg_server_down)));
        dialog.findViewById(R.id.dialog_accept).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noConnectionShowsItsDialog() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Main find no connection and show the connection-down dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        Activity main = Start.run(Start.launchIntent());
        Dialog dialog = Start.dialog();
        assertNotNull(dialog);
        assertTrue(Start.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.msg_conection_down)));
    }

    @Test
    public void versionMarkedForUpgradeOpensUpgrade() throws Exception {
        RemoteConfig.getVersion();
        // The shipped value is kept so finally can put it back.
        String shipped = FirebaseRemoteConfig.getInstance().getString("version");
        // A MinBuild above the app's build marks it for upgrade, so the startup ends on Upgrade.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("version", "{\"MinBuild\":999999}"));
        try {
            Activity screen = Start.run(Start.launchIntent());
            Start.print(screen);
            assertEquals(Upgrade.class, screen.getClass());
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("version", shipped));
        }
    }

    /** Signs in the way a person does: from Home, through the app's own sign-in screen, with the stand-in's account. */
    static void signIn() throws Exception {
        Activity home = Start.run(Start.launchIntent());
        // Starts the sign-in screen from the application, so its intent is read from the
        // application shadow, not Home's.
        AuthFlow.requestVerificationCode(home);
        Activity credentials = Start.run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) credentials.findViewById(R.id.eCredentials_Login_Email)).setText("candidate@example.com");
        ((EditText) credentials.findViewById(R.id.eCredentials_Login_Password)).setText("secret123");
        credentials.findViewById(R.id.bCredentials_Login).performClick();
        // Two rounds let the sign-in request and the work it starts finish before the candidate is
        // checked.
        Start.settle();
        Start.settle();
    }
}
