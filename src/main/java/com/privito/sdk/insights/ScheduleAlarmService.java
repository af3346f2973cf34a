/*
 * Runs InsightsManager work when started with its execute action and stops itself once the manager
 * calls back through onWorkFinished. A start with any other intent stops at once. The service
 * cannot be bound, and the system does not restart it after killing it.
 */
package com.privito.sdk.insights;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ScheduleAlarmService extends Service implements InsightsManager.Callback {
    private static final String ACTION_EXECUTE = "com.privito.sdk.insights.ACTION_EXECUTE";

    /**
     * Start id of the latest execute request; stopSelf with it stops the service only if no newer
     * start arrived in the meantime.
     */
    int lastStartId;

    @NonNull
    static Intent buildExecuteIntent(@NonNull Context context) {
        return new Intent(context, ScheduleAlarmService.class).setAction(ACTION_EXECUTE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            lastStartId = startId;
            InsightsManager.getInstance().start(this, this);
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onWorkFinished() {
        stopSelf(lastStartId);
    }
}
