/*
 * Hosts the candidate's profile editor, with ten edit fragments as tabs opened at the "tab" extra,
 * which defaults to the Personal tab. An incomplete candidate asking for that tab is sent to a
 * registration screen instead, and this activity finishes before adding any fragment. Multimedia
 * items are downloaded through the system DownloadManager. Permission results go to the Personal
 * fragment, which must stay first in the list.
 */
package com.zaltafen.app;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.edit.Objectives;
import com.zaltafen.app.edit.Personal;
import com.zaltafen.app.fragments.edit.Deficiencies;
import com.zaltafen.app.fragments.edit.Diversity;
import com.zaltafen.app.fragments.edit.Experiences;
import com.zaltafen.app.fragments.edit.Knowledges;
import com.zaltafen.app.fragments.edit.Languages;
import com.zaltafen.app.fragments.edit.Preferences;
import com.zaltafen.app.fragments.edit.Skills;
import com.zaltafen.app.fragments.edit.Studies;
import com.zaltafen.app.interfaces.IDownloader;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.app.utilities.Permissions;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Multimedia;

import java.util.ArrayList;

public class Edit extends ActivityDrawer implements IDownloader {

    /*------------------------------------ CLASS DATA ------------------------------------*/
    public static Edit instance;

    /*------------------------------------ INSTANCE DATA ------------------------------------*/
    private ProgressDialog mProgressDialog;
    private ArrayList<IFragment> fragments = new ArrayList<>();

    /*------------------------------------ METHODS ------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /* call base */
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.edit_title);
        super.setAccess(Enums.Accessibility.Private);
        super.setNavigationItem(R.id.drawer_edit);

        /* assign link */
        instance = this;

        /* check register mode */
        int tab = getIntent().getIntExtra("tab", Enums.EditTab.Personal.Id());

        // Only the Personal tab triggers registration, so a request for another tab shows the
        // normal editor even for an incomplete candidate. An empty CPF picks the Personal screen
        // and any other value picks Objectives, both with register set to true.
        if (Singleton.getCandidate().isIncomplete() && tab == Enums.EditTab.Personal.Id()) {

            Class cls = TextUtils.isEmpty(Singleton.getCandidate().getCPF()) ? Personal.class : Objectives.class;

            Intent intent = new Intent(instance, cls);
            intent.putExtra("register", true);
            startActivity(intent);

            // Finishing inside onCreate makes Android skip onResume, so the empty fragment list is
            // never indexed there.
            finish();
        }

        else {

            /* add fragments */
            fragments.add(new com.zaltafen.app.fragments.edit.Personal());
            // Add order sets tab order, so the "tab" extra selects by position, and Personal has
            // to stay at index 0 for onRequestPermissionsResult.
            fragments.add(new Experiences());
            fragments.add(new Studies());
            fragments.add(new Languages());
            fragments.add(new Knowledges());
            fragments.add(new Skills());
            fragments.add(new com.zaltafen.app.fragments.edit.Objectives());
            fragments.add(new Preferences());
            fragments.add(new Deficiencies());
            fragments.add(new Diversity());

            /* set tabs */
            super.setContentViews(fragments, tab, 2);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast needs every fragment added above to extend FragmentBase. pager is inherited
        // from the base activity.
        Tracker.send(((FragmentBase)fragments.get(pager.getCurrentItem())).getFragmentName());
    }

    /*------------------------------------ DOWNLOADER ------------------------------------*/
    @Override
    public void onDownload(Object item) {

        // Any other item type is ignored. The URI comes from the item's Path and the title from
        // Title, and the notification stays visible while downloading and after completion.
        if (item instanceof Candidate_Multimedia) {

            Candidate_Multimedia value = (Candidate_Multimedia) item;
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(value.Path));
            request.setDescription("jobportal.example").setTitle(value.Title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            manager.enqueue(request);
        }
    }

    @Override
    public void onDelete(Object item) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first, then it is passed to the fragment at index 0,
        // cast to the edit Personal fragment.
        Permissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults, (com.zaltafen.app.fragments.edit.Personal) fragments.get(0));
    }
}
