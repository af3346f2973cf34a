/*
 * Reads the vacancy, parent and tab extras in loadPrevious, then loadData builds the list the
 * pager shows, attaches VacancyPagerAdapter2 and opens it at the list's stored position. Each page
 * selection records that position, sends a visualization event tagged by getLastClick(), offers an
 * interstitial and may call loadMore. loadMore raises the page number on the shared candidate or
 * filter object and passes this activity as the callback. onSuccess then appends the page and
 * refreshes whichever list screen opened the pager. The ad getters hand fixed constants to the
 * base class, and the "ActionMatch" preference is cleared on every way out.
 */
package com.zaltafen.app.vacancies;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.IntDef;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.Adapter;
import com.zaltafen.app.adapters.VacancyPagerAdapter2;
import com.zaltafen.app.base.ActivityPager;
import com.zaltafen.app.fragments.vacancies.Suggest;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.vacancy.CandidateSuggest;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.models.vacancy.VacancyList;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.network.ApiVacancies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.objects.Publicity;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager of the newer vacancy details over either the single vacancy of the "vacancy" extra or the
 * shared list of Singleton.getVacancies2(), opened on its chosen position. It loads more pages as
 * the user nears the end.
 */
@SuppressLint("NotifyDataSetChanged")
public class Detail extends ActivityPager implements IApiCallback<VacancyList>, Adapter.PublicityListener {

    /**
     * Codes the caller puts in the "parent" extra. They choose the LastClick value, the source
     * loadMore pages and the list screen notified after a load. Source retention means they are
     * checked at compile time only and travel as plain ints.
     */
    @IntDef({ActivityParent.DETAIL, ActivityParent.LIST, ActivityParent.SUGGEST, ActivityParent.SIMILARS, ActivityParent.POSTMATCH, ActivityParent.COMPANY, ActivityParent.MATCHES, ActivityParent.MAIL, ActivityParent.NOTIFICATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityParent {

        int DETAIL = 0;
        int LIST = 1;
        int SUGGEST = 2;
        int SIMILARS = 3;
        int POSTMATCH = 4;
        int COMPANY = 5;
        int MATCHES = 6;
        int MAIL = 7;
        int NOTIFICATION = 8;

    }

    /**
     * Assigned in onCreate. List screens finish the instance held here before opening a new
     * Detail.
     */
    public static Detail instance;

    private VacancyListItem vacancy;
    private VacancyList vacancies;
    /**
     * One of the ActivityParent codes, LIST when the extra is missing.
     */
    private int parent;
    /**
     * Passed unchanged to the pager adapter.
     */
    private int tab = 0;
    /**
     * True from the moment loadMore starts a request until a non-empty page arrives.
     */
    private boolean loading = false;

    /**
     * Its lifecycle follows this activity: resumed in onResume, paused in onPause and destroyed in
     * onDestroy.
     */
    private Publicity publicity = new Publicity();

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        Detail.instance = this;

        // Must come first, because loadData reads vacancy, parent and tab.
        this.loadPrevious();
        this.loadData();
    }

    @Override
    protected void onResume() {

        super.onResume();

        this.publicity.resume();
    }

    @Override
    protected void onPause() {

        // Paused before super.onPause, the reverse of the order used in onResume.
        this.publicity.pause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Cleared here, on the home button and on back, so the stored "ActionMatch" preference
        // does not outlive the pager.
        Preferences.remove("ActionMatch");
        this.publicity.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            Preferences.remove("ActionMatch");

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        Preferences.remove("ActionMatch");

        super.onBackPressed();
    }

    private void loadPrevious() {

        this.vacancy = (VacancyListItem) this.getIntent().getSerializableExtra("vacancy");
        this.parent = this.getIntent().getIntExtra("parent", ActivityParent.LIST);
        this.tab = this.getIntent().getIntExtra("tab", 0);
    }

    private void loadData() {

        // A vacancy with a positive id shows only that one. Otherwise the shared list is paged
        // from its chosen position.
        if (this.vacancy != null && this.vacancy.getIdVacancy() > 0) {

            this.vacancies = new VacancyList();
            this.vacancies.getData().add(this.vacancy);
            // The position is set to the one item so the pager opens on it.
            this.vacancies.setPosition(this.vacancy);

        } else {

            // Not copied, so the position, the appended pages and the list screens all work on
            // this same object.
            this.vacancies = Singleton.getVacancies2();
        }

        this.adapter = new VacancyPagerAdapter2(this, this.getSupportFragmentManager(), this.vacancies, this.parent, this.tab);
        this.pager.setAdapter(this.adapter);

        this.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {

                super.onPageSelected(position);

                // Pager positions are used directly as indexes into getData(), so pages and data
                // items must stay in step.
                VacancyListItem vacancy = Detail.this.vacancies.getData().get(position);

                // The list screens scroll back to the vacancy seen last.
                Detail.this.vacancies.setPosition(vacancy);

                Map<String, String> items = new HashMap<>();
                items.put("IdVacancy", Integer.toString(vacancy.getIdVacancy()));
                items.put("IdCompany", Long.toString(vacancy.getIdCompany()));
                items.put("LastClick", Detail.this.getLastClick());
                Tracker.event("EVENT_VISUALIZATION", items);

                Publicity.showInterstitial(Detail.this);

                // Prefetch starts when the selected page is the third from last. The loading flag
                // prevents repeat requests.
                if (!Detail.this.loading && Detail.this.adapter.getItemCount() == position + 3)
                    Detail.this.loadMore();
            }
        });

