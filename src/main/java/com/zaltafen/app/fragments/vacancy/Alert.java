/*
 * Shows the user's saved search alerts as a pull-to-refresh list, loading them through an async
 * WSAlerts.GetAlerts call whose result arrives in onSuccess or onFailure. Loaded alerts go into
 * both the list the adapter draws from and the alert list kept in Singleton. If the launching
 * intent names an alert id, that alert is opened once, either at view creation when Singleton
 * already holds alerts or after the first load. Toggling an alert sends WSAlerts.Create with the
 * flipped status. Swiping removes the row at once, but WSAlerts.Delete runs only when the undo
 * snackbar closes unused, and a failed delete restores the row.
 */
package com.zaltafen.app.fragments.vacancy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.adapters.AlertAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.vacancies.List;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Alerts.AlertAlertList;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertSearchList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSAlerts;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

/**
 * Acts as its own listener for pull-to-refresh, for the alert-list fetch result, for adapter row
 * events and for taps on the empty-state info widget.
 */
public class Alert extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener, IAsyncTaskHelper<AlertSearchList>, AlertAdapter.ItemListener, View.OnClickListener {
    /**
     * Static, so every instance shares it; it is assigned in onCreate and onCreateView and
     * supplies the intent extras and the snackbar layout.
     */
    public static Vacancies parent;

    private Info info;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private ProgressBar progress;

    private LinearLayoutManager manager;
    private AlertAdapter adapter;
    public static Alert instance;

    /**
     * The adapter gets this same object in onCreateView, so code below changes it in place and
     * then calls notifyDataChanged to redraw.
     */
    private AlertAlertList alerts = new AlertAlertList();

    /**
     * Pending alert to open, read from the intent; 0 means none, and the value is reset after use
     * so the alert opens only once.
     */
    private long idAlert = 0;
    private String rurl = "";
    private String url = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing long extra gives 0, while missing string extras give null, which the
        // TextUtils.isEmpty checks in onItemClick accept.
        idAlert = parent.getIntent().getLongExtra("idalert", 0);
        rurl = parent.getIntent().getStringExtra("rurl");
        url = parent.getIntent().getStringExtra("url");

