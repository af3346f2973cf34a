/*
 * Pages through a company's media using the pager, adapter and list inherited from ActivityPager.
 * The list and its FindMultimedia query come from saved state or from the opening intent. onScroll
 * fetches the next page and onSuccess merges it in. The pager's enabled flag acts as a guard, so
 * only one page request is pending at a time. On back, the current list is returned to the caller
 * as the activity result.
 */
package com.zaltafen.app.company.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.MultimediaPagerAdapter;
import com.zaltafen.app.base.ActivityPager;
import com.zaltafen.entities.Companies.CompanyMultimediaList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindMultimedia;

public class Detail extends ActivityPager implements IAsyncTaskHelper<CompanyMultimediaList> {
    /**
     * Shared flag that the media fragments read through isShowingTool.
     */
    private boolean isShowingTool = false;

    private FindMultimedia  find;

    public static Detail instance;

    /**
     * Flips the flag and asks each attached fragment to update. This runs only when the first
     * fragment is a multimedia Detail fragment, and then every fragment is cast to that type.
     */
    public void toggleShowingTool() {
        this.isShowingTool = !this.isShowingTool;

        if(getSupportFragmentManager().getFragments().size() > 0 && getSupportFragmentManager().getFragments().get(0) instanceof com.zaltafen.app.fragments.company.multimedia.Detail) {
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                com.zaltafen.app.fragments.company.multimedia.Detail f = (com.zaltafen.app.fragments.company.multimedia.Detail) getSupportFragmentManager().getFragments().get(i);

                f.updateVisibility();
            }
        }
    }

    /**
     * Saves list and find so a recreated activity resumes with the same pages and query.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(list != null) outState.putSerializable("multimedias", (CompanyMultimediaList)list);
        if(find != null) outState.putSerializable("find", find);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        instance = this;

        // Restores list and find, or takes them from the screen that opened this one.
        loadPrevious(savedInstance);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Tracker.send(Config.APP_ACTIVITY_NAME);
    }

    /**
     * Puts the current list into the result before finishing, so the caller receives any pages
     * loaded here.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("multimedias", (CompanyMultimediaList)list);

        setResult(Activity.RESULT_OK, result);

        finish();

        super.onBackPressed();
    }

    private void loadPrevious(Bundle savedInstance) {
        // Saved state takes priority over the intent. The intent uses the keys "multimedias" and
        // "find_multimedias", while saved state uses "multimedias" and "find".
        if(savedInstance != null) {
            list = (CompanyMultimediaList) savedInstance.getSerializable("multimedias");
            find = (FindMultimedia) savedInstance.getSerializable("find");
        } else {
            list = (CompanyMultimediaList) getIntent().getSerializableExtra("multimedias");
            find = (FindMultimedia) getIntent().getSerializableExtra("find_multimedias");
        }
    }

    private void loadData() {
        // A missing list becomes an empty one, so the adapter and getIndex always have a list to
        // work with.
        list = list != null ? list : new CompanyMultimediaList();
        adapter = new MultimediaPagerAdapter(this, getSupportFragmentManager(), (CompanyMultimediaList)list);

        pager.setAdapter(adapter);
        // Opens at the index stored in the list, with a smooth scroll.
        pager.setCurrentItem(list.getIndex(), true);
    }

    /**
     * Called from outside to load more. The query asks for the page after the list's current one,
     * for example page 3 once page 2 is loaded.
     */
    public void onScroll() {
        if(pager.isEnabled()) {
            pager.setEnabled(false);

            find.setPageNumber(list.getPageNumber() + 1);
            WSCompanies.ListMultimedias.Params params = new WSCompanies.ListMultimedias.Params(find);
            WSCompanies.ListMultimedias.getInstance(this).execute(params);
        }
    }

    @Override
    public void onSuccess(CompanyMultimediaList json) {
        // The page is merged only while this activity is the current context and the page is
        // non-empty. Otherwise the pager stays disabled, so onScroll sends no further requests.
        if(Singleton.getContext() instanceof Detail && json.getList().size() > 0) {
            ((CompanyMultimediaList)list).update(json);
            adapter.notifyDataSetChanged();

            pager.setEnabled(true);
        }
    }

    @Override
    public void onFailure(Exception ex) {
        // A failure shows a toast and leaves the pager disabled.
        Toast.makeText(this, getString(R.string.msg_error_desc), Toast.LENGTH_LONG).show();
    }

    public boolean isShowingTool() {
        return isShowingTool;
    }
}
