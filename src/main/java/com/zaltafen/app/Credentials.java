package com.zaltafen.app;

import android.os.Bundle;

import com.google.android.material.appbar.AppBarLayout;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.fragments.credentials.Login;
import com.zaltafen.app.fragments.credentials.Register;
import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Tracker;

import java.util.ArrayList;

/**
 * Sign-in and registration screen: the Register and Login tabs, in the order of their
 * Enums.CredentialTab ids, under a header that collapses while the forms are filled in. The tab
 * to open travels as its id in the "tab" extra, the login tab when it is missing.
 */
public class Credentials extends ActivityToolbar {

    private AppBarLayout appbar;
    private Register register;
    private Login login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A first start gets a fresh bundle. A restored one keeps its state and has the layout
        // added to it.
        if (savedInstanceState == null)
            savedInstanceState = new Bundle();

        // The shell with the collapsing header is passed through the bundle, as ActivityDrawer
        // does with its own.
        savedInstanceState.putInt("layout", R.layout.activity_credentials);
        // The layout must be in the bundle before super.onCreate reads it.
        super.onCreate(savedInstanceState);
        setTitle(R.string.credentials_title);

        appbar = findViewById(R.id.appbar);

        register = Register.create();
        login = Login.create();

        ArrayList<IFragment> fragments = new ArrayList<>();
        fragments.add(register);
        fragments.add(login);

        // Tab ids are pager positions, so Register must stay first and Login second in the list.
        int tab = getIntent().getIntExtra("tab", Enums.CredentialTab.Login.Id());
        // tabs and pager are ready only after this call, so it must come before the tab titles.
        setContentViews(fragments, tab, fragments.size());

        // The fragments give their titles through getTitle, so the tabs are named here.
        tabs.getTabAt(Enums.CredentialTab.Register.Id()).setText(register.getTitle());
        tabs.getTabAt(Enums.CredentialTab.Login.Id()).setText(login.getTitle());
    }

    /**
     * Opens the tab and fills its email field in, e.g. the login tab for an email that is already
     * registered.
     */
    public void onChangeTab(Enums.CredentialTab tab, String email) {
        pager.setCurrentItem(tab.Id());

        // Any tab other than Login fills in the register form.
        if (tab == Enums.CredentialTab.Login)
            login.setEmail(email);
        else
            register.setEmail(email);
    }

    /**
     * Leaves without an account, back to the screen that asked for one.
     */
    public void onClickSkip() {
        Tracker.click("CLICK_CLOSE", "Credentials");
        finish();
    }

    public AppBarLayout getAppbar() {
        return appbar;
    }
}
