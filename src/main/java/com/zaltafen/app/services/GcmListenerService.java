/*
 * Reads the Notification JSON from the message bundle and branches on its type. A Clean
 * notification sends the stored registration token to the device update service. Other types are
 * shown only when they belong to the current candidate and that candidate has notifications
 * enabled; the notification is then reported back as received. Any exception is recorded through
 * Exceptions and printed rather than thrown.
 */
package com.zaltafen.app.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltafen.app.Main;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Utils.Notification;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Exceptions;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSUtils;

/**
 * Handles incoming GCM messages: a Clean notification updates the device registration,
 * any other notification for the current candidate is shown and marked as received.
 */

public class GcmListenerService extends com.google.android.gms.gcm.GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		try {
			// The service can start before any context is set, so the Singleton-based calls below
			// get this service as their context.
			if(Singleton.getContext() == null){
				Singleton.setContext(this);
			}

			Notification notification = Serialize.getObjectFromJSON(data.getSerializable("Notification").toString(), Notification.class);
			Candidate candidate = Singleton.getCandidate();

			if(notification.getIdType() == Enums.NotificationType.Clean.Id()) {

				String token = Notifications.getRegistrationId();

				if(!TextUtils.isEmpty(token)) {

					WSCandidates.UpdateDevice.Params deleteDeviceParams = new WSCandidates.UpdateDevice.Params(candidate.getIdUser(), token, token, Enums.Status.ACTIVE, false);
					WSCandidates.UpdateDevice.getInstance().execute(deleteDeviceParams);
				}

			} else if(notification.getIdUser()  == candidate.getIdUser()) {

				if (candidate.getSettings().getNotifications()) {
					Intent intent = new Intent(getApplicationContext(), Main.class);
					if (notification.getIdType() == Enums.NotificationType.Upgrade.Id()) {
						// Upgrade notifications open the store page instead of Main, so they carry
						// no notification extra.
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zaltafen.phone"));
					} else {
						intent.putExtra("notification", notification);
					}

					// Using the notification id as the request code keeps each notification's
					// PendingIntent distinct, so one notification's extras are not replaced by
					// another's.
					PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) notification.getIdNotification(), intent, PendingIntent.FLAG_IMMUTABLE);
					Notifications.create(notification, pendingIntent);

					WSUtils.UpdateNotification.Params updateParams = new WSUtils.UpdateNotification.Params(notification.getIdNotification(), Enums.NotificationStatus.Received.Id());
					WSUtils.UpdateNotification.getInstance().execute(updateParams);
				}
			}

		} catch (Exception ex) {
			Exceptions.Add(ex);
			ex.printStackTrace();
		}
	}
}
