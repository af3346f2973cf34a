/*
 * Gives each statistic of the list its own page. getItem wraps the statistic in a new Page
 * fragment and stores it in the fragment's arguments bundle, and the Page reads it back when it
 * builds its view. The constructor casts the context to get the support fragment manager, so any
 * other kind of context throws ClassCastException. getNewItem returns the stored statistic itself,
 * with no copy.
 */
package com.zaltafen.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentAdapterBase;
import com.zaltafen.entities.Matches.Statistic;

import java.util.List;

/**
 * Pages of the statistics about the other candidates of a match, one statistic a page. The
 * context must be the FragmentActivity that holds the pager.
 */
public class StatisticAdapter extends FragmentAdapterBase<Statistic> {

    public StatisticAdapter(Context context, List<Statistic> items) {
        super(((FragmentActivity) context).getSupportFragmentManager(), items);
    }

    @Override
    public Statistic getNewItem(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside the list; no range
        // check is made here.
        return items.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh Page, and the fragment manager decides when to call it.
        return Page.create(items.get(position));
    }

    /**
     * One statistic: its percentage and what it counts.
     */
    public static class Page extends Fragment {

        /**
         * The statistic travels in the arguments and not in a field, so a Page that the framework
         * recreates still finds it.
         */
        public static Page create(Statistic statistic) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("statistic", statistic);
            Page page = new Page();
            page.setArguments(arguments);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the pager adds the returned view to the container
            // itself.
            View layout = inflater.inflate(R.layout.holder_statistic_page, container, false);
            // The key must match the one written in create, or getSerializable returns null and
            // the next line throws.
            Statistic statistic = (Statistic) getArguments().getSerializable("statistic");
            ((AppCompatTextView) layout.findViewById(R.id.tStatistic_Page_Value)).setText(getString(R.string.lists_statistic_value, statistic.getValue()));
            ((AppCompatTextView) layout.findViewById(R.id.tStatistic_Page_Title)).setText(statistic.getTitle());
            return layout;
        }
    }
}
