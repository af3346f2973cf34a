/*
 * Binds each course of a CourseList to a CourseHolder inflated from holder_course. It uses the
 * three-argument AdapterBase constructor, with no publicity listener or flags.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.holders.CourseHolder;
import com.zaltafen.entities.Courses.CourseList;

/**
 * A list of courses, one CourseHolder row each.
 */
public class CourseAdapter extends AdapterBase<CourseList> {

    /**
     * Adds no callbacks to AdapterBase.ItemListener. It only gives this list its own listener
     * type, which onBindItemHolder casts to.
     */
    public interface ItemListener extends AdapterBase.ItemListener {
    }

    public CourseAdapter(RecyclerView recycler, CourseList items, ItemListener listener) {
        super(recycler, items, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_course, parent, false);
        return new CourseHolder(layout);
    }

    /**
     * Besides the course and the listener, the holder receives the row index and the item count,
     * for example 3 and 10.
     */
    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((CourseHolder) holder).onBind(items.get(position), (ItemListener) listener, position, items.count());
    }
}
