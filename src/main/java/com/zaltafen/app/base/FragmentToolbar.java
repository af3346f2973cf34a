/*
 * Base fragment for screens with a collapsing app bar, tabs and a view pager of IFragment pages
 * inside a host ActivityBase. onCreateView inflates the layout, binds the views, makes the toolbar
 * the activity's action bar and registers this fragment for app bar offsets, navigation clicks,
 * menu clicks and tab changes. setContentViews later fills the pager and tabs and swaps the
 * progress bar for the pager, and the fragment accessors need it to have run first. Offset changes
 * colour the toolbar once the bar is fully collapsed, tab selection switches fonts, page changes
 * go to Tracker and the back arrow finishes the activity.
 */
package com.zaltafen.app.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.PagerAdapter;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.app.widgets.FloatingMenu;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;

import java.util.ArrayList;

abstract public class FragmentToolbar extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, Toolbar.OnMenuItemClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    // Vista principal
    protected CoordinatorLayout layout;

    // Vistas
    protected LinearLayout header;
    protected LinearLayout footer;
    protected AppBarLayout appbar;
    protected SubtitleCollapsingToolbarLayout collapsing;
    protected Toolbar toolbar;
    protected TabLayout tabs;
    protected FloatingMenu menu;
    protected ViewPager pager;
    protected ProgressBar loading;

    // Mensaje informativo
    protected Info info;

    // Adaptadores para el viewpager
    protected PagerAdapter adapter;

    // Fragmentos
    protected ArrayList<IFragment> fragments;

    // Variables de control de visibilidad de las vistas del toolbar
    private boolean isTitleVisible = false;

    // Referencia a la actividad contenedora
    public ActivityBase parent;

    protected FragmentToolbar() {
        // Constructor vacío obligatorio
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_toolbar, container, false);

        // The host must be an ActivityBase; parent stays null until this runs.
        parent = ((ActivityBase) getActivity());
        layout = (CoordinatorLayout) root.findViewById(R.id.layout);
        appbar = (AppBarLayout) root.findViewById(R.id.appbar);
        collapsing = (SubtitleCollapsingToolbarLayout) root.findViewById(R.id.collapsing);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        tabs = (TabLayout) root.findViewById(R.id.tabs);
        header = (LinearLayout) root.findViewById(R.id.toolbar_header);
        pager = (ViewPager) root.findViewById(R.id.pager);
        loading = (ProgressBar) root.findViewById(R.id.loading);
        info = (Info) root.findViewById(R.id.info);
        footer = (LinearLayout) root.findViewById(R.id.footer);
        menu = (FloatingMenu) root.findViewById(R.id.menu);

        // Background color
        layout.setBackgroundColor(ContextCompat.getColor(parent, R.color.backgroundColor));

        // Set toolbar
        parent.setSupportActionBar(toolbar);
        // Starts transparent; onOffsetChanged adds the primary colour once the app bar is fully
        // collapsed.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);

        // Ocultamos los tabs y el menú flotante
        tabs.setVisibility(View.GONE);
        menu.hide();

        // Listeners
        appbar.addOnOffsetChangedListener(this);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);
        tabs.addOnTabSelectedListener(this);

        return root;
    }
    public void setContentViews(ArrayList<IFragment> fragments) {
        setContentViews(fragments, 0, 3);
    }
    public void setContentViews(ArrayList<IFragment> fragments, int position) {
        setContentViews(fragments, position, 3);
    }
    public void setContentViews(ArrayList<IFragment> fragments, int position, int maxFixedTabs) {
        // Ignored while the fragment is not attached, since getChildFragmentManager needs a host.
        if (isAdded()) {
            this.fragments = fragments;
            adapter = new PagerAdapter(getChildFragmentManager(), fragments);
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);
            // Keeps every page alive off screen, so no tab fragment is rebuilt when switching
            // pages.
            pager.setOffscreenPageLimit(fragments.size());
            pager.addOnPageChangeListener(this);
            tabs.setupWithViewPager(pager);
            // Tabs only show for two or more pages; with the default limit of 3, four tabs switch
            // to scrollable mode.
            tabs.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
            tabs.setTabMode(tabs.getTabCount() > maxFixedTabs ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            for (int index = 0; index < tabs.getTabCount(); index ++) {
                // Pages whose adapter supplies a tab view get it as custom tab content;
                // onTabSelected then looks inside it for the tab_text view.
                if (adapter.getTabView(index) != null) {
                    tabs.getTabAt(index).setCustomView(adapter.getTabView(index));
                }
            }
            pager.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }
    /**
     * Inflates the given layout into the footer container, which must then hold a LinearLayout
     * with id action to receive the click listener, and shows the footer.
     */
    protected void setFooter(int layout, View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) Singleton.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layout, footer, true);
        ((LinearLayout) footer.findViewById(R.id.action)).setOnClickListener(listener);
        footer.setVisibility(View.VISIBLE);
    }
    public ArrayList<IFragment> getFragments() {
        return fragments;
    }
    public int getFragmentIndex() {
        return pager.getCurrentItem();
    }
    /**
     * Current pager page; fragments is only set by setContentViews, so this needs that call first.
     */
    public IFragment getFragment() {
        return fragments.get(pager.getCurrentItem());
    }
    public String getFragmentName() {
        return fragments.get(pager.getCurrentItem()).getFragmentName();
    }
    public CoordinatorLayout getLayout() {
        return layout;
    }
    /**
     * The host activity, typed as the caller uses it: a Context, or the publicity listener of the
     * adapters the tab fragments build.
     */
    @SuppressWarnings("unchecked")
    public <T extends ActivityBase & AdapterBase.PublicityListener> T getParent() {
        return (T) parent;
    }
    public FloatingMenu getMenu() {
        return menu;
    }
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Fraction collapsed: with a scroll range of 300, offset -300 gives 1 and colours the
        // toolbar, -150 gives 0.5 and makes it transparent again. isTitleVisible makes each change
        // happen only when crossing, not on every callback. A range of 0 at offset 0 gives NaN,
        // which matches neither branch.
        int maxVerticalOffset = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxVerticalOffset;
        if (percentage >= 1 && !isTitleVisible) {
            toolbar.setBackgroundColor(ContextCompat.getColor(parent, R.color.colorPrimary));
            isTitleVisible = true;
        }
        else if (percentage < 1 && isTitleVisible) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            isTitleVisible = false;
        }
    }
    /**
     * Registered only as the toolbar's navigation listener, so every click here is back: it is
     * tracked and the host activity finishes.
     */
    @Override
    public void onClick(View view) {
        view.getId();
        Tracker.click("CLICK_BACK");
        parent.finish();
    }
    /**
     * Passes toolbar menu items to the fragment's options-item handling, so subclasses can
     * override onOptionsItemSelected to handle them.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * Without a custom view the label is taken as the second child of the tab view, cast to
     * AppCompatTextView; custom views need a tab_text view. The selected tab gets the bold font,
     * onTabUnselected the light one.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        AppCompatTextView tabTextView = (AppCompatTextView) ((ViewGroup) tab.view).getChildAt(1);
        if (tab.getCustomView() != null) {
            tabTextView = ((AppCompatTextView) tab.getCustomView().findViewById(R.id.tab_text));
        }
        tabTextView.setTypeface(ResourcesCompat.getFont(Singleton.getContext(), R.font.breve_sans_bold));
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        AppCompatTextView tabTextView = (AppCompatTextView) ((ViewGroup) tab.view).getChildAt(1);
        if (tab.getCustomView() != null) {
            tabTextView = ((AppCompatTextView) tab.getCustomView().findViewById(R.id.tab_text));
        }
        tabTextView.setTypeface(ResourcesCompat.getFont(Singleton.getContext(), R.font.breve_sans_light));
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
    @Override
    public void onPageScrolled(int position, float offset, int pixels) { }
    /**
     * Reports the name of the selected page's fragment to Tracker.
     */
    @Override
    public void onPageSelected(int position) {
        Tracker.send(fragments.get(position).getFragmentName());
    }
    @Override
    public void onPageScrollStateChanged(int state) { }
}
