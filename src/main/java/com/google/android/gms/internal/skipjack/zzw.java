package com.google.android.gms.internal.skipjack;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;

public final class zzw {
    private final zzs zzc;
    private final ConnectivityManager zza;
    private final zzv zzb;

    private zzw(zzs connectivitylistener, Context context) {
        context = context.getApplicationContext();
        zzc = connectivitylistener;
        zza = (ConnectivityManager) context.getSystemService("connectivity");
        zzb = new zzv(this);
        HandlerThread handlerthread = new HandlerThread("Broadcast Receiver");
        handlerthread.start();
        Handler handler = new Handler(handlerthread.getLooper());
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentfilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        // The receiver runs on its own handler thread rather than the main thread, so listener
        // calls from broadcasts arrive there.
        context.registerReceiver(zzb, intentfilter, null, handler);
        // Report the current network state right away.
        zzb.onReceive(null, null);
    }

    /**
     * No reference is kept here. The monitor stays reachable through the receiver registered in
     * its constructor.
     */
    static void zzc(zzs connectivitylistener, Context context) {
        new zzw(connectivitylistener, context);
    }

    static ConnectivityManager zza(zzw connectivitymonitor) {
        return connectivitymonitor.zza;
    }

    static zzs zzb(zzw connectivitymonitor) {
        return connectivitymonitor.zzc;
    }
}
