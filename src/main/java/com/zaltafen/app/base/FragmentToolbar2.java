package com.zaltafen.app.base;

import com.google.android.material.appbar.AppBarLayout;

/**
 * FragmentToolbar whose subclasses can read whether the app bar is fully collapsed, to keep the
 * toolbar colour they set in step with it.
 */
abstract public class FragmentToolbar2 extends FragmentToolbar {

    // True while the app bar is fully collapsed
    protected boolean isTitleVisible = false;

    protected FragmentToolbar2() {
        // Constructor vacío obligatorio
    }
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // super runs first, so the parent's colour change applies before the flag is updated.
        super.onOffsetChanged(appBarLayout, offset);
        // Same test as the parent's colour change
        isTitleVisible = (float) Math.abs(offset) / (float) appBarLayout.getTotalScrollRange() >= 1;
    }
}
