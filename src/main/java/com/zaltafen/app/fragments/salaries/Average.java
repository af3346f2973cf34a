/*
 * Fills the average-salary tab of the host `Detail` activity and lists matching vacancies below
 * it. `load()` and both `refresh()` variants read the average from `parent.getSalaries()` and pass
 * it to `loadData()`. `loadData()` shows the headline value, a percentage comparison, and a bar
 * chart of counts per salary band, then starts an asynchronous vacancy request for the same job
 * and location. The result arrives in `onSuccess`, which builds the vacancy rows. `parent` is
 * static and set in `onCreateView`, so that method must run before `load`/`refresh`. Tapping a
 * vacancy or the "more" button opens one of two activity families, chosen by a `RemoteConfig` A/B
 * flag.
 */
package com.zaltafen.app.fragments.salaries;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.holders.VacancyHolder;
import com.zaltafen.app.salaries.Detail;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.app.widgets.XYMarkerView;
import com.zaltafen.entities.Companies.CompanySalary;
import com.zaltafen.entities.Companies.CompanySalaryDetail;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.models.vacancy.VacancyListItem;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Texts;
import com.zaltafen.wswrappers.WSVacancies;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.ArrayList;
import java.util.List;

public class Average extends FragmentBase implements OnChartValueSelectedListener, View.OnClickListener, IAsyncTaskHelper<VacancyList> {

    public static Average instance;
    /**
     * Shared by every method here, including the anonymous click listeners. Null until
     * `onCreateView` runs.
     */
    public static Detail parent;

    private NestedScrollView scroll;
    private ProgressBar progress;
    private TextView salaryTitle;
    private TextView salaryValue;
    private TextView salaryAverage;
    private BarChart salaryGraph;
    private LinearLayout vacancies;
    private TextView vacanciesTitle;
    private TextView vacanciesTotal;
    private LinearLayout vacanciesList;
    private AppCompatButton vacanciesMore;

    /**
     * Replaced on each refresh by the parent's average. The start value only matters if `loadData`
     * ran before any refresh.
     */
    private CompanySalary salary = new CompanySalary();

    /**
     * Reused on every selection and filled in place by `getBarBounds`, so selecting bars allocates
     * no new rectangle.
     */
    protected RectF mOnValueSelectedRectF = new RectF();

