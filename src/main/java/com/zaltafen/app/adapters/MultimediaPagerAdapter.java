/*
 * Supplies ViewPager2 with one media-detail fragment per loaded item and ties the fragments to the
 * activity's lifecycle. The page count is the loaded count of the shared list. Creating the last
 * loaded page while more remain on the server calls the activity's onScroll.
 */
package com.zaltafen.app.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zaltafen.app.company.multimedia.Detail;
import com.zaltafen.entities.Companies.CompanyMultimediaList;

/**
 * Pages of the media detail screen, one fragment per photo or video. Creating the last page asks
 * the screen for the next page of media.
 */
public class MultimediaPagerAdapter extends FragmentStateAdapter {

    private Detail activity;
    private CompanyMultimediaList items;

    public MultimediaPagerAdapter(Detail activity, FragmentManager manager, CompanyMultimediaList items) {
        super(manager, activity.getLifecycle());

        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Asks for more only when the last loaded page is created and fewer items are loaded than
        // the total. With 20 of 35 loaded, this fires at position 19; with 35 of 35, it never
        // fires.
        if (position == items.count() - 1 && items.count() < items.getTotal())
            activity.onScroll();

        // The item goes both to the constructor and into the "multimedia" argument. Fragment
        // arguments are restored when the system re-creates the fragment, and constructor values
        // are not.
        com.zaltafen.app.fragments.company.multimedia.Detail fragment = new com.zaltafen.app.fragments.company.multimedia.Detail(items.get(position));
        Bundle arguments = new Bundle();
        arguments.putSerializable("multimedia", items.get(position));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Tracks the loaded count, so pages grow as more media are loaded into the same list.
        return items.count();
    }
}
