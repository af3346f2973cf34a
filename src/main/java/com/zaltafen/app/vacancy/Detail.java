/*
 * Pages through vacancy details with a ViewPager2. The pages come either from a single vacancy
 * passed in the intent or from the shared list in Singleton, starting at the list's stored index.
 * Each page selection records the index, saves the vacancy as JSON under "Vacancy", sends a
 * visualization event labelled by the parent screen, and may show an interstitial. When the third
 * page from the end is selected and no load is running, loadMore requests more vacancies.
 * onSuccess appends them and tells the launching list screen's adapter about the same inserted
 * range.
 */
package com.zaltafen.app.vacancy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.IntDef;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.adapters.VacancyPagerAdapter;
import com.zaltafen.app.base.ActivityPager;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Publicity;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSVacancies;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NotifyDataSetChanged")
public class Detail extends ActivityPager implements IAsyncTaskHelper<VacancyList>, AdapterBase.PublicityListener {

    /**
     * Codes for the screen that opened Detail. Callers pass one as the "parent" extra.
     */
    @IntDef({ActivityParent.DETAIL, ActivityParent.LIST, ActivityParent.SUGGEST, ActivityParent.SIMILARS, ActivityParent.POSTMATCH, ActivityParent.COMPANY, ActivityParent.MATCHES, ActivityParent.MAIL, ActivityParent.NOTIFICATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityParent{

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

    private Vacancy vacancy;
    /**
     * Parent code, which is 1 (LIST) when the extra is absent.
     */
    private int parent;

    private Publicity publicity = new Publicity();

    private int tab = 0;
    /**
     * Set by loadMore and cleared when a non-empty page arrives, so the threshold check does not
     * send a second request in between.
     */
    private boolean loading = false;
    /**
     * Set in onCreate so list screens can finish this activity before they open a new one.
     */
    public static Detail instance;

    @Override
    protected void onCreate(Bundle bundle){

        super.onCreate(bundle);

        Detail.instance = this;

        this.loadPrevious();
        this.loadData();

    }

    @Override
    protected void onResume(){

        super.onResume();

        this.publicity.resume();

    }

    @Override
    protected void onPause(){

        this.publicity.pause();

        super.onPause();

    }

    @Override
    protected void onDestroy(){

        // Back, the home button and destroy each clear the pending apply flag.
        Preferences.remove("ActionMatch");
        this.publicity.destroy();

        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){

            case android.R.id.home:
                Preferences.remove("ActionMatch");

                break;

            default:
                break;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        Preferences.remove("ActionMatch");

        super.onBackPressed();

    }

    public void loadPrevious(){

        this.vacancy = (Vacancy) this.getIntent().getSerializableExtra("vacancy");
        this.parent = this.getIntent().getIntExtra("parent", 1);
        this.tab = this.getIntent().getIntExtra("tab", 0);

    }

    private void loadData(){

        // A vacancy from the intent with an id above zero becomes a one-item list. Otherwise the
        // shared list and its index are used.
        if(this.vacancy!=null&&this.vacancy.getIdVacancy()>0){

            this.list = new VacancyList();
            this.list.add(this.vacancy);

        } else {

            this.list = Singleton.getVacancies();

        }

        this.adapter = new VacancyPagerAdapter(this, this.getSupportFragmentManager(), (VacancyList) this.list, this.parent, this.tab);
        this.pager.setAdapter(this.adapter);

        this.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){

            @Override
            public void onPageSelected(int position){

                super.onPageSelected(position);

                // Keeps the list's index on the shown page so the pager's position is stored with
                // the list.
                Detail.this.list.setIndex(position);

                Vacancy vacancy = (Vacancy) Detail.this.list.get(position);

                Preferences.save("Vacancy", new Gson().toJson(vacancy), true);

                Map<String, String> items = new HashMap<>();
                items.put("IdVacancy", Long.toString(vacancy.getIdVacancy()));
                items.put("IdCompany", Long.toString(vacancy.getIdCompany()));
                items.put("LastClick", Detail.this.getLastClick());
                Tracker.event("EVENT_VISUALIZATION", items);

                Detail.this.showInterstitial();

                // Loads more when the selected page is the third from the end. With 20 items,
                // selecting position 17 gives 20 == 17 + 3.
                if(!Detail.this.loading&&Detail.this.adapter.getItemCount()==position+3){
                    Detail.this.loadMore();
                }

            }

        });

        // Jumps to the stored index without smooth scrolling.
        this.pager.setCurrentItem(this.list.getIndex(), false);

    }

    private void loadMore(){

        this.loading = true;

        // Suggest pages are loaded from the candidate service, and every other parent uses the
        // vacancy list service. Both build their params from Singleton.getFind().
        if(this.parent==ActivityParent.SUGGEST){

            WSCandidates.ListVacancies.Params params = new WSCandidates.ListVacancies.Params(Singleton.getFind());
            WSCandidates.ListVacancies.getInstance(this).execute(params);

        } else {

            WSVacancies.List.Params params = new WSVacancies.List.Params(Singleton.getFind());
            WSVacancies.List.getInstance(this).execute(params);

        }

    }

    @Override
    public void onSuccess(VacancyList list){

        if(list.getList().size()>0){

            // from is the old size, to is the count of new items, which notifyItemRangeInserted
            // takes as an item count.
            int from = this.list.getList().size();
            int to = list.getList().size();

            ((VacancyList) this.list).update(list);
            this.adapter.notifyItemRangeInserted(from, to);

            this.loading = false;

            // The same range is announced to the adapter of the screen named by parent, when that
            // screen still has an instance and an adapter.
            if(this.parent==ActivityParent.LIST&&com.zaltafen.app.vacancies.List.instance!=null&&com.zaltafen.app.vacancies.List.instance.getAdapter()!=null){
                com.zaltafen.app.vacancies.List.instance.getAdapter().notifyItemRangeInserted(from, to);
            }

            if(this.parent==ActivityParent.SUGGEST&&com.zaltafen.app.fragments.vacancy.Suggest.instance!=null&&com.zaltafen.app.fragments.vacancy.Suggest.instance.getAdapter()!=null){
                com.zaltafen.app.fragments.vacancy.Suggest.instance.getAdapter().notifyItemRangeInserted(from, to);
            }

            if(this.parent==ActivityParent.SIMILARS&&com.zaltafen.app.vacancies.Similars.instance!=null&&com.zaltafen.app.vacancies.Similars.instance.getAdapter()!=null){
                com.zaltafen.app.vacancies.Similars.instance.getAdapter().notifyItemRangeInserted(from, to);
            }

        }

    }

    @Override
    public void onFailure(Exception exception){

        Snackbar.make(this.layout, this.getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();

    }

    private String getLastClick(){

        // DETAIL and any unlisted code fall through to OfferDetail.
        switch(this.parent){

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
    public Integer[] getPAds(){

        // Detail supplies promo, Google and SelleRio ad units, placed at DETAIL_POSITIONS.
        return Constants.Publicity.DETAIL_PROMO_ADS;

    }

    @Override
    public String[] getGAds(){

        return Constants.Publicity.DETAIL_GOOGLE_ADS;

    }

    @Override
    public AdSize[] getGSizes(){

        return Constants.Publicity.DETAIL_GOOGLE_SIZES;

    }

    @Override
    public String[] getAAds(){

        return Constants.Publicity.DETAIL_SELLERIO_ADS;

    }

    @Override
    public Integer[] getPositions(){

        return Constants.Publicity.DETAIL_POSITIONS;

    }

    @Override
    public Publicity getPublicity(){

        return this.publicity;

    }

}
