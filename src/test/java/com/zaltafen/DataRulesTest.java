/*
 * Checks data-layer rules under Robolectric: how Configuration.isTest matches test names, how
 * update sets Config's static update flags from the version code, how Singleton restores the
 * candidate and configuration saved in Preferences, and how dated preferences behave. Singleton
 * gets the Robolectric application as context before each test. resetSingleton clears its cached
 * fields by reflection, so the next getter reads the stored JSON again. Config's flags are static
 * and shared, so the update test sets APP_UPDATE_DATE itself before relying on them.
 */
package com.zaltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Configuration;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the data layer that the screens rest on: configuration tests and update flags, the
 * restore of the stored candidate and configuration, and the dated preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Before
    public void setUp() {
        Singleton.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a configuration with the given version id and two tests, one at value 100 and one at
     * 0. The codes passed are InfoCodes ids that update maps to flags.
     */
    private static Configuration configuration(int versionCode) {
        return new Gson().fromJson("{\"Version\":{\"Id\":" + versionCode + "},"
                + "\"Tests\":[{\"Value\":100,\"Text\":\"Always\"},{\"Value\":0,\"Text\":\"Never\"}]}", Configuration.class);
    }

    @Test
    public void isTestMatchesTheNameAndThePercentage() {
        Configuration configuration = configuration(Enums.InfoCodes.Ok.Id());
        // Repeated 50 times because tests carry a percentage; at 100 and 0 the answer must never
        // vary, and names match case-sensitively.
        for (int i = 0; i < 50; i++) {
            assertTrue(configuration.isTest("Always"));
            assertFalse(configuration.isTest("Never"));
            assertFalse(configuration.isTest("always"));
            assertFalse(configuration.isTest("Unknown"));
        }
    }

    @Test
    public void updateSetsTheUpdateFlagsFromTheVersionCode() {
        Configuration stored = new Configuration();

        // With no date stored, the first New_Update is announced.
        Config.APP_UPDATE_DATE = null;
        stored.update(configuration(Enums.InfoCodes.New_Update.Id()));
        assertTrue(Config.APP_UPDATE);
        assertTrue(stored.isTest("Always"));

        // Announced at most once an hour.
        stored.update(configuration(Enums.InfoCodes.New_Update.Id()));
        assertFalse(Config.APP_UPDATE);
        // 61 minutes back puts the last announcement just outside the one-hour window, so the next
        // New_Update is announced again.
        Config.APP_UPDATE_DATE = new Date(System.currentTimeMillis() - 61 * 60 * 1000);
        stored.update(configuration(Enums.InfoCodes.New_Update.Id()));
        assertTrue(Config.APP_UPDATE);

        stored.update(configuration(Enums.InfoCodes.Force_Update.Id()));
        assertTrue(Config.APP_FORCED_UPDATE);

        stored.update(configuration(Enums.InfoCodes.Ok.Id()));
        assertFalse(Config.APP_FORCED_UPDATE);
        assertFalse(Config.APP_UPDATE);
        assertEquals(null, Config.APP_UPDATE_DATE);
    }

    @Test
    public void singletonRestoresTheStoredCandidateAndConfiguration() throws Exception {
        Preferences.save("Candidate", "{\"IdCandidate\":42,\"Name\":\"Ana\"}");
        Preferences.save("Configuration", "{\"AutoLoginDays\":7}");
        resetSingleton();
        assertEquals(42, Singleton.getCandidate().getIdCandidate());
        assertEquals(7, Singleton.getConfiguration().getAutoLoginDays());

        // Malformed JSON gives a new, empty candidate rather than an error.
        Preferences.save("Candidate", "{not json");
        resetSingleton();
        Candidate candidate = Singleton.getCandidate();
        assertEquals(0, candidate.getIdCandidate());
        assertFalse(candidate.exist());
    }

    @Test
    public void preferencesDatedValues() {
        Preferences.save("text", "value");
        Preferences.save("dated", true, true);
        // The value saved with a date counts as existing within 12 hours; the plain value, saved
        // without a date, does not.
        assertTrue(Preferences.exist("dated", 12, Enums.DateInterval.Hour));
        assertFalse(Preferences.exist("text", 12, Enums.DateInterval.Hour));
        // remove with 1 returns false and keeps the value; with 0 it returns true and the value is
        // gone, as the last line checks.
        assertFalse(Preferences.remove("dated", 1));
        assertTrue(Preferences.remove("dated", 0));
        assertFalse(Preferences.exist("dated"));
    }

    private static void resetSingleton() throws Exception {
        // Nulls both cached fields so the getters rebuild them from Preferences instead of
        // returning the objects from before the save.
        for (String name : new String[]{"candidate", "configuration"}) {
            java.lang.reflect.Field field = Singleton.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
