package com.zaltafen.app.holders;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Lists;

import java.util.List;

/**
 * Row of a first-level knowledge with the candidate's second-level knowledges of that group. A
 * click on the row reports the first-level id.
 */
public class KnowledgeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The first-level knowledge id, not a list position.
     */
    private Integer item;
    private AdapterBase.ItemListener listener;

    private AppCompatTextView tName;
    private AppCompatTextView tItems;

    public KnowledgeHolder(View view) {
        super(view);

        tName = view.findViewById(R.id.tKnowledge_Name);
        tItems = view.findViewById(R.id.tKnowledge_Items);

        view.setOnClickListener(this);
    }

    public void onBind(Integer item, AdapterBase.ItemListener listener) {
        this.item = item;
        this.listener = listener;

        // First-level names are looked up with 0 as the last argument; second-level ones below use
        // this id.
        tName.setText(Singleton.getDictionaries().get(Enums.Dictionaries.Knowledge1, item, 0).getText());

        // Second-level entries are looked up under their group; unknown ids are left out.
        int[] ids = Lists.toArray(Singleton.getCandidate().getIdKnowledges2(item));
        List<Dictionary> knowledges = Singleton.getDictionaries().get(Enums.Dictionaries.Knowledge2, ids, item);
        // Each entry is joined with its toString; if the candidate has none in this group the line
        // is empty.
        tItems.setText(TextUtils.join(", ", knowledges));
    }

    @Override
    public void onClick(View view) {
        // Reports the first-level id bound to this row.
        listener.onItemClick(item);
    }
}
