/*
 * Shows brands a page at a time, fetched asynchronously through ApiCompanies.List with this
 * activity as the callback. The filter object is reused for every request, and page is the state
 * that moves: loadData copies it into the filter, onClickMore raises it and disables the More
 * button, and onSuccess or onError turn the button back on. Each result is appended as rows built
 * by BrandHolder, whose taps come back here, and each of the five tap callbacks opens the company
 * Detail through openDetail with its own tab number.
 */
package com.zaltafen.app.companies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;

import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.holders.BrandHolder;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.company.Brand;
import com.zaltafen.models.company.BrandFilter;
import com.zaltafen.models.company.BrandList;
import com.zaltafen.network.ApiCompanies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.utilities.Tracker;

/**
 * Company list: the brands matching the "filter" extra (all brands without one), a page at a
 * time; each row opens the company page on the section tapped.
 */
public class List extends ActivityToolbar implements BrandHolder.ItemListener, IApiCallback<BrandList> {

    /**
     * Only used to build the default filter; a filter that comes in the extra is used as it is,
     * apart from its page number.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set to the activity in onCreate, so it refers to the last list created.
     */
    public static List instance;

    private BrandFilter filter;
    /**
     * One-based page of the next request: raised by More, lowered again when a later page fails.
     */
    private int page = 1;

    private ProgressBar progress;
    private ScrollView scroll;
    private Info info;
    private LinearLayout list;
    private AppCompatButton more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setAccess(Enums.Accessibility.Public);
        super.setTitle(R.string.companies_list_title);

        instance = this;

        setContentView(R.layout.activity_companies_list);

        progress = findViewById(R.id.pCompanies_List_Loading);
        scroll = findViewById(R.id.sCompanies_List_Scroll);
        info = findViewById(R.id.wCompanies_List_Info);
        list = findViewById(R.id.llCompanies_List_List);
        more = findViewById(R.id.bCompanies_List_More);

        more.setOnClickListener(this);

        filter = (BrandFilter) getIntent().getSerializableExtra("filter");
        // Without an extra the default filter starts at the current page, 1, with PAGE_SIZE rows.
        if (filter == null)
            filter = new BrandFilter(page, PAGE_SIZE);

        loadData();
    }

    private void loadData() {
        // The same filter object serves every request, so the page number must be written into it
        // before each call.
        filter.setPageNumber(page);
        ApiCompanies.List.instance().executeAsync(filter, this);
    }

    @Override
    public void onSuccess(BrandList value) {
        progress.setVisibility(View.GONE);
        // Turns back on the button that onClickMore disabled, so the next page can be asked for.
        more.setEnabled(true);

        // A null result or a null brand list appends no rows.
        if (value != null && value.getBrands() != null) {
            for (Brand item : value.getBrands()) {
                BrandHolder.Holder holder = BrandHolder.create(this, BrandHolder.Type.MostPopular);
                holder.onBind(item, this);
                list.addView(holder);
            }
        }

        // An empty first page shows the info message; the button stays while more brands remain.
        if (list.getChildCount() == 0) {
            info.setVisibility(View.VISIBLE);
            return;
        }

        // Example with a total of 45 and pages of 20: after page 1, 20 < 45 keeps More visible;
        // after page 3, 45 < 45 is false and it is hidden. A null value hides it as well.
        more.setVisibility(value != null && list.getChildCount() < value.getTotal() ? View.VISIBLE : View.GONE);
        scroll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception exception) {
        progress.setVisibility(View.GONE);
        more.setEnabled(true);

        // A failed first page shows the info message; a failed later page leaves the button to retry.
        if (list.getChildCount() == 0) {
            info.setVisibility(View.VISIBLE);
        } else {
            // Undoes the increment of onClickMore: if page 2 fails, page goes back to 1 and the
            // next tap asks for page 2 again.
            page--;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bCompanies_List_More)
            onClickMore();
        else
            super.onClick(view);
    }

    private void onClickMore() {
        Tracker.click("CLICK_MORE");
        // Disabled until an answer arrives, so a second tap can't raise page again while a request
        // is still running.
        more.setEnabled(false);
        page++;
        loadData();
    }

    private void openDetail(Brand item, int tab, boolean follow) {
        if (Detail.instance != null)
            Detail.instance.finish();

        Intent intent = new Intent(this, Detail.class);
        // Tab numbers used here: 0 for the row and for follow, 1 evaluations, 2 salaries, 3
        // vacancies.
        intent.putExtra("tab", tab);
        // Example: evaluation id 123 is sent as -123; multiplying by -1L also makes the extra a
        // long, the type Detail reads.
        intent.putExtra("idcompany", item.getIdCompanyEvaluation() * -1L);
        if (follow)
            intent.putExtra("follow", true);
        startActivity(intent);
    }

    @Override
    public void onItemClick(Brand item) {
        Tracker.click("CLICK_ROW");
        openDetail(item, 0, false);
    }

    @Override
    public void onClickSalaries(Brand item) {
        Tracker.click("CLICK_SALARIES");
        openDetail(item, 2, false);
    }

    @Override
    public void onClickVacancies(Brand item) {
        Tracker.click("CLICK_VACANCIES");
        openDetail(item, 3, false);
    }

    @Override
    public void onClickFollow(Brand item) {
        Tracker.click("CLICK_FOLLOW");
        openDetail(item, 0, true);
    }

    @Override
    public void onClickEvaluations(Brand item) {
        Tracker.click("CLICK_EVALUATIONS");
        openDetail(item, 1, false);
    }

    @Override
    public void onScroll() {

    }
}
