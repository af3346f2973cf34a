/*
 * Shows the app settings as one activity that hosts a single preference fragment, which fills its
 * notification, email, image, developer and about entries from the candidate's stored settings.
 * The notification toggles follow the system's app and channel state: a click undoes its own
 * toggle and opens the system settings screen, and onResume reads the real state back and
 * subscribes or unsubscribes push topics to match. The email choices and the notification flag are
 * written back in onDestroy. They go to the server only for an existing candidate whose settings
 * changed, and are always saved locally. Developer entries are shown only to a fixed set of
 * accounts and schedule, cancel or backdate a periodic background alert search.
 */
package com.zaltafen.app;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.app.services.AlertWorker;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Activity shell that sets the title, public access and a white background, then puts the settings
 * fragment into the toolbar layout.
 */
public class Settings extends ActivityToolbar {

    /**
     * Points to the most recently created Settings activity; it is assigned in onCreate.
     */
    public static Settings instance;

    /**
     * Handed to setContentViews; it holds only the one settings fragment.
     */
    private final ArrayList<IFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.settings_title);
        super.setAccess(Enums.Accessibility.Public);
        super.collapsing.setTitleEnabled(false);
        super.layout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        instance = this;

        // The fragment takes this activity as its parent when it is created; a restored fragment
        // takes the activity that restores it.
        fragments.add(Fragment.create(this));
        super.setContentViews(fragments);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.send(Config.APP_ACTIVITY_NAME);
    }

    /**
     * Acts as both the change listener and the click listener for its own preferences, and each
     * callback dispatches on the preference key.
     */
    public static class Fragment extends PreferenceFragmentCompat implements com.zaltafen.app.interfaces.IFragment, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        /**
         * Builds the fragment with an empty argument bundle. The parent argument is not stored
         * here; the host activity is read in onCreate instead.
         */
        public static Fragment create(Settings parent) {
            Fragment fragment;
            Bundle bundle;

            bundle = new Bundle();

            fragment = new Fragment();
            fragment.setArguments(bundle);

            return fragment;
        }

        /**
         * The hosting activity, taken in onCreate. Everything that needs an activity
         * context, such as starting activities, system services and the package name, goes through
         * it.
         */
        Settings parent;
        /**
         * Each of these is looked up by key in onCreatePreferences. The developer and email
         * categories may then be taken off the screen, but the fields keep pointing at them, so
         * later reads and writes still work.
         */
        PreferenceScreen screen;
        SwitchPreferenceCompat notifications_enabled;
        CheckBoxPreference notifications_alerts;
        CheckBoxPreference notifications_matches;
        CheckBoxPreference notifications_info;
        Preference notifications_ringtone;
        CheckBoxPreference notifications_vibrate;
        PreferenceCategory emails;
        SwitchPreferenceCompat emails_enabled;
        CheckBoxPreference emails_alerts;
        CheckBoxPreference emails_info;
        CheckBoxPreference emails_publicity;
        SwitchPreferenceCompat images_enabled;
        ListPreference images_mode;
        CheckBoxPreference images_cache;
        PreferenceCategory developer;
        Preference developer_notifications_search_add;
        Preference developer_notifications_search_refresh;
        Preference developer_notifications_search_cancel;
        CheckBoxPreference developer_publicity_enabled;
        Preference about_version;
        Preference about_contact;
        Preference about_legal;
        Preference about_privacy;

        /**
         * Counts taps on the version entry and is never reset, so the token copy happens on
         * exactly the tenth tap and not again while this fragment lives.
         */
        int clicks = 0;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The cast requires the host to be a Settings activity; any other host throws
            // ClassCastException here.
            parent = (Settings) getActivity();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The preferences must be inflated before any findPreference call below, or every
            // lookup returns null.
            addPreferencesFromResource(R.xml.settings);

            screen = findPreference("settings_screen");
            notifications_enabled = findPreference("settings_notifications_enabled");
            notifications_alerts = findPreference("settings_notifications_alerts");
            notifications_matches = findPreference("settings_notifications_matches");
            notifications_info = findPreference("settings_notifications_info");
            notifications_ringtone = findPreference("settings_notifications_ringtone");
            notifications_vibrate = findPreference("settings_notificacions_vibrate");
            emails = findPreference("settings_emails");
            emails_enabled = findPreference("settings_emails_enabled");
            emails_alerts = findPreference("settings_emails_alerts");
            emails_info = findPreference("settings_emails_info");
            emails_publicity = findPreference("settings_emails_publicity");
            images_enabled = findPreference("settings_images_enabled");
            images_mode = findPreference("settings_images_mode");
            images_cache = findPreference("settings_images_cache");
            developer = findPreference("settings_developer");
            developer_notifications_search_add = findPreference("settings_notificacions_search_add");
            developer_notifications_search_refresh = findPreference("settings_notificacions_search_refresh");
            developer_notifications_search_cancel = findPreference("settings_notificacions_search_cancel");
            developer_publicity_enabled = findPreference("settings_publicity_enabled");
            about_version = findPreference("settings_about_version");
            about_contact = findPreference("settings_about_contact");
            about_legal = findPreference("settings_about_legal");
            about_privacy = findPreference("settings_about_privacy");

            // The candidate's stored settings seed the initial state; onResume then replaces the
            // notification values with what the system reports.
            com.zaltafen.entities.Settings settings = Singleton.getCandidate().getSettings();

            notifications_enabled.setChecked(settings.getNotifications());
            // From API 26 sound and vibration are set per notification channel, so the ringtone
            // and vibrate entries are hidden and the per-channel checkboxes are shown; older
            // versions do the reverse.
            if (Build.VERSION.SDK_INT >= 26) {
                notifications_vibrate.setVisible(false);
                notifications_ringtone.setVisible(false);
            } else {
                notifications_alerts.setVisible(false);
                notifications_matches.setVisible(false);
                notifications_info.setVisible(false);
            }
            // Applied after the visibility split so that only the entries still shown depend on
            // the master switch.
            onNotificationsEnabledChange(settings.getNotifications());
            onNotificationsRingtonChange(settings.getNotifications_Ringtone());

            // Developer tools stay only for the accounts matched by isDeveloper, and email options
            // stay only when a candidate exists.
            if (!isDeveloper()) {
                screen.removePreference(developer);
            }
            if (!Singleton.getCandidate().exist()) {
                screen.removePreference(emails);
            }

            emails_enabled.setChecked(settings.getEmails());
            emails_alerts.setChecked(settings.getEmails_Alert());
            emails_info.setChecked(settings.getEmails_Info());
            emails_publicity.setChecked(settings.getEmails_Publicity());
            // Enables or disables the dependent entries to match the stored values before the user
            // touches anything.
            onEmailsEnabledChange(settings.getEmails());
            onImagesEnabledChange(settings.getImages());
            onImagesModeChange(settings.getImages_Mode());

            about_version.setSummary(getString(R.string.settings_about_version_summary, Config.APP_VERSION, Config.APP_BUILD));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Singleton.getSearches().getTime());
            // Shows the stored search timestamp, the same value the backdate action moves.
            developer_notifications_search_add.setSummary(getString(R.string.settings_notification_search_date, Texts.dateFormat(calendar.getTime(), Enums.DateFormat.Long)));

            // Entries that only open another screen get click listeners, while entries whose value
            // drives other entries get change listeners. The ringtone entry is opened through
            // onPreferenceTreeClick instead.
            notifications_enabled.setOnPreferenceClickListener(this);
            notifications_alerts.setOnPreferenceClickListener(this);
            notifications_matches.setOnPreferenceClickListener(this);
            notifications_info.setOnPreferenceClickListener(this);
            notifications_ringtone.setOnPreferenceChangeListener(this);
            emails_enabled.setOnPreferenceChangeListener(this);
            images_enabled.setOnPreferenceChangeListener(this);
            images_mode.setOnPreferenceChangeListener(this);
            developer_notifications_search_add.setOnPreferenceClickListener(this);
            developer_notifications_search_refresh.setOnPreferenceClickListener(this);
            developer_notifications_search_cancel.setOnPreferenceClickListener(this);
            developer_publicity_enabled.setOnPreferenceChangeListener(this);
            about_version.setOnPreferenceClickListener(this);
            about_contact.setOnPreferenceClickListener(this);
            about_legal.setOnPreferenceClickListener(this);
            about_privacy.setOnPreferenceClickListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Builds a fresh settings object from the UI. Each email flag is true only when its
            // checkbox and the email master switch are both checked. For example, alerts checked
            // with email turned off stores Emails_Alert as false.
            com.zaltafen.entities.Settings settings = new com.zaltafen.entities.Settings();
            settings.setNotifications(notifications_enabled.isChecked());
            settings.setEmails_Alert(emails_enabled.isChecked() && emails_alerts.isChecked());
            settings.setEmails_Info(emails_enabled.isChecked() && emails_info.isChecked());
            settings.setEmails_Publicity(emails_enabled.isChecked() && emails_publicity.isChecked());

            // The server is contacted only for an existing candidate whose stored settings differ
            // from the new ones. The local save below runs in every case.
            if (Singleton.getCandidate().exist() && !Singleton.getCandidate().getSettings().Equals(settings)) {
                WSUtils.UpdateSettings.Params params = new WSUtils.UpdateSettings.Params(settings);
                WSUtils.UpdateSettings.getInstance().execute(params);
            }

            Singleton.getCandidate().setSettings(settings);
            Singleton.getCandidate().save();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The system setting wins over the stored value. This runs each time the user comes
            // back from the system notification screens opened by the click handlers, so the
            // switch and checkboxes end up showing the real state.
            notifications_enabled.setChecked(NotificationManagerCompat.from(parent).areNotificationsEnabled());
            onNotificationsEnabledChange(notifications_enabled.isChecked());
            // A channel counts as on unless the user blocked it, and a channel that does not exist
            // yet counts as on.
            if (Build.VERSION.SDK_INT >= 26) {
                notifications_alerts.setChecked(isChannelEnabled("zaltafen_alerts"));
                notifications_matches.setChecked(isChannelEnabled("zaltafen_matches"));
                notifications_info.setChecked(isChannelEnabled("zaltafen_info"));
            }
            // Push topic subscriptions are brought into line with the state just read, on every
            // resume.
            changeTopicSubscriptions();
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // Only the ringtone entry is handled here; every other key falls through to the
            // default handling.
            if (preference.getKey().equals("settings_notifications_ringtone")) {
                String ringtone;
                Intent intent;

                // The current choice comes from the candidate's settings. An empty value passes
                // null, so the picker opens with nothing preselected.
                ringtone = Singleton.getCandidate().getSettings().getNotifications_Ringtone();

                intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                // The system default entry is hidden and a silent entry is offered, so the picker
                // can return a null URI meaning no sound.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, !TextUtils.isEmpty(ringtone) ? Uri.parse(ringtone) : null);

                // The result arrives in the startForResult callback.
                startForResult.launch(intent);

                return true;
            }
            return super.onPreferenceTreeClick(preference);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Each handler only updates dependent entries. Returning true lets the framework store
            // the new value.
            switch (preference.getKey()) {
                case "settings_emails_enabled":
                    onEmailsEnabledChange((boolean) value);
                    break;
                case "settings_images_enabled":
                    onImagesEnabledChange((boolean) value);
                    break;
                case "settings_images_mode":
                    onImagesModeChange((String) value);
                    break;
            }

            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returns false in every case, so the framework goes on to its tree-click handling
            // after these handlers run.
            switch (preference.getKey()) {
                case "settings_notifications_enabled":
                    onNotificationsEnabledClick();
                    break;
                case "settings_notifications_alerts":
                    onNotificationsChannelClick("zaltafen_alerts");
                    break;
                case "settings_notifications_matches":
                    onNotificationsChannelClick("zaltafen_matches");
                    break;
                case "settings_notifications_info":
                    onNotificationsChannelClick("zaltafen_info");
                    break;
                case "settings_notificacions_search_add":
                    onDeveloperNotificationSearchClick();
                    break;
                case "settings_notificacions_search_refresh":
                    onDeveloperNotificationSearchRefreshClick();
                    break;
                case "settings_notificacions_search_cancel":
                    onDeveloperNotificationSearchCancelClick();
                    break;
                case "settings_about_version":
                    onAboutVersionClick();
                    break;
                case "settings_about_contact":
                    onAboutContactClick();
                    break;
                case "settings_about_legal":
                    onAboutLegalClick();
                    break;
                case "settings_about_privacy":
                    onAboutPrivacyClick();
                    break;
            }

            return false;
        }

        /**
         * Registered as a field initializer, because registration has to happen before the
         * fragment is created and not in a click. A picked URI is saved under the ringtone key as
         * a string. A null pick (silent) is saved as an empty string, which the summary shows as
         * none.
         */
        ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Uri ringtone;
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                ringtone = result.getData().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                Preferences.save("settings_notifications_ringtone", ringtone != null ? ringtone.toString() : "");
                onNotificationsRingtonChange(ringtone != null ? ringtone.toString() : "");
            }
        });

        private void onNotificationsEnabledClick() {
            Intent intent;
            boolean enabled;

            // The click has already toggled the switch; flipping it back keeps the switch showing
            // the system state until onResume reads it again.
            enabled = notifications_enabled.isChecked();
            notifications_enabled.setChecked(!enabled);

            intent = new Intent();
            // API 28 and later adds NEW_TASK. API 26 and 27 use the same action without it. Older
            // versions use the literal action string and the package name and uid extras, because
            // the platform constants do not exist there.
            if (Build.VERSION.SDK_INT >= 28) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, parent.getPackageName());
            } else if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, parent.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", parent.getPackageName());
                intent.putExtra("app_uid", parent.getApplicationInfo().uid);
            }

            parent.startActivity(intent);
        }

        private void onNotificationsChannelClick(String channelId) {
            // Undoes the toggle the click made, for the same reason as the master switch; onResume
            // sets the real channel state afterwards.
            switch (channelId) {
                case "zaltafen_alerts":
                    notifications_alerts.setChecked(!notifications_alerts.isChecked());
                    break;
                case "zaltafen_matches":
                    notifications_matches.setChecked(!notifications_matches.isChecked());
                    break;
                case "zaltafen_info":
                    notifications_info.setChecked(!notifications_info.isChecked());
                    break;
            }

            // Below API 26 there are no channels, so the checkbox is only flipped back; these
            // entries are hidden there anyway.
            if (Build.VERSION.SDK_INT >= 26) {
                Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                        .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, parent.getPackageName())
                        .putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channelId);
                parent.startActivity(intent);
            }
        }

        private void onNotificationsEnabledChange(boolean enabled) {
            // Greys out the entries that depend on app notifications, choosing the channel set or
            // the ringtone and vibrate set by API level. Their checked values are kept.
            if (Build.VERSION.SDK_INT >= 26) {
                notifications_alerts.setEnabled(enabled);
                notifications_matches.setEnabled(enabled);
                notifications_info.setEnabled(enabled);
            } else {
                notifications_ringtone.setEnabled(enabled);
                notifications_vibrate.setEnabled(enabled);
            }
        }

        /**
         * A non-empty string is parsed as a ringtone URI and its title is shown. An empty string,
         * or a URI that no longer resolves to a ringtone, shows the "none" text.
         */
        private void onNotificationsRingtonChange(String ringtone) {
            if (!TextUtils.isEmpty(ringtone)) {
                Ringtone item = RingtoneManager.getRingtone(getActivity(), Uri.parse(ringtone));
                notifications_ringtone.setSummary(item != null ? item.getTitle(getActivity()) : getString(R.string.settings_notifications_ringtone_none));
            } else {
                notifications_ringtone.setSummary(getString(R.string.settings_notifications_ringtone_none));
            }
        }

        /**
         * Greys out the three email topics while email is off; their checked state stays as it
         * was.
         */
        private void onEmailsEnabledChange(boolean enabled) {
            emails_alerts.setEnabled(enabled);
            emails_info.setEnabled(enabled);
            emails_publicity.setEnabled(enabled);
        }

        /**
         * Mode and cache are only editable while images are on.
         */
        private void onImagesEnabledChange(boolean enabled) {
            images_mode.setEnabled(enabled);
            images_cache.setEnabled(enabled);
        }

        private void onImagesModeChange(String value) {
            int position;

            // The stored value is an index into the mode name array, so "1" shows the second entry
            // as the summary.
            position = Numbers.parseInt(value);
            images_mode.setSummary(getResources().getStringArray(R.array.settings_images_mode)[position]);
        }

        private void onDeveloperNotificationSearchClick() {
            Context context;
            Calendar calendar;
            Constraints constraints;
            PeriodicWorkRequest request;

            // Uses the application context from the singleton rather than the fragment's activity.
            context = Singleton.getContext();

            constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // Runs every 15 minutes, only with a network connection. The first run is delayed by 2
            // minutes, and a failed run is retried with a linear backoff starting at 5 minutes.
            request = new PeriodicWorkRequest.Builder(AlertWorker.class, 15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .addTag("AlertWorker")
                    .setInitialDelay(2, TimeUnit.MINUTES)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.MINUTES)
                    .build();

            // REPLACE swaps out any work already queued under the same unique name, so repeated
            // taps keep a single schedule.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("AlertWorker", ExistingPeriodicWorkPolicy.REPLACE, request);
            // Clears the stored worker version key before the new schedule runs.
            Preferences.remove("AlertWorkerVersion");

            calendar = Calendar.getInstance();
            // Adds the same 2 minutes as the initial delay, so the toast shows roughly when the
            // first run is due.
            calendar.add(Calendar.MINUTE, 2);

            Toast.makeText(context, "> Scheduled at " + calendar.getTime(), Toast.LENGTH_LONG).show();
            Log.d("AlertWorker", "[AlertWorker]");
            Log.d("AlertWorker", "> Scheduled at " + calendar.getTime());
        }

        private void onDeveloperNotificationSearchRefreshClick() {
            Calendar calendar;

            Singleton.getContext();

            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Singleton.getSearches().getTime());
            // Moves the stored search time back by one calendar day and saves it. For example,
            // noon on one day becomes noon on the previous day, which widens the window the next
            // search covers.
            calendar.add(Calendar.DAY_OF_MONTH, -1);

            Singleton.getSearches().setTime(calendar.getTimeInMillis());
            Singleton.getSearches().save();

            developer_notifications_search_add.setSummary(getString(R.string.settings_notification_search_date, Texts.dateFormat(calendar.getTime(), Enums.DateFormat.Long)));
        }

        private void onDeveloperNotificationSearchCancelClick() {
            Context context;

            context = Singleton.getContext();
            // Cancels by the same unique name used when scheduling, which stops both the periodic
            // and any pending run.
            WorkManager.getInstance(context).cancelUniqueWork("AlertWorker");

            Log.d("AlertWorker", "[AlertWorker]");
            Log.d("AlertWorker", "> Canceling");
        }

        // Copies the push token to the clipboard after ten taps on the version entry
        private void onAboutVersionClick() {
            ClipboardManager clipboard;
            ClipData clip;

            clicks++;
            if (clicks == 10) {
                clipboard = (ClipboardManager) parent.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the value stored under "registration_id", or an empty string if none is
                // stored.
                clip = ClipData.newPlainText("GCM Token", Preferences.get("registration_id", ""));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Token saved to clipboard", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The contact, legal and privacy handlers each log a tracked click and then open a fixed
         * web page in a browser.
         */
        private void onAboutContactClick() {
            Tracker.click("CLICK_MENU_CONTACT");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.careers.example/contato.aspx")));
        }

        private void onAboutLegalClick() {
            Tracker.click("CLICK_MENU_LEGAL");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.careers.example/legal/aviso-legal-para-candidatos__15727.aspx")));
        }

        private void onAboutPrivacyClick() {
            Tracker.click("CLICK_MENU_PRIVACY");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.careers.example/legal/politica-de-privacidade-para-candidatos__15728.aspx")));
        }

        /**
         * On API 26 and later, each channel maps to a push topic named by its id without the
         * "zaltafen_" prefix. For example, "zaltafen_alerts" maps to "alerts". A channel is
         * subscribed only when app notifications are on and the channel is not muted. Older
         * versions only toggle the "info" topic.
         */
        private void changeTopicSubscriptions() {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager;

                manager = (NotificationManager) parent.getSystemService(Context.NOTIFICATION_SERVICE);
                // Visits every channel the app has created, so a channel that does not exist yet
                // gets no subscribe or unsubscribe call.
                for (NotificationChannel channel : manager.getNotificationChannels()) {
                    String topic = channel.getId().replace("zaltafen_", "");
                    // App-wide notifications being off unsubscribes every topic, whatever each
                    // channel's own importance is.
                    if (manager.areNotificationsEnabled() && channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                        // Subscribe and unsubscribe run asynchronously; the outcome is only logged
                        // and a failure is not retried.
                        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                                .addOnSuccessListener(task -> {
                                    Log.i("Notifications", "Subscribed to " + topic + " topic");
                                })
                                .addOnFailureListener(task -> {
                                    Log.i("Notifications", "Failed to subscribed to " + topic + " topic");
                                });
                    } else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                                .addOnSuccessListener(task -> {
                                    Log.i("Notifications", "Unsubscribed to " + topic + " topic");
                                })
                                .addOnFailureListener(task -> {
                                    Log.i("Notifications", "Failed to unsubscribed to " + topic + " topic");
                                });
                    }
                }
            } else if (!NotificationManagerCompat.from(parent).areNotificationsEnabled()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("info")
                        .addOnSuccessListener(task -> {
                            Log.i("Notifications", "Unsubscribed to " + "info" + " topic");
                        })
                        .addOnFailureListener(task -> {
                            Log.i("Notifications", "Failed to unsubscribed to " + "info" + " topic");
                        });
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("info")
                        .addOnSuccessListener(task -> {
                            Log.i("Notifications", "Subscribed to " + "info" + " topic");
                        })
                        .addOnFailureListener(task -> {
                            Log.i("Notifications", "Failed to subscribed to " + "info" + " topic");
                        });
            }
        }

        boolean isDeveloper() {
            // True only when a candidate exists and its email exactly matches one of six fixed
            // addresses. The comparison is case-sensitive.
            return Singleton.getCandidate().exist() && (Singleton.getCandidate().getEmail().equals("developer.one@company.example") ||
                    Singleton.getCandidate().getEmail().equals("developer.two@company.example") ||
                    Singleton.getCandidate().getEmail().equals("developer.three@company.example") ||
                    Singleton.getCandidate().getEmail().equals("test.candidate@company.example") ||
                    Singleton.getCandidate().getEmail().equals("developer.four@mail.example") ||
                    Singleton.getCandidate().getEmail().equals("tester@mail.example"));
        }

        boolean isChannelEnabled(String channelId) {
            NotificationChannel channel;

            // A channel not created yet (no notification shown so far) will be created enabled.
            channel = NotificationManagerCompat.from(Singleton.getContext()).getNotificationChannel(channelId);

            // Only a blocked channel (importance NONE) reads as off.
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }

        /**
         * These interface members do no work here: persistence happens in onDestroy, and the
         * getters return null or 0.
         */
        @Override
        public void load() {

        }

        @Override
        public void save() {

        }

        @Override
        public void refresh() {

        }

        @Override
        public void refresh(int[]... tasks) {

        }

        @Override
        public FragmentBase getInstance() {
            return null;
        }

        @Override
        public int getIcon() {
            return 0;
        }

        @Override
        public CharSequence getText() {
            return null;
        }

        @Override
        public CharSequence getCounter() {
            return null;
        }

        @Override
        public int getLayout() {
            return 0;
        }

        @Override
        public String getFragmentName() {
            return null;
        }

    }
}
