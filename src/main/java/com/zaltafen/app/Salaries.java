/*
 * Builds a public salary overview screen in the app drawer. onCreate sets up the drawer base and
 * the views, then asks the salaries API for data without blocking. On success it stores the
 * returned model, fills the description and up to four item sections, and replaces the progress
 * indicator with the scroll view. On error it shows the progress and info widgets instead. Taps on
 * suggestions and rows open company or job detail screens, closing any open one first, and taps on
 * the section titles show a tooltip with the formatted total.
 */
package com.zaltafen.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;

import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.company.Detail;
import com.zaltafen.app.holders.SalaryBrandHolder;
import com.zaltafen.app.holders.SalaryJobHolder;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.SuggestView;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.salary.Brand;
import com.zaltafen.models.salary.Job;
import com.zaltafen.network.ApiSalaries;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.utilities.Numbers;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;

public class Salaries extends ActivityDrawer implements SuggestView.OnItemClickListener, SalaryBrandHolder.ItemListener, SalaryJobHolder.ItemListener
{
    /**
     * Fallback count for the description text, used before data arrives and whenever the loaded
     * total is missing or not positive.
     */
    private static int TOTAL_SALARIES = 3;

    /**
     * Set to the most recently created activity in onCreate; nothing in this class resets it.
     */
    public static Salaries instance;

    //region :: View Components

    /**
     * Componentes generales
     */
    protected Info info;
    protected ProgressBar progress;
    protected android.widget.ScrollView scroll;

    protected SuggestView suggest;

    protected TextView description;

    /**
     * Each section has a container, a title and a list that holder rows are appended to; its bind
     * method makes the container visible only when the matching list has items.
     */
    protected LinearLayout mostPopularJobs;
    protected TextView mostPopularJobsTitle;
    protected LinearLayout mostPopularJobsList;

    protected LinearLayout maxSalaryBrands;
    protected TextView maxSalaryBrandsTitle;
    protected LinearLayout maxSalaryBrandsList;

    protected LinearLayout maxSalaryJobs;
    protected TextView maxSalaryJobsTitle;
    protected LinearLayout maxSalaryJobsList;

    protected LinearLayout mostPopularBrands;
    protected TextView mostPopularBrandsTitle;
    protected LinearLayout mostPopularBrandsList;
    protected AppCompatButton mostPopularMore;

    //endregion

    //region :: Data

    protected com.zaltafen.models.salary.Salaries salaries = new com.zaltafen.models.salary.Salaries();

    //endregion

    /**
     * Events
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base drawer setup runs before the title, access and selected drawer item are set on
        // it.
        super.onCreate(savedInstanceState);

        super.setTitle(""); // No title
        super.setAccess(Enums.Accessibility.Public); // No need to authentication
        super.setNavigationItem(R.id.drawer_salaries);

        // Published before the layout loads, so other code can see this activity as soon as
        // creation starts.
        instance = this;

        // Views must be bound before loadData, because its callback reads progress, info, scroll
        // and the section fields.
        loadLayout();
        loadData();
    }

    //region :: Actions

    /**
     * Load components
     */
    private void loadLayout()
    {
        setContentView(R.layout.activity_salaries);
        super.showLogo();

        // Main
        this.info = findViewById(R.id.wSalaries_Home_Info);
        this.progress = findViewById(R.id.pSalaries_Home_Loading);
        this.scroll = findViewById(R.id.sSalaries_Home_Scroll);

        // Suggest
        this.suggest = findViewById(R.id.wSalaries_Home_Suggest);
        this.description = findViewById(R.id.tSalaries_Home_Description);

        // Most popular jobs
        this.mostPopularJobs = findViewById(R.id.llSalaries_MostPopular_Jobs);
        this.mostPopularJobsTitle = findViewById(R.id.tSalaries_MostPopular_Jobs_Title);
        this.mostPopularJobsList = findViewById(R.id.llSalaries_MostPopular_Jobs_List);

        // Max salary brands
        this.maxSalaryBrands = findViewById(R.id.llSalaries_MaxSalary_Brands);
        this.maxSalaryBrandsTitle = findViewById(R.id.tSalaries_MaxSalary_Brands_Title);
        this.maxSalaryBrandsList = findViewById(R.id.llSalaries_MaxSalary_Brands_List);

        // Max salary jobs
        this.maxSalaryJobs = findViewById(R.id.llSalaries_MaxSalary_Jobs);
        this.maxSalaryJobsTitle = findViewById(R.id.tSalaries_MaxSalary_Jobs_Title);
        this.maxSalaryJobsList = findViewById(R.id.llSalaries_MaxSalary_Jobs_List);

        // Most popular brands
        this.mostPopularBrands = findViewById(R.id.llSalaries_MostPopular_Brands);
        this.mostPopularBrandsTitle = findViewById(R.id.tSalaries_MostPopular_Brands_Title);
        this.mostPopularBrandsList = findViewById(R.id.llSalaries_MostPopular_Brands_List);
        this.mostPopularMore = findViewById(R.id.bSalaries_MostPopular_Brands_More);

        // Default data
        this.description.setText(getString(R.string.salaries_description, Integer.toString(Salaries.TOTAL_SALARIES)));

        // Events
        this.suggest.setOnItemClickListener(this);

        // This activity is the listener, so taps on More reach onClick.
        this.mostPopularMore.setOnClickListener(this);
    }

