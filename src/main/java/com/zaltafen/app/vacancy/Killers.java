/*
 * Walks the candidate through a vacancy's killer questions one at a time, then submits the
 * collected answers as a match request. onCreate reads the vacancy and a parent code from the
 * intent, binds the header, content and footer views, and requests the question list
 * asynchronously. onSuccess(KillerList) fills the form, and each tap on the footer button
 * validates the current answer, appends it to answers and shows the question whose index equals
 * the answer count. After the last answer, vacancy.match is called with this activity as callback,
 * which leads to onMatch, onSuccess(), onIncomplete or onError. Leaving through back or home
 * removes the "ActionMatch" preference and records a drop-off for the vacancy.
 */
package com.zaltafen.app.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.app.widgets.RadioGroup;
import com.zaltafen.entities.Matches.Answer;
import com.zaltafen.entities.Matches.AnswerList;
import com.zaltafen.entities.Matches.Killer;
import com.zaltafen.entities.Matches.KillerList;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.interfaces.IMatch;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSMatches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Killers extends ActivityToolbar implements View.OnClickListener, IAsyncTaskHelper<KillerList>, IMatch
{
	/**
	 * Set in onCreate so the Snackbar action and the rate dialog listener can finish the live
	 * screen; it holds the most recently created instance.
	 */
	public static Killers instance;

	private LinearLayout llHeader, llFooter;
	private TextView tTitle, tNext, tQuestion;
	private ProgressBar pProgress, pLoading;
	private Info cInfo;
	private ScrollView svContent;
	private RadioGroup rAnswer;
	private EditText eAnswer;

	/**
	 * Read from the "parent" extra, defaulting to 0; it picks the layout that shows the success
	 * Snackbar and the LastClick value sent with the match event.
	 */
	private int parent;
	private Vacancy vacancy;
	/**
	 * Replaced by the loaded list; the empty default makes the count checks in onClickNext and
	 * loadKiller work before loading.
	 */
	private KillerList killers = new KillerList();
	/**
	 * Grows by one answer per accepted tap; its count is the index of the next question to show.
	 */
	private AnswerList answers = new AnswerList();
	/**
	 * The question on screen; it stays null until the first loadKiller, so isValid returns false
	 * before any question is shown.
	 */
	private Killer killer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Assigned first so lambdas created later can reach this activity through the static
		// field.
		instance = this;
		super.setAccess(Enums.Accessibility.Private);
		// loadData reads vacancy and touches the views, so both earlier steps must run before it.
		loadPrevious();
		loadLayout();
		loadData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// Both exit paths do the same cleanup, but the drop-off is recorded only when a
			// vacancy was passed in.
			Preferences.remove("ActionMatch");
			if (vacancy != null)
			{
				WSMatches.InsertDropOff.Params params = new WSMatches.InsertDropOff.Params(vacancy.getIdVacancy());
				WSMatches.InsertDropOff.getInstance().execute(params);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		Preferences.remove("ActionMatch");
		if (vacancy != null)
		{
			WSMatches.InsertDropOff.Params params = new WSMatches.InsertDropOff.Params(vacancy.getIdVacancy());
			WSMatches.InsertDropOff.getInstance().execute(params);
		}
		super.onBackPressed();
	}

	public void loadPrevious()
	{
		// Null when the extra is missing; loadData then shows only the info panel.
		this.vacancy = (Vacancy) getIntent().getSerializableExtra("vacancy");
		this.parent = getIntent().getIntExtra("parent", 0);
	}

	private void loadLayout()
	{
		//Load Header
		setContentView(R.layout.activity_vacancy_killers, R.layout.activity_header_progressbar, R.layout.activity_footer);
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		tTitle = (TextView) findViewById(R.id.tHeader_Title);
		pProgress = (ProgressBar) findViewById(R.id.pHeader_Progress);

		//Load Killers
		cInfo = (Info) findViewById(R.id.cVacancies_Killers_Info);
		svContent = (ScrollView) findViewById(R.id.svVacancies_Killers_Content);
		tQuestion = (TextView) findViewById(R.id.tVacancies_Killers_Question);
		rAnswer = (RadioGroup) findViewById(R.id.rVacancies_Killers_Close_Answer);
		eAnswer = (EditText) findViewById(R.id.eVacancies_Killers_Open_Answer);
		pLoading = (ProgressBar) findViewById(R.id.pVacancies_Killers_Loading);

		//Load Footer
		llFooter = (LinearLayout) findViewById(R.id.llFooter);
		tNext = (TextView) findViewById(R.id.tFooter_Apply);
		tNext.setOnClickListener(this);
		tNext.setText(getString(R.string.next));
	}

	private void loadData()
	{
		//Su hay Vacante, cargar Killers. Si no, ocultar todo.
		if (vacancy != null && vacancy.getIdVacancy() > 0)
		{
			// Cargamos los datos.
			super.setTitle(vacancy.getTitle(), vacancy.getLocation2Short() + " - " + vacancy.getCompany());
			// Hidden while loading so Next cannot be tapped before any question exists.
			llFooter.setVisibility(View.GONE);

			// Iniciar Tarea Asincrona.
			WSMatches.ListKillers.Params params = new WSMatches.ListKillers.Params(vacancy.getIdVacancy());
			// The result arrives in onSuccess(KillerList) or onFailure.
			WSMatches.ListKillers.getInstance(this).execute(params);
		}
		else
		{
			// A null vacancy or an id of 0 or less shows only the info view.
			llHeader.setVisibility(View.GONE);
			cInfo.setVisibility(View.VISIBLE);
			svContent.setVisibility(View.GONE);
			pLoading.setVisibility(View.GONE);
			llFooter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(KillerList killers)
	{
		// Activar botón.
		tNext.setOnClickListener(this);

		// Si tiene killers, activamos el formulario para rellenarlo.
		if (killers != null && killers.count() > 0)
		{
			// Stored only when non-empty, so an empty result keeps the previous list.
			this.killers = killers;
			llHeader.setVisibility(View.VISIBLE);
			tTitle.setText(R.string.killer_header);
			cInfo.setVisibility(View.GONE);
			svContent.setVisibility(View.VISIBLE);
			pLoading.setVisibility(View.GONE);
			llFooter.setVisibility(View.VISIBLE);
			loadKiller(0);
		}
		else
		{
			llHeader.setVisibility(View.GONE);
			cInfo.setVisibility(View.VISIBLE);
			svContent.setVisibility(View.GONE);
			pLoading.setVisibility(View.GONE);
			llFooter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view)
	{
		Utilities.closeKeyBoard();
		onClickNext();
	}

	private void onClickNext()
	{
		// The count guard blocks extra answers once all are given; with 3 questions, taps after
		// the third answer do nothing.
		if (isValid() && answers.count() < killers.count())
		{
			// A disabled button finishes the screen instead of saving the answer.
			if (tNext.isEnabled())
			{
				Tracker.click("CLICK_NEXT");
				// Open questions take the typed text, and every other type takes the selected
				// radio value.
				Answer answer = (killer.getIdKillerQuestionType() == Enums.KillerType.Open.Id()) ? new Answer(killer.getIdKillerQuestion(), eAnswer.getText()) : new Answer(killer.getIdKillerQuestion(), rAnswer.getValue());
				answers.add(answer);
				// After the first answer the count is 1, so the question at index 1 is shown next.
				loadKiller(answers.count());
			}
			else finish();
		}
	}

	/**
	 * Once position reaches the question count, the answers' string form is sent through
	 * vacancy.match and no view changes.
	 */
	private void loadKiller(int position)
	{
		//Cargar siguiente killer.
		if (position >= killers.count()) vacancy.match(this, answers.toString());
		else
		{
			// The screen view is tracked for each question after the first.
			if (answers.count() > 0) Tracker.send(Config.APP_ACTIVITY_NAME);
			pProgress.setMax(killers.count());
			// The progress is 1-based: index 0 of 3 shows 1 of 3.
			pProgress.setProgress(position + 1);
			killer = killers.get(position);
			tQuestion.setText(killer.getQuestion());
			tQuestion.setVisibility(View.VISIBLE);

			//Cargar Killers, según el tipo de datos.
			if (killer.getIdKillerQuestionType() == Enums.KillerType.Open.Id())
			{
				// Cleared so the previous open answer is not carried over.
				eAnswer.setText("");
				rAnswer.setVisibility(View.GONE);
				eAnswer.setVisibility(View.VISIBLE);
			}
			else
			{
				java.util.List<RadioGroup.Data> data = new ArrayList<>();
				// Answer ids are cast to int to fit RadioGroup.Data.
				for (Answer answer : killer.getAnswers()) data.add(new RadioGroup.Data((int)answer.getIdAnswer(), answer.getAnswer()));
				rAnswer.setData(data);
				rAnswer.setVisibility(View.VISIBLE);
				eAnswer.setVisibility(View.GONE);
			}
		}
	}

	private boolean isValid()
	{
		if (killer != null)
		{
			// Only Open and Multiple types are validated; any other type returns false, so Next
			// does nothing.
			if (killer.getIdKillerQuestionType() == Enums.KillerType.Open.Id()) return eAnswer.validate();
			else if (killer.getIdKillerQuestionType() == Enums.KillerType.Multiple.Id()) return rAnswer.validate();
		}
		return false;
	}

	/**
	 * These match callbacks need no action on this screen.
	 */
	@Override
	public void onUnValidated() {}

	@Override
	public void onUnregistered() {}

	@Override
	public void onKillers() {}

	@Override
	public void onDeactivated() { }

	@Override
	public void onMatch(String message)
	{
		Preferences.remove("ActionMatch");
		// The message is shown on this activity's layout and the activity is finished once it is
		// dismissed; the action button also finishes through the static instance.
		Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG);
		// Lets long match messages show up to five lines instead of being cut.
		TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
		text.setMaxLines(5);
		snackbar.setAction(R.string.understood, view -> Killers.instance.finish());
		snackbar.addCallback(new Snackbar.Callback()
		{
			@Override
			public void onDismissed(Snackbar bar, int event)
			{
				finish();
			}
		});
		snackbar.show();
	}

	@Override
	public void onIncomplete()
	{
		// Any open Edit screen is finished before a new one starts, so only one stays on the
		// stack.
		if (Edit.instance != null) Edit.instance.finish();
		startActivity(new Intent(this, Edit.class));
	}

	@Override
	public void onError(String message) {
		// The error message is not shown; the screen just closes.
		this.finish();
	}

	@Override
	// Success Match
	public void onSuccess()
	{
		Tracker.send(Config.APP_ACTIVITY_NAME + "_Match");
		// The match event carries the vacancy and company ids and where the candidate came from.
		Map<String, String> list = new HashMap<>();
		list.put("IdVacancy", Long.toString(vacancy.getIdVacancy()));
		list.put("IdCompany", Long.toString(vacancy.getIdCompany()));
		list.put("LastClick", getLastClick());
		Tracker.event("EVENT_MATCHED", list);
		Preferences.remove("ActionMatch");
		// Records the vacancy on the current candidate.
		Singleton.getCandidate().insertVacancy(vacancy.getIdVacancy());

		View parentLayout = getParentLayout();
		if (parentLayout != null) Snackbar.make(parentLayout, R.string.vacancies_list_action_result, Snackbar.LENGTH_LONG).show();
		Notifications.playSound();
		// If the rate dialog is not shown, the screen finishes at once; otherwise its listener
		// finishes it.
		if (!new Dialogs.Rate().setListener(() -> Killers.instance.finish()).show()) finish();
	}

	@Override
	public void onFailure(Exception e)
	{
		// A failed load shows the same info-only state as an empty question list.
		llHeader.setVisibility(View.GONE);
		cInfo.setVisibility(View.VISIBLE);
		svContent.setVisibility(View.GONE);
		pLoading.setVisibility(View.GONE);
		llFooter.setVisibility(View.GONE);
	}

	@Override
	public void showInterstitial()
	{
	}

	private View getParentLayout()
	{
		// Parent codes 1, 2 and 3 map to a List, Suggest or Similars screen; each checks two
		// same-named classes and uses the first live one. Any other code returns null, so no
		// Snackbar is shown.
		if (parent == 1 && (List.instance != null || com.zaltafen.app.vacancies.List.instance != null)) return List.instance != null ? List.instance.getLayout() : com.zaltafen.app.vacancies.List.instance.getLayout();
		else if (parent == 2 && (com.zaltafen.app.fragments.vacancy.Suggest.parent != null || com.zaltafen.app.fragments.vacancies.Suggest.parent != null)) return (com.zaltafen.app.fragments.vacancy.Suggest.parent != null) ? com.zaltafen.app.fragments.vacancy.Suggest.parent.getLayout() : com.zaltafen.app.fragments.vacancies.Suggest.parent.getLayout();
		else if (parent == 3 && (Similars.instance != null || com.zaltafen.app.vacancies.Similars.instance != null)) return Similars.instance != null ? Similars.instance.getLayout() : com.zaltafen.app.vacancies.Similars.instance.getLayout();
		return null;
	}

	private String getLastClick()
	{
		// Codes 1, 3 and 5 report ListOffers, 2 reports CandidateHome and 6 reports
		// MatchComparison; any other code, including the default 0, reports OfferDetail.
		switch (parent)
		{
			case 1:
			case 3:
			case 5:
				return Enums.LastClick.ListOffers.toString();
			case 2:
				return Enums.LastClick.CandidateHome.toString();
			case 6:
				return Enums.LastClick.MatchComparison.toString();
			default:
				return Enums.LastClick.OfferDetail.toString();
		}
	}
}
