/*
 * Declares what a fragment exposes: its name, display text, counter, icon and layout, its
 * FragmentBase instance, and refresh, load and save actions.
 */
package com.zaltafen.app.interfaces;

import com.zaltafen.app.base.FragmentBase;

public interface IFragment {
    String getFragmentName();

    CharSequence getText();

    CharSequence getCounter();

    int getIcon();

    int getLayout();

    FragmentBase getInstance();

    void refresh();

    void refresh(int[]... id);

    void load();

    void save();
}
