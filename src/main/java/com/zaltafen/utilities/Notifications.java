package com.zaltafen.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zaltafen.app.R;
import com.zaltafen.entities.Utils.Notification;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local notifications shown from pushes and workers, their status on the server, and the push
 * token of this device, which is kept in the preferences.
 */
public class Notifications {

    private static final String TAG = "Notifications";

    /**
     * Notifications carrying an image are built off the calling thread, one at a time, because
     * the image has to be downloaded first.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Shows the notification on its channel; tapping it fires the given intent.
     */
    public static void create(final Notification notification, final PendingIntent intent) {
        // Everything below runs on the executor thread, so create returns at once.
        executor.execute(() -> {
            try {
                Context context = Singleton.getContext();
                NotificationManagerCompat manager = NotificationManagerCompat.from(context);

                // Nothing is built when the user has turned notifications off for the app.
                if (!manager.areNotificationsEnabled()) {
                    return;
                }

                // From Android 8 on, a notification posted to a channel that does not exist is not
                // shown, so the channels are created first.
                createChannels(context);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannel(notification))
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getMessage())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessage()))
                        .setContentIntent(intent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                // A counter of 0 or less sets no number.
                if (notification.getCounter() > 0) {
                    builder.setNumber(notification.getCounter());
                }

                // Blocking network reads, the reason this body runs on the executor.
                Bitmap logo = download(notification.getLogo());
                if (logo != null) {
                    builder.setLargeIcon(logo);
                }

                Bitmap image = download(notification.getImage());
                if (image != null) {
                    // The picture style replaces the big text style, and the message moves to the
                    // summary line.
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(notification.getMessage()));
                }

                // Before Android 8 the sound and vibration come from the settings screen; from 8
                // on the channel decides them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    String ringtone = Singleton.getCandidate().getSettings().getNotifications_Ringtone();

                    if (!TextUtils.isEmpty(ringtone)) {
                        builder.setSound(Uri.parse(ringtone));
                    }

                    // Vibration is on when the setting was never saved.
                    if (Preferences.get("settings_notificacions_vibrate", true)) {
                        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                    }
                }

                // Notifications with a server id replace an earlier one with the same id; the
                // others (topics) get an id of their own.
                int id = notification.getIdNotification() > 0 ? (int) notification.getIdNotification() : notification.hashCode();

                // A server id above Integer.MAX_VALUE wraps in the int cast above and can match
                // another notification's id.
                manager.notify(id, builder.build());
            } catch (SecurityException ex) {
                // The notification permission was withdrawn.
                Log.w(TAG, "create: " + ex.getMessage());
            } catch (Exception ex) {
                // Other failures are recorded through Exceptions and never reach the caller, which
                // has already returned.
                Exceptions.Add(ex);
                ex.printStackTrace();
            }
        });
    }

    /**
     * Tells the server the new status of the notification (received, read...). Notifications
     * without a server id (topics) have nothing to update.
     */
    public static void update(Notification notification, Enums.NotificationStatus status) {
        if (notification.getIdNotification() > 0) {
            WSUtils.UpdateNotification.Params params = new WSUtils.UpdateNotification.Params(notification.getIdNotification(), status.Id());
            WSUtils.UpdateNotification.getInstance().execute(params);
        }
    }

    /**
     * Registers the device for the candidate now signed in: asks for a token first when there is
     * none yet.
     */
    public static void update() {
        // Without a token the registration waits for Firebase to hand one over.
        if (TextUtils.isEmpty(getRegistrationId())) {
            registerAsync();
        } else {
            Devices.update();
        }
    }

    /**
     * Asks Firebase for the push token, keeps it and sends it when it changed or the device was
     * not registered yet.
     */
    public static void registerAsync() {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    // Read before saving, to tell a new token from the one already held.
                    String previous = getRegistrationId();
                    Preferences.save(Constants.Preference.REG_ID, token);

                    // A changed token on a device registered before is sent even when user and
                    // build are unchanged, which update alone would skip.
                    if (!token.equals(previous) && Preferences.get(Constants.Preference.REG_DEVICE_ID, 0L) > 0) {
                        Devices.send();
                    } else {
                        // Same token, or never registered: update sends only when a candidate is
                        // signed in and the user or build is new.
                        Devices.update();
                    }
                })
                .addOnFailureListener(ex -> Log.w(TAG, "registerAsync: " + ex.getMessage()));
    }

    /**
     * The push token kept for this device, or "" when there is none yet.
     */
    public static String getRegistrationId() {
        return Preferences.get(Constants.Preference.REG_ID, "");
    }

    /**
     * Plays the candidate's notification ringtone, or the system one when none was chosen.
     */
    public static void playSound() {
        try {
            Context context = Singleton.getContext();
            String ringtone = Singleton.getCandidate().getSettings().getNotifications_Ringtone();
            Uri uri = !TextUtils.isEmpty(ringtone) ? Uri.parse(ringtone) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // getRingtone gives null when the address cannot be played.
            Ringtone sound = RingtoneManager.getRingtone(context, uri);

            if (sound != null) {
                sound.play();
            }
        } catch (Exception ex) {
            Log.w(TAG, "playSound: " + ex.getMessage());
        }
    }

    /**
     * Alerts and searches go to the alerts channel, everything about applications to the matches
     * channel, and the rest (topics, news, upgrades) to the info channel.
     */
    private static String getChannel(Notification notification) {
        // Any type not listed below goes to the info channel.
        int type = notification.getIdType();

        if (type == Enums.NotificationType.Alert.Id() || type == Enums.NotificationType.Urgent.Id()
                || type == Enums.NotificationType.Recommendation.Id() || type == Enums.NotificationType.AlertQuality.Id()
                || type == Enums.NotificationType.Search.Id() || type == Enums.NotificationType.Fast.Id()) {
            return Constants.Notifications.ALERTS_CHANNEL_ID;
        }

        if (type == Enums.NotificationType.Invitation.Id() || type == Enums.NotificationType.MatchUpdate.Id()
                || type == Enums.NotificationType.Message.Id() || type == Enums.NotificationType.MatchInsert.Id()
                || type == Enums.NotificationType.MatchCompany.Id() || type == Enums.NotificationType.MatchComparative.Id()) {
            return Constants.Notifications.MATCHES_CHANNEL_ID;
        }

        return Constants.Notifications.INFO_CHANNEL_ID;
    }

    /**
     * Creates the three channels; creating an existing one only updates its name.
     */
    private static void createChannels(Context context) {
        // Notification channels exist only from Android 8 (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // All three use default importance. Once a channel exists the user controls its
            // importance and sound, and later changes here do not apply.
            manager.createNotificationChannel(new NotificationChannel(Constants.Notifications.ALERTS_CHANNEL_ID, Constants.Notifications.ALERTS_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel(Constants.Notifications.MATCHES_CHANNEL_ID, Constants.Notifications.MATCHES_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel(Constants.Notifications.INFO_CHANNEL_ID, Constants.Notifications.INFO_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * The bitmap at that address, or null when there is none or it cannot be read.
     */
    private static Bitmap download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Any failure, such as a bad address or no network, is logged and gives null, so the
        // notification goes out without that image.
        try (InputStream stream = new URL(url.trim()).openStream()) {
            // Decoded at full size; a stream that is not an image gives null.
            return BitmapFactory.decodeStream(stream);
        } catch (Exception ex) {
            Log.w(TAG, "download: " + url + "\n" + ex.getMessage());
            return null;
        }
    }
}
