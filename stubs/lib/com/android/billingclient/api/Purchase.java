// Stand-in for Google Play Billing's com.android.billingclient.api.Purchase: only the type is used.
package com.android.billingclient.api;

public class Purchase {
}
