/*
 * Footer holder for the vacancy suggestion list that forwards taps on its floating action button,
 * with the clicked view, to the ItemListener given at construction.
 */
package com.zaltafen.app.holders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancySuggestAdapter;

	public class SuggestFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		View view;
		VacancySuggestAdapter.ItemListener listener;
		FloatingActionButton button;
		AppCompatTextView text;

		@SuppressWarnings("ConstantConditions")
		public SuggestFooterHolder(View row, VacancySuggestAdapter.ItemListener listener) {
			super(row);
			this.listener = listener;
			button = (FloatingActionButton) row.findViewById(R.id.pHolder_Suggest_Footer);
			text = (AppCompatTextView) row.findViewById(R.id.tHolder_Suggest_Footer);
			row.findViewById(R.id.vHolder_Suggest_Footer);
			// The listener is fixed for the holder's lifetime because it comes only through the
			// constructor, not at bind time.
			button.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			listener.onFooterClick(v);
		}
	}
