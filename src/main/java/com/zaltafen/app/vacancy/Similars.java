/*
 * Lists vacancies similar to the one passed in the intent, paging through the ListSimilars web
 * service with a Find built from that vacancy. The activity acts as its own callback for the list
 * request, for the adapter's row, scroll and ad hooks, and for the match flow. Replies go to
 * onSuccess or onFailure, which insert, merge or clear the shared VacancyList and switch between
 * the list and the info panel. Starting a match stores the vacancy id under the ActionMatch
 * preference so that onResume can retry it. The success, message, error and unvalidated outcomes
 * clear that preference, while the outcomes that open another screen leave it set.
 */
package com.zaltafen.app.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.Visibility;
import com.zaltafen.app.adapters.VacancyAdapter;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.interfaces.IMatch;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Publicity;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSVacancies;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.HashMap;
import java.util.Map;

public class Similars extends ActivityToolbar implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, IMatch, AdapterBase.PublicityListener, Dialogs.OnCancelListener, IAsyncTaskHelper<VacancyList>, VacancyAdapter.ItemListener
{
	//region Variables

	public static Similars instance;

	/**
	 * Replaced in loadData by the vacancy's own query; its page number drives refresh and paging.
	 */
	private Find find = new Find();
	/**
	 * This same object is published through Singleton on load and again on a row click.
	 */
	protected VacancyList vacancies = new VacancyList();
	private LinearLayoutManager manager;
	private RecyclerView recycler;
	protected ProgressBar progress;
	private RelativeLayout content;
	protected Info info;
	protected SwipeRefreshLayout swipe;
	protected VacancyAdapter adapter;
	protected Vacancy vacancy;
	/**
	 * Ad state, which is paused, resumed and destroyed with the activity and cleared on refresh.
	 */
	private Publicity publicity = new Publicity();

	//endregion