    /**
     * Load data from API and generate additional data
     */
    private void loadData()
    {
        // Get general information
        ApiSalaries.GetSalaries.instance().executeAsync(null, new IApiCallback<com.zaltafen.models.salary.Salaries>()
        {
            @Override
            public void onSuccess(com.zaltafen.models.salary.Salaries salaries)
            {
                // Replaces the empty default model; onClick and bindDescription read totals from
                // this field, so they use the default until this runs.
                Salaries.this.salaries = salaries;

                // The binders add rows without clearing the lists first, so they run once per
                // successful load, which happens once per onCreate.
                bindDescription();
                bindMostPopularJobs();
                bindMaxSalaryBrands();
                bindMaxSalaryJobs();
                bindMostPopularBrands();

                // Sections are filled before the scroll view is shown, so the content appears
                // already complete.
                Salaries.this.progress.setVisibility(View.GONE);
                Salaries.this.info.setVisibility(View.GONE);
                Salaries.this.scroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception ex)
            {
                // The scroll view stays hidden and nothing retries here; the screen keeps the
                // progress bar with the info widget.
                Salaries.this.progress.setVisibility(View.VISIBLE);
                Salaries.this.info.setVisibility(View.VISIBLE);
            }
        });
    }

    //endregion

    //region :: SuggestView Events

    /**
     * User click an item of the suggest view
     */
    @Override
    public void onItemClick(SuggestView.SuggestViewItem item)
    {
        // Every suggestion tap is tracked, even types that open nothing.
        Tracker.click("CLICK_SALARIES");

        // Type 1 opens the company detail on tab 2 with the id negated and widened, for example id
        // 42 is sent as -42L. Types other than 1 and 16 only get tracked.
        if (item.getType() == 1)
        {
            // Finishing the open company detail first keeps only one such screen in the back
            // stack.
            if (Detail.instance != null) { Detail.instance.finish(); }

            Intent openDetail = new Intent(this, Detail.class);
            openDetail.putExtra("tab", 2);
            openDetail.putExtra("idcompany", (item.getId() * -1L));
            startActivity(openDetail);
        }

        // Type 16 opens the salary job detail on tab 1, with the id widened to long and not
        // negated.
        if (item.getType() == 16)
        {
            if (com.zaltafen.app.salaries.Detail.instance != null) { com.zaltafen.app.salaries.Detail.instance.finish(); }

            Intent openDetail = new Intent(this, com.zaltafen.app.salaries.Detail.class);
            openDetail.putExtra("idjob", (long) item.getId());
            openDetail.putExtra("tab", 1);
            startActivity(openDetail);
        }
    }

    //endregion

    //region :: ItemListener Events

    /**
     * User click a brand from the list
     */
    @Override
    public void onClickItem(Brand brand)
    {
        // Finishes any open company detail before starting a new one, as the suggestion path does.
        if (Detail.instance != null) { Detail.instance.finish(); }

        Intent openDetail = new Intent(this, Detail.class);
        openDetail.putExtra("tab", 2);
        // The brand's evaluation id is negated as in the suggestion path, so 7 becomes -7L.
        openDetail.putExtra("idcompany", (brand.getIdCompanyEvaluation() * -1L));
        startActivity(openDetail);
    }

    /**
     * User click a job from the list
     */
    @Override
    public void onClickJob(Job job)
    {
        // Same single-instance rule for the salary job detail screen.
        if (com.zaltafen.app.salaries.Detail.instance != null) { com.zaltafen.app.salaries.Detail.instance.finish(); }

        Intent openDetail = new Intent(this, com.zaltafen.app.salaries.Detail.class);
        openDetail.putExtra("idjob", (long) job.getIdJob());
        openDetail.putExtra("tab", 1);
        startActivity(openDetail);
    }

    //endregion

    //region :: OnClickListener

    @Override
    public void onClick(View view)
    {
        // The four title ids share one tooltip; clicks from any other view are ignored.
        if (view.getId() == R.id.bSalaries_MostPopular_Brands_More)
        {
            onClickMore();
        }

        else if (
            view.getId() == R.id.tSalaries_MostPopular_Jobs_Title ||
            view.getId() == R.id.tSalaries_MaxSalary_Brands_Title ||
            view.getId() == R.id.tSalaries_MaxSalary_Jobs_Title ||
            view.getId() == R.id.tSalaries_MostPopular_Brands_Title
        )
        {
            // The text is built from the current model's total, so a tap before data loads shows
            // the default model's value.
            showTooltip(view, getString(R.string.salaries_info_dialog, Texts.numberFormat(this.salaries.getTotal())));
        }
    }

