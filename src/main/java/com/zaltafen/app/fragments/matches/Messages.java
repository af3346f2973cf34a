/*
 * Shows one page of the candidate's vacancy message threads in a swipe-to-refresh list and pages
 * further as the adapter reports scrolling. The fragment passes itself as the callback to
 * WSMessages.ListVacancies, so every load lands in onSuccess or onFailure. Those callbacks fill
 * the shared VacancyMessageList that the adapter also reads. Tapping a row clears its unread count
 * in the host Matches activity and opens the conversation screen. The same tab also supplies its
 * title and an unread badge from the singleton counters.
 */
package com.zaltafen.app.fragments.matches;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Matches;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.MatchMessageAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.vacancy.Search;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Counter;
import com.zaltafen.entities.Matches.Match;
import com.zaltafen.entities.Messages.VacancyMessage;
import com.zaltafen.entities.Messages.VacancyMessageList;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSMessages;

import java.net.SocketTimeoutException;

public class Messages extends FragmentBase implements MatchMessageAdapter.ItemListener,
                                                      IAsyncTaskHelper<VacancyMessageList>,
                                                      View.OnClickListener,
                                                      SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Set in onCreateView by casting the host activity, so the fragment must be hosted by Matches
     * or a ClassCastException is thrown. It is later used as intent context, for unread updates
     * and as the snackbar anchor.
     */
    public Matches parent;
    public Messages instance;

    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private ProgressBar progress;
    private Info info;

    private LinearLayoutManager manager;
    private MatchMessageAdapter adapter;
    /**
     * Created fresh in every onCreateView, so each new view starts empty and reloads. The adapter
     * holds this same object, so changes here become visible once notifyDataChanged is called.
     */
    private VacancyMessageList messages;

    public static Messages create()
    {
        return new Messages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu is never invoked and the search
        // menu is not inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.activity_vacancy_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View output = inflater.inflate(R.layout.fragment_matches_message, container, false);
        parent = (Matches)getActivity();

        info = (Info)output.findViewById(R.id.wMatches_Message_List_Info);
        swipe = (SwipeRefreshLayout)output.findViewById(R.id.sMatches_Message_List_Swipe);
        recycler = (RecyclerView)output.findViewById(R.id.rMatches_Message_List_Recycler);
        progress = (ProgressBar)output.findViewById(R.id.pMatches_Message_List_Loading);

        // Uses parent as context, so the cast above must come first.
        manager = new LinearLayoutManager(parent);
        recycler.setLayoutManager(manager);

        messages = new VacancyMessageList();
        adapter = new MatchMessageAdapter(recycler, messages, this);
        recycler.setAdapter(adapter);
        swipe.setOnRefreshListener(this);

        // Runs only after the adapter and refresh listener are wired, because onSuccess uses them
        // when results arrive.
        loadData();

        return output;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The adapter is null until onCreateView has run. Redrawing here shows changes made to the
        // list while the screen was hidden, such as unread counts reset by onUpdate.
        if(adapter != null) adapter.notifyDataChanged();
    }

    @Override
    public void onRefresh()
    {
        Tracker.click("CLICK_REFRESH");

        loadData();
    }

    private void loadData()
    {
        // Always requests page 1 with 10 items, and passing this routes the result to onSuccess or
        // onFailure.
        WSMessages.ListVacancies.Params params = new WSMessages.ListVacancies.Params(1, 10);

        WSMessages.ListVacancies.getInstance(this).execute(params);
    }

    @Override
    public CharSequence getText()
    {
        return Singleton
                .getContext()
                .getString(
                        R.string.vacancies_messages_title
                );
    }

    @Override
    public CharSequence getCounter()
    {
        // Stays empty unless the MessageUnread counter exists and is positive, so a count of 0 or
        // a missing counter shows no badge. A value of 12 returns Texts.numberFormat(12).
        String output = "";
        Counter counter
                = Singleton
                .getCounters()
                .getCandidate()
                .get(
                        Enums.Counter.MessageUnread.Id()
                );

        if(counter != null && counter.getValue() > 0) {
            output = Texts.numberFormat(counter.getValue());
        }

        return output;
    }

    @Override
    public void onItemClick(Object entity)
    {
        // Only threads with unread messages notify the activity, which gets the vacancy id and how
        // many messages were unread.
        if(((VacancyMessage)entity).getNotRead() > 0) {
            parent.onUpdate(
                    ((VacancyMessage)entity)
                            .getIdVacancy(),
                    ((VacancyMessage)entity)
                            .getNotRead()
            );
        }

        // Finishes any open conversation screen before a new one is started, so only one stays
        // open.
        if(com.zaltafen.app.matches.Messages.instance != null) {
            com.zaltafen.app.matches.Messages.instance.finish();
        }

        // The row is wrapped in a Match and sent as the "match" extra to the conversation
        // activity.
        Intent intent = new Intent(parent, com.zaltafen.app.matches.Messages.class);
        intent.putExtra(
                "match",
                new Match(
                        (VacancyMessage)entity
                )
        );
        startActivity(intent);
    }

    @Override
    public void onScroll()
    {
        // Asks for the page after the last one loaded: if the list holds page 2, this requests
        // page 3 with 10 items.
        WSMessages.ListVacancies.Params params
                = new WSMessages.ListVacancies.Params(
                        messages.getPageNumber()+1,
                        10
        );

        WSMessages.ListVacancies.getInstance(this).execute(params);
    }

    @Override
    public void onSuccess(VacancyMessageList data)
    {
        // Results that arrive before the view exists or after the host is gone are dropped.
        if(progress != null && parent != null) {
            progress.setVisibility(View.GONE);

            if(data.getList().size() > 0) {
                info.setVisibility(View.GONE);

                // Clearing on refresh leaves the count at 0, so the branch below inserts rather
                // than updates.
                if (swipe.isRefreshing()) messages.clear();

                if (messages.count() == 0) {
                    messages.insert(data);
                    adapter.notifyDataChanged();
                    // Checked before setRefreshing(false), so the screen is tracked only when a
                    // pull-to-refresh produced the data.
                    if (swipe.isRefreshing()) {
                        Tracker.send(getFragmentName());
                    }
                    swipe.setVisibility(View.VISIBLE);
                    swipe.setRefreshing(false);
                } else {
                    // A non-empty list that is not being refreshed takes this branch, which is the
                    // scroll-paging case, and is tracked on each page.
                    messages.update(data);
                    adapter.notifyDataChanged();
                    Tracker.send(getFragmentName());
                }
            }
            else {
                // An empty refresh result wipes the old rows, so stale threads do not stay on
                // screen.
                if (swipe.isRefreshing()) {
                    messages.clear();
                    adapter.notifyDataChanged();
                    swipe.setRefreshing(false);
                }
                // The info panel, which opens search when tapped, appears only when nothing at all
                // is listed.
                if (messages.count() == 0) {
                    info.setVisibility(View.VISIBLE);
                    info.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onFailure(Exception exception)
    {
        swipe.setRefreshing(false);

        // Compares the exact class, so only a plain SocketTimeoutException gets the short error
        // snackbar. Any other failure, including a subclass, shows the info panel.
        if(exception.getClass() == SocketTimeoutException.class) {
            progress.setVisibility(View.GONE);
            Snackbar.make(
                    parent.getLayout(),
                    parent.getString(R.string.msg_error_desc),
                    Snackbar.LENGTH_SHORT
            ).show();
        }
        else {
            progress.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View view)
    {
        Tracker.click("CLICK_INFO");

        startActivity(new Intent(getContext(), Search.class));
    }

    /**
     * Called with a vacancy id to mark that thread as read, or to load page 1 when nothing is
     * listed yet.
     */
    public void onUpdate(long idVacancy)
    {
        if(messages != null && messages.count() > 0) {
            VacancyMessage vacancy
                    = new VacancyMessage(
                            idVacancy
                    );
            // indexOf relies on VacancyMessage equality with a probe built only from the id.
            VacancyMessage item
                    = messages.indexOf(vacancy) > -1
                    ? messages.get(messages.indexOf(vacancy))
                    : null;

            // The adapter is not notified here, and the change becomes visible on the next
            // notifyDataChanged, such as the one in onResume.
            if(item != null) item.setNotRead(0);
        }
        else
        {
            WSMessages.ListVacancies.Params params = new WSMessages.ListVacancies.Params(1, 10);

            WSMessages.ListVacancies.getInstance(this).execute(params);
        }
    }

    @Override
    public int getLayout()
    {
        // The tab uses the badge layout, which pairs getText with getCounter.
        return R.layout.activity_tab_badge;
    }
}