        // onCreateView has already started loadData, so this opens the alert without waiting when
        // Singleton has alerts; the reset comes after onItemClick because that method puts idAlert
        // and url into its intent, and it also stops onSuccess from opening the alert a second
        // time.
        if (Singleton.getAlerts().count() > 0 && idAlert > 0) {
            AlertSearch alert = Singleton.getAlerts().get(idAlert);
            if (alert != null && alert.getIdAlert() > 0)
                onItemClick(alert);
            idAlert = 0;
            rurl = "";
            url = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        alerts.setSubtotal(alerts.getPageSize());

        // progress becomes GONE only after onSuccess or onFailure, so rows are redrawn only once
        // the first load has finished.
        if (adapter != null && progress.getVisibility() == View.GONE) {
            adapter.notifyDataChanged();
            adapter.scrollToPosition();

            // The info widget shows when there are no alerts and the swipe container when there is
            // at least one; the same pair of lines recurs after every change to the list.
            info.setVisibility(alerts.count() > 0 ? View.GONE : View.VISIBLE);
            swipe.setVisibility(alerts.count() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getText () {
        return Singleton.getContext().getString(R.string.vacancies_alert_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The hosting activity must be a Vacancies, or this cast throws.
        parent = (Vacancies)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vacancy_alert, container, false);

        parent = (Vacancies)getActivity();
        instance = this;

        info = v.findViewById(R.id.wVacancies_Alert_Info);
        swipe = v.findViewById(R.id.sVacancies_Alert_Swipe);
        recycler = v.findViewById(R.id.rVacancies_Alert_Recycler);
        progress = v.findViewById(R.id.pVacancies_Alert_Loading);

        manager = new LinearLayoutManager(parent);
        recycler.setLayoutManager(manager);

        // No fourth argument is passed (null).
        adapter = new AlertAdapter(recycler, alerts, this, null);
        recycler.setAdapter(adapter);

        swipe.setOnRefreshListener(this);

        info.setOnClickListener(this);

        loadData();

        return v;
    }


    /**
     * Sends an empty parameter set; the result comes back to this fragment's onSuccess or
     * onFailure.
     */
    private void loadData() {
        WSAlerts.GetAlerts.Params param = new WSAlerts.GetAlerts.Params();
        WSAlerts.GetAlerts.getInstance(this).execute(new WSAlerts.GetAlerts.Params[]{param});

        // The swipe spinner is on only for a user pull or a call to refresh(), so the plain load
        // from onCreateView is not sent to Tracker.
        if (swipe.isRefreshing())
            Tracker.send(getFragmentName());
    }

    @Override
    public void onSuccess(AlertSearchList list) {
        // The result is added to the shared Singleton list too, because onItemClick and
        // onAlertClick look alerts up there by id.
        alerts.insert(list);
        Singleton.getAlerts().insert(list);
        adapter.notifyDataChanged();

        progress.setVisibility(View.GONE);

        info.setVisibility(alerts.count() > 0 ? View.GONE : View.VISIBLE);
        swipe.setVisibility(alerts.count() > 0 ? View.VISIBLE : View.GONE);
        swipe.setRefreshing(false);

        // Handles an intent alert id that onViewCreated could not open because Singleton was still
        // empty at that point.
        if (Singleton.getAlerts().count() > 0 && idAlert > 0) {
            AlertSearch alert = Singleton.getAlerts().get(idAlert);
            if (alert != null && alert.getIdAlert() > 0)
                onItemClick(alert);
            idAlert = 0;
            rurl = "";
            url = "";
        }
    }

    @Override
    public void onFailure(Exception error) {
        // Any failure hides the list, even if it already holds rows, and shows the info widget,
        // whose tap leads to the search screen.
        info.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        swipe.setVisibility(View.GONE);
        swipe.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        Tracker.click("CLICK_REFRESH");
        loadData();
    }

    @Override
    public void refresh() {
        // swipe is null until onCreateView has run, so a refresh requested before then does
        // nothing.
        if (swipe != null) {
            swipe.setRefreshing(true);
            loadData();
        }
    }

    @Override
    public void onScroll() {

    }

    @Override
    public void onItemClick(Object item) {
        // The A/B test on RemoteConfig.List decides which list screen opens and how its search is
        // built.
        Tracker.click("CLICK_ROW");

        AlertSearch alert = (AlertSearch)item;

        if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate()) {
            // This branch always builds the filter from the alert's own search and ignores url and
            // rurl.
            Find find = new Find(alert.getFind());

            Singleton.setFilter(new VacancyFilter(find));
            Singleton.getVacancies2().clear();

            // Any open list screen is finished first so only one copy of it is open.
            if (com.zaltafen.app.vacancies.List.instance != null)
                com.zaltafen.app.vacancies.List.instance.finish();

            Intent intent = new Intent(parent, com.zaltafen.app.vacancies.List.class);
            intent.putExtra("idalert", idAlert);
            // url is passed only when the Deeplinking test is on, and an empty string otherwise.
            intent.putExtra("url", RemoteConfig.getTestAB(RemoteConfig.Deeplinking).isTestByCandidate() ? url : "");

            Singleton.getContext().startActivity(intent);
        } else {
            // Order of preference: a deep link url parsed as a Uri, then the rurl string, then the
            // alert's stored search.
            if (!TextUtils.isEmpty(url))
                Singleton.setFind(new Find(Uri.parse(url)));
            else if (!TextUtils.isEmpty(rurl))
                Singleton.setFind(new Find(rurl));
            else
                Singleton.setFind(new Find(alert.getFind()));

            Singleton.getVacancies().clear();

            if (com.zaltafen.app.vacancy.List.instance != null)
                com.zaltafen.app.vacancy.List.instance.finish();

            Intent intent = new Intent(parent, com.zaltafen.app.vacancy.List.class);
            intent.putExtra("idalert", idAlert);
            intent.putExtra("url", RemoteConfig.getTestAB(RemoteConfig.Deeplinking).isTestByCandidate() ? url : "");

            Singleton.getContext().startActivity(intent);
        }
    }

    @Override
    public void onAlertClick(AlertSearch item, final int position) {
        // Candidates and other users have separate caps from the remote configuration.
        final int max = Singleton.getCandidate().exist() ? RemoteConfig.getConfiguration().MaxAlertsCandidate : RemoteConfig.getConfiguration().MaxAlertsUser;

        // status 2 is an active alert, 6 a disabled one
        if (item.getIdStatus() == 6 && Singleton.getAlerts().count(2) >= max) {
            Snackbar.make(parent.getLayout(), Singleton.getCandidate().exist() ? R.string.msg_error_alert_create_max_candidate : R.string.msg_error_alert_create_max_user, Snackbar.LENGTH_LONG).show();
        } else {
            final AlertSearch search = item;
            // The requested status flips: 2 becomes 6, and any other status, not only 6, becomes
            // 2.
            WSAlerts.Create.Params param = new WSAlerts.Create.Params(search, search.getIdStatus() != 2 ? (byte) 2 : (byte) 6);
            WSAlerts.Create.getInstance(new IAsyncTaskHelper<AlertSearch>() {
                @Override
                public void onSuccess(AlertSearch item) {
                    // Error id 0 marks success; the returned status is then copied to the
                    // displayed row and to the shared Singleton entry.
                    if (item.getError() != null && item.getError().getId() == 0) {
                        // The adapter's getItemPosition turns the clicked adapter position into
                        // the index used to look up the row in alerts.
                        AlertSearch alert = alerts.get(adapter.getItemPosition(position));
                        alert.setIdStatus(item.getIdStatus());

                        AlertSearch a = Singleton.getAlerts().get(item.getIdAlert());
                        a.setIdStatus(item.getIdStatus());

                        adapter.notifyItemChanged(position);

                        // The message follows the new status: 2 reports the alert active, anything
                        // else reports it disabled.
                        Snackbar.make(parent.getLayout(), parent.getString(alert.getIdStatus() == 2 ? R.string.vacancies_search_alert_active : R.string.vacancies_search_alert_disable), Snackbar.LENGTH_LONG).show();
                    } else if (item.getError() != null) {
                        Snackbar.make(parent.getLayout(), item.getError().getDescription(), Snackbar.LENGTH_LONG).show();
                    } else
                        Snackbar.make(parent.getLayout(), getString(R.string.error_msg), Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Exception error) {
                    Snackbar.make(parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
                }
            }).execute(new WSAlerts.Create.Params[] { param });
        }
    }

    @Override
    public void onSwiped(final AlertSearch item, final int position) {
        Tracker.click("CLICK_SWIPE");

        // The row leaves the displayed list at once, while the shared Singleton list keeps the
        // alert until the server confirms the delete.
        alerts.remove(item);
        adapter.notifyDataChanged();

        info.setVisibility(alerts.count() > 0 ? View.GONE : View.VISIBLE);
        swipe.setVisibility(alerts.count() > 0 ? View.VISIBLE : View.GONE);

        Snackbar snackbar = Snackbar.make(parent.getLayout(), parent.getString(R.string.vacancies_search_alert_delete), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.undo), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undo puts the row back; this dismisses the snackbar with the action event,
                    // so no delete request is sent.
                    restoreAlert(item, position);
                }}).addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // the alert is only deleted on the server when the undo action was not used
                        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            // Deletes just this one alert id.
                            WSAlerts.Delete.Params param = new WSAlerts.Delete.Params(new long[] { item.getIdAlert() });
                            WSAlerts.Delete.getInstance(new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
                                @Override
                                public void onSuccess(com.zaltafen.entities.Error error) {
                                    // The shared alert list is only updated once the server
                                    // confirms with error id 0; a failed delete puts the row back
                                    // and says so.
                                    if (error != null && error.getId() == 0) {
                                        AlertSearch alert = Singleton.getAlerts().get(item.getIdAlert());
                                        Singleton.getAlerts().remove(alert);
                                    } else {
                                        restoreAlert(item, position);
                                        Snackbar.make(parent.getLayout(), (error != null) ? error.getDescription() : parent.getString(R.string.error_msg), Snackbar.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(Exception error) {
                                    restoreAlert(item, position);
                                    Snackbar.make(parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
                                }
                            }).execute(new WSAlerts.Delete.Params[] { param });
                        }
                    }
                }).show();
    }

    /**
     * Puts the item back at its former index and resets the visibility pair; used by undo and by
     * both delete-failure paths.
     */
    private void restoreAlert(AlertSearch item, int position) {
        alerts.add(position, item);
        adapter.notifyDataChanged();

        info.setVisibility(alerts.count() > 0 ? View.GONE : View.VISIBLE);
        swipe.setVisibility(alerts.count() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The info widget is the only view registered with this listener.
        switch (view.getId()) {
            case R.id.wVacancies_Alert_Info:
                Tracker.click("CLICK_INFO");
                onClickSearch();
                break;
        }
    }

    /**
     * Opens the vacancy search screen from the empty-state info widget.
     */
    private void onClickSearch() {
        Intent intent = new Intent(getContext(), com.zaltafen.app.vacancy.Search.class);
        startActivity(intent);
    }
}
