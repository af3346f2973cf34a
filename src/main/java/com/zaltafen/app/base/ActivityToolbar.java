package com.zaltafen.app.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.PagerAdapter;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.app.vacancy.Search;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;

import java.util.ArrayList;

/**
 * Screen with a toolbar over its content. The content is one layout, optionally between a header
 * and a footer layout, or a set of fragments shown as tabs. The shell layout can be changed by
 * passing its id under "layout" in the bundle given to onCreate (ActivityDrawer does).
 */
public abstract class ActivityToolbar extends ActivityBase implements View.OnClickListener
{
    // Request code of the notifications permission asked in loadPermissions
    private static final int REQUEST_NOTIFICATIONS = 100;

    /**
     * Screens that ask for runtime permissions go on once the request has been answered.
     */
    public interface PermissionsRequested
    {
        void onPermissionsRequested();
    }

    protected CoordinatorLayout layout;
    protected CollapsingToolbarLayout collapsing;
    protected Toolbar toolbar;
    protected TabLayout tabs;
    protected LinearLayout header;
    protected FrameLayout content;
    protected ViewPager pager;
    protected ProgressBar loading;
    protected LinearLayout footer;

    /**
     * First field that failed the last validation of a form screen (null when all passed).
     */
    protected View error;

    /**
     * Closes the keyboard when a form field loses the focus, so it does not stay open over the
     * next field (e.g. a date or a list).
     */
    protected View.OnFocusChangeListener noFocusChangeReturn = (view, hasFocus) ->
    {
        if (!hasFocus)
            Utilities.closeKeyBoard();
    };

    protected PagerAdapter adapter;
    protected ArrayList<IFragment> fragments = new ArrayList<>();

    /**
     * Candidate tag when the screen was built; ActivityDrawer compares it on resume to notice a
     * session change.
     */
    protected String tag;

    /**
     * Public by default, so a screen that never calls setAccess is never closed by onResume.
     */
    private Enums.Accessibility access = Enums.Accessibility.Public;
    /**
     * True by default. hideNavigationIcon(false) turns it off.
     */
    private boolean back = true;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before the layout is set up. ActivityDrawer compares it later to notice that the
        // session has changed.
        tag = Singleton.getCandidate().getTag();

        // Falls back to activity_toolbar when there is no bundle or it has no "layout" key.
        int shell = savedInstanceState != null ? savedInstanceState.getInt("layout", R.layout.activity_toolbar) : R.layout.activity_toolbar;
        // This calls super directly because the override below inflates into content, and content
        // is still null at this point.
        super.setContentView(shell);

