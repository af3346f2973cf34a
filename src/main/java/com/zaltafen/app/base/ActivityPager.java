/*
 * Gives pager screens a fixed layout holding a ViewPager2. The adapter and list are never assigned
 * here, so getList returns null until a subclass sets list.
 */
package com.zaltafen.app.base;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.zaltafen.app.R;
import com.zaltafen.entities.GenericList;

public abstract class ActivityPager extends ActivityBase
{
    protected LinearLayout layout;
    protected ViewPager2 pager;
    protected FragmentStateAdapter adapter;
    protected GenericList list;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Calls the superclass's setContentView directly, so a subclass override of setContentView
        // is not used for this layout.
        super.setContentView(R.layout.activity_pager);

        // Control del layout
        layout = findViewById(R.id.llPager_Layout);
        pager = findViewById(R.id.Pager_base);
    }

    /********************
     * GETTERS & SETTERS
     ********************/

    public LinearLayout getLayout()
    {
        return layout;
    }

    public GenericList getList()
    {
        return list;
    }
}
