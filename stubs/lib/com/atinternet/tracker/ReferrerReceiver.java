// Stand-in for AT Internet's ReferrerReceiver (com.atinternet.tracker, not served here).
package com.atinternet.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Takes the install referrer broadcast and sends nothing. The referrer may carry credentials, so
 * only its arrival is logged, not its content.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ReferrerReceiver", intent.hasExtra("referrer") ? "install referrer received" : "no install referrer");
    }
}
