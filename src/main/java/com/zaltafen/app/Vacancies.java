/*
 * Drives the main job-vacancy screen for a candidate. A candidate with status 4 is logged out at
 * once. Otherwise onCreate closes Home, builds three pager fragments (a suggestion list picked by
 * an A/B test, search and alerts) and opens the tab named in the intent. Each resume reports the
 * current fragment to Tracker, then checkActivation either sends an activation request for an
 * activation link or shows the not-validated dialog, each guarded by a Config flag so it runs at
 * most once. The activation request answers in onSuccess or onFailure, and the dialog's cancel
 * button leads to onCancel, which runs WSCandidates.Validate.
 */
package com.zaltafen.app;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.fragments.vacancies.Suggest;
import com.zaltafen.app.fragments.vacancy.Alert;
import com.zaltafen.app.fragments.vacancy.Search;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Devices;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;

public class Vacancies
        extends ActivityDrawer
        implements IAsyncTaskHelper<com.zaltafen.entities.Error>, Dialogs.OnCancelListener
{
    /**
     * Static handle to the latest instance, set in onCreate; the accept listener built in
     * onSuccess uses it to start the detail screens.
     */
    public static Vacancies instance;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("");
        setAccess(Enums.Accessibility.Private);

        getSupportActionBar().setIcon(R.drawable.ic_logo_header);

        setNavigationItem(R.id.drawer_vacancies);

        instance = this;

        // Status 4 is the status Visibility sends when the candidate deletes the account, so such
        // a session is ended instead of the screen being built.
        if (Singleton.getCandidate().getIdStatus() == 4)
            logoutAndQuit();

        else
        {
            Devices.update();

            // Tab to open, passed in the intent.
            int tab = getIntent().getIntExtra("tab", 0);

            // Home is finished so that it does not stay below this screen.
            if (Home.instance != null)
                Home.instance.finish();

            showSearch();

            // The A/B test chooses between two Suggest fragments from different packages. The
            // order matters: refresh and refreshAlert address the fragments by index 0, 1 and 2,
            // and onResume uses the pager position.
            fragments.add(RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate() ? new Suggest() : new com.zaltafen.app.fragments.vacancy.Suggest());
            fragments.add(new Search());
            fragments.add(new Alert());

            // The tab extra (0 by default, the suggestion list) becomes the first page shown, and
            // fragments.size() is 3 here.
            setContentViews(fragments, tab, fragments.size());

            // Main opens this screen with these flags for a register or login link, which are for a
            // visitor without an account: after a sign-up, Register passes "register" too.
            if (!Singleton.getCandidate().exist() && getIntent().getBooleanExtra("register", false))
                onClickRegister();
            else if (!Singleton.getCandidate().exist() && getIntent().getBooleanExtra("login", false))
                onClickLogin();
        }
    }

    /**
     * onStart and onStop each build a new action with the same title and URI, so the start and end
     * calls describe the same action.
     */
    public Action getAction()
    {
        return Actions.newView("Vagas de Emprego", "android-app://com.zaltafen.phone/vagas-app/empregos/");
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The default FirebaseApp is initialized before FirebaseUserActions is obtained, because
        // that API needs it.
        FirebaseApp.initializeApp(this);
        FirebaseUserActions.getInstance(this).start(getAction());
    }

    @Override
    public void onStop()
    {
        // Ends the action started in onStart before the superclass stops.
        FirebaseUserActions.getInstance(this).end(getAction());
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports the name of the fragment on the current page; the cast assumes every fragment in
        // the list extends FragmentBase.
        Tracker.send(((FragmentBase) fragments.get(pager.getCurrentItem())).getFragmentName());

        // Runs on every resume, so the activation link is also handled when the screen returns to
        // the front; the Config flags stop it from repeating.
        checkActivation();
        loadPermissions();
    }

    @Override
    public void refresh()
    {
        super.refresh();
        setNavigationItem(R.id.drawer_vacancies);

        // The size checks keep refresh from failing when the list was never filled, as on the
        // status-4 path in onCreate.
        if (fragments.size() > 0)
            fragments.get(0).refresh();

        if (fragments.size() > 1)
            fragments.get(1).refresh();

        if (fragments.size() > 2)
            fragments.get(2).refresh();
    }

    /**
     * Refreshes only the third fragment, the Alert tab added in onCreate.
     */
    public void refreshAlert()
    {
        if (fragments.size() > 2)
            fragments.get(2).refresh();
    }

    public void checkActivation()
    {
        // Only a logged-in candidate who is not yet validated is handled; for anyone else this
        // method does nothing.
        if (Singleton.getCandidate().exist() && !Singleton.getCandidate().isValidated())
        {
            boolean activate = getIntent().getBooleanExtra("activate", false);

            // If user needs to be activated via link.
            if (!Config.APP_ACTIVATE && activate)
            {
                int idUser = getIntent().getIntExtra("iduser", 0);

                // If there is a session and a different user is using validation link.
                if (Singleton.getCandidate().exist())
                    if (Singleton.getCandidate().getIdUser() != idUser)
                        logoutAndQuit();

                // The request reports to this activity's onSuccess or onFailure; iduser is 0 when
                // the extra is missing.
                WSCandidates.Activate.Params params = new WSCandidates.Activate.Params(idUser);
                WSCandidates.Activate.getInstance(this).execute(params);

                Config.APP_ACTIVATE = true;
            }
            // Otherwise show the not validated dialog once.
            else if (!Config.APP_DIALOG_ACTIVATE)
            {
                Singleton.setContext(this);

                // The remote MatchValidated setting picks the message text, and both variants are
                // formatted with the candidate's name.
                int message = RemoteConfig.getConfiguration().MatchValidated ? R.string.vacancies_dialog_unvalidated_text1 : R.string.vacancies_dialog_unvalidated_text2;
                Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.vacancies_dialog_validate_title, getString(message, Singleton.getCandidate().getName()));

                dialog.setAccept(R.string.vacancies_dialog_unvalidated_accept);
                dialog.setCancel(R.string.vacancies_dialog_unvalidated_cancel, this);

                // The flag is set only when show() reports success, so a dialog that failed to
                // show is tried again on the next resume.
                if (dialog.setDismiss(true).show())
                    Config.APP_DIALOG_ACTIVATE = true;
            }
        }
    }

    @Override
    public void onSuccess(com.zaltafen.entities.Error result)
    {
        // Only result id 561 takes the validated path; any other id shows its description in a
        // snackbar.
        if (result.getId() == 561)
        {
            Singleton.getCandidate().Validated(true);
            // A positive idvacancy in the launching intent selects the match message and makes the
            // accept button open that vacancy; with the default 0 the button adds nothing.
            final long idVacancy = getIntent().getLongExtra("idvacancy", 0);

            Singleton.setContext(this);

            int message = idVacancy > 0 ? R.string.vacancies_dialog_validate_success_match : R.string.vacancies_dialog_validate_success;
            Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.vacancies_dialog_validate_title, message);

            dialog.setAccept(R.string.vacancies_dialog_validate_button, new Dialogs.OnAcceptListener()
            {
                @Override
                public void onAccept()
                {
                    if (idVacancy > 0)
                    {
                        // The vacancy id is stored under ActionMatch, the key Visibility removes
                        // when the user leaves it with back.
                        Preferences.save("ActionMatch", idVacancy);

                        // AB
                        if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate())
                        {
                            if (com.zaltafen.app.vacancies.Detail.instance != null)
                                com.zaltafen.app.vacancies.Detail.instance.finish();

                            Intent intent = new Intent(Vacancies.instance, com.zaltafen.app.vacancies.Detail.class);
                            intent.putExtra("vacancy", new VacancyListItem((int)idVacancy));
                            intent.putExtra("parent", 2);
                            Vacancies.instance.startActivity(intent);
                        }
                        else
                        {
                            if (com.zaltafen.app.vacancy.Detail.instance != null)
                                com.zaltafen.app.vacancy.Detail.instance.finish();

                            Intent intent = new Intent(Vacancies.instance, com.zaltafen.app.vacancy.Detail.class);
                            intent.putExtra("vacancy", new Vacancy((int)idVacancy));
                            intent.putExtra("parent", 2);
                            Vacancies.instance.startActivity(intent);
                        }
                    }
                }
            });

            dialog.setDismiss(true);
            dialog.show();
        }
        else
            Snackbar.make(layout, result.getDescription(), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Exception e)
    {
        Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();
    }

    // User clicks on not validated dialog corresponding to 'cancel' button.
    @Override
    public void onCancel()
    {
        // A true result from WSCandidates.Validate shows the success text; false or an exception
        // shows the generic error.
        IAsyncTaskHelper<Boolean> listener = new IAsyncTaskHelper<Boolean>()
        {
            @Override
            public void onSuccess(Boolean result)
            {
                int message = result ? R.string.vacancies_dialog_unvalidated_success : R.string.error_msg;
                Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Exception e)
            {
                Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();
            }
        };

        // The sending string is the progress text handed to the request.
        WSCandidates.Validate.getInstance(getString(R.string.sending), listener).execute();
    }
}
