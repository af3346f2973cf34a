/*
 * Backs a ViewPager with a fixed list of IFragment pages, each cast to Fragment, and titles each
 * page with its getText(). Under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen
 * reaches the resumed state. getTabView builds a custom tab from the same page when the page has
 * an icon or a counter.
 */
package com.zaltafen.app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaltafen.app.R;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.objects.Singleton;

import java.util.ArrayList;

/**
 * Pages of a tabbed screen, one IFragment (a Fragment) each, titled by its getText().
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each entry must also be a Fragment, or the cast in getItem fails.
     */
    private ArrayList<IFragment> fragments;

    public PagerAdapter(FragmentManager manager, ArrayList<IFragment> fragments) {
        // Pages off screen are held no higher than the STARTED state.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getText();
    }

    /**
     * A tab with the page's icon and counter badge, or null when the page has neither and the
     * plain title does.
     */
    public View getTabView(int position) {
        IFragment fragment = fragments.get(position);
        CharSequence counter = fragment.getCounter();
        // TextUtils treats a null counter as empty, and an icon of 0 means no resource, so a page
        // with neither gets no custom view.
        if (TextUtils.isEmpty(counter) && fragment.getIcon() == 0) {
            return null;
        }

        // Inflated with the context from Singleton and with no parent, so the root's layout
        // parameters are not applied here.
        View view = LayoutInflater.from(Singleton.getContext()).inflate(R.layout.holder_tab, null);
        AppCompatImageView icon = view.findViewById(R.id.iTab_Icon);
        AppCompatTextView text = view.findViewById(R.id.tab_text);
        AppCompatTextView badge = view.findViewById(R.id.tab_counter);

        // 0 is not a valid resource id, so the image is set only when an icon is given, and the
        // view is hidden otherwise.
        if (fragment.getIcon() != 0) {
            icon.setImageResource(fragment.getIcon());
        }
        icon.setVisibility(fragment.getIcon() != 0 ? View.VISIBLE : View.GONE);
        text.setText(fragment.getText());
        badge.setText(counter);
        // The badge shows only a non-empty counter. A null or "" counter hides it.
        badge.setVisibility(TextUtils.isEmpty(counter) ? View.GONE : View.VISIBLE);
        return view;
    }
}
