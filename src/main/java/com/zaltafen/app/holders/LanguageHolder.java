/*
 * Binds a language entry into a recycled row and routes its clicks. The constructor makes this
 * holder the one click listener of both the row and its test link, so onClick tells them apart by
 * view id. onBind must run before any click, since it stores the item and listener that onClick
 * reads.
 */
package com.zaltafen.app.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.LanguageAdapter;
import com.zaltafen.entities.Candidates.Language;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;

/**
 * Row of a language with its level. A click on the row reports the language; the test link,
 * shown only when the language has a test, reports it to onTestClick.
 */
public class LanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Language item;
    private LanguageAdapter.ItemListener listener;

    private AppCompatTextView tName;
    private AppCompatTextView tLevel;
    private AppCompatTextView tTest;

    public LanguageHolder(View view) {
        super(view);

        tName = view.findViewById(R.id.tLanguage_Name);
        tLevel = view.findViewById(R.id.tLanguage_Level);
        tTest = view.findViewById(R.id.tLanguage_Test);

        view.setOnClickListener(this);
        tTest.setOnClickListener(this);
    }

    public void onBind(Language item, LanguageAdapter.ItemListener listener) {
        this.item = item;
        this.listener = listener;

        // Both names come from the shared dictionaries with 0 as the parent, and getText is called
        // directly on each entry looked up.
        tName.setText(Singleton.getDictionaries().get(Enums.Dictionaries.Language, item.getIdLanguage(), 0).getText());
        tLevel.setText(Singleton.getDictionaries().get(Enums.Dictionaries.LanguageLevel, item.getIdLevel(), 0).getText());
        // Visibility is set on every bind because a recycled row may still show the link from a
        // language that had a test.
        tTest.setVisibility(item.getIdTest() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The link sits inside the row, but a tap on it is taken by its own listener, so the row's
        // item click does not also fire.
        if (view.getId() == R.id.tLanguage_Test) {
            listener.onTestClick(item);
        } else {
            listener.onItemClick(item);
        }
    }
}
