package com.zaltafen.app.premium;

import android.os.Bundle;

import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.entities.Counter;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;

import java.util.ArrayList;

/**
 * Send the CV to companies (premium): a "Suggested" tab and a "Sent" tab, with the number of
 * sends left in the subtitle.
 */
public class Send extends ActivityDrawer {

    public static Send instance;

    private final ArrayList<IFragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setAccess(Enums.Accessibility.Premium);
        super.setNavigationItem(R.id.drawer_send);

        instance = this;

        // Index 0 is the "Suggested" tab and index 1 is "Sent", in the order they are shown.
        pages.add(com.zaltafen.app.fragments.premium.Send.create(0));
        pages.add(com.zaltafen.app.fragments.premium.Send.create(1));
        super.setContentViews(pages);

        setTitle();
    }

    /**
     * Reloads both tabs, e.g. after a CV was sent, so the company moves to "Sent".
     */
    @Override
    public void refresh() {
        super.refresh();
        super.setNavigationItem(R.id.drawer_send);

        // The cast holds because only premium Send fragments are added to pages.
        for (IFragment page : pages)
            ((com.zaltafen.app.fragments.premium.Send) page).onRefresh();

        setTitle();
    }

    private void setTitle() {
        Counter pending = Singleton.getCounters().getCandidate().get(Enums.Counter.SendCV.Id());
        // A missing SendCV counter shows 0 sends left.
        long value = pending != null ? pending.getValue() : 0;
        setTitle(getString(R.string.premium_send_title), getString(R.string.premium_send_pending, Texts.numberFormat(value)));
    }
}
