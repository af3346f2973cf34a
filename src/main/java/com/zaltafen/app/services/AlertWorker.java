/*
 * Background WorkManager worker that asks the alerts web service for the most recent searches and
 * posts one local notification for the first search with new results. startWork drops the
 * class-name tag and uses the first remaining tag, or TAG, as a Preferences key marking the last
 * successful run. The service is only called when Preferences.exist finds no recent entry for that
 * key and the hour is after 6. The asynchronous result reaches WorkManager through
 * CallbackToFutureAdapter: success saves the key, and failure retries until a run-attempt limit.
 * createNotification registers the notification with the service and only shows it once an id
 * comes back.
 */
package com.zaltafen.app.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.zaltafen.app.Main;
import com.zaltafen.app.R;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertSearchList;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAction;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.wswrappers.WSAlerts;
import com.zaltafen.wswrappers.WSUtils;
import com.zaltafen.wswrappers.entities.Utils.Notification_Stack;

import java.io.Serializable;
import java.util.Calendar;

public class AlertWorker extends ListenableWorker {

    public static final String TAG = "AlertWorker";
    /**
     * Kept for string resources, intents and the PendingIntent built in createNotification.
     */
    private final Context context;

    public AlertWorker(@NonNull Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;

        // Sets the Singleton context only when none is set, so the Singleton-backed helpers used
        // below have one even if nothing else set it.
        if (Singleton.getContext() == null)
            Singleton.setContext(context);
    }

    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {

        getTags().remove("com.zaltafen.app.services.AlertWorker");       // Eliminamos la 1ª categoría porque siemrpe es el nombre de la clase
        // getTags is a set, so if more than one tag remains, the one picked depends on the set's
        // iteration order.
        String tag = getTags().size() > 0 ? getTags().toArray()[0].toString() : TAG;

        Log.d(TAG, "> " + tag);

        // Period in minutes: 1440 when remote config lists any search period, otherwise 720.
        int frequency = RemoteConfig.getNotifications().Search.Periods.size() > 0 ? 24 * 60 : 12 * 60;

        // The window is five minutes shorter than the period. With periods configured it is 1435
        // minutes, so a run 23 h 55 min after the last saved success already passes.
        if (!Preferences.exist(tag, frequency - 5, Enums.DateInterval.Minute))
        {
            // Hour of day in the device's default time zone. Only 7 and later pass the check
            // below, so at 6:59 the worker falls through to retry.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            if (hour > 6)
            {
                return CallbackToFutureAdapter.getFuture(completer ->
                {
                    IAction callback = new IAction()
                    {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, ">>>>> Success");
                            Preferences.save(tag, true, true);
                            completer.set(ListenableWorker.Result.success());
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            Log.d(TAG, ">>>>> Failure");

                            // getRunAttemptCount starts at 0, so attempts 0 to 2 ask for a retry
                            // and the fourth attempt (count 3) fails for good.
                            if (getRunAttemptCount() > 2)
                                completer.set(ListenableWorker.Result.failure());
                            else
                                completer.set(ListenableWorker.Result.retry());
                        }
                    };

                    doWork(callback);

                    // CallbackToFutureAdapter uses this returned object only as a debug label for
                    // the future.
                    return callback;
                });
            }
        }

        // Runs skipped because of a recent success or an early hour report retry, so WorkManager
        // schedules the worker again instead of ending it.
        return CallbackToFutureAdapter.getFuture(completer -> {
            Log.d(TAG, ">>>>> Retry");
            return completer.set(ListenableWorker.Result.retry());
        });
    }

    private void doWork(IAction callback)
    {
        Calendar from = Calendar.getInstance();

        // `from` is only used in the log line below. The request itself is sent with null params.
        from.setTimeInMillis(Singleton.getSearches().getTime());

        Log.d(TAG, "> MostRecent from " + from.getTime());

        WSAlerts.MostRecent.Params params = new WSAlerts.MostRecent.Params(null);

        WSAlerts.MostRecent.getInstance(new IAsyncTaskHelper<AlertSearchList>() {
            @Override
            public void onSuccess(AlertSearchList searches)
            {
                // Only the first search with a positive recent count gets a notification, and the
                // loop stops there.
                for (AlertSearch search : searches.getList())
                    if (search.getRecent() > 0)
                    {
                        createNotification(search);
                        break;
                    }

                // Success is reported even when no search had results. Registering the
                // notification is asynchronous, and its outcome does not affect this result.
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception ex) {
                callback.onFailure(ex);
            }
        }).execute(params);
    }

    private void createNotification(AlertSearch search)
    {
        search.getFind().setOrder(1);
        // The vacancy id is the first excluded vacancy of the search, or 0 when that list is
        // empty.
        long idVacancy = Arrays.isEmpty(search.getFind().getNotIdVacancy()) ? 0 : search.getFind().getNotIdVacancy()[0];

        com.zaltafen.entities.Utils.Notification notification = new com.zaltafen.entities.Utils.Notification();
        notification.setIdVacancy(idVacancy);
        // With no excluded vacancy, a generic title and the search's own text are used. Otherwise
        // the search's title and subtitle are used.
        notification.setTitle(Arrays.isEmpty(search.getFind().getNotIdVacancy()) ? context.getString(R.string.notification_search_title) : search.getTitle());
        notification.setMessage(Arrays.isEmpty(search.getFind().getNotIdVacancy()) ? search.toString() : search.getSubtitle());
        notification.setIdType(Enums.NotificationType.Search.Id());
        notification.setIdOriginVisit((short) Enums.OriginVisit.LastSearch.Id());

        Notification_Stack stack = new Notification_Stack(notification.getIdNotification(), (short) notification.getIdType(), notification.getIdVacancy(), (byte)Enums.NotificationStatus.Send.Id());
        WSUtils.InsertNotification.Params param = new WSUtils.InsertNotification.Params(stack);

        WSUtils.InsertNotification.getInstance(new IAsyncTaskHelper<Long>() {
            @Override
            public void onSuccess(Long idNotification)
            {
                // The server id is set before notification.hashCode() below is used as the
                // PendingIntent request code.
                notification.setIdNotification(idNotification);

                Serializable obj = null;

                // A remote A/B setting decides whether the stored "Vacancy" JSON is read as a list
                // item or as a full Vacancy.
                if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate())
                    obj = getLastVacancyItem();
                else
                    obj = getLastVacancy();

                Intent intent = new Intent(context, Main.class);
                intent.putExtra("notification", notification);
                intent.putExtra("search", search);
                // The vacancy is attached only when the search has excluded vacancies, matching
                // the title choice above.
                intent.putExtra("vacancy", Arrays.isEmpty(search.getFind().getNotIdVacancy()) ? null : obj);

                // FLAG_CANCEL_CURRENT replaces any pending intent that has the same request code.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notification.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Notifications.create(notification, pendingIntent);
                Notifications.update(notification, Enums.NotificationStatus.Received);
            }

            // When registration fails, no notification is shown and the worker's result does not
            // change.
            @Override
            public void onFailure(Exception e) {
            }
        }).execute(param);
    }

    private VacancyListItem getLastVacancyItem(){
        VacancyListItem vacancy = null;
        try {
            String data = Preferences.get("Vacancy", "", 2);
            // Returns null when nothing is stored. Parse errors are caught and logged, and null is
            // returned.
            if (data.length() > 0)
                vacancy = new Gson().fromJson(data, VacancyListItem.class);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
        return vacancy;
    }

    private Vacancy getLastVacancy()
    {
        Vacancy vacancy = null;
        try {
            String data = Preferences.get("Vacancy", "", 2);
            if (data.length() > 0)
                vacancy = new Gson().fromJson(data, Vacancy.class);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
        return vacancy;
    }
}
