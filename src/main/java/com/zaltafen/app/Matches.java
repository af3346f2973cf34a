/*
 * Hosts three match fragments in the drawer's pager, with an open list, messages and a second
 * list, and keeps them in step. onCreate builds the fragments in a fixed order, opens the tab
 * named by the intent and may show a rating dialog. onResume first completes a pending sign-in
 * action by refreshing every fragment and possibly opening a vacancy's messages, then reports the
 * visible fragment's name. onUpdate, called from outside, lowers the unread counter and pushes a
 * vacancy change to all three fragments.
 */
package com.zaltafen.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.fragments.matches.List;
import com.zaltafen.app.fragments.matches.Messages;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Counter;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;

import java.util.ArrayList;

public class Matches extends ActivityDrawer
{
    public static Matches instance;

    /**
     * Position matters: refresh and onUpdate cast index 0 and 2 to List and index 1 to Messages.
     */
    private ArrayList<IFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setTitle(getString(R.string.match_list_title));
        super.setAccess(Enums.Accessibility.Private);
        super.setNavigationItem(R.id.drawer_matches);

        instance = this;

        // The two List fragments are created with different integer arguments, 2 at index 0 and 1
        // at index 2.
        fragments.add(List.create(2));
        fragments.add(Messages.create());
        fragments.add(List.create(1));

        // Loads into ViewPager, and set its initial position
        int tab = getIntent().getIntExtra("tab", Enums.MatchesTab.Open.Id());

        // The tab extra is both the pager's start page and, below, an index into fragments, so it
        // must be 0, 1 or 2.
        super.setContentViews(fragments, tab, fragments.size());

        long idvacancy = getIntent().getLongExtra("idvacancy", 0);
        // The rating dialog needs a signed-in candidate and a positive vacancy id, and is tagged
        // with the starting fragment's name.
        if (Singleton.getCandidate().exist() && idvacancy > 0) {
            new Dialogs.Rate().setPage(fragments.get(tab).getFragmentName()).show();
        }
    }

    @Override
    protected void onResume()
    {
        // Check if coming back from a login action
        if (Preferences.exist("ActionAccess") && Singleton.getCandidate().exist())
        {
            // Delete the pending access action
            Preferences.remove("ActionAccess");

            // Refresh all fragments
            refresh();

            // The ActionAccess key is removed before acting, so this block runs once per stored
            // action.
            long idvacancy = getIntent().getLongExtra("idvacancy", 0);
            if (idvacancy > 0)
            {
                // Go straight to Messages activity
                if (com.zaltafen.app.matches.Messages.instance != null)
                    com.zaltafen.app.matches.Messages.instance.finish();

                Intent intent = new Intent(instance, com.zaltafen.app.matches.Messages.class);
                intent.putExtra("idvacancy", idvacancy);
                startActivity(intent);
            }
        }

        // The pending action is handled before super.onResume, and tracking runs after it against
        // whichever page the pager shows.
        super.onResume();

        // Manual tracking on activity screens
        Tracker.send(((FragmentBase) fragments.get(super.pager.getCurrentItem())).getFragmentName());
    }

    @Override
    public void refresh()
    {
        // Refreshes the drawer, re-selects the matches item, then has each fragment reload.
        super.refresh();
        super.setNavigationItem(R.id.drawer_matches);

        // Updates fragments
        ((List)fragments.get(0)).onUpdate();
        ((Messages)fragments.get(1)).onUpdate(0);
        ((List)fragments.get(2)).onUpdate();
    }

    public void onUpdate(long idVacancy, int discards)
    {
        // Decreases and updates the counter of Messages tab
        Counter count = (Counter) Singleton.getCounters().getCandidate().get(Enums.Counter.MessageUnread.Id(), new Counter());
        // Example: an unread count of 5 with 2 discards becomes 3 and is written back to the
        // shared counter object.
        long countValue = count.getValue() - discards;
        count.setValue(countValue);

        // Only the Messages tab at index 1 carries a counter; its custom view may be null, and
        // then only the fragments update.
        View tab2 = tabs.getTabAt(1).getCustomView();
        if (tab2 != null)
        {
            // Updates counter
            TextView tab2Counter = tab2.findViewById(R.id.tab_counter);
            tab2Counter.setText(Texts.numberFormat(countValue));
            // The badge is hidden at zero or below and gets the unread background only when
            // positive.
            tab2Counter.setVisibility(countValue > 0 ? View.VISIBLE : View.GONE);
            if (countValue > 0)
                ViewCompat.setBackground(tab2Counter, AppCompatResources.getDrawable(Singleton.getContext(), R.drawable.ic_message_unread));
        }

        // Updates fragments
        ((List)fragments.get(0)).onUpdate(idVacancy);

        ((Messages)fragments.get(1)).onUpdate(idVacancy);

        ((List)fragments.get(2)).onUpdate(idVacancy);
    }
}
