package com.privito.sdk.vast;

import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Receives the events it subscribed to through EventManager.
 */
public abstract class EventSubscriber {
    /**
     * Called on the main thread, and only for actions this subscriber registered.
     */
    public abstract void onReceive(@NonNull Intent event);
}
