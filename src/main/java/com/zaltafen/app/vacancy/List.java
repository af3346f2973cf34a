/*
 * Builds the result screen for the search in Singleton.getFind() on top of Similars, filling the
 * Similars hooks for layout, data, events and ads. onCreate may first swap in a search built from
 * a "url" extra, while keeping Similars.instance untouched. loadData, onRefresh and onScroll set
 * the page number on the shared Find and run WSVacancies.List with this screen as the callback.
 * onSuccess and onFailure then update the list from Singleton.getVacancies() and switch between
 * the list and the info panel. A row click hands the shared list to Detail, and onKillers and
 * onSuccess() handle the inline match.
 */
package com.zaltafen.app.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancyAdapter;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyList;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSVacancies;

import java.util.HashMap;
import java.util.Map;

/**
 * Result list of the vacancy search held in Singleton.getFind(), with paging, pull-to-refresh,
 * ads and the inline match (apply) flow of Similars. The toolbar opens the search panel and the
 * filters.
 */
public class List extends Similars
{
	//region Variables

	public static List instance;

	//endregion

	//region Override

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Similars.onCreate claims Similars.instance, which stays with the similars screen.
		Similars similars = Similars.instance;
		// Claimed before super.onCreate, so the handle is already in place while the base class
		// sets up.
		List.instance = this;
		// Main opens a web link to a result list with its address, which the search then takes.
		if (getIntent().hasExtra("url") && !getIntent().getStringExtra("url").isEmpty())
			Singleton.setFind(new com.zaltafen.wswrappers.entities.Vacancies.Find(getIntent().getStringExtra("url")));
		// Everything after this reads Singleton.getFind(), so the search from the "url" extra is
		// installed first.
		super.onCreate(savedInstanceState);
		// Restored after super.onCreate has overwritten it.
		Similars.instance = similars;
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

	@Override
	protected void loadLayout()
	{
		// The title is the text form of the current search. onSuccess later adds the result count
		// as a subtitle.
		setTitle(Singleton.getFind().toString());
		setContentView(R.layout.activity_vacancy_list);
		info = (Info)findViewById(R.id.cVacancies_List_Info);
		swipe = (SwipeRefreshLayout)findViewById(R.id.sVacancies_List_Swipe);
		RecyclerView recycler = (RecyclerView)findViewById(R.id.rVacancies_List_Recycler);
		progress = (ProgressBar)findViewById(R.id.pVacancies_List_Progress);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		// The list is the one Singleton shares with Detail, which pages it further.
		vacancies = Singleton.getVacancies();
		adapter = new VacancyAdapter(recycler, vacancies, this, this, true, true);
		recycler.setAdapter(adapter);
		swipe.setOnRefreshListener(this);
		info.setOnClickListener(this);
	}

	@Override
	protected void loadData()
	{
		// A non-empty shared list is shown as it is, with no request and the title left as
		// loadLayout set it.
		if(vacancies.count() > 0)
		{
			progress.setVisibility(View.GONE);
			swipe.setVisibility(View.VISIBLE);
			return;
		}
		// A fresh search starts at page 1; onScroll raises it from there.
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
		// The ads are cleared so they are placed again over the new first page.
		getPublicity().clear();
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
			// A refresh empties the list here, so the insert branch below replaces it instead of
			// appending.
			if(swipe.isRefreshing())
			{
				Tracker.send(Config.APP_ACTIVITY_NAME);
				vacancies.clear();
			}
			if(vacancies.count() == 0)
			{
				vacancies.insert(result);
				// The total picks the plural form and fills the count. For example, a total of 25
				// gives the plural text built with 25.
				setTitle(Singleton.getFind().toString(), getResources().getQuantityString(R.plurals.vacancies_list_total, result.getTotal(), result.getTotal()));
				swipe.setVisibility(View.VISIBLE);
				swipe.setRefreshing(false);
			}
			else
				vacancies.update(result);
			// Runs after both insert and update, so the adapter redraws after any non-empty page.
			adapter.notifyDataChanged();
		}
		else if(swipe.isRefreshing() || vacancies.count() == 0)
		{
			vacancies.clear();
			adapter.notifyDataChanged();
			swipe.setRefreshing(false);
			swipe.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(Exception exception)
	{
		progress.setVisibility(View.GONE);
		// A failed next page lowers the page number again so the same page is asked for next time.
		if(!swipe.isRefreshing() && vacancies.count() > 0)
			Singleton.getFind().setPageNumber(Singleton.getFind().getPageNumber() - 1);
		// Called on every failure, so the refresh spinner stops whichever request failed.
		swipe.setRefreshing(false);
		// For example, if page 3 fails while rows are shown, the page number goes back to 2, a
		// snackbar appears, and the next scroll asks for page 3 again.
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
		// Rows carry their own index in the list, which Detail opens at.
		Vacancy vacancy = (Vacancy)item;
		// Detail pages the shared list from this index; parent 1 identifies this screen.
		vacancies.setIndex(vacancy.getIndex());
		// Writes the same shared object back, now holding the chosen index.
		Singleton.setVacancies(vacancies);
		// Finishes an open Detail, so only the one started below stays on the stack.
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
		// Each scroll raises the page number by one and asks for that page. Results reach
		// onSuccess, or onFailure, which lowers it again.
		Singleton.getFind().setPageNumber(Singleton.getFind().getPageNumber() + 1);
		WSVacancies.List.Params parameters = new WSVacancies.List.Params(Singleton.getFind());
		WSVacancies.List.getInstance(this).execute(parameters);
	}

	//endregion

	//region IMatch

	@Override
	public void onKillers()
	{
		Intent intent = new Intent(this, Killers.class);
		// The vacancy being matched, from the field inherited from Similars.
		intent.putExtra("vacancy", vacancy);
		// Passes the plain value 1 as the parent code.
		intent.putExtra("parent", 1);
		startActivity(intent);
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
		// The match is done, so the stored "ActionMatch" preference is cleared.
		Preferences.remove("ActionMatch");
		Singleton.getCandidate().insertVacancy(vacancy.getIdVacancy());
		// Redrawn after the vacancy is recorded on the candidate, so the rows can show the new
		// match.
		adapter.notifyDataChanged();
		Snackbar.make(this.layout, R.string.vacancies_list_action_result, Snackbar.LENGTH_LONG).show();
		Notifications.playSound();
		// The rate dialog is shown only when requestCreateAlert returns false.
		if(!requestCreateAlert(getLayout(), vacancy))
		{
			Dialogs.Rate rate = new Dialogs.Rate();
			rate.show();
		}
	}

	//endregion

	//region Publicity

	@Override
	public String[] getGAds()
	{
		// Only these three ad getters are overridden here. The other ad settings come from
		// Similars.
		return Constants.Publicity.LIST_GOOGLE_ADS;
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

	//endregion
}