        // A negative stored position falls back to the first page. Passing false jumps there
        // without the scroll animation.
        this.pager.setCurrentItem(Math.max(this.vacancies.getPosition(), 0), false);
    }

    private void loadMore() {

        // Set before the request, so a swipe that lands on another page near the end while this
        // request is pending does not start a second one.
        this.loading = true;

        // Suggested vacancies come from the candidate profile; every other parent pages the
        // shared search filter.
        if (this.parent == ActivityParent.SUGGEST) {

            CandidateSuggest candidate = Singleton.getCandidateSuggest();
            // The page number is raised on the shared object before the request and is not lowered
            // if the request fails.
            candidate.setPageNumber(candidate.getPageNumber() + 1);
            ApiVacancies.ListSuggest.instance().executeAsync(candidate, this);

        } else {

            VacancyFilter filter = Singleton.getFilter();
            filter.setPageNumber(filter.getPageNumber() + 1);
            // Both branches pass this activity as the callback, so onSuccess and onError handle
            // either source.
            ApiVacancies.List.instance().executeAsync(filter, this);
        }
    }

    @Override
    public void onSuccess(VacancyList list) {

        // loading is only reset on a non-empty page. After an empty page or a failure, no more
        // loads are triggered.
        if (list != null && list.getData().size() > 0) {

            // The positions are taken before update. With 20 items and a page of 10, items 20 to
            // 29 are reported as inserted, which assumes update appends the page after the current
            // items.
            int from = this.vacancies.getData().size();
            int count = list.getData().size();

            this.vacancies.update(list);
            this.adapter.notifyItemRangeInserted(from, count);

            this.loading = false;

            // The list screens share this list object, so their adapters are told as well.
            if (this.parent == ActivityParent.LIST && List.instance != null && List.instance.getAdapter() != null)
                List.instance.getAdapter().notifyDataChanged();

            // Only the screen named by parent is notified. Its static instance may be gone, so
            // each instance and its adapter are checked first.
            if (this.parent == ActivityParent.SUGGEST && Suggest.instance != null && Suggest.instance.getAdapter() != null)
                Suggest.instance.getAdapter().notifyDataChanged();

            if (this.parent == ActivityParent.SIMILARS && Similars.instance != null && Similars.instance.getAdapter() != null)
                Similars.instance.getAdapter().notifyDataChanged();
        }
    }

    @Override
    public void onError(Exception exception) {

        // Only a message is shown. loading stays true, as the comment in onSuccess notes.
        Snackbar.make(this.layout, this.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
    }

    private String getLastClick() {

        // COMPANY and SIMILARS share ListOffers with LIST. DETAIL, and any code not listed, falls
        // to OfferDetail.
        switch (this.parent) {

            case ActivityParent.LIST:
            case ActivityParent.SIMILARS:
            case ActivityParent.COMPANY:
                return Enums.LastClick.ListOffers.toString();

            case ActivityParent.POSTMATCH:
                return Enums.LastClick.OfferPostApply.toString();

            case ActivityParent.SUGGEST:
                return Enums.LastClick.CandidateHome.toString();

            case ActivityParent.MATCHES:
                return Enums.LastClick.MatchComparison.toString();

            case ActivityParent.MAIL:
                return Enums.LastClick.Mail.toString();

            case ActivityParent.NOTIFICATION:
                return Enums.LastClick.Notification.toString();

            default:
                return Enums.LastClick.OfferDetail.toString();
        }
    }

    @Override
    public Integer[] getPAds() {
        // The ad getters return fixed Detail constants that tell the base class which ads to show
        // and at which positions.
        return Constants.Publicity.DETAIL_PROMO_ADS;
    }

    @Override
    public String[] getGAds() {
        return Constants.Publicity.DETAIL_GOOGLE_ADS;
    }

    @Override
    public AdSize[] getGSizes() {
        return Constants.Publicity.DETAIL_GOOGLE_SIZES;
    }

    @Override
    public String[] getAAds() {
        return Constants.Publicity.DETAIL_SELLERIO_ADS;
    }

    @Override
    public Integer[] getPositions() {
        return Constants.Publicity.DETAIL_POSITIONS;
    }

    @Override
    public Publicity getPublicity() {
        // Returns the same instance this activity resumes, pauses and destroys, so the base class
        // works on that one object.
        return this.publicity;
    }
}
