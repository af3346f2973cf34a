package com.zaltafen.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zaltafen.app.fragments.vacancies.Detail;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.models.vacancy.VacancyList;

/**
 * Pages of the newer vacancy detail screen, one Detail fragment per vacancy of the list.
 */
public class VacancyPagerAdapter2 extends FragmentStateAdapter {

    /**
     * What the tabs of a vacancy detail read from the Detail fragment that holds them.
     */
    public interface IParent {
        VacancyDetail getVacancy();
        Adapter.PublicityListener getPublicity();
    }

    private VacancyList items;
    private int parent;
    private int tab;

    /**
     * parent is the ActivityParent of the opening screen and tab the page each detail opens on.
     */
    public VacancyPagerAdapter2(FragmentActivity activity, FragmentManager manager, VacancyList items, int parent, int tab) {
        super(manager, activity.getLifecycle());
        this.items = items;
        this.parent = parent;
        this.tab = tab;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The vacancies sit under getData(). Each page gets a new VacancyDetail built from the
        // entry at position.
        return Detail.create(new VacancyDetail(items.getData().get(position)), parent, tab);
    }

    @Override
    public int getItemCount() {
        // The count is read from getData() at every call. Changes to that list must be followed by
        // a notify call on the adapter, or the pager goes out of step.
        return items.getData().size();
    }
}
