/*
 * Runs account flows end to end under Robolectric. Each test starts the app from Main's launch
 * intent or from a view intent, drives the screens by clicking views and menu items, and checks
 * two things: the text the window shows and the account records held in the StandIn rule's data.
 * Process-wide state is reset before every test so one test's sign-in cannot leak into the next;
 * that state is the Config start and dialog flags and Singleton's candidate. The helpers chain
 * screens: an action records a started intent, next takes it and runs it, and settle or until lets
 * queued main-looper work finish before the assertions. Tests seed account records before signing
 * in and read them back afterwards to see what the app sent.
 */
package com.zaltafen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.zaltafen.StandIn;
import com.zaltafen.app.edit.Personal;
import com.zaltafen.app.premium.Promo;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Encryption;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The account jobs, each run from Main's launch intent against the server stand-in: sign in and
 * out, register, validate, remember password, access, visibility, settings and legal.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    /**
     * An instance rule gives each test its own server data. This is why account() reads it through
     * an instance method and is not static.
     */
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Runs before every test, because JUnit runs the tests of a class in one JVM and static state
     * carries over from one to the next.
     */
    @Before
    public void anonymous() throws Exception {
        // Clearing APP_STARTED makes the next launch of Main not be taken as already started. The
        // tests also clear it before each relaunch of their own.
        Config.APP_STARTED = false;
        Config.APP_DIALOG_VISIBLE = false;
        Config.APP_DIALOG_ACTIVATE = false;
        Config.APP_ACTIVATE = false;
        // The candidate field is private and static, so reflection is the way to clear it from
        // here. set(null, null) works only because a static field ignores the instance argument.
        Field candidate = Singleton.class.getDeclaredField("candidate");
        candidate.setAccessible(true);
        candidate.set(null, null);
    }

    @Test
    public void signsInFromHomesMenu() throws Exception {
        Activity home = Start.run(Start.launchIntent());
        // Robolectric's clickMenuItem returns whether the item was clicked, so the assertion fails
        // if the login entry is missing from Home's menu.
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_login));
        // login types both fields, taps the button, settles and runs whatever screen was started.
        // A successful sign-in therefore returns the next screen and not Credentials.
        Activity vacancies = login(next(home), "candidate@example.com", "secret123");
        Start.print(vacancies);
        assertTrue(vacancies instanceof Vacancies);
        assertTrue(Singleton.getCandidate().exist());
        assertEquals("Ana", Singleton.getCandidate().getName());
    }

    @Test
    public void drawerLoginShowsTheServersRefusalAndRefusesAnEmptyField() throws Exception {
        Activity home = Start.run(Start.launchIntent());
        home.findViewById(R.id.drawer_login).performClick();
        Activity credentials = next(home);
        assertTrue(credentials instanceof Credentials);
        // A refused login starts nothing, so next hands back the same Credentials activity, and
        // the equality checks exactly that.
        assertEquals(credentials, login(credentials, "candidate@example.com", "wrong"));
        assertTrue(shown(credentials).contains("E-mail ou senha incorretos"));
        // An empty password must show the widget's required error, which the assertion message
        // prints on failure. The candidate also stays signed out.
        assertEquals(credentials, login(credentials, "candidate@example.com", ""));
        assertTrue(shown(credentials), shown(credentials).contains(credentials.getString(R.string.widget_error_required)));
        assertFalse(Singleton.getCandidate().exist());
    }

    @Test
    public void logsOutFromTheDrawer() throws Exception {
        Activity vacancies = signedIn();
        vacancies.findViewById(R.id.drawer_logout).performClick();
        Activity home = next(vacancies);
        Start.print(home);
        assertTrue(home instanceof Home);
        assertTrue(vacancies.isFinishing());
        assertFalse(Singleton.getCandidate().exist());
    }

    @Test
    public void registersWithACepAndGoesOnToTheRegisterChain() throws Exception {
        Activity home = Start.run(Start.launchIntent());
        home.findViewById(R.id.bVacancies_Home_Candidates_Register).performClick();
        Activity credentials = next(home);
        // An email already registered switches to the login tab, filled in.
        credentials.findViewById(R.id.eCredentials_Register_Email).findViewById(R.id.widget_edittext_text).requestFocus();
        type(credentials, R.id.eCredentials_Register_Email, "candidate@example.com");
        // Moving focus to the name field takes it off the email field, and the already-registered
        // message only shows after that. until waits for it because the answer arrives
        // asynchronously.
        credentials.findViewById(R.id.eCredentials_Register_Name).findViewById(R.id.widget_edittext_text).requestFocus();
        assertTrue(until(credentials, credentials.getString(R.string.credentials_error_email_exist)));
        // Pager page 1 is the login tab; the typed address must have been carried into its email
        // field.
        assertEquals(1, ((ViewPager) credentials.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("candidate@example.com", ((EditText) credentials.findViewById(R.id.eCredentials_Login_Email)).getText());
        ((TabLayout) credentials.findViewById(R.id.tabs)).getTabAt(0).select();
        type(credentials, R.id.eCredentials_Register_Email, "marina.teixeira@example.org");
        type(credentials, R.id.eCredentials_Register_Name, "Marina");
        autocomplete(credentials, R.id.aCredentials_Register_Job, "Enfermeiro");
        // The text is set directly on the autocomplete's inner text view, without picking a
        // suggestion.
        autocomplete(credentials, R.id.aCredentials_Register_Cep, "01310-100");
        credentials.findViewById(R.id.bCredentials_Register).performClick();
        Start.settle();
        Start.print(credentials);
        JsonObject account = account("marina.teixeira@example.org");
        assertNotNull(account);
        // The server data must hold a city in Location3 for that CEP, so the registration sent a
        // resolved location and not only the raw code.
        assertEquals("São Paulo", account.get("Location3").getAsString());
        assertTrue(Singleton.getCandidate().exist());
        assertEquals("Marina", Singleton.getCandidate().getName());
        // The register chain's first editor opens over the promo and Vacancies, which opens no Credentials.
        Intent personal = shadowOf(credentials).getNextStartedActivity();
        assertEquals(Promo.class.getName(), shadowOf(credentials).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Start.print(Start.run(shadowOf(credentials).getNextStartedActivity())).contains("Credentials"));
        Activity first = Start.run(personal);
        Start.print(first);
        assertTrue(first instanceof Personal);
    }

    @Test
    public void registerFindsTheCepByPosition() throws Exception {
        Activity home = Start.run(Start.launchIntent());
        home.findViewById(R.id.drawer_register).performClick();
        Activity credentials = next(home);
        Location position = new Location("gps");
        position.setLatitude(-23.56);
        position.setLongitude(-46.65);
        // The Locations field is private and is normally filled only by the fused provider.
        // Setting it by reflection gives the CEP action a fixed position with no location
        // permission or provider needed.
        Field location = Singleton.getLocations().getClass().getDeclaredField("location");
        location.setAccessible(true);
        location.set(Singleton.getLocations(), position);
        credentials.findViewById(R.id.aCredentials_Register_Cep).findViewById(R.id.widget_autocomplete_action).performClick();
        Start.settle();
        Start.print(credentials);
        // The test expects these coordinates to resolve to this CEP, shown somewhere in the
        // window.
        assertTrue(shown(credentials).contains("01310-100"));
    }

    @Test
    public void validationIsResentAndTheLinkActivates() throws Exception {
        // The flag is seeded before signing in, so Vacancies sees an unvalidated account when it
        // loads.
        account("candidate@example.com").addProperty("Validated", false);
        Activity vacancies = signedIn();
        // Vacancies asks for the validation: "Reenviar e-mail" sends it again.
        assertTrue(Start.print(vacancies).contains(vacancies.getString(R.string.vacancies_dialog_unvalidated_cancel)));
        // In this dialog the cancel button is the resend action. The server's ValidationEmails
        // counter going to 1 proves one resend reached it.
        Start.dialog().findViewById(R.id.dialog_cancel).performClick();
        Start.settle();
        assertEquals(1, account("candidate@example.com").get("ValidationEmails").getAsInt());

        // The flag is cleared again so Main handles the incoming link as a new start.
        Config.APP_STARTED = false;
        // The value "11" is encrypted with the key Main decrypts with; the assertions below show
        // that it identifies this candidate's account.
        String idu = encrypt("11");
        // setClass sends the VIEW intent straight to Main instead of resolving it by URL.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.careers.example/candidato/ativar?idu=" + idu))
                .setClass(RuntimeEnvironment.getApplication(), Main.class);
        Activity activated = Start.run(link);
        String shown = Start.print(activated);
        assertTrue(shown, shown.contains(activated.getString(R.string.vacancies_dialog_validate_success)));
        assertTrue(account("candidate@example.com").get("Validated").getAsBoolean());
        assertTrue(Singleton.getCandidate().isValidated());
        // A link whose idu was encrypted with another key opens nothing: the candidate stays signed in, where they were.
        Start.run(link.setData(Uri.parse("https://www.careers.example/candidato/ativar?idu=" + Encryption.encrypt("11", "another key"))));
        // Main must not finish the running screen or sign the candidate out when decryption fails.
        assertTrue(!activated.isFinishing() && Singleton.getCandidate().exist());
    }

    @Test
    public void remembersThePasswordFromTheLoginTab() throws Exception {
        Activity home = Start.run(Start.launchIntent());
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_login));
        Activity credentials = next(home);
        // The remember link on the login tab starts RememberPass, which next then runs.
        credentials.findViewById(R.id.tCredentials_Login_Remember).performClick();
        Activity remember = next(credentials);
        assertTrue(remember instanceof RememberPass);
        type(remember, R.id.eRemember_Password_Email, "candidate@example.com");
        remember.findViewById(R.id.bSend_Password_ByEmail).performClick();
        Start.settle();
        assertTrue(shown(remember), shown(remember).contains(remember.getString(R.string.rememberpass_email_description_ok)));
        // The same screen is reused with an address the server does not know; the refusal text
        // comes from the server's answer.
        type(remember, R.id.eRemember_Password_Email, "nobody@example.com");
        remember.findViewById(R.id.bSend_Password_ByEmail).performClick();
        Start.settle();
        Start.print(remember);
        assertTrue(shown(remember).contains("E-mail não cadastrado"));
    }

    @Test
    public void accessChangesTheEmailAndThePassword() throws Exception {
        Activity vacancies = signedIn();
        vacancies.findViewById(R.id.drawer_access).performClick();
        Activity access = next(vacancies);
        assertTrue(access instanceof Access);
        type(access, R.id.eAccess_Email_New, "ana@example.com");
        type(access, R.id.eAccess_Email_Repeat, "ana@example.com");
        type(access, R.id.eAccess_Email_Password, "secret123");
        access.findViewById(R.id.tFooter_Apply).performClick();
        Start.settle();
        // until also serves as the assertion message source here, printing the window text if the
        // confirmation never appears.
        assertTrue(shown(access), until(access, access.getString(R.string.access_email_sended)));
        // The link of the confirmation e-mail, its values encrypted as the server writes them.
        Config.APP_STARTED = false;
        // The link carries four encrypted values: the account id, the old address, the new
        // address, and today's date in dd/MM/yyyy form. The same string is used twice below.
        String link = "https://www.careers.example/candidato/alterar-email?idu=" + encrypt("11") + "&emold=" + encrypt("candidate@example.com")
                + "&emnew=" + encrypt("ana@example.com") + "&sd=" + encrypt(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
        // While another account holds the address, the server refuses and the candidate keeps its own.
        JsonObject other = account("candidate@example.com").deepCopy();
        // A copy of the account with another id and the new address makes that address already
        // taken in the server data.
        other.addProperty("IdCandidate", 99);
        other.addProperty("Email", "ana@example.com");
        // Adding the copy to the live Candidates array is what the server reads on the next
        // request.
        server.data().file("candidates").getAsJsonArray("Candidates").add(other);
        Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), Main.class));
        // Access.instance is the Access screen that the link opened. until polls its window for
        // the server's refusal.
        assertTrue(until(Access.instance, "Este e-mail já está cadastrado"));
        assertEquals("candidate@example.com", Singleton.getCandidate().getEmail());
        // Removing the copy frees the address, so the second run of the same link succeeds.
        server.data().file("candidates").getAsJsonArray("Candidates").remove(other);
        Config.APP_STARTED = false;
        Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), Main.class));
        // Access.instance is read again after the second run, because this run may have produced a
        // new instance.
        access = Access.instance;
        assertTrue(until(access, access.getString(R.string.access_email_success)));
        assertEquals("ana@example.com", ((EditText) access.findViewById(R.id.eAccess_Email)).getText());
        assertNotNull(account("ana@example.com"));

        ((TabLayout) access.findViewById(R.id.tabs)).getTabAt(1).select();
        Start.settle();
        type(access, R.id.eAccess_Password, "secret123");
        type(access, R.id.eAccess_Password_New, "novasenha9");
        type(access, R.id.eAccess_Password_Repeat, "novasenha9");
        access.findViewById(R.id.tFooter_Apply).performClick();
        // No settle is needed first, because until advances the looper itself while it waits.
        assertTrue(until(access, access.getString(R.string.access_password_success)));
        Start.print(access);
        assertEquals("novasenha9", account("ana@example.com").get("Password").getAsString());
        // The new password must be both stored by the server and held by the in-memory candidate.
        assertEquals("novasenha9", Singleton.getCandidate().getPassword());
    }

    @Test
    public void accessRefusesAWrongCurrentPassword() throws Exception {
        Activity vacancies = signedIn();
        vacancies.findViewById(R.id.drawer_access).performClick();
        Activity access = next(vacancies);
        ((TabLayout) access.findViewById(R.id.tabs)).getTabAt(1).select();
        Start.settle();
        // A current password that does not match must leave the stored one unchanged, as checked
        // below.
        type(access, R.id.eAccess_Password, "notmine");
        type(access, R.id.eAccess_Password_New, "novasenha9");
        type(access, R.id.eAccess_Password_Repeat, "novasenha9");
        access.findViewById(R.id.tFooter_Apply).performClick();
        Start.settle();
        assertTrue(shown(access).contains(access.getString(R.string.access_password_error)));
        assertEquals("secret123", account("candidate@example.com").get("Password").getAsString());
    }

    @Test
    public void ndrCandidateConfirmsTheEmailOnAccess() throws Exception {
        // NDR is set before signing in so that the launch below sees it.
        account("candidate@example.com").addProperty("NDR", true);
        StartTest.signIn();
        Config.APP_STARTED = false;
        // Main is relaunched with the flag cleared, so it reads the signed-in account and, per the
        // comment below, opens Access on top.
        Start.run(Start.launchIntent());
        // Main opens Access over Vacancies, on the question whether the email is right: it is.
        Activity access = Access.instance;
        assertTrue(shown(access).contains(access.getString(R.string.access_ndr_question, "candidate@example.com")));
        // Applying confirms that the shown address is right, and the server clears NDR in
        // response.
        access.findViewById(R.id.tFooter_Apply).performClick();
        assertTrue(until(access, access.getString(R.string.access_ndr_success)));
        Start.print(access);
        assertFalse(account("candidate@example.com").get("NDR").getAsBoolean());
    }

    @Test
    public void visibilityHidesDeactivatesReactivatesAndDeletes() throws Exception {
        // A non-premium account, because premium accounts are refused visibility changes (see the
        // next test).
        account("candidate@example.com").addProperty("Premium", false);
        Activity vacancies = signedIn();
        // Accepts the dialog that Vacancies shows over itself, so the drawer can be used.
        Start.dialog().findViewById(R.id.dialog_accept).performClick();
        Activity visibility = visibility(vacancies);
        visibility.findViewById(R.id.rbVisibility_Hide).performClick();
        visibility.findViewById(R.id.bVisibility_Send).performClick();
        Start.settle();
        assertTrue(visibility.isFinishing());
        // Hiding moves IdVisibility from 1, as seeded, to 2. The screen also finishes by itself.
        assertEquals(2, account("candidate@example.com").get("IdVisibility").getAsInt());

        visibility = visibility(vacancies);
        visibility.findViewById(R.id.rbVisibility_Deactivate).performClick();
        visibility.findViewById(R.id.bVisibility_Send).performClick();
        Start.settle();
        // Deactivating sets IdStatus to 6. Reopened, the screen then shows the inactive group with
        // the activate option.
        assertEquals(6, account("candidate@example.com").get("IdStatus").getAsInt());
        visibility = visibility(vacancies);
        assertEquals(View.VISIBLE, visibility.findViewById(R.id.rgVisibility_Inactive).getVisibility());
        visibility.findViewById(R.id.rbVisibility_Activate).performClick();
        visibility.findViewById(R.id.bVisibility_Send).performClick();
        Start.settle();
        // Activating brings IdStatus back to 1.
        assertEquals(1, account("candidate@example.com").get("IdStatus").getAsInt());

        visibility = visibility(vacancies);
        visibility.findViewById(R.id.rbVisibility_Delete).performClick();
        visibility.findViewById(R.id.bVisibility_Send).performClick();
        // In the delete confirmation dialog, the cancel button is the one that carries the
        // deletion through, as the signed-out candidate and the missing account show.
        Start.dialog().findViewById(R.id.dialog_cancel).performClick();
        Start.settle();
        assertFalse(Singleton.getCandidate().exist());
        Activity after = next(visibility);
        Start.print(after);
        // The class name is the failure message if deletion lands on some other screen.
        assertTrue(after.getClass().getName(), after instanceof Vacancies);
        assertEquals(null, account("candidate@example.com"));
    }

    @Test
    public void premiumCandidateCannotChangeVisibility() throws Exception {
        account("candidate@example.com").addProperty("Premium", true);
        Activity visibility = visibility(signedIn());
        visibility.findViewById(R.id.rbVisibility_Hide).performClick();
        visibility.findViewById(R.id.bVisibility_Send).performClick();
        Start.settle();
        assertTrue(shown(visibility).contains(visibility.getString(R.string.visibility_dialog_premium_message)));
        // The refusal leaves IdVisibility at its stored 1.
        assertEquals(1, account("candidate@example.com").get("IdVisibility").getAsInt());
    }

    @Test
    public void settingsSendTheEmailChoicesAndOpenTheChannelsAndLinks() throws Exception {
        Activity vacancies = signedIn();
        vacancies.findViewById(R.id.drawer_settings).performClick();
        // The Settings intent is taken but not run by next. It is built with an ActivityController
        // below, so the test can drive save-state and destroy itself.
        Intent intent = shadowOf(vacancies).getNextStartedActivity();
        // A chosen sound that has since been removed shows as none.
        com.zaltafen.utilities.Preferences.save("settings_notifications_ringtone", "content://media/internal/audio/media/999");
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, intent).setup();
        Settings settings = controller.get();
        Start.settle();
        // Sent to the background, the screen's saved state is written out whole.
        Bundle saved = new Bundle();
        // The saved state is written to a Parcel, which throws if any value in it cannot be
        // parcelled; that throw is what this step checks. The Parcel is recycled straight after.
        controller.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.recycle();
        // The settings fragment is the first one in the activity's fragment manager.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        assertEquals(settings.getString(R.string.settings_notifications_ringtone_none), fragment.findPreference("settings_notifications_ringtone").getSummary());
        CheckBoxPreference alerts = fragment.findPreference("settings_emails_alerts");
        // Signed in on a clean device, the boxes show the stand-in's choices: no publicity.
        assertTrue(alerts.isChecked() && alerts.isEnabled());
        assertFalse(((CheckBoxPreference) fragment.findPreference("settings_emails_publicity")).isChecked());
        // Unchecking alerts is stored only later; the server values are read after the screen is
        // destroyed.
        alerts.performClick();
        fragment.findPreference("settings_notifications_alerts").performClick();
        // The notification-alerts entry must open the platform's per-channel notification
        // settings.
        assertEquals(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        fragment.findPreference("settings_about_contact").performClick();
        assertEquals("https://www.careers.example/contato.aspx", shadowOf(settings).getNextStartedActivity().getDataString());
        // The stored choices are checked only after pause, stop and destroy plus a settle:
        // Emails_Alert false, Emails_Info kept true, Emails_Publicity false.
        controller.pause().stop().destroy();
        Start.settle();
        JsonObject stored = account("candidate@example.com").getAsJsonObject("Settings");
        assertFalse(stored.toString(), stored.get("Emails_Alert").getAsBoolean());
        assertTrue(stored.get("Emails_Info").getAsBoolean() && !stored.get("Emails_Publicity").getAsBoolean());
        // Opened again, the screen shows the choice.
        settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        assertFalse(((CheckBoxPreference) fragment.findPreference("settings_emails_alerts")).isChecked());
    }

    @Test
    public void legalShowsTheTextsOfItsNewsletter() throws Exception {
        // Legal is started directly from an explicit intent, with no sign-in and no Main.
        Activity legal = Start.run(new Intent(RuntimeEnvironment.getApplication(), Legal.class));
        String shown = Start.print(legal);
        assertTrue(shown, shown.contains("Política de privacidade") && shown.contains("Seus direitos"));
    }

    /** Main started with the stand-in's account signed in: Vacancies. */
    private static Activity signedIn() throws Exception {
        // signIn comes first and APP_STARTED is cleared afterwards, so Main's launch sees a
        // signed-in candidate and starts fresh.
        StartTest.signIn();
        Config.APP_STARTED = false;
        return Start.run(Start.launchIntent());
    }

    /** A value of a link that the server sends, encrypted with the key that Main reads it with. */
    private static String encrypt(String value) {
        // The same key must be used wherever the link values are read back; a value encrypted with
        // another key is what the validation test expects to be ignored.
        return Encryption.encrypt(value, "ENCRYPTION_KEY_PLACEHOLDER");
    }

    /**
     * Opens the visibility screen from the drawer of the given Vacancies; the tests call it again
     * after each change to get a freshly loaded screen.
     */
    private static Activity visibility(Activity vacancies) throws Exception {
        vacancies.findViewById(R.id.drawer_visibility).performClick();
        return next(vacancies);
    }

    /**
     * Returns the screen started after the login tap, or the same Credentials when nothing was
     * started.
     */
    private static Activity login(Activity credentials, String email, String password) throws Exception {
        type(credentials, R.id.eCredentials_Login_Email, email);
        type(credentials, R.id.eCredentials_Login_Password, password);
        credentials.findViewById(R.id.bCredentials_Login).performClick();
        Start.settle();
        return next(credentials);
    }

    /**
     * Sets the app's EditText widget text directly, without focus or key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Writes into the autocomplete's inner text view, leaving its suggestion list untouched.
     */
    private static void autocomplete(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id).findViewById(R.id.widget_autocomplete_text)).setText(text);
    }

    /** Lets the app work, its clock running, until the screen shows the text (a snackbar waits for the one before). */
    private static boolean until(Activity activity, String text) throws Exception {
        // Runs up to 200 rounds. Each round advances the main looper's clock by 100 ms and sleeps
        // 20 ms of real time for work on other threads. That gives the app up to 20 s of clock
        // time, about 4 s of real time.
        for (int i = 0; i < 200 && !shown(activity).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The final check is the result, so the caller's assertion fails only if the text never
        // appeared.
        return shown(activity).contains(text);
    }

    private static String shown(Activity activity) {
        // Collects the texts of every view under the window's decor view, so dialogs and snackbars
        // attached there are included.
        return Start.texts(activity.getWindow().getDecorView()).toString();
    }

    /** The stand-in's live account with the email, or null. */
    private JsonObject account(String email) throws Exception {
        // Scans the live Candidates array and returns the first account whose Email matches, or
        // null. Changes made to the returned object change what the server serves.
        for (com.google.gson.JsonElement element : server.data().file("candidates").getAsJsonArray("Candidates"))
            if (element.getAsJsonObject().get("Email").getAsString().equals(email)) return element.getAsJsonObject();
        return null;
    }

    /** The screen that the activity started, run; the activity itself when it started none. */
    private static Activity next(Activity from) throws Exception {
        // The activity's own started intents are checked first, then the application's. Each read
        // removes the intent, and when neither started anything the same activity is returned.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? from : Start.run(intent);
    }
}
