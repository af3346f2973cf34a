/*
 * Builds the public companies home screen. Views are looked up first, then a single asynchronous
 * GetBrands request fills three brand sections, the description count and the evaluation panel, or
 * shows the info widget if it fails. Brand, suggestion and button clicks that open Detail, List or
 * Evaluations first finish any earlier instance of that activity, read from its static instance
 * field. A guest who taps evaluate goes to the login flow with an "Action" preference left behind,
 * and onResume turns that flag into an Evaluations launch once a candidate exists.
 */
package com.zaltafen.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;

import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.companies.List;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.edit.Evaluations;
import com.zaltafen.app.holders.BrandHolder;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.SuggestView;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.company.Brand;
import com.zaltafen.models.company.BrandFilter;
import com.zaltafen.models.company.Brands;
import com.zaltafen.network.ApiCompanies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;

public class Companies extends ActivityDrawer implements BrandHolder.ItemListener, SuggestView.OnItemClickListener {

    /*------------------------------------ CONSTANTS ------------------------------------*/
    private static final int TOTAL_EVALUATIONS = 10;

    /*------------------------------------ CLASS DATA ------------------------------------*/
    public static Companies instance;

    /*------------------------------------ INSTANCE DATA ------------------------------------*/
    private Brands brands;

    /*------------------------------------ LAYOUT DATA ------------------------------------*/
    protected ProgressBar progress;
    protected ScrollView scroll;
    protected Info info;

    protected TextView description;
    protected SuggestView suggest;

    protected LinearLayout mostPopular;
    protected LinearLayout mostPopularList;
    protected AppCompatButton mostPopularMore;

    protected LinearLayout evaluation;
    protected LinearLayout evaluationButton;

    protected LinearLayout mostFollowed;
    protected LinearLayout mostFollowedList;

    protected LinearLayout top;
    protected LinearLayout topList;

    /*------------------------------------ METHODS ------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /* call base */
        super.onCreate(savedInstanceState);
        // The title is left empty because initialize shows the logo in its place.
        super.setTitle("");
        super.setAccess(Enums.Accessibility.Public);
        super.setNavigationItem(R.id.drawer_companies);

        /* assign link */
        instance = this;

        /* init fields */
        initialize();

        /* load data */
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only onClickEvaluate writes this flag, for a guest. It is removed on every resume
        // whether or not it led anywhere, so it fires at most once, and a guest who returns
        // without logging in loses the pending request.
        if (Preferences.exist("Action")) {

            if (Singleton.getCandidate().exist()) {

                /* call background activity */
                if (Evaluations.instance != null)
                    Evaluations.instance.finish();

                Intent intent = new Intent(this, Evaluations.class);
                intent.putExtra("type", Enums.EditTab.Experiences.Id());
                startActivity(intent);
            }
        }

