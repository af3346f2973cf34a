/*
 * Shows a saved search either as a recycled list row or as a standalone view from create, and both
 * go through the static bind so they render the same. The list row listens on the whole row and on
 * the bell separately, sending bell taps with the row's adapter position to onAlertClick and other
 * taps to onItemClick. The standalone Holder only forwards row taps to a plain click listener and
 * gives the bell none.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.SearchAdapter;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.objects.Singleton;

/**
 * A saved search row: title, criteria and the count of vacancies published since the last visit.
 * The bell shows whether the search is an active alert (status 2).
 */
public class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set in onBind and read by onClick; the click listeners are attached only in onBind, so no
     * click reaches onClick before the first bind.
     */
    private SearchAdapter.ItemListener listener;
    private AlertSearch item;

    private LinearLayout row;
    private AppCompatTextView title;
    private AppCompatTextView subtitle;
    private AppCompatTextView recent;
    private AppCompatImageView alert;

    public SearchHolder(View layout) {
        super(layout);
        row = layout.findViewById(R.id.llSearch_Row);
        title = layout.findViewById(R.id.tSearch_Title);
        subtitle = layout.findViewById(R.id.tSearch_Subtitle);
        recent = layout.findViewById(R.id.tSearch_Recent);
        alert = layout.findViewById(R.id.iSearch_Alert);
    }

    public void onBind(AlertSearch item, SearchAdapter.ItemListener listener) {
        this.item = item;
        this.listener = listener;

        bind(item, title, subtitle, recent, alert);

        // Listeners are attached on every bind; setting this holder again just replaces the
        // earlier registration.
        row.setOnClickListener(this);
        alert.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iSearch_Alert) {
            // The adapter position is read at click time, so it reflects any moves since the row
            // was bound.
            listener.onAlertClick(item, getAdapterPosition());
        } else {
            listener.onItemClick(item);
        }
    }

    private static void bind(AlertSearch item, AppCompatTextView title, AppCompatTextView subtitle, AppCompatTextView recent, AppCompatImageView alert) {
        title.setText(item.getTitle());
        subtitle.setText(item.getSubtitle());
        // A null or empty subtitle collapses the line instead of leaving a blank gap.
        subtitle.setVisibility(item.getSubtitle() == null || item.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
        // The count both picks the plural form and fills the text; the resources come from
        // Singleton's context rather than the view's.
        recent.setText(Singleton.getContext().getResources().getQuantityString(R.plurals.lists_search_recent, item.getRecent(), item.getRecent()));
        // Zero recent vacancies hides the line, so the plural text for 0 is never visible.
        recent.setVisibility(item.getRecent() > 0 ? View.VISIBLE : View.GONE);
        // The bell is on only when exist() holds and the status is 2; if either fails it shows
        // off.
        alert.setImageResource(item.exist() && item.getIdStatus() == 2 ? R.drawable.ic_lists_alert_on : R.drawable.ic_lists_alert_off);
    }

    /**
     * Returns a standalone row for use outside a RecyclerView. It inflates the same holder_search
     * layout.
     */
    public static Holder create(Context context) {
        return new Holder(context);
    }

    public static class Holder extends LinearLayout {

        private LinearLayout row;
        private AppCompatTextView title;
        private AppCompatTextView subtitle;
        private AppCompatTextView recent;
        private AppCompatImageView alert;

        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_search, this, true);
            row = findViewById(R.id.llSearch_Row);
            title = findViewById(R.id.tSearch_Title);
            subtitle = findViewById(R.id.tSearch_Subtitle);
            recent = findViewById(R.id.tSearch_Recent);
            alert = findViewById(R.id.iSearch_Alert);
        }

        public void onBind(AlertSearch item, OnClickListener listener) {
            bind(item, title, subtitle, recent, alert);
            // A null listener leaves the row's current click listener unchanged.
            if (listener != null) {
                row.setOnClickListener(listener);
            }
        }
    }
}
