// Stand-in for Firebase App Indexing's FirebaseUserActions (firebase-appindexing, not served here).
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is sent to Google: the actions in progress are only kept in memory and logged, and each
 * call completes at once.
 */
public class FirebaseUserActions {

    private static final FirebaseUserActions instance = new FirebaseUserActions();

    private final List<Action> started = new ArrayList<>();

    public static FirebaseUserActions getInstance(Context context) {
        return instance;
    }

    public synchronized Task<Void> start(Action action) {
        started.add(action);
        Log.d("FirebaseUserActions", "start " + action);
        return Tasks.forResult(null);
    }

    /**
     * Closes one started action equal to the given one; an action never started is ignored.
     */
    public synchronized Task<Void> end(Action action) {
        if (started.remove(action))
            Log.d("FirebaseUserActions", "end " + action);
        return Tasks.forResult(null);
    }
}