    /**
     * User click "More" on most popular brands
     */
    private void onClickMore()
    {
        // Opens the salary detail with no extras, unlike the row taps that pass idjob and tab.
        if (com.zaltafen.app.salaries.Detail.instance != null) { com.zaltafen.app.salaries.Detail.instance.finish(); }

        Intent openSalaries = new Intent(this, com.zaltafen.app.salaries.Detail.class);
        startActivity(openSalaries);
    }

    //endregion

    //region :: Bindings

    /**
     * Bind data on larger description
     */
    private void bindDescription()
    {
        // The null check and a positive total are both required to use the loaded figure. For
        // example, a total of 0 falls back to TOTAL_SALARIES and the text reads 3; any positive
        // total is passed through Numbers.ToNumberMillion first.
        int totalSalaries = (this.salaries != null && this.salaries.getTotal() > 0) ? Numbers.ToNumberMillion(this.salaries.getTotal()) : Salaries.TOTAL_SALARIES;
        this.description.setText(getString(R.string.salaries_description, Integer.toString(totalSalaries)));
    }

    /**
     * Generate elements for most popular jobs list
     */
    private void bindMostPopularJobs()
    {
        // An empty list leaves the section as the layout defines it, with no info icon on its
        // title.
        if (this.salaries.getMostPopularJobs().size() > 0)
        {
            // The info icon is added only to sections that have rows, with this activity passed as
            // its listener.
            this.mostPopularJobsTitle.setDrawableInline(R.drawable.ic_info, this);

            for (Job job : this.salaries.getMostPopularJobs())
            {
                // A new holder is made for each job, and the row is tied back to this activity so
                // its taps reach onClickJob.
                SalaryJobHolder.Holder holder = SalaryJobHolder.create(this, SalaryJobHolder.Type.MostPopular);
                holder.onBind(job, this);

                this.mostPopularJobsList.addView(holder);
            }

            this.mostPopularJobs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Generate elements for brands with max salary
     */
    private void bindMaxSalaryBrands()
    {
        if (this.salaries.getMaxSalaryBrands().size() > 0)
        {
            this.maxSalaryBrandsTitle.setDrawableInline(R.drawable.ic_info, this);

            for (Brand brand : this.salaries.getMaxSalaryBrands())
            {
                // The MaxSalary type selects the brand row variant; taps on the row come back
                // through onClickItem.
                SalaryBrandHolder.Holder holder = SalaryBrandHolder.create(this, SalaryBrandHolder.Type.MaxSalary);
                holder.onBind(brand, this);

                this.maxSalaryBrandsList.addView(holder);
            }

            this.maxSalaryBrands.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Generate elements for jobs with max salary
     */
    private void bindMaxSalaryJobs()
    {
        if (this.salaries.getMaxSalaryJobs().size() > 0)
        {
            this.maxSalaryJobsTitle.setDrawableInline(R.drawable.ic_info, this);

            for (Job job : this.salaries.getMaxSalaryJobs())
            {
                // Uses the MaxSalaryJob variant so these rows differ from the most popular job
                // rows above.
                SalaryJobHolder.Holder holder = SalaryJobHolder.create(this, SalaryJobHolder.Type.MaxSalaryJob);
                holder.onBind(job, this);

                this.maxSalaryJobsList.addView(holder);
            }

            this.maxSalaryJobs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Generate elements for most popular brands list
     */
    private void bindMostPopularBrands()
    {
        if (this.salaries.getMostPopularBrands().size() > 0)
        {
            this.mostPopularBrandsTitle.setDrawableInline(R.drawable.ic_info, this);

            for (Brand brand : this.salaries.getMostPopularBrands())
            {
                // Brand rows here use the MostPopular variant; the More button below this list
                // opens the full salary detail.
                SalaryBrandHolder.Holder holder = SalaryBrandHolder.create(this, SalaryBrandHolder.Type.MostPopular);
                holder.onBind(brand, this);

                this.mostPopularBrandsList.addView(holder);
            }

            this.mostPopularBrands.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Display floating info popUP
     */
    private void showTooltip(View view, CharSequence text)
    {
        // Built from Singleton.getContext() and not this activity. It has a 300-wide bubble with
        // the arrow on top, aligned to the anchor, and is shown below the tapped title.
        new Balloon.Builder(Singleton.getContext())
            .setArrowSize(10)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setCornerRadius(4f)
            .setTextSize(14f)
            .setWidth(300)
            .setPadding(10)
            .setText(text)
            .build()
            .showAlignBottom(view);
    }

    //endregion
}
