package com.zaltafen.app.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Publicity;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSVacancies;

import java.util.HashMap;
import java.util.Map;

/**
 * Result list of the vacancy search held in Singleton.getFind(), with paging, pull-to-refresh,
 * ads and an inline match (apply) flow. The toolbar opens the search panel and the filters.
 */
public class List extends ActivityToolbar implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, IMatch, AdapterBase.PublicityListener, Dialogs.OnCancelListener, IAsyncTaskHelper<VacancyList>, VacancyAdapter.ItemListener
{
	//region Variables

	public static List instance;

	private VacancyList vacancies;
	private RecyclerView recycler;
	private ProgressBar progress;
	private RelativeLayout content;
	private Info info;
	private SwipeRefreshLayout swipe;
	private VacancyAdapter adapter;
	private Vacancy vacancy;
	private Publicity publicity = new Publicity();

	//endregion

	//region Override

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		List.instance = this;
		setTitle(Singleton.getFind().toString());
		loadLayout();
		loadData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A match interrupted by sign-in, validation or edit is retried on return.
		if(Preferences.exist("ActionMatch") && this.vacancy != null)
			this.vacancy.match(this);
		publicity.resume();
		if(adapter != null)
		{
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
		Preferences.remove("ActionMatch");
		publicity.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_vacancy_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.menu_search)
		{
			Tracker.click("CLICK_SEARCH");
			startActivity(new Intent(this, Search.class));
			return true;
		}
		if(item.getItemId() == R.id.menu_filters)
		{
			Tracker.click("CLICK_FILTERS");
			// Filters edits the shared filter and restarts this list with it.
			Singleton.setFilter(new VacancyFilter(Singleton.getFind()));
			startActivity(new Intent(this, Filters.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//endregion

	//region Layout

	private void loadLayout()
	{
		setContentView(R.layout.activity_vacancy_list);
		content = (RelativeLayout)findViewById(R.id.rlVacancies_List_Content);
		info = (Info)findViewById(R.id.cVacancies_List_Info);
		swipe = (SwipeRefreshLayout)findViewById(R.id.sVacancies_List_Swipe);
		recycler = (RecyclerView)findViewById(R.id.rVacancies_List_Recycler);
		progress = (ProgressBar)findViewById(R.id.pVacancies_List_Progress);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		// The list is the one Singleton shares with Detail, which pages it further.
		vacancies = Singleton.getVacancies();
		adapter = new VacancyAdapter(recycler, vacancies, this, this, true, true);
		recycler.setAdapter(adapter);
		swipe.setOnRefreshListener(this);
		info.setOnClickListener(this);
	}

	private void loadData()
	{
		if(vacancies.count() > 0)
		{
			progress.setVisibility(View.GONE);
			swipe.setVisibility(View.VISIBLE);
			return;
		}
		Singleton.getFind().setPageNumber(1);
		WSVacancies.List.Params parameters = new WSVacancies.List.Params(Singleton.getFind());
		WSVacancies.List.getInstance(this).execute(parameters);
	}

	//endregion

	//region Events

	@Override
	public void onRefresh()
	{
		Tracker.click("CLICK_REFRESH");
		publicity.clear();
		Singleton.getFind().setPageNumber(1);
		WSVacancies.List.Params parameters = new WSVacancies.List.Params(Singleton.getFind());
		WSVacancies.List.getInstance(this).execute(parameters);
	}

	@Override
	public void onSuccess(VacancyList result)
	{
		progress.setVisibility(View.GONE);
		if(result.getList().size() > 0)
		{
			info.setVisibility(View.GONE);
			if(swipe.isRefreshing())
			{
				Tracker.send(Config.APP_ACTIVITY_NAME);
				vacancies.clear();
			}
			if(vacancies.count() == 0)
			{
				vacancies.insert(result);
				setTitle(Singleton.getFind().toString(), getResources().getQuantityString(R.plurals.vacancies_list_total, result.getTotal(), result.getTotal()));
				swipe.setVisibility(View.VISIBLE);
				swipe.setRefreshing(false);
			}
			else
				vacancies.update(result);
			adapter.notifyDataChanged();
		}
		else if(vacancies.count() == 0)
		{
			swipe.setRefreshing(false);
			swipe.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(Exception exception)
	{
		progress.setVisibility(View.GONE);
		swipe.setRefreshing(false);
		if(vacancies.count() == 0)
		{
			swipe.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
		}
		else
			Snackbar.make(this.layout, getString(R.string.msg_error_desc), Snackbar.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(Object item)
	{
		Tracker.click("CLICK_ROW");
		Vacancy vacancy = (Vacancy)item;
		// Detail pages the shared list from this index; parent 1 identifies this screen.
		vacancies.setIndex(vacancy.getIndex());
		Singleton.setVacancies(vacancies);
		if(Detail.instance != null)
			Detail.instance.finish();
		Intent intent = new Intent(this, Detail.class);
		intent.putExtra("parent", Detail.ActivityParent.LIST);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.cVacancies_List_Info)
		{
			Tracker.click("CLICK_INFO");
			startActivity(new Intent(this, Search.class));
		}
	}

	//endregion

	//region ScrollListener

	@Override
	public void onScroll()
	{
		Singleton.getFind().setPageNumber(Singleton.getFind().getPageNumber() + 1);
		WSVacancies.List.Params parameters = new WSVacancies.List.Params(Singleton.getFind());
		WSVacancies.List.getInstance(this).execute(parameters);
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

	private void onMatch(Vacancy vacancy)
	{
		this.vacancy = vacancy;
		// Saved so onResume can retry if the flow leaves this screen.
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
		textView.setMaxLines(5);
		snackbar.show();
	}

	@Override
	public void onKillers()
	{
		Intent intent = new Intent(this, Killers.class);
		intent.putExtra("vacancy", vacancy);
		intent.putExtra("parent", 1);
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
		trackerBody.put("IdVacancy", Long.toString(vacancy.getIdVacancy()));
		trackerBody.put("IdCompany", Long.toString(vacancy.getIdCompany()));
		trackerBody.put("LastClick", Enums.LastClick.ListOffers.toString());
		Tracker.event("EVENT_MATCHED", trackerBody);
		Preferences.remove("ActionMatch");
		Singleton.getCandidate().insertVacancy(vacancy.getIdVacancy());
		adapter.notifyDataChanged();
		Snackbar.make(this.layout, R.string.vacancies_list_action_result, Snackbar.LENGTH_LONG).show();
		Notifications.playSound();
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
		WSCandidates.Validate.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Boolean>()
		{
			@Override
			public void onSuccess(Boolean result)
			{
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
		return Constants.Publicity.LIST_GOOGLE_ADS;
	}

	@Override
	public String[] getAAds()
	{
		// Only Google ads are used on this screen.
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
		return Constants.Publicity.LIST_POSITIONS;
	}

	@Override
	public AdSize[] getGSizes()
	{
		return Constants.Publicity.LIST_GOOGLE_SIZES;
	}

	@Override
	public Publicity getPublicity()
	{
		return publicity;
	}

	//endregion
}
