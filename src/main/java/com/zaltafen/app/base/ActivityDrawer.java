/*
 * Turns a toolbar activity into one with a left-side navigation drawer and routes each drawer item
 * to its screen. onCreate builds the drawer, its toolbar toggle and the navigation view, and keeps
 * the unread-message counter so that onResume can tell whether the candidate tag or that counter
 * has changed and redraw the menu. onNavigationItemClick sends each item id to a private handler,
 * then closes the drawer and refreshes the menu. Most handlers track the click and, when the
 * target is not the current activity, finish any live instance of it before starting a new one.
 * Premium items send non-premium candidates to Promo instead, and logout can detour through a
 * password-change dialog.
 */
package com.zaltafen.app.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zaltafen.app.Access;
import com.zaltafen.app.Companies;
import com.zaltafen.app.Edit;
import com.zaltafen.app.Home;
import com.zaltafen.app.Matches;
import com.zaltafen.app.R;
import com.zaltafen.app.Salaries;
import com.zaltafen.app.Settings;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.Visibility;
import com.zaltafen.app.premium.Insert;
import com.zaltafen.app.premium.Promo;
import com.zaltafen.app.premium.Send;
import com.zaltafen.app.premium.Visualizations;
import com.zaltafen.app.tests.List;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.NavigationView;
import com.zaltafen.entities.Counter;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;

public abstract class ActivityDrawer extends ActivityToolbar implements NavigationView.OnNavigationItemClickListener
{
    /**
     * Set in onCreate and used by back handling, the item handlers and openDrawer, so none of
     * these may run before onCreate.
     */
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigation;
    /**
     * The unread-message counter as it stood at onCreate or at the last resume that saw it change.
     */
    private Counter unread;

    /**
     * Forces the drawer layout on the superclass, then wires the drawer views that the layout
     * provides.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // A new Bundle is made when nothing was saved so that the layout key can always be added.
        if (savedInstanceState == null)
            savedInstanceState = new Bundle();

        // Must be set before super.onCreate, because that call is what receives the layout id
        // under the "layout" key.
        savedInstanceState.putInt("layout", R.layout.activity_drawer);
        super.onCreate(savedInstanceState);

        // These lookups come after super.onCreate because the drawer layout is only inflated
        // there.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toggle's icon with the drawer's current open or closed state.
        toggle.syncState();
        navigation = (NavigationView) findViewById(R.id.drawer_navigation);
        navigation.setOnNavigationItemClickListener(this);
        unread = new Counter(Singleton.getCounters().getCandidate().get(Enums.Counter.MessageUnread.Id()));
    }

    /**
     * Refreshing the whole menu takes priority when the candidate tag differs from the one stored.
     * Otherwise the menu is redrawn only when counters are present and the unread count no longer
     * equals the stored one.
     */
    @Override protected void onResume()
    {
        if (!tag.equals(Singleton.getCandidate().getTag()))
            refresh();
        else if (Singleton.getCounters().getCandidate().size() > 0 && !unread.equals(Singleton.getCounters().getCandidate().get(Enums.Counter.MessageUnread.Id())))
        {
            // Rebuilt from the current counter so the next resume compares against this value and
            // does not redraw again.
            unread = new Counter(Singleton.getCounters().getCandidate().get(Enums.Counter.MessageUnread.Id()));
            navigation.refresh();
        }
        super.onResume();
    }

