package com.zaltafen.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zaltafen.app.fragments.vacancy.Detail;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.entities.Vacancies.VacancyList;

/**
 * Pages of the vacancy detail screen, one Detail fragment per vacancy of the list.
 */
public class VacancyPagerAdapter extends FragmentStateAdapter {

    /**
     * What the tabs of a vacancy detail read from the Detail fragment that holds them.
     */
    public interface IParent {
        VacancyFull getVacancy();
        Adapter.PublicityListener getPublicity();
    }

    private VacancyList items;
    private int parent;
    private int tab;

    /**
     * parent is the ActivityParent of the opening screen and tab the page each detail opens on.
     */
    public VacancyPagerAdapter(FragmentActivity activity, FragmentManager manager, VacancyList items, int parent, int tab) {
        super(manager, activity.getLifecycle());
        this.items = items;
        this.parent = parent;
        this.tab = tab;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A new VacancyFull is built from the list entry each time a page is created, so every
        // Detail page gets its own object. Position runs from 0 to count() - 1.
        return Detail.create(new VacancyFull(items.get(position)), parent, tab);
    }

    @Override
    public int getItemCount() {
        // The page count follows the list at every call, so the list must not change without
        // notifying the adapter.
        return items.count();
    }
}
