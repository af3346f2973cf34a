/*
 * Shows the candidate's applications for one status. The header is switched on only for OPEN, and
 * the footer flag is always set. The header is rebuilt on every bind from the candidate held by
 * Singleton: one button per unfinished test, labelled from the test dictionary, plus one for the
 * competence evaluation while it is enabled and not done. The inner Holder binds each row and
 * sends its clicks to the listener. A swipe to either side reports the item and its list index
 * through onSwiped.
 */
package com.zaltafen.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.entities.Matches.Match;
import com.zaltafen.entities.Matches.MatchList;
import com.zaltafen.entities.Test.Test;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;

/**
 * The candidate's applications of one status. The open list starts with a header offering the
 * skill tests and the competence evaluation, which make an application stand out. Each row opens
 * the vacancy, the messages and the comparison with the other candidates, which is premium; a
 * row swiped sideways is handed to the listener to be deleted.
 */
public class MatchAdapter extends AdapterBase<MatchList> {

    /**
     * Every callback here is reached through a cast of the base listener field. The constructor's
     * parameter type ensures the cast holds.
     */
    public interface ItemListener extends AdapterBase.ItemListener {
        void onCompetencesClick();
        /**
         * position is the index of the test in the candidate's tests.
         */
        void onTestClick(int position);
        void onPremiumClick(Match item);
        void onCandidatesClick(Match item);
        void onMessagesClick(Match item);
        void onSwiped(Match item, int position);
    }

    public MatchAdapter(RecyclerView recycler, MatchList items, int status, final ItemListener listener, PublicityListener publicity) {
        // The status comparison becomes the header flag, so only OPEN lists get the header. The
        // footer flag is always true.
        super(recycler, items, listener, publicity, status == Enums.MatchStatusCandidature1.OPEN, true);

        // The swipe reports an adapter position, which getItemPosition turns into an index into
        // items. The listener receives that index, not the adapter position. this.items is read
        // when the swipe happens, so it sees the list as it is then.
        Adapter.addOnSwipeListener(recycler, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, position -> {
            int index = getItemPosition(position);
            listener.onSwiped(this.items.get(index), index);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_match_header, parent, false);
        // The header keeps no view fields. An anonymous plain ViewHolder is enough, and
        // onBindHeaderHolder looks up its views on each bind.
        return new RecyclerView.ViewHolder(layout) { };
    }

    @Override
    public void onBindHeaderHolder(RecyclerView.ViewHolder holder) {
        Candidate candidate = Singleton.getCandidate();
        LinearLayout actions = holder.itemView.findViewById(R.id.llMatch_Header_Actions);
        // Clearing first stops repeated binds from stacking duplicate buttons.
        actions.removeAllViews();

        // The loop runs over all tests, finished ones included. Positions passed to onTestClick
        // are therefore indexes into candidate.getTests(). For example, with tests [finished,
        // unfinished], the single button reports 1.
        for (int index = 0; index < candidate.getTests().size(); index++) {
            Test test = candidate.getTests().get(index);
            if (!test.isFinished()) {
                // A test without a dictionary entry still gets a button, with an empty label.
                Dictionary dictionary = Singleton.getDictionaries().get(Enums.Dictionaries.Test, test.getIdTest(), 0);
                // A final copy of index is needed because the lambda can capture only effectively
                // final variables.
                final int position = index;
                addAction(actions, dictionary != null ? dictionary.getText() : "", v -> ((ItemListener) listener).onTestClick(position));
            }
        }
        // The competence button appears only while the evaluation is enabled and not yet done.
        if (candidate.getCompetences().isEnabled() && !candidate.getCompetences().isDone()) {
            addAction(actions, context.getString(R.string.lists_match_header_competences), v -> ((ItemListener) listener).onCompetencesClick());
        }

        // Without anything left to do the header takes no room.
        holder.itemView.findViewById(R.id.llMatch_Header).setVisibility(actions.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The button is inflated with actions as its parent for layout parameters but is not attached,
     * so addView adds it exactly once.
     */
    private void addAction(LinearLayout actions, String text, View.OnClickListener click) {
        AppCompatButton button = (AppCompatButton) LayoutInflater.from(context).inflate(R.layout.holder_match_header_action, actions, false);
        button.setText(text);
        button.setOnClickListener(click);
        actions.addView(button);
    }

    @Override
    public String getFooter() {
        // Uses the server total, not the loaded row count, both as the number shown and to choose
        // the plural form.
        return context.getResources().getQuantityString(R.plurals.lists_match_footer, items.getTotal(), Texts.numberFormat(items.getTotal()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int type) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_match, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).onBind(items.get(position));
    }

    /**
     * Non-static so that it can reach the adapter's context and listener. The row container and
     * both buttons send their clicks to this one onClick, which tells them apart by view id.
     */
    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Match item;
        private AppCompatTextView job;
        private AppCompatTextView status;
        private AppCompatButton candidates;
        private AppCompatButton messages;

        Holder(View layout) {
            super(layout);
            job = layout.findViewById(R.id.tMatch_Job);
            status = layout.findViewById(R.id.tMatch_Status);
            candidates = layout.findViewById(R.id.bMatch_Candidates);
            messages = layout.findViewById(R.id.bMatch_Messages);
            layout.findViewById(R.id.llMatch_Row).setOnClickListener(this);
            candidates.setOnClickListener(this);
            messages.setOnClickListener(this);
        }

        void onBind(Match item) {
            // Kept so that onClick reports the item this recycled holder currently shows.
            this.item = item;
            job.setText(item.getJob());
            String[] statuses = context.getResources().getStringArray(R.array.lists_match_status);
            // idStatus2 indexes the status string array. A value outside 0 to length-1, such as -1
            // or the array length, shows an empty text instead of throwing.
            status.setText(item.getIdStatus2() >= 0 && item.getIdStatus2() < statuses.length ? statuses[item.getIdStatus2()] : "");
            // A positive count, such as 3, is formatted into the unread label. A count of 0 or
            // below falls back to the plain label.
            messages.setText(item.getUnreadMessages() > 0
                    ? context.getString(R.string.lists_match_messages_unread, Texts.numberFormat(item.getUnreadMessages()))
                    : context.getString(R.string.lists_match_messages));
        }

        @Override
        public void onClick(View v) {
            ItemListener itemListener = (ItemListener) listener;
            // Only the two buttons have branches. Any other id, which is the row container, ends
            // in onItemClick.
            if (v.getId() == R.id.bMatch_Candidates) {
                // Comparing with the other candidates is for premium candidates only.
                if (Singleton.getCandidate().isPremium()) {
                    itemListener.onCandidatesClick(item);
                } else {
                    itemListener.onPremiumClick(item);
                }
            } else if (v.getId() == R.id.bMatch_Messages) {
                itemListener.onMessagesClick(item);
            } else {
                itemListener.onItemClick(item);
            }
        }
    }
}
