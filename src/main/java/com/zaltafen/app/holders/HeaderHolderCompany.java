/*
 * Binds the title through HeaderHolder, sets the company description under it and makes the title
 * text bold on every bind.
 */
package com.zaltafen.app.holders;

import android.graphics.Typeface;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;

import com.zaltafen.app.R;

public class HeaderHolderCompany extends HeaderHolder {

	private AppCompatTextView description;

	public HeaderHolderCompany(View row) {
		super(row);
		description = (AppCompatTextView)row.findViewById(R.id.tCompany_Header_Description);
	}

	public void bind(String companyDescription, String title){
		super.bind(title);
		description.setText(companyDescription);
		getText().setTypeface(null, Typeface.BOLD);
	}
}
