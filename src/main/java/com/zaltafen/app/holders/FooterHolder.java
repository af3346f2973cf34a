package com.zaltafen.app.holders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;

/**
 * Footer row of a list. An empty text means more rows are on their way, and the spinner shows
 * instead of the text. The button layout has no spinner and shows its text as a tappable action.
 */
public class FooterHolder extends RecyclerView.ViewHolder {

    private ProgressBar loading;
    private TextView text;

    public FooterHolder(View row) {
        super(row);
        // Null in the button layout, which has no spinner.
        loading = row.findViewById(R.id.footer_loading);
        text = row.findViewById(R.id.footer_text);
    }

    public void bind(String footer) {
        // Null and "" count the same: the text is hidden and the spinner shown.
        boolean empty = footer == null || footer.isEmpty();
        text.setText(footer);
        text.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Without a spinner an empty footer just hides the text.
        if (loading != null) {
            loading.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only the text is clickable; bind(footer) runs first so visibility is settled before the
     * listener is set.
     */
    public void bind(String footer, View.OnClickListener listener) {
        bind(footer);
        text.setOnClickListener(listener);
    }
}
