package com.zaltafen.app.services;

import com.zaltafen.utilities.Notifications;

/**
 * Registers again for notifications when the instance ID token is refreshed.
 */

public class InstanceIDListenerService extends com.google.android.gms.iid.InstanceIDListenerService {

	@Override
	public void onTokenRefresh() {

		// Runs whenever the token changes, so the new token is registered.
		Notifications.registerAsync();
	}
}
