/*
 * Firebase Cloud Messaging service that stores refreshed registration tokens and turns incoming
 * messages into local notifications. Messages with a notification payload go to
 * handleTopicNotification, which uses a serialized "notification" data entry if present, or else
 * the payload's title and body. Data-only messages go to handleUserNotification, which
 * deserializes the "Notification" entry, with a capital N. Each notification built is given to
 * Notifications.create with a PendingIntent that opens Main, or the store page for upgrade
 * notices. Exceptions in the token and message handlers are passed to Exceptions.Add.
 */
package com.zaltafen.app.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaltafen.app.Main;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Utils.Notification;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Devices;
import com.zaltafen.utilities.Exceptions;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Serialize;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSUtils;

public class FcmMessagingService extends FirebaseMessagingService
{
    private final String TAG = "FcmMessagingService";

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        try {
            if (Singleton.getContext() == null)
                Singleton.setContext(this);

            // The token is always stored, but Devices.send is called only after a device id
            // greater than 0 has been saved.
            Preferences.save("registration_id", token);

            // Si ya tenemos el id, se lo enviamos al Ws
            if (Preferences.get("registration_device_id", (long)0) > 0)
                Devices.send();
        }
        catch (Exception ex)
        {
            Exceptions.Add(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        if (Singleton.getContext() == null)
            Singleton.setContext(this);

        // The notification payload wins: a message with both payload and data takes the topic
        // path, which reads only the "notification" and "find" data entries. Data-only messages
        // with empty data are ignored.
        if (remoteMessage.getNotification() != null)
        {
            Log.d(TAG, "Notification Topic: " + remoteMessage.getNotification().getBody());

            handleTopicNotification(remoteMessage);
        }
        else if (remoteMessage.getData().size() > 0)
        {
            Log.d(TAG, "Notification User: " + remoteMessage.getData());

            handleUserNotification(remoteMessage);
        }
    }

    private void handleTopicNotification(RemoteMessage remoteMessage)
    {
        try
        {

            Notification notification = new Notification();

            // Si los datos la incluyen, la notificación viene serializada en ellos
            if (remoteMessage.getData().containsKey("notification"))
            {
                String json = remoteMessage.getData().get("notification");
                // When the serialized form is present, the payload's title and body are not used.
                notification = Serialize.getObjectFromJSON(json, Notification.class);
            }
            else
            {
                notification.setTitle(remoteMessage.getNotification().getTitle());
                notification.setMessage(remoteMessage.getNotification().getBody());
                notification.setIdType(Enums.NotificationType.Topic.Id());
            }

            Intent intent = new Intent(getApplicationContext(), Main.class);
            intent.putExtra("notification", notification);

            // "find" is forwarded as the raw string from the message data.
            if (remoteMessage.getData().containsKey("find"))
                intent.putExtra("find", remoteMessage.getData().get("find"));

            PendingIntent pendingIntent = PendingIntent.getActivity(this, notification.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notifications.create(notification, pendingIntent);

        }
        catch (Exception ex)
        {
            Exceptions.Add(ex);
            ex.printStackTrace();
        }
    }
    private void handleUserNotification(RemoteMessage remoteMessage)
    {
        try
        {
            // The data key here is "Notification", unlike the lowercase key read in the topic
            // path.
            Notification notification = Serialize.getObjectFromJSON(remoteMessage.getData().get("Notification"), Notification.class);
            Candidate candidate = Singleton.getCandidate();

            // A Clean notification is handled for any user: it sends SendDevice with false and
            // marks the notification received without showing anything.
            if (notification.getIdType() == Enums.NotificationType.Clean.Id())
            {
                WSUtils.SendDevice.Params param = new WSUtils.SendDevice.Params(false);
                WSUtils.SendDevice.getInstance().execute(param);

                // Actualizamos el estado de la notificación como recibido
                Notifications.update(notification, Enums.NotificationStatus.Received);
            }
            else if (notification.getIdUser() == candidate.getIdUser() && candidate.getSettings().getNotifications())
            {
                // Reached only when the notification's user matches the current candidate and that
                // candidate's settings allow notifications. Any other notification is dropped
                // without a report.
                Intent intent;

                // Aviso de actualización: abre la ficha de la app en la tienda
                if (notification.getIdType() == Enums.NotificationType.Upgrade.Id())
                {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.zaltafen.phone"));
                }
                else
                {
                    intent = new Intent(getApplicationContext(), Main.class);
                    intent.putExtra("notification", notification);
                }

                // The request code is the notification id cast to int, so a later message with the
                // same id replaces this pending intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)notification.getIdNotification(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Notifications.create(notification, pendingIntent);
                Notifications.update(notification, Enums.NotificationStatus.Received);
            }
        }
        catch (Exception ex)
        {
            // The raw JSON is attached to the error report under the "notificacion" key.
            Bundle data = new Bundle();
            data.putString("notificacion", remoteMessage.getData().get("Notification"));
            Exceptions.Add(ex, data);
            ex.printStackTrace();
        }
    }
}
