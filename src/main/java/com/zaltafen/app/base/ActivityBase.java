package com.zaltafen.app.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.utilities.ExceptionHandler;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertSearchList;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Publicity;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSAlerts;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every app screen: keeps Singleton's context and the tracking name on the screen in
 * front, and holds the session and alert actions that screens and their fragments share.
 */
public abstract class ActivityBase extends AppCompatActivity
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Singleton.setContext(this);
        // The default handler is process-wide. Each screen installs it again on create, replacing
        // whatever handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        Config.APP_ACTIVITY_NAME = getActivityName();
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Seteamos los requisitos de singleton y del tracking
        Singleton.setContext(this);
        Config.APP_ACTIVITY_NAME = getActivityName();
        // Sent on every resume, so going back to a screen counts as another view.
        Tracker.send(Config.APP_ACTIVITY_NAME);
    }

    /**
     * Tracking name of the screen; screens with several modes override it.
     */
    public String getActivityName()
    {
        return Systems.getClassName(this);
    }

    /**
     * Shows the interstitial ad loaded earlier, if any; screens that must not be interrupted
     * override it with an empty body.
     */
    public void showInterstitial()
    {
        Publicity.showInterstitial(this);
    }

    /****************************
     * SESIÓN
     ****************************/

    /**
     * Forgets the signed-in candidate and its alerts, then closes this screen. Subclasses open the
     * screen that follows.
     */
    public void logoutAndQuit()
    {
        Tracker.event("EVENT_LOGOUT");
        // An empty candidate has id 0, which exist() reads as nobody signed in
        Singleton.getCandidate().update(new Candidate());
        Singleton.getCandidate().save();
        // The alerts are cleared only in memory; they belong to the candidate who just signed out.
        Singleton.getAlerts().getList().clear();
        finish();
    }

    /****************************
     * ALERTAS
     ****************************/

    /**
     * True when no active alert exists yet for the search of the vacancy (its job and location).
     */
    public boolean canCreateAlert(Vacancy vacancy)
    {
        Find find = vacancy.getFind();
        for (AlertSearch alert : Singleton.getAlerts().getList())
        {
            // Only active alerts block a new one; an inactive alert for the same search does not.
            // Find's equals decides what counts as the same search.
            if (alert.getIdStatus() == Enums.Status.ACTIVE && find.equals(alert.getFind()))
                return false;
        }
        return true;
    }

    /**
     * Offers, in a snackbar on the layout, to create the alert of the vacancy. Returns false when
     * no alert can be created, so the caller may show something else.
     */
    public boolean requestCreateAlert(final View layout, final Vacancy vacancy)
    {
        // Returns before showing anything, so the caller can offer something else in the same
        // place.
        if (!canCreateAlert(vacancy))
            return false;

        Snackbar.make(layout, R.string.base_alert_offer, Snackbar.LENGTH_LONG)
                .setAction(R.string.base_alert_offer_action, view ->
                {
                    Tracker.click("CLICK_ALERT");
                    // There is no menu item to hide when the alert is created from the snackbar.
                    createAlert(layout, vacancy, null);
                })
                .show();
        return true;
    }

    /**
     * Creates an active alert for the search of the vacancy: the service first turns the search
     * into a saved search, which is then registered as an alert. The menu item, if given, is
     * hidden once the alert exists. Results are told in a snackbar on the layout.
     */
    public void createAlert(final View layout, Vacancy vacancy, final MenuItem menu)
    {
        // The limit depends on whether a candidate is signed in, and only active alerts count
        // towards it. With a limit of 5 and 5 active alerts, the snackbar reports 5 and no request
        // is sent.
        int max = Singleton.getCandidate().exist() ? RemoteConfig.getConfiguration().MaxAlertsCandidate : RemoteConfig.getConfiguration().MaxAlertsUser;
        if (Singleton.getAlerts().count(Enums.Status.ACTIVE) >= max)
        {
            Snackbar.make(layout, getString(R.string.base_alert_max, max), Snackbar.LENGTH_LONG).show();
            return;
        }

        List<Find> finds = new ArrayList<>();
        finds.add(vacancy.getFind());
        WSAlerts.Search.getInstance(new IAsyncTaskHelper<AlertSearchList>()
        {
            @Override public void onSuccess(AlertSearchList searches)
            {
                // A response with no saved search is treated like a failed request.
                if (searches == null || searches.count() == 0)
                {
                    Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_LONG).show();
                    return;
                }

                // Only one Find was sent, so only the first saved search is used.
                WSAlerts.Create.Params params = new WSAlerts.Create.Params(searches.get(0), (byte)Enums.Status.ACTIVE);
                WSAlerts.Create.getInstance(new IAsyncTaskHelper<AlertSearch>()
                {
                    @Override public void onSuccess(AlertSearch alert)
                    {
                        // An error with id 0 means the alert was created
                        if (alert.getError() != null && alert.getError().getId() == 0)
                        {
                            // The local list is updated only on success, so canCreateAlert sees
                            // the new alert from now on.
                            Singleton.getAlerts().add(alert);
                            if (menu != null)
                                menu.setVisible(false);
                            Snackbar.make(layout, R.string.base_alert_created, Snackbar.LENGTH_LONG).show();
                        }
                        else if (alert.getError() != null)
                            Snackbar.make(layout, alert.getError().getDescription(), Snackbar.LENGTH_LONG).show();
                        else
                            Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_LONG).show();
                    }

                    @Override public void onFailure(Exception ex)
                    {
                        Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_LONG).show();
                    }
                }).execute(params);
            }

            @Override public void onFailure(Exception ex)
            {
                Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_LONG).show();
            }
        }).execute(new WSAlerts.Search.Params(finds));
    }
}