	//region Override

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setTitle(R.string.vacancies_similars_title);
		Similars.instance = this;
		loadLayout();
		loadData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A stored ActionMatch means a match was left for another screen, such as those opened by
		// onUnregistered, onDeactivated, onKillers or onIncomplete; the match is retried for
		// this.vacancy.
		if(Preferences.exist("ActionMatch") && this.vacancy != null)
			this.vacancy.match(this);
		publicity.resume();
		if(adapter != null)
		{
			// Redraws the rows in case shared data changed while away, then lets the adapter
			// restore its scroll position.
			adapter.notifyDataChanged();
			adapter.scrollToPosition();
		}
	}

	@Override
	protected void onPause()
	{
		publicity.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Clearing ActionMatch here keeps a pending retry from carrying over to the next screen
		// that reads it.
		Preferences.remove("ActionMatch");
		publicity.destroy();
		super.onDestroy();
	}

	//endregion

	//region Layout

	protected void loadLayout()
	{
		setContentView(R.layout.activity_vacancy_similars);
		content = (RelativeLayout)findViewById(R.id.rlVacancies_Similars_Content);
		info = (Info)findViewById(R.id.cVacancies_Similars_Info);
		swipe = (SwipeRefreshLayout)findViewById(R.id.sVacancies_Similars_Swipe);
		recycler = (RecyclerView)findViewById(R.id.rVacancies_Similars_Recycler);
		progress = (ProgressBar)findViewById(R.id.pVacancies_Similars_Progress);
		manager = new LinearLayoutManager(this);
		recycler.setLayoutManager(manager);
		adapter = new VacancyAdapter(recycler, vacancies, this, this, true, true);
		recycler.setAdapter(adapter);
		swipe.setOnRefreshListener(this);
		info.setOnClickListener(this);
	}

	protected void loadData()
	{
		// The shared list is emptied and published before the first request.
		vacancies.clear();
		Singleton.setVacancies(vacancies);
		vacancy = (Vacancy)getIntent().getSerializableExtra("vacancy");
		find = vacancy.getSimilarsFind();
		// The first request uses whatever page number getSimilarsFind produced; later pages come
		// from onScroll.
		WSVacancies.ListSimilars.Params parameters = new WSVacancies.ListSimilars.Params(find);
		WSVacancies.ListSimilars.getInstance(this).execute(parameters);
	}

	//endregion

	//region Events

	@Override
	public void onRefresh()
	{
		Tracker.click("CLICK_REFRESH");
		publicity.clear();
		// A refresh restarts at page 1. swipe.isRefreshing() stays true until the reply arrives,
		// which is how onSuccess and onFailure tell a refresh from paging.
		find.setPageNumber(1);
		WSVacancies.ListSimilars.Params parameters = new WSVacancies.ListSimilars.Params(find);
		WSVacancies.ListSimilars.getInstance(this).execute(parameters);
	}

	@Override
	public void onSuccess(VacancyList result)
	{
		progress.setVisibility(View.GONE);
		// Non-empty results are inserted on the first page and appended or merged on later pages.
		// An empty result clears the rows of a refresh, and shows the info panel when nothing is
		// loaded.
		if(result.getList().size() > 0)
		{
			info.setVisibility(View.GONE);
			// On a refresh, the list is emptied here and then filled through the insert branch
			// below.
			if (swipe.isRefreshing())
			{
				Tracker.send(Config.APP_ACTIVITY_NAME);
				vacancies.clear();
			}
			if(vacancies.count() == 0)
			{
				vacancies.insert(result);
				adapter.notifyDataChanged();
				// The subtitle names the source vacancy's job and level-2 location, and is set
				// only when rows fill an empty list.
				setTitle(R.string.vacancies_similars_title, getString(R.string.vacancies_similars_job_location2, vacancy.getJob(), vacancy.getLocation2()));
				swipe.setVisibility(View.VISIBLE);
				swipe.setRefreshing(false);
			}
			else
			{
				// Reached only while paging, because a refresh emptied the list above; update
				// merges the new page into the rows already loaded.
				vacancies.update(result);
				adapter.notifyDataChanged();
				Tracker.send(Config.APP_ACTIVITY_NAME);
			}
		}
		else if(swipe.isRefreshing() || vacancies.count() == 0)
		{
			vacancies.clear();
			adapter.notifyDataChanged();
			swipe.setRefreshing(false);
			info.setVisibility(View.VISIBLE);
			// With no rows, the info panel sits on the plain background color.
			content.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundColor));
		}
	}

	@Override
	public void onFailure(Exception exception)
	{
		// A failed next page lowers the page number again so the same page is asked for next time.
		if(!swipe.isRefreshing() && vacancies.count() > 0)
			find.setPageNumber(find.getPageNumber() - 1);
		// A failed page 3, for example, sets the number back to 2, so the next scroll asks for 3
		// again. With no rows the list hides and the info panel shows; otherwise the rows stay and
		// a short error note appears.
		swipe.setRefreshing(false);
		if(vacancies.count() == 0)
		{
			swipe.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
			content.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundColor));
		}
		else
			Snackbar.make(this.layout, getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(Object item)
	{
		Tracker.click("CLICK_ROW");
		Vacancy vacancy = (Vacancy)item;
		// The clicked row becomes the list's current index, and the list and Find are shared
		// through Singleton. Any open List or Detail screen is finished before Detail opens with
		// parent 3.
		vacancies.setIndex(vacancy.getIndex());
		Singleton.setVacancies(vacancies);
		Singleton.setFind(find);
		if(List.instance != null)
			List.instance.finish();
		if(Detail.instance != null)
			Detail.instance.finish();
		Intent intent = new Intent(this, Detail.class);
		intent.putExtra("parent", 3);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cVacancies_Similars_Info:
				Tracker.click("CLICK_INFO");
				// The info panel, shown when nothing loaded, opens a new search.
				startActivity(new Intent(this, Search.class));
				break;
		}
	}

	//endregion

	//region ScrollListener

	@Override
	public void onScroll()
	{
		// Each scroll callback asks for the next page; onFailure undoes this increment if that
		// page fails.
		find.setPageNumber(find.getPageNumber() + 1);
		WSVacancies.ListSimilars.Params parameters = new WSVacancies.ListSimilars.Params(find);
		WSVacancies.ListSimilars.getInstance(this).execute(parameters);
	}

	//endregion

	//region Match

	@Override
	public void onMatchClick(Vacancy vacancy)
	{
		Tracker.click("CLICK_ACTION");
		onMatch(vacancy);
	}

	@Override
	public void onSwipe(Vacancy vacancy)
	{
		Tracker.click("CLICK_SWIPE");
		onMatch(vacancy);
	}

	/**
	 * Both the row action and the swipe end here. The id is saved before matching so an
	 * interrupted attempt can be retried from onResume; the outcome arrives through the IMatch
	 * callbacks below.
	 */
	private void onMatch(Vacancy vacancy)
	{
		this.vacancy = vacancy;
		Preferences.save("ActionMatch", vacancy.getIdVacancy());
		Config.APP_DEVICE_INFO = Systems.getDeviceInfo();
		this.vacancy.match(this);
	}

	//endregion

	//region IMatch

	@Override
	public void onUnregistered()
	{
		AuthFlow.requestVerificationCode(this);
	}

	@Override
	public void onDeactivated()
	{
		Intent intent = new Intent(this, Visibility.class);
		intent.putExtra("activate", true);
		startActivity(intent);
	}

	@Override
	public void onUnValidated()
	{
		Preferences.remove("ActionMatch");
		Dialogs.Dialog dialog = new Dialogs.Dialog(R.string.match_dialog_validate_title, R.string.match_dialog_unvalidated_text);
		dialog.setAccept(R.string.match_dialog_unvalidated_accept);
		// The dialog's cancel button goes to onCancel, which resends the validation request.
		dialog.setCancel(R.string.match_dialog_unvalidated_cancel, this);
		dialog.setDismiss(true);
		dialog.show();
	}

	@Override
	public void onMatch(String message)
	{
		Preferences.remove("ActionMatch");
		Snackbar snackbar = Snackbar.make(this.layout, message, Snackbar.LENGTH_LONG);
		TextView textView = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);
		// Allows server messages of up to five lines.
		textView.setMaxLines(5);
		snackbar.show();
	}

	@Override
	public void onKillers()
	{
		Intent intent = new Intent(this, Killers.class);
		intent.putExtra("vacancy", vacancy);
		intent.putExtra("parent", 3);
		startActivity(intent);
	}

	@Override
	public void onIncomplete()
	{
		if(Edit.instance != null)
			Edit.instance.finish();
		startActivity(new Intent(this, Edit.class));
	}

	@Override
	public void onSuccess()
	{
		Tracker.send(Config.APP_ACTIVITY_NAME + "_Match");
		Map<String, String> trackerBody = new HashMap<>();
		// Event body with the vacancy and company ids, and ListOffers as the last click.
		trackerBody.put("IdVacancy", Long.toString(vacancy.getIdVacancy()));
		trackerBody.put("IdCompany", Long.toString(vacancy.getIdCompany()));
		trackerBody.put("LastClick", Enums.LastClick.ListOffers.toString());
		Tracker.event("EVENT_MATCHED", trackerBody);
		Preferences.remove("ActionMatch");
		// Marks the vacancy as applied on the cached candidate.
		Singleton.getCandidate().insertVacancy(vacancy.getIdVacancy());
		Snackbar.make(this.layout, R.string.vacancies_similars_action_result, Snackbar.LENGTH_LONG).show();
		Notifications.playSound();
		// The rate dialog appears only when requestCreateAlert returns false.
		if(!requestCreateAlert(getLayout(), vacancy))
		{
			Dialogs.Rate rate = new Dialogs.Rate();
			rate.show();
		}
	}

	@Override
	public void onError(String message)
	{
		Preferences.remove("ActionMatch");
		// An indefinite snackbar stays until the user taps the action; its empty listener means
		// the tap only dismisses it.
		Snackbar snackbar = Snackbar.make(this.layout, message, Snackbar.LENGTH_INDEFINITE);
		snackbar.setAction(R.string.understood, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		TextView textView = (TextView)snackbar.getView().findViewById(R.id.snackbar_text);
		textView.setMaxLines(5);
		snackbar.show();
	}

	@Override
	public void onCancel()
	{
		WSCandidates.Validate.getInstance (getString(R.string.sending), new IAsyncTaskHelper<Boolean>()
		{
			@Override
			public void onSuccess(Boolean result)
			{
				// A true reply shows the success text; false or a failure shows the generic error.
				int message = result ? R.string.match_dialog_unvalidated_success : R.string.error_msg;
				Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Exception exception)
			{
				Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();
			}
		}).execute();
	}

	//endregion

	//region Publicity

	@Override
	public String[] getGAds()
	{
		// Google ads are configured here, while the other ad sources return null.
		return Constants.Publicity.SIMILARS_GOOGLE_ADS;
	}

	@Override
	public String[] getAAds()
	{
		return null;
	}

	@Override
	public Integer[] getPAds()
	{
		return null;
	}

	@Override
	public Integer[] getPositions()
	{
		return Constants.Publicity.SIMILARS_POSITIONS;
	}

	@Override
	public AdSize[] getGSizes()
	{
		return Constants.Publicity.SIMILARS_GOOGLE_SIZES;
	}

	@Override
	public Publicity getPublicity()
	{
		return publicity;
	}

	public VacancyAdapter getAdapter()
	{
		return adapter;
	}

	//endregion
}
