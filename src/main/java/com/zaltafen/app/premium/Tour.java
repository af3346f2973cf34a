/*
 * Holds the shared premium tour screen: a ViewPager of four fragment pages over an action button.
 * Tour is abstract and does not define onClick, so a subclass must supply it to handle the button.
 * Promo does this, sending its clicks for other views back up through super.onClick.
 */
package com.zaltafen.app.premium;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;

/**
 * Tour of the premium features, one page each: who viewed the CV (tab 0), highlights (1), CV sent
 * to companies (2) and skill tests (3). The "tab" extra opens its page; the button below the pages
 * is handled by the screen showing the tour.
 */
public abstract class Tour extends ActivityToolbar implements View.OnClickListener {

    /**
     * Protected so subclasses can change the button, as Promo does with its text.
     */
    protected ViewPager vPages;
    protected AppCompatButton bAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.premium_tour_title);

        setContentView(R.layout.activity_premium_tour);

        vPages = findViewById(R.id.vPremium_Tour_Pages);
        bAction = findViewById(R.id.bPremium_Tour_Action);

        // The array order sets the page positions that the "tab" extra indexes: 0 visualizations,
        // 1 highlights, 2 send, 3 tests. Reordering it changes which page each caller's tab opens.
        final com.zaltafen.app.fragments.premium.Tour.Params[] pages = {
                new com.zaltafen.app.fragments.premium.Tour.Params(R.drawable.bg_premium_tour_visualizations, R.string.premium_tour_visualizations_title, R.string.premium_tour_visualizations_description, Gravity.TOP),
                new com.zaltafen.app.fragments.premium.Tour.Params(R.drawable.bg_premium_tour_highlights, R.string.premium_tour_highlights_title, R.string.premium_tour_highlights_description, Gravity.BOTTOM),
                new com.zaltafen.app.fragments.premium.Tour.Params(R.drawable.bg_premium_tour_send, R.string.premium_tour_send_title, R.string.premium_tour_send_description, Gravity.TOP),
                new com.zaltafen.app.fragments.premium.Tour.Params(R.drawable.bg_premium_tour_tests, R.string.premium_tour_tests_title, R.string.premium_tour_tests_description, Gravity.BOTTOM)
        };

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed. The state
        // adapter may destroy pages away from it and keep their saved state.
        vPages.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Builds a new fragment from the page's Params whenever the adapter needs that
                // position.
                return com.zaltafen.app.fragments.premium.Tour.create(pages[position]);
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // The tab defaults to 0. ViewPager clamps the position to 0..3, so a tab of 7 opens the
        // tests page and -1 opens the first.
        vPages.setCurrentItem(getIntent().getIntExtra("tab", 0));

        // Clicks go to the subclass's onClick.
        bAction.setOnClickListener(this);
    }
}
