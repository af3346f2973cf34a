package com.zaltafen.app.company;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityBase;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.objects.Publicity;
import com.zaltafen.utilities.Preferences;

/**
 * Company page: hosts the Detail fragment with the header and one tab per section, and supplies
 * the ads of the tab lists.
 */
public class Detail extends ActivityBase implements AdapterBase.PublicityListener {

    /**
     * Static handle so other screens can finish an open company page before opening a new one.
     */
    public static Detail instance;

    /**
     * Set by the "follow" extra: the fragment follows the company once it is read, unless it is
     * followed already.
     */
    public boolean follow = false;

    private FrameLayout layout;
    private com.zaltafen.app.fragments.company.Detail fragment;
    private Publicity publicity = new Publicity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.activity_company_detail);
        layout = findViewById(R.id.flCompany_Detail_Layout);

        // The company comes whole in "company" or as its id in "idcompany" (a negative id is the
        // negated evaluation id).
        CompanyFull company = (CompanyFull) getIntent().getSerializableExtra("company");
        // Without either extra the id read is 0.
        if (company == null)
            company = new CompanyFull(getIntent().getLongExtra("idcompany", 0));

        // This is read on every create, so it still holds after the activity is recreated.
        follow = getIntent().getBooleanExtra("follow", false);

        // A link may ask for an action (one of the menu tags); the fragment replays the stored
        // action when it resumes.
        String action = getIntent().getStringExtra("action");
        // Only an action that is present is stored, so an intent without one leaves an earlier
        // stored action in place.
        if (action != null)
            Preferences.save("Action", action);

        // On a fresh start the fragment is built from the extras. After recreation the fragment
        // manager has already restored it, and replacing it would drop its state.
        if (savedInstanceState == null) {
            // Without a tab extra, tab 0 is opened.
            fragment = com.zaltafen.app.fragments.company.Detail.create(company, getIntent().getIntExtra("tab", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.flCompany_Detail_Layout, fragment).commit();
        } else {
            // The restored fragment is looked up here so that loadData reaches the one on screen.
            fragment = (com.zaltafen.app.fragments.company.Detail) getSupportFragmentManager().findFragmentById(R.id.flCompany_Detail_Layout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        publicity.resume();
    }

    @Override
    protected void onPause() {
        // Ads are paused before the activity is, the reverse of the order in onResume.
        publicity.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the activity is destroyed.
        publicity.destroy();
        super.onDestroy();
    }

    /**
     * Filters the list of the given tab (see the fragment's tab types) by jobs and locations, as
     * chosen on the company search screen.
     */
    public void loadData(int tab, int[] jobs, int[] locations) {
        fragment.loadData(tab, jobs, locations);
    }

    public FrameLayout getLayout() {
        return layout;
    }

    @Override
    public Publicity getPublicity() {
        return publicity;
    }

    @Override
    public Integer[] getPAds() {
        // Only Google ads are shown on the company tabs.
        return null;
    }

    @Override
    public String[] getGAds() {
        return Constants.Publicity.COMPANY_DETAIL_GOOGLE_ADS;
    }

    @Override
    public AdSize[] getGSizes() {
        return Constants.Publicity.COMPANY_DETAIL_GOOGLE_SIZES;
    }

    @Override
    public Integer[] getPositions() {
        return Constants.Publicity.COMPANY_DETAIL_POSITIONS;
    }
}
