package com.zaltafen.app.vacancy;

import android.os.Bundle;

import com.zaltafen.app.R;

/**
 * One-time modal that explains the suggested vacancies screen: the list follows the candidate's
 * profile and a row swiped sideways applies to it.
 */
public class Suggest extends ModalGeneric
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// ModalGeneric builds the dialog from these extras.
		getIntent().putExtra(sTitle, R.string.vacancies_suggest_modal_title);
		getIntent().putExtra(sText, R.string.vacancies_suggest_modal_text);
		getIntent().putExtra(sButton, R.string.understood);
		// The extras must be on the intent before super.onCreate runs, because it reads them.
		super.onCreate(savedInstanceState);
	}
}
