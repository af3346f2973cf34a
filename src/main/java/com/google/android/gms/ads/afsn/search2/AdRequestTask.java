package com.google.android.gms.ads.afsn.search2;

import com.google.android.gms.internal.skipjack.HttpGetTask;

/**
 * One ad request: a GET of the ads address with the parameters set through addParameter. The reply
 * goes to the SearchAdControllerImpl that made it.
 */
public final class AdRequestTask extends HttpGetTask {

    private final String address;

    private final SearchAdControllerImpl controller;

    /**
     * SearchAdControllerImpl passes the ad start offset here, so the first page gets 0.
     */
    private final int priority;

    AdRequestTask(com.google.android.gms.internal.skipjack.TaskScheduler scheduler, String address, SearchAdControllerImpl controller, int priority) {
        super(scheduler);
        this.address = address;
        this.controller = controller;
        this.priority = priority;
    }

    @Override
    protected String getUrl() {
        return this.address;
    }

    @Override
    protected int getPriority() {
        return this.priority;
    }

    @Override
    public void onResponse(String body) {
        // Passes this task as well, so the controller can read the "q" parameter it was sent with.
        this.controller.handleResponse(this, body);
    }

    @Override
    public void onFailure(int code, String message) {
        // The code goes unchanged to AdListener.onAdFailedToLoad.
        this.controller.handleFailure(code, message);
    }
}