        Preferences.remove("Action");
    }

    /*------------------------------------ METHODS ------------------------------------*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false keeps the options menu hidden, so the login item appears only while no
        // candidate exists.
        if (!Singleton.getCandidate().exist()){

            getMenuInflater().inflate(R.menu.activity_companies, menu);
            return super.onCreateOptionsMenu(menu);
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_login) {

            Tracker.click("CLICK_LOGIN");
            AuthFlow.requestVerificationCode(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*------------------------------------ LAYOUT ------------------------------------*/
    private void initialize() {

        setContentView(R.layout.activity_companies);

        super.showLogo();

        progress = findViewById(R.id.pCompanies_Home_Loading);
        scroll = findViewById(R.id.sCompanies_Home_Scroll);

        info = findViewById(R.id.wCompanies_Home_Info);

        description = findViewById(R.id.tCompanies_Home_Description);
        // Until GetBrands answers, the count shown is TOTAL_EVALUATIONS, 10.
        description.setText(getString(R.string.companies_description, Integer.toString(TOTAL_EVALUATIONS)));

        suggest = findViewById(R.id.wCompanies_Home_Suggest);

        mostPopular = findViewById(R.id.llCompanies_MostPopular);
        mostPopularList = findViewById(R.id.llCompanies_MostPopular_List);
        mostPopularMore = findViewById(R.id.bCompanies_MostPopular_More);

        evaluation = findViewById(R.id.llCompanies_Evaluation);
        evaluationButton = findViewById(R.id.llCompanies_Evaluation_Button);

        mostFollowed = findViewById(R.id.llCompanies_MostFollowed);
        mostFollowedList = findViewById(R.id.llCompanies_MostFollowed_List);

        top = findViewById(R.id.llCompanies_Top);
        topList = findViewById(R.id.llCompanies_Top_List);

        // This activity listens to all three views: button clicks reach onClick and suggestion
        // picks reach onItemClick(SuggestViewItem).
        mostPopularMore.setOnClickListener(this);
        suggest.setOnItemClickListener(this);
        evaluationButton.setOnClickListener(this);
    }

    /**
     * Must run after initialize, since both callbacks use the views it finds. On success brands is
     * assigned before the bind methods read it, and the scroll view is shown only after every
     * section is filled. On error only the info widget appears and brands stays unset.
     */
    private void loadData() {

        /* create task */
        final ApiCompanies.GetBrands api = ApiCompanies.GetBrands.instance();
        api.executeAsync(null, new IApiCallback<Brands>() {

            @Override
            public void onSuccess(Brands value) {

                /* assign brands */
                brands = value;
                // A positive total replaces the default: 250 shows "250", while 0 or a negative
                // total falls back to "10".
                description.setText(getString(R.string.companies_description, Integer.toString((value.getTotal() > 0 ? value.getTotal() : TOTAL_EVALUATIONS))));

                /* bind most popular */
                bindMostPopular();

                /* visible evaluation area */
                evaluation.setVisibility(View.VISIBLE);

                /* bind most followed */
                bindMostFollowed();

                /* bind top */
                bindTop();

                /* enable */
                progress.setVisibility(View.GONE);
                scroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception exception) {

                /* enable */
                info.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each brand gets its own holder, bound with this activity as listener and appended in list
     * order. An empty list leaves the section's visibility as it was.
     */
    private void bindMostPopular() {

        /* most popular */
        if (brands.getMostPopular().size() > 0) {

            for (Brand item : brands.getMostPopular()) {

                /* create holder */
                BrandHolder.Holder holder = BrandHolder.create(this, BrandHolder.Type.MostPopular);
                holder.onBind(item, this);
                mostPopularList.addView(holder);
            }

            /* visible */
            mostPopular.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as bindMostPopular, using the MostFollowed holder type and list.
     */
    private void bindMostFollowed() {

        /* most followed */
        if (brands.getMostFollowed().size() > 0) {

            for (Brand item : brands.getMostFollowed()) {

                /* create holder */
                BrandHolder.Holder holder = BrandHolder.create(this, BrandHolder.Type.MostFollowed);
                holder.onBind(item, this);
                mostFollowedList.addView(holder);
            }

            /* visible */
            mostFollowed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern again, with the Top holder type and list.
     */
    private void bindTop() {

        /* top */
        if (brands.getTop().size() > 0) {

            for (Brand item : brands.getTop()) {

                /* create holder */
                BrandHolder.Holder holder = BrandHolder.create(this, BrandHolder.Type.Top);
                holder.onBind(item, this);
                topList.addView(holder);
            }

            /* visible */
            top.setVisibility(View.VISIBLE);
        }
    }

    /*------------------------------------ LISTENERS ------------------------------------*/
    @Override
    public void onClick(View view) {

        // Ids not matched here fall through to the base class handler.
        if (view.getId() == R.id.bCompanies_MostPopular_More)
            onClickMostPopularMore();

        else if (view.getId() == R.id.llCompanies_Evaluation_Button)
            onClickEvaluate();

        else
            super.onClick(view);
    }

    public void onClickMostPopularMore() {

        Tracker.click("CLICK_MORE");

        /* call activity */
        if (List.instance != null)
            List.instance.finish();

        // List opens with no filter extra, unlike the suggestion path below.
        startActivity(new Intent(this, List.class));
    }

    @Override
    public void onItemClick(Brand item) {

        Tracker.click("CLICK_ROW");

        /* call activity */
        if (Detail.instance != null)
            Detail.instance.finish();

        Intent intent = new Intent(this, Detail.class);
        intent.putExtra("tab", 0);
        // Detail receives the evaluation id negated as a long, so 42 is sent as -42. Each Detail
        // launch in this class negates the same way.
        intent.putExtra("idcompany", item.getIdCompanyEvaluation() * -1L);
        startActivity(intent);
    }

    @Override
    public void onClickSalaries(Brand item) {

        Tracker.click("CLICK_SALARIES");

        /* call activity */
        if (Detail.instance != null)
            Detail.instance.finish();

        Intent intent = new Intent(this, Detail.class);
        // Salaries open Detail on tab 2 and vacancies on tab 3, while rows, follows and
        // evaluations use tab 0.
        intent.putExtra("tab", 2);
        intent.putExtra("idcompany", item.getIdCompanyEvaluation() * -1L);
        startActivity(intent);
    }

    @Override
    public void onClickVacancies(Brand item) {

        Tracker.click("CLICK_VACANCIES");

        /* call activity */
        if (Detail.instance != null)
            Detail.instance.finish();

        Intent intent = new Intent(this, Detail.class);
        intent.putExtra("tab", 3);
        intent.putExtra("idcompany", item.getIdCompanyEvaluation() * -1L);
        startActivity(intent);
    }

    @Override
    public void onClickFollow(Brand item) {

        Tracker.click("CLICK_FOLLOW");

        /* call activity */
        if (Detail.instance != null)
            Detail.instance.finish();

        Intent intent = new Intent(this, Detail.class);
        intent.putExtra("tab", 0);
        intent.putExtra("idcompany", item.getIdCompanyEvaluation() * -1L);
        // A follow click differs from a plain row click only by this extra.
        intent.putExtra("follow", true);
        startActivity(intent);
    }

    @Override
    public void onClickEvaluations(Brand item) {

        Tracker.click("CLICK_EVALUATIONS");

        /* call activity */
        if (Detail.instance != null)
            Detail.instance.finish();

        Intent intent = new Intent(this, Detail.class);
        intent.putExtra("tab", 0);
        intent.putExtra("idcompany", item.getIdCompanyEvaluation() * -1L);
        startActivity(intent);
    }

    @Override
    public void onScroll() {

    }

    @Override
    public void onItemClick(SuggestView.SuggestViewItem item) {

        Tracker.click("CLICK_SUGGEST");

        // Type 1 opens one company in Detail. Every other type opens List with a filter.
        if (item.getType() == 1) {

            /* call activity */
            if (Detail.instance != null)
                Detail.instance.finish();

            Intent intent = new Intent(this, Detail.class);
            intent.putExtra("tab", 0);
            intent.putExtra("idcompany", item.getId() * -1L);
            startActivity(intent);
        }

        else {

            BrandFilter filter = new BrandFilter(1, 20);

            // Type 2 filters by sector id, type 4 by location id, and any other value searches by
            // the suggestion's text.
            if (item.getType() == 2)
                filter.setIdCompanySector(item.getId());

            else if (item.getType() == 4)
                filter.setIdLocation2(item.getId());

            else
                filter.setKeywords(item.getText());

            /* call activity */
            if (List.instance != null)
                List.instance.finish();

            Intent intent = new Intent(this, List.class);
            intent.putExtra("filter", filter);
            startActivity(intent);
        }
    }

    public void onClickEvaluate() {

        Tracker.click("CLICK_EVALUATE");

        // A candidate goes straight to the Experiences tab of Evaluations. A guest first leaves
        // the "Action" flag, which onResume turns into the same launch after login.
        if (Singleton.getCandidate().exist()) {

            /* call background activity */
            if (Evaluations.instance != null)
                Evaluations.instance.finish();

            Intent intent = new Intent(this, Evaluations.class);
            intent.putExtra("type", Enums.EditTab.Experiences.Id());
            startActivity(intent);
        }

        else {

            // Only the key's presence is checked later, through Preferences.exist.
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(this);
        }
    }
}