    /**
     * Back first closes an open drawer, and only goes back in the normal way when the drawer is
     * already closed.
     */
    @Override public void onBackPressed()
    {
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    /**
     * Every plain layout id set by a subclass is routed through the four-argument overload with
     * fixed arguments 0, 0 and true.
     */
    @Override public void setContentView(int layoutResID)
    {
        setContentView(layoutResID, 0, 0, true);
    }

    /**
     * An id that matches none of the branches still closes the drawer and refreshes the menu.
     */
    @Override public void onNavigationItemClick(View view)
    {
        if (view.getId() == R.id.drawer_vacancies)
            onClickVacancies();
        else if (view.getId() == R.id.drawer_visualizations)
            onClickVisualizations();
        else if (view.getId() == R.id.drawer_highlights)
            onClickHighlights();
        else if (view.getId() == R.id.drawer_send)
            onClickSend();
        else if (view.getId() == R.id.drawer_test)
            onClickTest();
        else if (view.getId() == R.id.drawer_premium)
            onClickPremium();
        else if (view.getId() == R.id.drawer_matches)
            onClickMatches();
        else if (view.getId() == R.id.drawer_edit)
            onClickEdit();
        else if (view.getId() == R.id.drawer_messages)
            onClickMessages();
        else if (view.getId() == R.id.drawer_search)
            onClickSearch();
        else if (view.getId() == R.id.drawer_companies)
            onClickCompanies();
        else if (view.getId() == R.id.drawer_salaries)
            onClickSalaries();
        else if (view.getId() == R.id.drawer_login)
            onClickLogin();
        else if (view.getId() == R.id.drawer_register)
            onClickRegister();
        else if (view.getId() == R.id.drawer_settings)
            onClickSettings();
        else if (view.getId() == R.id.drawer_access)
            onClickAccess();
        else if (view.getId() == R.id.drawer_contract)
            onClickContract();
        else if (view.getId() == R.id.drawer_visibility)
            onClickVisibility();
        else if (view.getId() == R.id.drawer_logout)
            onClickLogout();

        // Runs after the handler, so the drawer closes even for items that started another
        // activity or opened a dialog.
        drawer.closeDrawer(GravityCompat.START);
        navigation.refresh();
    }

    @Override public void setTitle(int resId)
    {
        getSupportActionBar().setTitle(resId);
    }

    @Override public void setTitle(CharSequence title)
    {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Subtitle variants set both lines on the support action bar rather than on the window title.
     */
    @Override public void setTitle(int resId, CharSequence subtitle)
    {
        getSupportActionBar().setTitle(resId);
        getSupportActionBar().setSubtitle(subtitle);
    }

    @Override public void setTitle(CharSequence title, CharSequence subtitle)
    {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
    }

    public void setNavigationItem(int item)
    {
        navigation.setNavigationItem(item);
    }

    /**
     * Stores the current candidate tag so that onResume stops treating it as changed, then redraws
     * the menu.
     */
    public void refresh()
    {
        tag = Singleton.getCandidate().getTag();
        navigation.refresh();
    }

    /**
     * Turns the hamburger into a back arrow whose tap calls onBackPressed. The drawer then closes
     * if it is open, or the activity goes back.
     */
    public void disableDrawer()
    {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);
        // The indicator must be disabled before the custom back icon and click listener take
        // effect on the toggle.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_back));
        toggle.setToolbarNavigationClickListener(v -> onBackPressed());
        toggle.syncState();
    }

    public void openDrawer()
    {
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * This handler and onClickSearch close the drawer themselves as well. onNavigationItemClick
     * closes it again afterwards, which has no further effect.
     */
    private void onClickVacancies()
    {
        Tracker.click("CLICK_MENU_VACANCIES");
        drawer.closeDrawer(GravityCompat.START);
        // When Vacancies is already on screen nothing is started. A live instance that is not
        // current is finished first so only one copy stays in the stack.
        if (!Systems.isCurrentActivity(Vacancies.instance))
        {
            if (Vacancies.instance != null)
                Vacancies.instance.finish();
            startActivity(new Intent(this, Vacancies.class));
        }
    }

    private void onClickVisualizations()
    {
        Tracker.click("CLICK_MENU_VISUALIZATIONS");

        // An empty name is used when Visualizations has no instance, so in that case the activity
        // is not the current one.
        String name = Visualizations.instance != null ? Visualizations.instance.getActivityName() : "";
        Counter counter = Singleton.getCounters().getCandidate().get(Enums.Counter.Visualization.Id());
        // La activity no está abierta ya en este modo
        if (!Systems.isCurrentActivity(name) || Systems.isCurrentActivity(name) && Visualizations.instance.getMode() != 2)
        {
            // El candidato no es premium y no tiene visualizaciones disponibles, promción
            if (!Singleton.getCandidate().isPremium() && (counter == null || counter.getValue() == 0))
            {
                if (Promo.instance != null)
                    Promo.instance.finish();
                Intent intent = new Intent(this, Promo.class);
                // The seller id, the current activity name as referrer and a tab index tell Promo
                // where the request came from. This path uses tab 0, and the highlights, send and
                // test paths use 1, 2 and 3.
                intent.putExtra("idseller", Enums.Seller.Menu_Visualizations.Id());
                intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
                intent.putExtra("tab", 0);
                startActivity(intent);
            }
            // El candidato es premium o tiene visualizaciones disponibles
            else
            {
                if (Visualizations.instance != null)
                    Visualizations.instance.finish();
                Intent intent = new Intent(this, Visualizations.class);
                // Mode 2 is the visualizations view. onClickHighlights opens the same activity
                // with mode 1.
                intent.putExtra("mode", 2);
                startActivity(intent);
            }
        }
    }

    private void onClickHighlights()
    {
        Tracker.click("CLICK_MENU_HIGHLIGHTS");

        String name = Visualizations.instance != null ? Visualizations.instance.getActivityName() : "";
        // La activity no está abierta ya en este modo
        if (!Systems.isCurrentActivity(name) || Systems.isCurrentActivity(name) && Visualizations.instance.getMode() != 1)
        {
            if (!Singleton.getCandidate().isPremium())
            {
                if (Promo.instance != null)
                    Promo.instance.finish();
                Intent intent = new Intent(this, Promo.class);
                intent.putExtra("idseller", Enums.Seller.Menu_Highlights.Id());
                intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
                intent.putExtra("tab", 1);
                startActivity(intent);
            }
            else
            {
                if (Visualizations.instance != null)
                    Visualizations.instance.finish();
                Intent intent = new Intent(this, Visualizations.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            }
        }
    }

    private void onClickSend()
    {
        Tracker.click("CLICK_MENU_SEND");
        // Send and tests check whether the target is current before the premium check, so a
        // premium gate is never shown from inside those screens.
        if (!Systems.isCurrentActivity(Send.instance))
        {
            if (!Singleton.getCandidate().isPremium())
            {
                if (Promo.instance != null)
                    Promo.instance.finish();
                Intent intent = new Intent(this, Promo.class);
                intent.putExtra("idseller", Enums.Seller.Menu_SendCV.Id());
                intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
                intent.putExtra("tab", 2);
                startActivity(intent);
            }
            else
            {
                if (Send.instance != null)
                    Send.instance.finish();
                startActivity(new Intent(this, Send.class));
            }
        }
    }

    private void onClickTest()
    {
        Tracker.click("CLICK_MENU_TESTS");
        if (!Systems.isCurrentActivity(List.instance))
        {
            if (!Singleton.getCandidate().isPremium())
            {
                if (Promo.instance != null)
                    Promo.instance.finish();
                Intent intent = new Intent(this, Promo.class);
                intent.putExtra("idseller", Enums.Seller.Menu_Tests.Id());
                intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
                intent.putExtra("tab", 3);
                startActivity(intent);
            }
            else
            {
                if (List.instance != null)
                    List.instance.finish();
                startActivity(new Intent(this, List.class));
            }
        }
    }

    /**
     * Opens Insert for any candidate, with a seller id and referrer but no tab.
     */
    private void onClickPremium()
    {
        Tracker.click("CLICK_MENU_PREMIUM");
        if (!Systems.isCurrentActivity(Insert.instance))
        {
            if (Insert.instance != null)
                Insert.instance.finish();
            Intent intent = new Intent(this, Insert.class);
            intent.putExtra("idseller", Enums.Seller.Menu_Premium.Id());
            intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
            startActivity(intent);
        }
    }

    private void onClickMatches()
    {
        Tracker.click("CLICK_MENU_MATCHES");
        if (!Systems.isCurrentActivity(Matches.instance))
        {
            if (Matches.instance != null)
                Matches.instance.finish();
            startActivity(new Intent(this, Matches.class));
        }
    }

    /**
     * Shares the Matches activity with onClickMatches. While Matches is current, this item does
     * not switch to the messages tab.
     */
    private void onClickMessages()
    {
        Tracker.click("CLICK_MENU_MESSAGES");
        if (!Systems.isCurrentActivity(Matches.instance))
        {
            if (Matches.instance != null)
                Matches.instance.finish();
            Intent intent = new Intent(this, Matches.class);
            // Asks Matches to open on its messages tab.
            intent.putExtra("tab", Enums.MatchesTab.Messages.Id());
            startActivity(intent);
        }
    }

    private void onClickEdit()
    {
        Tracker.click("CLICK_MENU_EDIT");
        if (!Systems.isCurrentActivity(Edit.instance))
        {
            if (Edit.instance != null)
                Edit.instance.finish();
            startActivity(new Intent(this, Edit.class));
        }
    }

    private void onClickSearch()
    {
        Tracker.click("CLICK_MENU_SEARCH");
        drawer.closeDrawer(GravityCompat.START);
        if (!Systems.isCurrentActivity(Home.instance))
        {
            if (Home.instance != null)
                Home.instance.finish();
            startActivity(new Intent(this, Home.class));
        }
    }

    private void onClickCompanies()
    {
        Tracker.click("CLICK_MENU_COMPANIES");
        if (!Systems.isCurrentActivity(Companies.instance))
        {
            if (Companies.instance != null)
                Companies.instance.finish();
            startActivity(new Intent(this, Companies.class));
        }
    }

    private void onClickSalaries()
    {
        Tracker.click("CLICK_MENU_SALARIES");
        if (!Systems.isCurrentActivity(Salaries.instance))
        {
            if (Salaries.instance != null)
                Salaries.instance.finish();
            startActivity(new Intent(this, Salaries.class));
        }
    }

    /**
     * Login and register are public and start no activity here. They hand off to AuthFlow, which
     * register calls with the register tab.
     */
    public void onClickLogin()
    {
        Tracker.click("CLICK_MENU_LOGIN");
        AuthFlow.requestVerificationCode(this);
    }

    public void onClickRegister()
    {
        Tracker.click("CLICK_MENU_REGISTER");
        AuthFlow.requestVerificationCode(this, Enums.CredentialTab.Register);
    }

    private void onClickSettings()
    {
        Tracker.click("CLICK_MENU_SETTINGS");
        if (!Systems.isCurrentActivity(Settings.instance))
        {
            if (Settings.instance != null)
                Settings.instance.finish();
            startActivity(new Intent(this, Settings.class));
        }
    }

    private void onClickAccess()
    {
        Tracker.click("CLICK_MENU_ACCESS");
        if (!Systems.isCurrentActivity(Access.instance))
        {
            if (Access.instance != null)
                Access.instance.finish();
            // Falls back to an empty string when no "Passout" preference is stored, and passes
            // whichever value it gets to Access.
            String password = Preferences.get("Passout", "");
            Intent intent = new Intent(this, Access.class);
            intent.putExtra("password", password);
            startActivity(intent);
        }
    }

    private void onClickContract()
    {
        Tracker.click("CLICK_MENU_CONTRACT");
        // Fully qualified because the imported List refers to the tests screen, not this one.
        if (!Systems.isCurrentActivity(com.zaltafen.app.contract.List.instance))
        {
            if (com.zaltafen.app.contract.List.instance != null)
                com.zaltafen.app.contract.List.instance.finish();
            startActivity(new Intent(this, com.zaltafen.app.contract.List.class));
        }
    }

    private void onClickVisibility()
    {
        Tracker.click("CLICK_MENU_VISIBILITY");
        if (!Systems.isCurrentActivity(Visibility.instance))
        {
            if (Visibility.instance != null)
                Visibility.instance.finish();
            startActivity(new Intent(this, Visibility.class));
        }
    }

    /**
     * Logout is replaced by the password-change dialog only when the stored "Passout" value equals
     * the candidate's current password. For example, with no stored value or a different one, the
     * candidate is logged out straight away.
     */
    private void onClickLogout()
    {
        Tracker.click("CLICK_MENU_LOGOUT");
        String passout = Preferences.get("Passout", null);
        if (passout != null && passout.compareTo(Singleton.getCandidate().getPassword()) == 0)
            changePassword();
        else
            logoutAndQuit();
    }

    @Override
    public void logoutAndQuit()
    {
        logoutAndQuit(false);
    }

    /**
     * The flag is passed to the new Home as its "access" extra. The no-argument override always
     * passes false.
     */
    public void logoutAndQuit(boolean access)
    {
        // The superclass logout runs first, before any activity is finished or started here.
        super.logoutAndQuit();

        if (Home.instance != null)
            Home.instance.finish();
        // A live Home is finished and a new one started so that Home opens fresh with the flag.
        Intent intent = new Intent(this, Home.class);
        intent.putExtra("access", access);
        startActivity(intent);

        // Vacancies is finished after Home has started, so it is not left behind Home in the
        // stack.
        if (Vacancies.instance != null)
            Vacancies.instance.finish();
    }

    private void changePassword()
    {
        // Read again here and also checked for emptiness, so the dialog only appears for a
        // non-empty stored password that still matches the candidate's.
        final String password = Preferences.get("Passout", null);
        if (!TextUtils.isEmpty(password) && password.compareTo(Singleton.getCandidate().getPassword()) == 0)
        {
            // The message resource is filled in with the password. Its position in the resulting
            // text sets where the bold span goes.
            String description = getResources().getString(R.string.password_ask_change, password);
            SpannableStringBuilder spannable = new SpannableStringBuilder(description);
            int start = description.indexOf(password);
            int end = start + password.length();
            if (start > 0)
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Dialogs.Dialog dialog = new Dialogs.Dialog(spannable.toString(), true).withLayout(R.layout.dialog_confirm);
            // Accept opens Access through the Singleton context with the password, finishing any
            // open Access first.
            dialog.setAccept(R.string.password_answer_ok, () ->
            {
                Context context = Singleton.getContext();
                if (Access.instance != null)
                    Access.instance.finish();
                Intent intent = new Intent(context, Access.class);
                intent.putExtra("password", password);
                context.startActivity(intent);
            });
            // Cancel logs out in the same way as a logout with no matching stored password.
            dialog.setCancel(R.string.password_answer_cancel, () -> logoutAndQuit());
            // On dismiss, both the "Passin" and "Passout" preferences are removed.
            dialog.setDismiss(() ->
            {
                Preferences.remove("Passin");
                Preferences.remove("Passout");
            });
            dialog.show();
        }
    }
}
