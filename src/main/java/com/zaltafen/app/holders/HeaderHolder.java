package com.zaltafen.app.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;

/**
 * Header row of a list: one line of text, hidden while the text is empty.
 */
public class HeaderHolder extends RecyclerView.ViewHolder {

    private TextView text;

    public HeaderHolder(View row) {
        super(row);
        text = row.findViewById(R.id.header_text);
    }

    public void bind(String title) {
        text.setText(title);
        // Null or empty hides the line so the header takes no space.
        text.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Exposed so callers can restyle or extend the header text.
     */
    public TextView getText() {
        return text;
    }
}
