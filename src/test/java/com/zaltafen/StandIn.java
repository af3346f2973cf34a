package com.zaltafen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.network.ApiRequest;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.AsyncHelper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh server stand-in (stub.Server) on a free port: the app's requests
 * go to it through the zaltafen.server property, and Singleton holds the Robolectric application
 * and the stand-in's candidate as the signed-in one.
 */
public class StandIn extends ExternalResource {

    public static final long ID_CANDIDATE = 1;

    private stub.Server server;

    @Override
    protected void before() throws Throwable {
        // Android keeps a platform handler under the app's ExceptionHandler (it logs a crash and ends
        // the app); the test JVM has none, and ExceptionHandler would then end the whole test run.
        if (Thread.getDefaultUncaughtExceptionHandler() == null)
            Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> exception.printStackTrace());
        server = stub.Server.start(0);
        System.setProperty("zaltafen.server", server.address());
        Singleton.setContext(RuntimeEnvironment.getApplication());
        set("configuration", null);
        signIn("secret123");
    }

    @Override
    protected void after() {
        // Cleared before the stop so a later request cannot reach a stopped server through a stale
        // address.
        System.clearProperty("zaltafen.server");
        server.stop();
    }

    /** Makes the stand-in's candidate the signed-in one, with the given password. */
    public void signIn(String password) throws Exception {
        set("candidate", new Gson().fromJson("{\"IdCandidate\":" + ID_CANDIDATE + ",\"IdUser\":11,"
                + "\"Email\":\"candidate@example.com\",\"Password\":\"" + password + "\"}", Candidate.class));
    }

    /**
     * Writes a private static Singleton field directly; the name must match the field or
     * getDeclaredField throws.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = Singleton.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs a task and delivers its callback on the main looper. */
    @SafeVarargs
    public static <P> void run(AsyncHelper<P, ?, ?> task, P... params) throws Exception {
        // Waits up to 20 seconds for the background work, then idles the main looper so the
        // callback posted there runs before returning.
        task.execute(params).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs an API call in the background and returns what reached its callback. */
    public static <P, T> Reply<T> call(ApiRequest<P, T> request, P params) throws Exception {
        Reply<T> reply = new Reply<>();
        // The callback is posted to the main looper, which Robolectric runs only when idled, so
        // the loop idles it while waiting.
        request.executeAsync(params, reply);
        // A 20-second limit: with no callback, the reply comes back with arrived false, and get()
        // then fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!reply.arrived && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    /** Records the callback of a task or an API call. */
    public static class Reply<T> implements IAsyncTaskHelper<T>, IApiCallback<T> {
        public T result;
        public Exception exception;
        boolean arrived;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            arrived = true;
        }

        @Override
        public void onFailure(Exception exception) {
            this.exception = exception;
            arrived = true;
        }

        @Override
        public void onError(Exception exception) {
            // Both failure callbacks fill the same field, so a test checks one place.
            onFailure(exception);
        }

        /** The result, failing the test when the call failed or never answered. */
        public T get() {
            assertTrue("no callback", arrived);
            if (exception != null)
                throw new AssertionError(exception);
            return result;
        }
    }

    /** The stand-in's live data, for a test's own look or change. */
    public stub.Data data() {
        return server.data();
    }

    /** The stand-in's candidate record: a test's own changes (premium, counters, contract) go here. */
    public com.google.gson.JsonObject candidate() {
        com.google.gson.JsonArray candidates = server.data().file("candidates").getAsJsonArray("Candidates");
        return candidates.get(candidates.size() - 1).getAsJsonObject();
    }
}
