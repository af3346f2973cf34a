/*
 * Shows the account-access editor as tabs: a single Ndr fragment when the current candidate
 * reports isNDR, otherwise Email and Password fragments. It opens at the index passed in the "tab"
 * extra, 0 by default. The footer's apply button saves only the fragment under the selected tab.
 * Fragments report back through showSnackbar, which can close the activity once the message goes
 * away.
 */
package com.zaltafen.app;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.fragments.access.Email;
import com.zaltafen.app.fragments.access.Ndr;
import com.zaltafen.app.fragments.access.Password;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;

import java.util.ArrayList;

public class Access extends ActivityDrawer implements View.OnClickListener {

    /*------------------------------------ CLASS DATA ------------------------------------*/
    public static Access instance;

    /*------------------------------------ INSTANCE DATA ------------------------------------*/
    private ArrayList<IFragment> fragments = new ArrayList<>();
    private TextView tApply;

    /*------------------------------------ METHODS ------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /* call base */
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.access_title);
        super.setAccess(Enums.Accessibility.Private);
        super.setNavigationItem(R.id.drawer_edit);

        /* assign link */
        instance = this;

        /* init tabs */
        int tab = getIntent().getIntExtra("tab", 0);

        // The fragment list decides the tabs, so its order is also the index order used by onClick
        // and onResume.
        if (Singleton.getCandidate().isNDR()) {

             /* add fragments */
            fragments.add(new Ndr());
        }

        else {

            /* add fragments */
            fragments.add(new Email());
            fragments.add(new Password());
        }

        /* set tabs */
        super.setContentViews(fragments, tab);

        /* set footer */
        super.setFooter(R.layout.activity_footer);
        tApply = findViewById(R.id.tFooter_Apply);
        tApply.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pager is inherited from the base activity. The cast requires every fragment added in
        // onCreate to extend FragmentBase, and the name sent is that of the page showing on
        // resume.
        Tracker.send(((FragmentBase)fragments.get(pager.getCurrentItem())).getFragmentName());
    }

    /*------------------------------------ LISTENERS ------------------------------------*/
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tFooter_Apply){

            // The button stays disabled only while save runs on this thread and is enabled again
            // as soon as it returns.
            view.setEnabled(false);

            /* get current position */
            int position = tabs.getSelectedTabPosition();
            // Tab position doubles as list index: with Email and Password, position 1 saves
            // Password.
            IFragment fragment = fragments.get(position);
            fragment.save();

            view.setEnabled(true);
        }
    }

    /*------------------------------------ FEEDBACK ------------------------------------*/
    public void showSnackbar(String text) {
        showSnackbar(text, false);
    }

    /**
     * With dismiss true the activity finishes after the snackbar closes for any reason, because
     * onDismissed ignores the event code.
     */
    public void showSnackbar(String text, final boolean dismiss) {

        Snackbar snackbar = Snackbar.make(getLayout(), text, Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {

                if (dismiss){
                    finish();
                }
            }
        });

        snackbar.show();
    }
}
