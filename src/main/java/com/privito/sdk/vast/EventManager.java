/*
 * Delivers Intent events within the process through one shared instance: subscribe records the
 * actions a subscriber wants, and send posts the event to the main thread, where it goes to each
 * subscriber whose list holds its action. The map is guarded by the instance's lock, which
 * subscribe, unsubscribe and the matching step in send all take.
 */
package com.privito.sdk.vast;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers events inside the app, on the main thread, to the subscribers of their action.
 */
public final class EventManager {

    @NonNull
    private static final EventManager INSTANCE = new EventManager();
    /**
     * Insertion-ordered, so subscribers are called in the order they first subscribed; subscribing
     * again replaces the actions but keeps the old place.
     */
    @NonNull
    private final Map<EventSubscriber, List<String>> subscribers = new LinkedHashMap<>();
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());

    private EventManager() {
    }

    @NonNull
    public static EventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(@NonNull EventSubscriber subscriber, @NonNull String[] actions) {
        subscribers.put(subscriber, Arrays.asList(actions));
    }

    public synchronized void unsubscribe(@NonNull EventSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void send(@NonNull final Intent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Receivers are copied under the lock and called after it is released, so
                // onReceive may subscribe or unsubscribe without changing the map mid-loop; who
                // receives is decided when the runnable runs, not when send is called.
                final List<EventSubscriber> receivers = new ArrayList<>();
                synchronized (EventManager.this) {
                    for (Map.Entry<EventSubscriber, List<String>> entry : subscribers.entrySet()) {
                        if (entry.getValue().contains(event.getAction())) {
                            receivers.add(entry.getKey());
                        }
                    }
                }
                for (EventSubscriber receiver : receivers) {
                    receiver.onReceive(event);
                }
            }
        });
    }
}