        // Any shell layout given under "layout" must have all these ids. Later steps use toolbar,
        // loading, header, content, footer, pager and tabs without checking for null.
        layout = findViewById(R.id.layout);
        collapsing = findViewById(R.id.collapsing);
        toolbar = findViewById(R.id.toolbar);
        tabs = findViewById(R.id.tabs);
        header = findViewById(R.id.header);
        content = findViewById(R.id.content);
        pager = findViewById(R.id.pager);
        loading = findViewById(R.id.loading);
        footer = findViewById(R.id.footer);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(this);
    }

    /**
     * A screen that needs a session (Private) or a premium contract (Premium) closes when it comes
     * back to the front without one, e.g. after a logout made on another screen.
     */
    @Override protected void onResume()
    {
        super.onResume();
        // && binds tighter than ||, so either failed requirement closes the screen.
        if (access == Enums.Accessibility.Private && !Singleton.getCandidate().exist()
                || access == Enums.Accessibility.Premium && !Singleton.getCandidate().isPremium())
            finish();
    }

    @Override public void onBackPressed()
    {
        // With back false, the system back key does nothing.
        if (back)
            super.onBackPressed();
    }

    /**
     * Toolbar navigation (back arrow) click.
     */
    @Override public void onClick(View view)
    {
        Tracker.click("CLICK_BACK");
        // The arrow follows the same rule as the back key.
        onBackPressed();
    }

    /****************************
     * CONTENIDO
     ****************************/

    @Override public void setContentView(int layoutResID)
    {
        // 0 means no header and no footer layout.
        setContentView(layoutResID, 0, 0);
    }

    public void setContentView(int layoutResID, int headerResID, int footerResID)
    {
        setContentView(layoutResID, headerResID, footerResID, true);
    }

    /**
     * Inflates the layout into the content area and the optional (non-zero) header and footer
     * layouts around it. With visible false the loading indicator stays in place of the content
     * until the screen shows it.
     */
    public void setContentView(int layoutResID, int headerResID, int footerResID, boolean visible)
    {
        LayoutInflater inflater = getLayoutInflater();
        if (headerResID != 0)
        {
            // inflate with attachToRoot true appends to the header, so calling this twice adds the
            // header twice. The same holds for the content.
            inflater.inflate(headerResID, header, true);
            header.setVisibility(View.VISIBLE);
        }
        inflater.inflate(layoutResID, content, true);
        // When visible is false, the screen itself must later show content and hide loading.
        content.setVisibility(visible ? View.VISIBLE : View.GONE);
        loading.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (footerResID != 0)
            setFooter(footerResID);
    }

    public void setContentViews(ArrayList<IFragment> fragments)
    {
        // Opens on the first page and keeps tabs fixed up to 3.
        setContentViews(fragments, 0, 3);
    }

    public void setContentViews(ArrayList<IFragment> fragments, int position)
    {
        setContentViews(fragments, position, 3);
    }

    /**
     * Shows the fragments as pages with tabs (no tab strip for a single page), opening the one at
     * position; tabs scroll when there are more than maxFixedTabs.
     */
    public void setContentViews(ArrayList<IFragment> fragments, int position, int maxFixedTabs)
    {
        this.fragments = fragments;
        adapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // The current page is set before setupWithViewPager, so the tab strip starts on the same
        // page.
        pager.setCurrentItem(position);
        // Keeps every page in memory so switching tabs does not rebuild the fragments
        pager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        tabs.setupWithViewPager(pager);
        tabs.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
        // Counted after the setup; for example, 4 tabs with a maximum of 3 makes the strip
        // scrollable.
        tabs.setTabMode(tabs.getTabCount() > maxFixedTabs ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        loadTabViews();
        pager.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Redraws the pages and tabs after the fragments' data changed.
     */
    public void updateContentViews(ArrayList<IFragment> fragments)
    {
        this.fragments = fragments;
        // setContentViews must have run first, or adapter is null. The adapter keeps the list it
        // was built with; only the change notice reaches it.
        adapter.notifyDataSetChanged();
        loadTabViews();
    }

    public void setFooter(int layoutResID)
    {
        // Appends to the footer, so each call adds another layout.
        getLayoutInflater().inflate(layoutResID, footer, true);
        footer.setVisibility(View.VISIBLE);
    }

    private void loadTabViews()
    {
        // setupWithViewPager creates the tabs again, so the custom views are set after it
        for (int index = 0; index < tabs.getTabCount(); index ++)
        {
            // Tabs without a custom view keep their default look.
            if (adapter.getTabView(index) != null)
                tabs.getTabAt(index).setCustomView(adapter.getTabView(index));
        }
    }

    /****************************
     * TOOLBAR
     ****************************/

    public void setTitle(int resId, int subtitleResId)
    {
        setTitle(getString(resId), getString(subtitleResId));
    }

    public void setTitle(int resId, CharSequence subtitle)
    {
        setTitle(getString(resId), subtitle);
    }

    public void setTitle(CharSequence title, CharSequence subtitle)
    {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Shows the app logo in place of the title.
     */
    public void showLogo()
    {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.drawable.ic_logo_header);
    }

    /**
     * Search box in the toolbar: a tap opens the vacancy search.
     */
    public void showSearch()
    {
        // The toolbar is passed as parent only for layout params; addView attaches the box. Each
        // call adds another search box.
        View search = getLayoutInflater().inflate(R.layout.toolbar_search, toolbar, false);
        search.setOnClickListener(view ->
        {
            Tracker.click("CLICK_SEARCH");
            startActivity(new Intent(this, Search.class));
        });
        toolbar.addView(search);
    }

    public void hideNavigationIcon()
    {
        hideNavigationIcon(true);
    }

    /**
     * Removes the back arrow; back tells whether the system back key still closes the screen.
     */
    public void hideNavigationIcon(boolean back)
    {
        // Stored before the arrow is removed, so onBackPressed reads the new rule.
        this.back = back;
        toolbar.setNavigationIcon(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /****************************
     * PERMISOS Y ACCESO
     ****************************/

    public void setAccess(Enums.Accessibility access)
    {
        this.access = access;
    }

    /**
     * Asks once for the permission to post notifications (Android 13 and later).
     */
    public void loadPermissions()
    {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. The preference is written
        // before asking, so the question is never repeated, even after a refusal or a dismissed
        // dialog.
        if (Build.VERSION.SDK_INT >= 33 && !Preferences.exist("PermissionNotifications")
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
        {
            Preferences.save("PermissionNotifications", true);
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, REQUEST_NOTIFICATIONS);
        }
    }

    /********************
     * GETTERS & SETTERS
     ********************/

    public CoordinatorLayout getLayout()
    {
        return layout;
    }
}
