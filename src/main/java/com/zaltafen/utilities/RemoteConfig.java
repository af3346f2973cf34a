package com.zaltafen.utilities;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltafen.objects.Analytics;
import com.zaltafen.objects.Banner;
import com.zaltafen.objects.Singleton;
import com.zaltafen.objects.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Settings the app reads from Firebase Remote Config. Each key holds a JSON value whose field
 * names are those of the object it is read into; the app ships the defaults, so every getter
 * answers before (or without) a fetch.
 */
public class RemoteConfig {

    private static final String TAG = "RemoteConfig";

    /**
     * A/B test names, keys of the test_ab value. List shows the newer vacancy screens
     * (app.vacancies.*) instead of the older ones (app.vacancy.*); Deeplinking opens alert links
     * as received instead of through the semantic rules.
     */
    public static final String List = "List";
    public static final String Deeplinking = "Deeplinking";

    private static final String KEY_VERSION = "version";
    private static final String KEY_BANNER = "banner";
    private static final String KEY_ANALYTICS = "analytics";
    private static final String KEY_CLAIMS = "claims";
    private static final String KEY_PAYMENTS = "payments";
    private static final String KEY_CONFIGURATION = "configuration";
    private static final String KEY_NOTIFICATIONS = "notifications";
    private static final String KEY_TEST_AB = "test_ab";

    private static final Gson gson = new Gson();

    static {
        // The defaults are the objects as they are built, so a missing or unreadable remote value
        // and the shipped default are the same thing.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(KEY_VERSION, gson.toJson(new Version()));
        defaults.put(KEY_BANNER, gson.toJson(new Banner()));
        defaults.put(KEY_ANALYTICS, gson.toJson(new Analytics()));
        // Claims and tests have no class to serialize, so their defaults are literal JSON: no
        // texts, no tests.
        defaults.put(KEY_CLAIMS, "[]");
        defaults.put(KEY_PAYMENTS, gson.toJson(new Payments()));
        defaults.put(KEY_CONFIGURATION, gson.toJson(new Configuration()));
        defaults.put(KEY_NOTIFICATIONS, gson.toJson(new Notifications()));
        defaults.put(KEY_TEST_AB, "{}");

        // Runs once, the first time this class is used.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
    }

