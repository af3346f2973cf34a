package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding's ViewBinding (not served): Balloon's generated binding
 * classes implement it, so it must be present at run time.
 */
public interface ViewBinding {

    View getRoot();
}