    @Override
    public CharSequence getText() {

        return Singleton.getContext().getString(R.string.salaries_detail_average);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {

        View view = layoutInflater.inflate(R.layout.fragment_salaries_average, viewGroup, false);

        // Assumes the host activity is the salaries `Detail`. Any other host throws
        // `ClassCastException` here.
        parent = (Detail)getActivity();

        this.progress = view.findViewById(R.id.pSalaries_Average_Loading);
        this.scroll = view.findViewById(R.id.cSalaries_Average_Scroll);
        this.salaryTitle = view.findViewById(R.id.tSalaries_Average_Title);
        this.salaryValue = view.findViewById(R.id.tSalaries_Average_Value);
        this.salaryAverage = view.findViewById(R.id.tSalaries_Average_Average);
        this.salaryGraph = view.findViewById(R.id.gSalaries_Average_Graph);
        this.vacancies = view.findViewById(R.id.llSalaries_Average_Vacancies);
        this.vacanciesTitle = view.findViewById(R.id.tSalaryies_Average_Vacancies_Title);
        this.vacanciesTotal = view.findViewById(R.id.tSalaries_Average_Vacancies_Total);
        this.vacanciesList = view.findViewById(R.id.llSalaries_Average_Vacancies_List);
        this.vacanciesMore = view.findViewById(R.id.bSalaries_Average_Vacancies_More);

        this.salaryGraph.setOnChartValueSelectedListener(this);

        // The same listener is assigned again in `onSuccess`. Clicks are told apart by view id in
        // `onClick`.
        this.vacanciesMore.setOnClickListener(this);

        return view;
    }

    @Override
    public void load() {

        refresh();
    }

    @Override
    public void refresh() {

        // Refresh only re-reads data the parent already holds; it fetches nothing itself.
        salary = parent.getSalaries().getAverage();

        loadData();
    }

    /**
     * The varargs are ignored; this behaves exactly like `refresh()`.
     */
    @Override
    public void refresh(int[]... params) {

        salary = parent.getSalaries().getAverage();

        loadData();
    }

    private void loadData() {

        // With a zero count the progress bar stays up, the scroll is hidden, and no vacancy
        // request is sent. The content appears on a later refresh that brings data.
        if (salary.getCount() > 0) {
            
            this.salaryTitle.setText(parent.getString(R.string.salaries_detail_title, parent.getFind().toString()));
            this.salaryValue.setText(Texts.numberFormat(this.salary.getSalary()));

            // The sign of the percentage picks the wording and colour; the magnitude fills the
            // phrase. For example, -12 gives the "down" text with 12, tinted red.
            int absolute = Math.abs(this.salary.getPercentage());
            
            if (this.salary.getPercentage() > 0) {

                String up = parent.getResources().getString(R.string.salaries_detail_average_up, absolute);
                this.salaryAverage.setText(parent.getResources().getString(R.string.salaries_detail_average_info, up));
                this.salaryAverage.setTextColor(up, R.color.green);
            }
            else if (this.salary.getPercentage() < 0) {

                String down = parent.getResources().getString(R.string.salaries_detail_average_down, absolute);
                this.salaryAverage.setText(parent.getResources().getString(R.string.salaries_detail_average_info, down));
                this.salaryAverage.setTextColor(down, R.color.red);
            }
            else {

                String equal = parent.getResources().getString(R.string.salaries_detail_average_equal);
                // Only the equal case gets this replace, which swaps the text right after a line
                // break in the formatted sentence.
                this.salaryAverage.setText(parent.getResources().getString(R.string.salaries_detail_average_info, equal).replace("\nda", "\nna"));
                this.salaryAverage.setTextColor(equal, R.color.textColorTertiary);
            }

            // The comparison line is shown only when the search has a positive location2 id.
            this.salaryAverage.setVisibility(parent.getFind().getIdLocation2() > 0 ? View.VISIBLE : View.GONE);

            setBarChart(parent, salary.getDetail());

            this.scroll.setVisibility(View.VISIBLE);
            this.progress.setVisibility(View.GONE);

            // The vacancy query uses the parent's job id and a single-element location2 array. The
            // answer comes back through `onSuccess` or `onFailure`.
            Find find = new Find(1, 3);
            find.setIdJob(parent.getFind().getIdCompanyJob());
            find.setIdLocation2(new int[] { parent.getFind().getIdLocation2() });

            WSVacancies.List.Params params = new WSVacancies.List.Params(find);

            WSVacancies.List.getInstance(this).execute(params);
        }
        else {

            this.scroll.setVisibility(View.GONE);
            this.progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(VacancyList vacancies) {

        // An empty result leaves the vacancy section exactly as it was.
        if (vacancies.getList().size() > 0) {

            Context context = Singleton.getContext();

            this.vacanciesTitle.setText("Vagas " + parent.getFind().toString());

            // The total is cast to int only to pick the plural form; the displayed number is
            // formatted from the original value.
            String subtitle = parent.getResources().getQuantityString(R.plurals.company_detail_summary_vacancies_subtitle, (int)vacancies.getTotal(), Texts.numberFormat(vacancies.getTotal()));
            this.vacanciesTotal.setText(subtitle);

            // Rows are cleared first so repeated successes do not stack duplicate vacancies.
            this.vacanciesList.removeAllViews();

            if (!Arrays.isEmpty(vacancies.getList().toArray())) {

                for (final Vacancy vacancy : vacancies.getList()) {

                    // Each row gets its position via `indexOf`, which returns the first equal
                    // element, and the list size, along with a listener that opens the vacancy.
                    final VacancyHolder.Holder holder = VacancyHolder.create(parent);
                    holder.setFocusableInTouchMode(true);
                    holder.onBind(vacancy, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // The A/B flag picks the activity. The candidate variant sends only
                            // the vacancy id wrapped in `VacancyListItem`; the other sends the
                            // whole `Vacancy`.
                            if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate()) {

                                // Any open detail activity of this kind is finished first, so only
                                // the newly started one stays open.
                                if (com.zaltafen.app.vacancies.Detail.instance != null) {

                                    com.zaltafen.app.vacancies.Detail.instance.finish();
                                }

                                Intent intent = new Intent(parent, com.zaltafen.app.vacancies.Detail.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                intent.putExtra("vacancy", new VacancyListItem((int) vacancy.getIdVacancy()));
                                intent.putExtra("parent", 1);

                                startActivity(intent);
                            }
                            else {

                                // Same single-instance step as above, for the other detail
                                // activity class.
                                if (com.zaltafen.app.vacancy.Detail.instance != null) {

                                    com.zaltafen.app.vacancy.Detail.instance.finish();
                                }

                                Intent intent = new Intent(parent, com.zaltafen.app.vacancy.Detail.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                intent.putExtra("vacancy", vacancy);
                                intent.putExtra("parent", 1);

                                startActivity(intent);
                            }
                        }
                    }, vacancies.getList().indexOf(vacancy), vacancies.getList().size());

                    this.vacanciesList.addView(holder);
                }

                // When fewer rows are shown than exist, the button names the total. For example, 3
                // rows of 42 produce the "many" text with 42. Otherwise it gets the plain label.
                String more = vacancies.getList().size() < vacancies.getTotal() ? context.getString(R.string.company_detail_summary_vacancies_more_many, Texts.numberFormat(vacancies.getTotal())) : getString(R.string.company_detail_summary_vacancies_more);

                this.vacanciesMore.setText(more);
                this.vacanciesMore.setOnClickListener(this);
            }

            // The section shows only when rows were added.
            this.vacancies.setVisibility(!Arrays.isEmpty(vacancies.getList().toArray()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Failures are ignored: the vacancy section keeps whatever state it had.
     */
    @Override
    public void onFailure(Exception e) {


    }

    @Override
    public void onClick(View view) {

        // Only the "more" button is handled; other views reaching this listener do nothing.
        if (view.getId() == R.id.bSalaries_Average_Vacancies_More) {

            // Each branch stores its search in `Singleton` (a `VacancyFilter` or a `Find`) and
            // clears the matching cached vacancy list. It then finishes any open list activity and
            // starts a fresh one.
            if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate()) {

                VacancyFilter filter = new VacancyFilter();
                filter.setIdJobList(Arrays.asList(parent.getFind().getIdCompanyJob()));
                filter.setIdLocation2List(Arrays.asList(new Integer[] { parent.getFind().getIdLocation2() }));

                Singleton.setFilter(filter);
                // Clearing the cache makes the new list load with the new filter instead of
                // showing old results.
                Singleton.getVacancies2().clear();

                if (com.zaltafen.app.vacancies.List.instance != null) {

                    com.zaltafen.app.vacancies.List.instance.finish();
                }

                startActivity(new Intent(parent, com.zaltafen.app.vacancies.List.class));

            }
            else {

                Find find = new Find();
                find.setIdJob(parent.getFind().getIdCompanyJob());
                find.setIdLocation2(new int[] {parent.getFind().getIdLocation2()});

                Singleton.setFind(find);
                Singleton.getVacancies().clear();

                if (com.zaltafen.app.vacancy.List.instance != null) {

                    com.zaltafen.app.vacancy.List.instance.finish();
                }

                startActivity(new Intent(parent, com.zaltafen.app.vacancy.List.class));
            }
        }
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {

        // A null entry is ignored so the casts below never see null.
        if (entry == null) {

            return;
        }

        RectF bounds = mOnValueSelectedRectF;

        salaryGraph.getBarBounds((BarEntry) entry, bounds);

        MPPointF position = salaryGraph.getPosition(entry, YAxis.AxisDependency.LEFT);

        BarData data = ((BarData)salaryGraph.getData());
        BarDataSet set = (BarDataSet)data.getDataSetByIndex(0);

        // Entries are created with x equal to the bar index, so this fetches that bar's own shade.
        // The highlight then matches the selected bar.
        int color = set.getColor( (int) entry.getX());

        BarDataSet set2 = (BarDataSet)data.getDataSetByIndex(0);
        set2.setHighLightColor(color);

        // Returns the point to the library's object pool after use.
        MPPointF.recycleInstance(position);
    }

    @Override
    public void onNothingSelected() { }

    /**
     * Builds one bar per detail item: x is the index, y is the count, and the item is attached as
     * entry data. The first label shows the min, the last shows the max, and the rest are blank.
     * With a single item, only the min label appears.
     */
    private void setBarChart(Context context, List<CompanySalaryDetail> detail) {

        int[] stacks = new int[] { ColorTemplate.rgb("#FFF3CD"), ColorTemplate.rgb("#FFE69C"), ColorTemplate.rgb("#FFD351"), ColorTemplate.rgb("#FFC107") };

        List<BarEntry> entries = new ArrayList<>();

        String[] labels = new String[detail.size()];
        int[] colors = new int[detail.size()];

        int max = 0;

        for (int i = 0; i < detail.size(); i++) {

            CompanySalaryDetail item = detail.get(i);

            entries.add(new BarEntry(i, item.getCount(), item));

            if (i == 0) {

                labels[i] = context.getResources().getString(R.string.salaries_chart_min, Texts.numberFormat(item.getMin()));
            }
            else if (i == detail.size() - 1) {

                labels[i] = context.getResources().getString(R.string.salaries_chart_max, Texts.numberFormat(item.getMax()));
            }
            else {

                labels[i] = "";
            }

            max = Math.max(max, item.getCount());
        }

        // Pick one of the four shades by the bar's share of the highest count
        for (int i = 0; i < detail.size(); i++) {

            // The float cast makes this a real division, giving a value from 0 to 4. For max 20:
            // count 4 gives 0.8, so shade 0; count 10 gives 2.0, so shade 1; count 11 gives 2.2,
            // so shade 2; count 20 gives 4.0, so shade 3. If every count is 0, the result is NaN,
            // which casts to 0 and picks the lightest shade.
            double range = (float)detail.get(i).getCount() / max * 4;

            colors[i] = stacks[(int)Math.floor(range) == 0 ? 0 : (int) Math.ceil(range) -1];
        }

        // Adds headroom above the tallest bar: below 100 it adds 10 (40 becomes 50), otherwise it
        // adds 10% (200 becomes 220).
        max = (int) ((max < 100) ? max + 10 : max * 1.1f);

        // The width grows with the bar count: 25dp per bar plus 50dp, so 8 bars give 250dp. The
        // height is fixed at 200dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Systems.dipToPixelsInt(dipBarNumber(detail.size())), Systems.dipToPixelsInt(200));
        this.salaryGraph.setLayoutParams(params);

        this.salaryGraph.setMaxVisibleValueCount(max);

        this.salaryGraph.getDescription().setEnabled(false);

        this.salaryGraph.setExtraOffsets(25, 50, 25, 0);

        this.salaryGraph.setDragEnabled(false);
        this.salaryGraph.setScaleEnabled(false);

        Legend legend = this.salaryGraph.getLegend();
        legend.setEnabled(false);

        BarDataSet set = new BarDataSet(entries, "");

        set.setDrawIcons(false);
        set.setDrawValues(false);
        set.setColors(colors);

        BarData data = new BarData(set);
        // Each bar takes 0.9 of its x slot, leaving a small gap between neighbours.
        data.setBarWidth(0.9f);
        
        this.salaryGraph.setData(data);
        
        this.salaryGraph.setFitBars(false);

        XAxis xAxis = this.salaryGraph.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // A granularity of 1 keeps one axis label per bar index, matching the labels array.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setTextColor(Systems.colorHexToRGB("#FF999999"));
        xAxis.setTextSize(8);

        // The marker draws over the selected bar; `onValueSelected` tints the highlight to match.
        XYMarkerView mv = new XYMarkerView(Singleton.getContext());
        mv.setChartView(this.salaryGraph);
        this.salaryGraph.setMarker(mv);

        YAxis leftAxis = this.salaryGraph.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        // Labels, axis line and grid are hidden, but the zero baseline stays visible under the
        // bars.
        leftAxis.setDrawZeroLine(true);

        YAxis rightAxis = this.salaryGraph.getAxisRight();
        rightAxis.setEnabled(false);

        this.salaryGraph.invalidate();
    }

    /**
     * Zero bars give zero width, so an empty chart takes no horizontal space.
     */
    private float dipBarNumber(int size) {

        return size > 0 ? (size * 25) + 50 : 0;
    }
}