    /**
     * Fetches and activates the remote values, then calls back on the main thread; a failed fetch
     * calls back too, with the values already active.
     */
    public static void fetchAndActivate(final OnFetched listener) {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> {
            // The result is true only when newly fetched values were activated. A successful fetch
            // with nothing new gives false, and so does a failure.
            boolean updated = task.isSuccessful() && Boolean.TRUE.equals(task.getResult());

            if (!task.isSuccessful()) {
                Log.w(TAG, "fetchAndActivate: " + task.getException());
            }

            // Called in every case, so start-up never waits on the network result.
            listener.onFetched(updated);
        });
    }

    public static Version getVersion() {
        return get(KEY_VERSION, Version.class, new Version());
    }

    public static Banner getBanner() {
        return get(KEY_BANNER, Banner.class, new Banner());
    }

    public static Analytics getAnalytics() {
        return get(KEY_ANALYTICS, Analytics.class, new Analytics());
    }

    /**
     * Texts shown in turn on the start screen while the app loads.
     */
    public static ArrayList<String> getClaims() {
        try {
            // The TypeToken keeps the element type, which a plain ArrayList.class would lose.
            ArrayList<String> claims = gson.fromJson(FirebaseRemoteConfig.getInstance().getString(KEY_CLAIMS), new TypeToken<ArrayList<String>>() { }.getType());

            // Gson gives null for empty text or "null", which falls through to the empty list.
            if (claims != null) {
                return claims;
            }
        } catch (Exception ex) {
            Log.e(TAG, KEY_CLAIMS + ": " + ex.getMessage());
        }

        return new ArrayList<>();
    }

    public static Payments getPayments() {
        return get(KEY_PAYMENTS, Payments.class, new Payments());
    }

    public static Configuration getConfiguration() {
        return get(KEY_CONFIGURATION, Configuration.class, new Configuration());
    }

    public static Notifications getNotifications() {
        return get(KEY_NOTIFICATIONS, Notifications.class, new Notifications());
    }

    /**
     * The test by that name; one that is not configured is off.
     */
    public static TestAB getTestAB(String name) {
        // Nothing is cached; each call parses the active value, so an activation shows at the next
        // call.
        TestAB test = getTests().get(name);
        return test != null ? test : new TestAB();
    }

    /**
     * The variants this candidate sees, for tracking: each test that is on as name_A (control) or
     * name_B (test), comma separated; "" when no test is on.
     */
    public static String getTestAB() {
        ArrayList<String> variants = new ArrayList<>();

        for (Map.Entry<String, TestAB> test : getTests().entrySet()) {
            // A test written as "name": null in the JSON maps to a null value.
            if (test.getValue() != null && test.getValue().Enabled) {
                // For example, an enabled List test with this candidate in the test group gives
                // "List_B".
                variants.add(test.getKey() + "_" + (test.getValue().isTestByCandidate() ? "B" : "A"));
            }
        }

        return TextUtils.join(",", variants);
    }

    private static HashMap<String, TestAB> getTests() {
        try {
            HashMap<String, TestAB> tests = gson.fromJson(FirebaseRemoteConfig.getInstance().getString(KEY_TEST_AB), new TypeToken<HashMap<String, TestAB>>() { }.getType());

            if (tests != null) {
                return tests;
            }
        } catch (Exception ex) {
            Log.e(TAG, KEY_TEST_AB + ": " + ex.getMessage());
        }

        return new HashMap<>();
    }

    /**
     * Gson builds the object with its no-arg constructor. Fields missing from the JSON keep their
     * initial values, so {"MaxAlertsUser":5} still has MaxAlertsCandidate 10. Unreadable JSON
     * gives the passed object.
     */
    private static <T> T get(String key, Class<T> type, T empty) {
        try {
            T value = gson.fromJson(FirebaseRemoteConfig.getInstance().getString(key), type);

            if (value != null) {
                return value;
            }
        } catch (Exception ex) {
            Log.e(TAG, key + ": " + ex.getMessage());
        }

        return empty;
    }

    public interface OnFetched {
        void onFetched(boolean updated);
    }

    /**
     * Payments (paid tests and services) offered in the app. The field names are the JSON keys.
     */
    public static class Payments {
        public boolean Enabled = false;
    }

    /**
     * Limits and texts of the app. The field names are the JSON keys.
     */
    public static class Configuration {
        /**
         * Active alerts allowed to a signed-in candidate and to an anonymous user.
         */
        public int MaxAlertsCandidate = 10;
        public int MaxAlertsUser = 3;
        /**
         * Chooses the text of the not-validated dialog: the one about applications needing a
         * validated account, or the general one.
         */
        public boolean MatchValidated = true;
    }

    /**
     * Local notifications. The field names are the JSON keys.
     */
    public static class Notifications {
        public Search Search = new Search();

        /**
         * Notifications of new vacancies for the last search; with periods set the check runs
         * once a day, otherwise twice.
         */
        public static class Search {
            public ArrayList<Integer> Periods = new ArrayList<>();
        }
    }

    /**
     * One A/B test: when on, Percent of the candidates (0 to 100) see the test variant.
     */
    public static class TestAB {
        public boolean Enabled = false;
        public int Percent = 0;

        /**
         * Whether this candidate is in the test group. A signed-in candidate is placed by user id,
         * so the variant follows the account; before signing in the device is placed by a number
         * drawn once and kept.
         */
        public boolean isTestByCandidate() {
            if (!Enabled) {
                return false;
            }

            long bucket;

            if (Singleton.getCandidate().exist()) {
                // For a non-negative id this is 0 to 99; id 12345 gives bucket 45.
                bucket = Singleton.getCandidate().getIdUser() % 100;
            } else {
                if (!Preferences.exist("TestABBucket")) {
                    // The number is drawn once and saved, so the device stays in the same group
                    // across runs.
                    Preferences.save("TestABBucket", new Random().nextInt(100));
                }

                bucket = Preferences.get("TestABBucket", 0);
            }

            // Buckets 0 to Percent-1 are in the test group: Percent 30 takes 30 of the 100
            // buckets. Percent 0 takes none and 100 takes all.
            return bucket < Percent;
        }
    }
}
