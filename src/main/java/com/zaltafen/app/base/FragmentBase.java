/*
 * Base fragment that gives each IFragment method an empty or neutral default, remembers itself
 * once created and closes the keyboard each time it resumes.
 */
package com.zaltafen.app.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltafen.app.interfaces.IFragment;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Utilities;

abstract public class FragmentBase extends Fragment implements IFragment {

    // Instancia del fragmento
    protected FragmentBase instance = null;

    protected FragmentBase() {
        // Constructor vacío obligatorio
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance returns null until onCreate has run.
        instance = this;
    }
    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
    }
    @Override
    public CharSequence getText() {
        return "";
    }
    @Override
    public CharSequence getCounter() {
        return "";
    }
    @Override
    public int getIcon() {
        return 0;
    }
    @Override
    public FragmentBase getInstance() {
        return instance;
    }
    @Override
    public void refresh() { }
    @Override
    public void load() { }
    @Override
    public void save() { }
    @Override
    public int getLayout() {
        return 0;
    }
    @Override
    public void refresh(int[]... items) { }
    @Override
    public String getFragmentName() {
        // Name used for tracking: the app's activity name constant, an underscore, then the name
        // Systems derives from this fragment.
        return Config.APP_ACTIVITY_NAME + "_" + Systems.getFragmentName(this);
    }
}
