/*
 * Keeps a single app-wide recorder of usage events. onApplicationCreated stores the application
 * context, records "start" and sets an inexact hourly alarm for the collect intent from
 * ScheduleAlarmReceiver. Each activity resume and pause appends a JSON line with event, name and
 * time to the source file. start sends on a new thread: under the instance lock the file is moved
 * to a ".sending" file, its lines are posted as one JSON array, and that file is deleted only
 * after the request returns. record and the move share the lock, so no event is appended while the
 * file is being moved.
 */
package com.privito.sdk.insights;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.privito.sdk.Privito;
import com.privito.sdk.network.http.HttpClient;
import com.privito.sdk.network.http.HttpRequest;
import com.privito.sdk.utils.PrivitoLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Records the app's start and its activities' resumes and pauses in a file, one JSON line each,
 * and sends them to the insights endpoint when the collect alarm fires.
 */
public final class InsightsManager {

    @NonNull
    private static final InsightsManager INSTANCE = new InsightsManager();
    /**
     * Replaced as a whole by updateConfig; each read sees whichever config is current.
     */
    @NonNull
    private InsightsConfig config = new InsightsConfig.ConfigBuilder().build();
    /**
     * Application context; null until onApplicationCreated or start sets it, and while it is null,
     * with no configured source, events are dropped with a warning.
     */
    @Nullable
    private Context context;

    private InsightsManager() {
    }

    @NonNull
    public static InsightsManager getInstance() {
        return INSTANCE;
    }

    @NonNull
    public InsightsConfig getConfig() {
        return config;
    }

    /**
     * Synchronized so that two concurrent updates cannot lose each other's changes; the updater
     * gets a builder pre-filled with the current values.
     */
    public synchronized void updateConfig(@NonNull ConfigUpdater<InsightsConfig.ConfigBuilder> updater) {
        config = updater.update(config.newBuilder()).build();
    }

    public void onApplicationCreated(@NonNull Application application) {
        context = application.getApplicationContext();
        record("start", application.getPackageName());
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            // ELAPSED_REALTIME does not wake the device; the first broadcast comes about an hour
            // after this call and then roughly hourly, with the system free to shift each one.
            alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
                    AlarmManager.INTERVAL_HOUR, PendingIntent.getBroadcast(context, 0,
                            ScheduleAlarmReceiver.buildCollectIntent(context), PendingIntent.FLAG_IMMUTABLE));
        }
    }

    public void onActivityResumed(@NonNull Activity activity) {
        record("resume", activity.getClass().getName());
    }

    public void onActivityPaused(@NonNull Activity activity) {
        record("pause", activity.getClass().getName());
    }

    @Nullable
    private File source() {
        // A configured source takes precedence; otherwise the file lives in the app's files
        // directory, and before any context is known there is no file.
        return config.source != null ? config.source : context == null ? null : new File(context.getFilesDir(), "privito_insights");
    }

    private synchronized void record(@NonNull String event, @NonNull String name) {
        final File file = source();
        if (file == null) {
            PrivitoLogger.warn("Insights: call Privito.onApplicationCreated first");
            return;
        }
        // Append mode keeps earlier lines; each event is one JSON object ending in a newline, for
        // example {"event":"pause","name":"a.b.MainActivity","time":…}, which is the form send
        // joins into an array.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            final String line = new JSONObject().put("event", event).put("name", name)
                    .put("time", System.currentTimeMillis()).toString() + "\n";
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            PrivitoLogger.error("Insights: cannot record " + event, e);
        }
    }

    /**
     * Sends the recorded events on a worker thread and empties the file once the server took
     * them; the callback hears of the end on the main thread either way.
     */
    public void start(@NonNull Context context, @NonNull final Callback callback) {
        // A context already set by onApplicationCreated is kept; the caller's context only fills
        // in when none is known, and its application context is stored so no activity is held.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                send();
            } catch (IOException | JSONException e) {
                PrivitoLogger.error("Insights: sending failed", e);
            }
            // Posted whether send returned or threw an IOException or JSONException, and run on
            // the main thread.
            main.post(callback::onWorkFinished);
        }, config.threadName + "_Insights").start();
    }

    private void send() throws IOException, JSONException {
        final File source = source();
        // The batch file sits beside the source with ".sending" appended, for example
        // privito_insights.sending.
        final File file = source == null ? null : new File(source.getPath() + ".sending");
        synchronized (this) {
            // Events recorded from now on go to a new file; those of an earlier failed send are kept.
            if (source != null && source.exists()) {
                // A batch left by an earlier failed send gets the new events appended, and the
                // source is deleted, so the next request carries both; otherwise the source is
                // simply renamed.
                if (file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file, true)) {
                        out.write(Files.readAllBytes(source.toPath()));
                    }
                    source.delete();
                } else if (!source.renameTo(file)) {
                    throw new IOException("Cannot move " + source);
                }
            }
            // Nothing recorded and nothing left over, or no source at all: no request is made.
            if (file == null || !file.exists()) {
                return;
            }
        }
        // Lines are joined with commas into one array: the two lines {a}\n{b}\n, once trimmed,
        // become [{a},{b}].
        final String events = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        final JSONObject body = new JSONObject()
                .put("package", context.getPackageName())
                .put("sdkVersion", Privito.sdkVersion())
                .put("events", new JSONArray("[" + events.replace("\n", ",") + "]"));
        new HttpClient().execute(new HttpRequest.RequestBuilder().setUrl(config.endpoint).setBody(body.toString()).build());
        // Reached only if execute returns without throwing; after a failure the batch stays for
        // the next send.
        file.delete();
    }


    public interface ConfigUpdater<T> {
        T update(@NonNull T builder);
    }

    public interface Callback {
        void onWorkFinished();
    }
}
