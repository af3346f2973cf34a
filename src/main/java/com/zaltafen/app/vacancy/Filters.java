/*
 * Activity screen for editing a vacancy search filter. It starts from a copy of the shared filter
 * and asks the API for facet counts that match it. It then fills the facet views and the location,
 * keyword and order controls, and labels the Apply button with the match count. Each facet pick,
 * suggestion pick or clear edits the local filter and calls refresh, which asks for new counts.
 * Order chip changes only edit the filter. Apply stores the filter in Singleton and Cancel resets
 * it. Both use a remote-config test to choose one of two list screens and vacancy stores, then
 * finish this screen.
 */
package com.zaltafen.app.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.chip.ChipGroup;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.FacetView;
import com.zaltafen.app.widgets.SuggestView;
import com.zaltafen.models.DistanceFilter;
import com.zaltafen.models.Facet;
import com.zaltafen.models.FacetItem;
import com.zaltafen.models.FacetList;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.network.ApiVacancies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.utilities.Arrays;
import com.zaltafen.utilities.Lists;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.ArrayList;

public class Filters extends ActivityToolbar implements View.OnClickListener,
        FacetView.OnItemClickListener,
        FacetView.OnControlClickListener,
        SuggestView.OnItemClickListener,
        SuggestView.OnClearClickListener,
        ChipGroup.OnCheckedStateChangeListener
{

    /**
     * Set in onCreate, so it points at the most recently created Filters screen.
     */
    public static Filters instance;

    /**
     * Scroll and footer stay hidden until the first successful load in loadData makes them
     * visible. The progress bar is hidden at that same point.
     */
    private NestedScrollView scroll;
    private ProgressBar progress;

    private AppCompatButton cancel;
    private AppCompatButton apply;
    private LinearLayout footer;

    /**
     * The order chips map to filter order values 1, 2 and 3 in onCheckedChanged, and back again in
     * getChipChecked.
     */
    private ChipGroup order;
    private SuggestView keywords;
    private SuggestView location;

    /**
     * Each FacetView is fed by one facet id from the API response: method 11, date 10, salary 6,
     * distance 0, contract 7, working 9, deficiency 8, category1 2. onItemClick uses the same ids
     * to route edits back into the filter.
     */
    private FacetView method;
    private FacetView date;
    private FacetView salary;
    private FacetView distance;
    private FacetView contract;
    private FacetView working;
    private FacetView deficiency;
    private FacetView category1;

    /**
     * Replaced in loadPrevious by a copy of the filter held in Singleton, so edits made here reach
     * the search only through Apply.
     */
    private VacancyFilter filter = new VacancyFilter();

    // Activity

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        super.setTitle(R.string.vacancies_filters_title);

        instance = this;

        // Must run before loadData, which sends this copied filter with the first request.
        loadPrevious();

        loadLayout();
        loadData();
    }

    private void loadPrevious()
    {
        filter = new VacancyFilter(Singleton.getFilter());
    }

    private void loadLayout()
    {
        // Inflates the content and footer layouts. Every findViewById below depends on these
        // layouts.
        super.setContentView(R.layout.activity_vacancy_filters, 0, R.layout.activity_footer_filters);

        order = super.findViewById(R.id.cVacancies_Filters_Order);

        scroll = super.findViewById(R.id.svVacancies_Filters_Scroll);
        progress = super.findViewById(R.id.pVacancies_Filters_Loading);

        keywords = super.findViewById(R.id.sVacancies_Filters_Keywords);
        location = super.findViewById(R.id.sVacancies_Filters_Location);
        method = super.findViewById(R.id.fVacancies_Filters_Method);
        date = super.findViewById(R.id.fVacancies_Filters_Date);
        salary = super.findViewById(R.id.fVacancies_Filters_Salary);
        distance = super.findViewById(R.id.fVacancies_Filters_Distance);
        contract = super.findViewById(R.id.fVacancies_Filters_Contract);
        working = super.findViewById(R.id.fVacancies_Filters_Working);
        deficiency = super.findViewById(R.id.fVacancies_Filters_Deficiency);
        category1 = super.findViewById(R.id.fVacancies_Filters_Category);

        footer = super.findViewById(R.id.llFooter_Filters);

        cancel = super.findViewById(R.id.bFooter_Filters_Cancel);
        apply = super.findViewById(R.id.bFooter_Filters_Apply);

        // Hidden until loadData succeeds, so Apply and Cancel cannot be used before the counts and
        // labels are known.
        footer.setVisibility(View.GONE);

        // Listeners are registered before loadData. The order.check call in the success handler
        // therefore reaches onCheckedChanged and writes the order back into the filter.
        order.setOnCheckedStateChangeListener(this);

        keywords.setOnItemClickListener(this);
        keywords.setOnClearClickListener(this);

        location.setOnItemClickListener(this);
        location.setOnClearClickListener(this);

        method.setOnItemClickListener(this);
        date.setOnItemClickListener(this);
        salary.setOnItemClickListener(this);
        distance.setOnItemClickListener(this);
        distance.setOnControlClickListener(this);
        contract.setOnItemClickListener(this);
        working.setOnItemClickListener(this);
        deficiency.setOnItemClickListener(this);
        category1.setOnItemClickListener(this);

        cancel.setOnClickListener(this);
        apply.setOnClickListener(this);
    }

    private void loadData()
    {
        // First load. Unlike refresh, it also restores the location, keyword and order controls
        // from the response and the filter. It also swaps the progress bar for the content.
        ApiVacancies.Filters.instance().executeAsync(filter, new IApiCallback<FacetList>() {

            @Override
            public void onSuccess(FacetList response)
            {
                for (Facet facet : response.getFacets())
                {
                    // Location facets fill the one location SuggestView. Facet 4 becomes
                    // suggestion type 4 and facet 5 becomes type 8. These are the types that
                    // onItemClick turns into location2 and location3 lists. If both facets have a
                    // selection, facet 5 wins only when it comes later in the list.
                    if (facet.getId() == 4 && facet.hasSelected())
                        Filters.this.location.setSelected(new SuggestView.SuggestViewItem(
                                4,
                                facet.getSelected().getId(),
                                facet.getSelected().getText()));

                    if (facet.getId() == 5 && facet.hasSelected())
                        Filters.this.location.setSelected(new SuggestView.SuggestViewItem(
                                8,
                                facet.getSelected().getId(),
                                facet.getSelected().getText()));

                    if (facet.getId() == 11)
                    {
                        Filters.this.method.setFacet(facet);
                    }

                    if (facet.getId() == 10)
                    {
                        Filters.this.date.setFacet(facet);
                    }

                    if (facet.getId() == 6)
                    {
                        Filters.this.salary.setFacet(facet);
                    }

                    if (facet.getId() == 0)
                    {
                        Filters.this.distance.setFacet(facet);
                    }

                    if (facet.getId() == 7)
                    {
                        Filters.this.contract.setFacet(facet);
                    }

                    if (facet.getId() == 9)
                    {
                        Filters.this.working.setFacet(facet);
                    }

                    if (facet.getId() == 8)
                    {
                        Filters.this.deficiency.setFacet(facet);
                    }

                    if (facet.getId() == 2)
                    {
                        Filters.this.category1.setFacet(facet);
                    }
                }

                // Any order other than 1 or 2 checks the distance chip. For example, order 0
                // selects that chip, and the listener then stores 3.
                Filters.this.order.check(getChipChecked(filter.getOrder()));

                // Keywords are shown as a suggestion of type 16 with id 0. Type 16 is one of the
                // two types onItemClick accepts as keywords.
                Filters.this.keywords.setSelected(
                        new SuggestView.SuggestViewItem(
                                16,
                                0,
                                filter.getKeywords()));

                // Cancel appears only when the filter already restricts the search.
                cancel.setVisibility(filter.isFiltered() ? View.VISIBLE : View.GONE);

                // A zero count gets its own string. Any other count uses the plural resource with
                // the formatted number. For example, 1234 picks the plural form for 1234 and shows
                // the number through Texts.numberFormat.
                if (response.getCount() == 0)
                {
                    apply.setText(R.string.vacancies_filters_apply_zero);
                }
                else
                {
                    apply.setText(getResources().getQuantityString(
                            R.plurals.vacancies_filters_apply,
                            response.getCount(),
                            Texts.numberFormat(response.getCount())));
                }

                progress.setVisibility(View.GONE);

                footer.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception exception)
            {
                Log.d("Filters", exception.getMessage());
            }
        });
    }

    // Events

    @Override
    public void onCheckedChanged(ChipGroup chipGroup, java.util.List<Integer> checkedIds)
    {
        // Reads the chip group's current checked id rather than the checkedIds argument. Anything
        // other than relevance or recent, including no checked chip, stores 3. No refresh follows,
        // so the Apply count does not change with the order.
        if (order.getCheckedChipId() == R.id.cVacancies_Filters_Order_Relevance)
        {
            filter.setOrder(1);
        }
        else if (order.getCheckedChipId() == R.id.cVacancies_Filters_Order_Recent)
        {
            filter.setOrder(2);
        }
        else
        {
            filter.setOrder(3);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the two footer buttons are registered here. Any other view id falls through and
        // does nothing.
        switch (view.getId())
        {
            case R.id.bFooter_Filters_Apply:
                Filters.this.onClickApply();
                break;

            case R.id.bFooter_Filters_Cancel:
                Filters.this.onClickCancel();
                break;
        }
    }

    private void onClickCancel()
    {
        Tracker.click("CLICK_CANCEL");

        // The test branch works with VacancyFilter and getVacancies2. The other branch works with
        // Find and getVacancies. Each branch resets only its own store.
        if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate())
        {
            // An empty filter and a cleared result list make the list screen start again from an
            // unfiltered search.
            Singleton.setFilter(new VacancyFilter());
            Singleton.getVacancies2().clear();

            // Finishes any open list screen before starting a new one, so only one list stays on
            // the back stack. This screen then finishes as well.
            if (com.zaltafen.app.vacancies.List.instance != null) com.zaltafen.app.vacancies.List.instance.finish();

            super.startActivity(new Intent(this, com.zaltafen.app.vacancies.List.class));
            super.finish();
        }
        else
        {
            Singleton.setFind(new Find());
            Singleton.getVacancies().clear();

            // This List is the one in the same package as this class, not
            // com.zaltafen.app.vacancies.List.
            if (List.instance != null) List.instance.finish();

            super.startActivity(new Intent(this, List.class));
            super.finish();
        }
    }

    private void onClickApply()
    {
        Tracker.click("CLICK_APPLY");

        if (RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate())
        {
            // Stores this screen's own filter object. The next Filters screen copies it again in
            // loadPrevious.
            Singleton.setFilter(this.filter);
            Singleton.getVacancies2().clear();

            if (com.zaltafen.app.vacancies.List.instance != null) com.zaltafen.app.vacancies.List.instance.finish();

            super.startActivity(new Intent(this, com.zaltafen.app.vacancies.List.class));
            super.finish();
        }
        else
        {
            // This screen's own filter goes into Find.
            Singleton.setFind(new Find(this.filter));
            Singleton.getVacancies().clear();

            if (List.instance != null) List.instance.finish();

            super.startActivity(new Intent(this, List.class));
            super.finish();
        }
    }

    @Override
    public void onItemClick(SuggestView.SuggestViewItem item)
    {
        // Types 16 and 1 both carry keywords, in the suggestion's text.
        if (item.getType() == 16 || item.getType() == 1)
        {
            filter.setKeywords(item.getText());
        }

        // Only one location level is kept at a time. For example, a type 8 item with id 57 leaves
        // location2 empty and sets location3 to a one-element list holding 57.
        if (item.getType() == 4)
        {
            filter.setIdLocation2List(Arrays.asList(new int[] {item.getId()}));
            filter.setIdLocation3List(new ArrayList<>());
        }

        if (item.getType() == 8)
        {
            filter.setIdLocation2List(new ArrayList<>());
            filter.setIdLocation3List(Arrays.asList(new int[] {item.getId()}));
        }

        this.refresh();
    }

    @Override
    public void onControlClick(boolean isChecked)
    {
        // Nothing happens unless location is enabled and no position is known yet. In that case a
        // location request starts and the distance facet collapses. Its options then stay closed
        // until a position exists for getDistance to use.
        if (Singleton.getLocations().isEnabled())
        {
            if (Singleton.getLocations().get() == null)
            {
                Singleton.getLocations().request();

                distance.collapse();
            }
        }
    }

    @Override
    public void onItemClick(int facetId, FacetItem item)
    {
        // Most facets pass their selected values straight through. Salary and working hours are
        // turned into byte lists first. Distance uses only the clicked item's id, so only one
        // distance applies.
        if (facetId == 11) filter.setIdWorkMethodList(method.getValues());
        if (facetId == 10) filter.setIdRenovationDateRangeList(date.getValues());
        if (facetId == 6) filter.setIdSalaryRangeList(Lists.toByteList(salary.getValues()));
        // item.getId() is unboxed in getDistance, so the id must not be null. A result of null
        // removes the distance filter.
        if (facetId == 0) filter.setDistance(getDistance(item.getId()));
        if (facetId == 7) filter.setIdContractWorkTypeList(contract.getValues());
        if (facetId == 9) filter.setIdWorkingHourList(Lists.toByteList(working.getValues()));
        if (facetId == 8) filter.setIdDeficiency1List(deficiency.getValues());
        if (facetId == 2) filter.setIdCategory1List(category1.getValues());

        this.refresh();
    }

    @Override
    public void onClearClick(View view)
    {
        // Views are matched by id, so one handler serves both SuggestViews. Keywords clear to an
        // empty string, and location clears both level lists.
        if (view.getId() == R.id.sVacancies_Filters_Keywords)
        {
            filter.setKeywords("");
        }

        if (view.getId() == R.id.sVacancies_Filters_Location)
        {
            filter.setIdLocation2List(new ArrayList<>());
            filter.setIdLocation3List(new ArrayList<>());
        }

        this.refresh();
    }

    // Tools

    private void refresh()
    {
        // All eight facet views are disabled before the recount is sent. The success handler then
        // replaces each one's facet with the new counts.
        method.setEnabled(false);
        date.setEnabled(false);
        salary.setEnabled(false);
        distance.setEnabled(false);
        contract.setEnabled(false);
        working.setEnabled(false);
        deficiency.setEnabled(false);
        category1.setEnabled(false);

        // Same facet routing as loadData. It leaves location, keywords and the order chips as they
        // are, because those controls already reflect the user's edits.
        ApiVacancies.Filters.instance().executeAsync(filter, new IApiCallback<FacetList>() {

            @Override
            public void onSuccess(FacetList response)
            {
                for (Facet facet : response.getFacets())
                {
                    if (facet.getId() == 11)
                    {
                        Filters.this.method.setFacet(facet);
                    }

                    if (facet.getId() == 10)
                    {
                        Filters.this.date.setFacet(facet);
                    }

                    if (facet.getId() == 6)
                    {
                        Filters.this.salary.setFacet(facet);
                    }

                    if (facet.getId() == 0)
                    {
                        Filters.this.distance.setFacet(facet);
                    }

                    if (facet.getId() == 7)
                    {
                        Filters.this.contract.setFacet(facet);
                    }

                    if (facet.getId() == 9)
                    {
                        Filters.this.working.setFacet(facet);
                    }

                    if (facet.getId() == 8)
                    {
                        Filters.this.deficiency.setFacet(facet);
                    }

                    if (facet.getId() == 2)
                    {
                        Filters.this.category1.setFacet(facet);
                    }
                }

                // Updated on every recount, so Cancel appears as soon as any edit makes the filter
                // restrictive, and hides once the filter is no longer filtered.
                cancel.setVisibility(filter.isFiltered() ? View.VISIBLE : View.GONE);

                if (response.getCount() == 0)
                {
                    apply.setText(R.string.vacancies_filters_apply_zero);
                }
                else
                {
                    apply.setText(getResources().getQuantityString(
                            R.plurals.vacancies_filters_apply,
                            response.getCount(),
                            Texts.numberFormat(response.getCount())));
                }
            }

            @Override
            public void onError(Exception exception)
            {
                Log.d("Filters", exception.getMessage());
            }
        });
    }

    /**
     * Only a positive distance can produce a filter. Candidate coordinates are tried first, with
     * source flag 0. The device location comes second, with flag 1. For example, a distance of 10
     * with stored candidate coordinates gives DistanceFilter(10, lat, lon, 0). A distance of 0, or
     * no coordinates at all, returns null.
     */
    private DistanceFilter getDistance(Integer distance)
    {
        if (distance > 0)
        {
            if (Singleton.getCandidate().exist() && Singleton.getCandidate().hasCoordinates())
            {
                double latitude = Singleton.getCandidate().getLatitude();
                double longitude = Singleton.getCandidate().getLongitude();

                return new DistanceFilter(distance, latitude, longitude, 0);
            }

            // Reached only when the candidate is missing or has no coordinates. Location must also
            // be enabled and already resolved, which onControlClick requests.
            if (Singleton.getLocations().isEnabled() && Singleton.getLocations().get() != null)
            {
                double latitude = Singleton.getLocations().get().getLatitude();
                double longitude = Singleton.getLocations().get().getLongitude();

                return new DistanceFilter(distance, latitude, longitude, 1);
            }
        }

        return null;
    }

    /**
     * The inverse of onCheckedChanged. Values 1 and 2 map to their chips, and every other value
     * maps to the distance chip.
     */
    private int getChipChecked(int order)
    {
        if (order == 1)
        {
            return R.id.cVacancies_Filters_Order_Relevance;
        }

        if (order == 2)
        {
            return R.id.cVacancies_Filters_Order_Recent;
        }

        return R.id.cVacancies_Filters_Order_Distance;
    }
}
