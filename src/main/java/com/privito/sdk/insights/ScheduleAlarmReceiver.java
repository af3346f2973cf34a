/*
 * Listens for the SDK's own collect action and for boot, charger-connected, date, time and
 * time-zone broadcasts, and answers each one by starting ScheduleAlarmService with its execute
 * intent. buildCollectIntent gives classes in the package an explicit intent aimed at this
 * receiver.
 */
package com.privito.sdk.insights;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ScheduleAlarmReceiver extends BroadcastReceiver {
    private static final String ACTION_COLLECT = "com.privito.sdk.COLLECT";

    @NonNull
    static Intent buildCollectIntent(@NonNull Context context) {
        return new Intent(context, ScheduleAlarmReceiver.class).setAction(ACTION_COLLECT);
    }

    private static boolean isSupportedAction(String action) {
        return ACTION_COLLECT.equals(action) ||
                Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                Intent.ACTION_POWER_CONNECTED.equals(action) ||
                Intent.ACTION_DATE_CHANGED.equals(action) ||
                Intent.ACTION_TIME_CHANGED.equals(action) ||
                Intent.ACTION_TIMEZONE_CHANGED.equals(action);
    }

    @Override
    public void onReceive(@NonNull Context context, @Nullable Intent intent) {
        // A null intent or any other action is ignored and starts nothing.
        if (intent != null && isSupportedAction(intent.getAction())) {
            context.startService(ScheduleAlarmService.buildExecuteIntent(context));
        }
    }
}
