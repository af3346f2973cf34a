// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (not served here).
// No store is reachable: the connection is answered BILLING_UNAVAILABLE and no purchase ever
// completes, so nothing becomes paid through it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener state) {
        // Answered at once, before startConnection returns, where the real client answers
        // asynchronously after it connects.
        state.onBillingSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
    }

    /**
     * No billing flow can be shown; the listener is never told of a purchase.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    public void endConnection() {
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
