/*
 * Fragment that lists the user's saved vacancy searches and manages the alert tied to each one.
 * Each time its view is built, it sends the Find of every stored search in one WSAlerts.Search
 * request. On success it merges the result into the shared store from Singleton.getSearches(),
 * saves it and binds a SearchAdapter over that same store. From then on, the searches field and
 * the store are one object, so local removals and reinsertions change shared state. Tapping a row
 * opens the vacancy list, the alert control creates or toggles a server alert, and a swipe removes
 * the row with an undo window before any delete request.
 */
package com.zaltafen.app.fragments.vacancies;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.privito.sdk.mediation.BannerSize;
import com.google.android.gms.ads.AdSize;
import com.zaltafen.app.R;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.adapters.SearchAdapter;
import com.zaltafen.app.base.AdapterBase;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Alerts.AlertSearch;
import com.zaltafen.entities.Alerts.AlertSearchList;
import com.zaltafen.enumerators.Constants;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Publicity;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSAlerts;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.ArrayList;
import java.util.List;

public class Search extends FragmentBase implements SwipeRefreshLayout.OnRefreshListener, IAsyncTaskHelper<AlertSearchList>, SearchAdapter.ItemListener, View.OnClickListener, AdapterBase.PublicityListener
{
	/**
	 * Set in both onCreate and onCreateView; every Snackbar here anchors on its layout, so it must
	 * be assigned before any callback runs.
	 */
	public static Vacancies parent;
	public static Search instance;

	private Info info;

	private SwipeRefreshLayout swipe;
	private RecyclerView recycler;
	private ProgressBar progress;

	private FloatingActionButton button;

	private LinearLayoutManager manager;
	private SearchAdapter adapter;

	/**
	 * Starts as an empty list so the count checks in onResume work before the first load;
	 * onSuccess swaps it for the shared store.
	 */
	private AlertSearchList searches;
	private Publicity publicity;

	public Search()
	{
		this.searches = new AlertSearchList();
		this.publicity = new Publicity();
	}

	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Without the extra this yields 0; the search opens directly only when the lookup returns
		// one with a positive alert id.
		long idalert = parent.getIntent().getLongExtra("idalert", 0);

		AlertSearch search = Singleton.getSearches().get(idalert);
		if (search != null && search.getIdAlert() > 0)
		{
			onItemClick(search);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		publicity.resume();

		// The adapter exists only after the first successful load, so before that the visibility
		// of the info view and the list is left as the layout set it.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();

			info.setVisibility(searches.count() > 0 ? View.GONE : View.VISIBLE);
			swipe.setVisibility(searches.count() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onPause()
	{
		publicity.pause();

		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		publicity.destroy();

		super.onDestroy();
	}

	public String getTitle()
	{
		return Singleton.getContext().getString(R.string.vacancies_search_title);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without this flag onCreateOptionsMenu is never called and the search menu does not
		// appear.
		setHasOptionsMenu(true);

		parent = (Vacancies)getActivity();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.activity_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		parent = (Vacancies)getActivity();

		View view = inflater.inflate(R.layout.fragment_vacancies_search, container, false);

		info = (Info)view.findViewById(R.id.wVacancies_Search_Info);
		swipe = (SwipeRefreshLayout)view.findViewById(R.id.sVacancies_Search_Swipe);
		recycler = (RecyclerView)view.findViewById(R.id.rVacancies_Search_Recycler);
		progress = (ProgressBar)view.findViewById(R.id.pVacancies_Search_Loading);

		button = (FloatingActionButton)view.findViewById(R.id.bVacancies_Search_Button);

		manager = new LinearLayoutManager(parent);

		recycler.setLayoutManager(manager);

		swipe.setOnRefreshListener(this);
		info.setOnClickListener(this);
		button.setOnClickListener(this);

		// Runs on every view creation, so returning to this fragment after its view was destroyed
		// reloads from the server.
		loadData();

		return view;
	}

	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if(isVisibleToUser && adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the Find objects in store order and sends them as a single request whose result
	 * comes back to this fragment's onSuccess or onFailure; an empty store sends an empty list.
	 */
	private void loadData()
	{
		List<Find> finds = new ArrayList<>();

		for (AlertSearch search : Singleton.getSearches().getList())
		{
			finds.add(search.getFind());
		}

		WSAlerts.Search.Params params = new WSAlerts.Search.Params(finds);

		WSAlerts.Search.getInstance(this).execute(params);
	}

	@Override
	public void onSuccess(AlertSearchList list)
	{
		// This logs the count of the list held before the swap further down, not the size of the
		// incoming result.
		Log.d("Search", "onSuccess: " + searches.count());

		progress.setVisibility(View.GONE);

		// Only a non-empty result is merged and saved, and only then is the floating button made
		// visible; an empty result leaves the button as it was.
		if (list.count() > 0)
		{
			Singleton.getSearches().insert(list);
			Singleton.getSearches().save();

			button.setVisibility(View.VISIBLE);
		}

		// The refreshing flag is still true only for a pull-to-refresh, because it is cleared at
		// the end of this method; moving that reset earlier would stop this tracking call.
		if(swipe.isRefreshing())
		{
			Tracker.send(Config.APP_ACTIVITY_NAME);
		}

		searches = Singleton.getSearches();

		// A new adapter is built on each success, so any scroll state of the old one is dropped.
		adapter = new SearchAdapter(recycler, searches, this, this);

		recycler.setAdapter(adapter);

		// Exactly one of the info view and the list is shown: with 0 searches only the info view,
		// otherwise only the list.
		info.setVisibility(searches.count() > 0 ? View.GONE : View.VISIBLE);
		swipe.setVisibility(searches.count() > 0 ? View.VISIBLE : View.GONE);
		swipe.setRefreshing(false);
	}

	@Override
	public void onFailure(Exception ex)
	{
		progress.setVisibility(View.GONE);
		swipe.setRefreshing(false);

		Snackbar.make(parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void onRefresh()
	{
		Tracker.click("CLICK_REFRESH");

		// Ad state is cleared before reloading so the new adapter starts with fresh ad slots.
		publicity.clear();
		loadData();
	}

	@Override
	public void onItemClick(Object item)
	{
		Tracker.click("CLICK_ROW");

		final AlertSearch alert = (AlertSearch)item;

		// A copy of the row's Find becomes the current search, and the cached vacancies are
		// cleared so the list screen loads them anew.
		Singleton.setFind(new Find(alert.getFind()));
		Singleton.getVacancies().clear();

		// Any open list activity is finished first, so only one stays on the back stack.
		if (com.zaltafen.app.vacancy.List.instance != null)
		{
			com.zaltafen.app.vacancy.List.instance.finish();
		}

		Intent intent = new Intent(parent, com.zaltafen.app.vacancy.List.class);
		startActivity(intent);
	}

	@Override
	public void onAlertClick(AlertSearch item, int position)
	{
		// An id of 0 means the search has no server alert yet, so one is created; any other id
		// toggles the existing alert.
		if (item.getIdAlert() == 0)
		{
			createAlert(item, position);
		}
		else
		{
			updateAlert(item, position);
		}
	}

	private void createAlert(AlertSearch item, int position)
	{
		WSAlerts.Insert.Params params = new WSAlerts.Insert.Params(item);

		WSAlerts.Insert.getInstance(getString(R.string.sending), new IAsyncTaskHelper<com.zaltafen.entities.Error>() {

			@Override
			public void onSuccess(com.zaltafen.entities.Error error) {

				if (error != null && error.getId() == 0)
				{
					// On success the server returns the new alert id as text in the description,
					// for example "42" gives id 42. A non-numeric text would throw here. The row
					// is found by its adapter position in the shared store.
					Singleton.getSearches().get(position).setIdAlert(Long.parseLong(error.getDescription()));
					Singleton.getSearches().get(position).setIdStatus((byte)Enums.Status.ACTIVE);
					Singleton.getSearches().save();
					adapter.notifyItemChanged(position);

					Snackbar.make(parent.getLayout(), parent.getString(R.string.vacancies_search_alert_active), Snackbar.LENGTH_LONG).show();
				}
				else
				{
					Snackbar.make(parent.getLayout(), (error != null) ? error.getDescription() : parent.getString(R.string.error_msg), Snackbar.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Exception ex) {

				Snackbar.make(parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
			}

		}).execute(params);
	}

	private void updateAlert(AlertSearch item, int position)
	{
		// Kept so that either failure path can restore the status shown before the flip.
		final byte previous = item.getIdStatus();
		// The status is flipped on the shared object before the request, so the row shows the new
		// state at once; a failed call restores it and only a zero error id saves it.
		item.setIdStatus(item.getIdStatus() == (byte)Enums.Status.ACTIVE ? (byte)Enums.Status.DEACTIVATED : (byte)Enums.Status.ACTIVE);

		WSAlerts.Update.Params params = new WSAlerts.Update.Params(item);
		WSAlerts.Update.getInstance(new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
			@Override
			public void onSuccess(com.zaltafen.entities.Error error) {

				if (error != null && error.getId() == 0)
				{
					Singleton.getSearches().save();
					adapter.notifyItemChanged(position);

					// The message follows the status now on the item, so a switch to active shows
					// the active text and any other status shows the disabled text.
					Snackbar.make(parent.getLayout(), item.getIdStatus() == (byte)Enums.Status.ACTIVE ? parent.getString(R.string.vacancies_search_alert_active) : parent.getString(R.string.vacancies_search_alert_disable), Snackbar.LENGTH_LONG).show();
				}
				else
				{
					item.setIdStatus(previous);
					adapter.notifyItemChanged(position);

					Snackbar.make(parent.getLayout(), (error != null) ? error.getDescription() : parent.getString(R.string.error_msg), Snackbar.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Exception ex) {

				item.setIdStatus(previous);
				adapter.notifyItemChanged(position);

				Snackbar.make(parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
			}

		}).execute(params);
	}


	@Override
	public void onSwiped(final AlertSearch item, final int position)
	{
		Tracker.click("CLICK_SWIPE");

		// The removal is only in memory; the store is saved or the server called only once the
		// Snackbar is dismissed without undo.
		searches.remove(item);

		adapter.notifyDataSetChanged();

		info.setVisibility(searches.count() > 0 ? View.GONE : View.VISIBLE);
		swipe.setVisibility(searches.count() > 0 ? View.VISIBLE : View.GONE);

		Snackbar.make(parent.getLayout(), parent.getString(R.string.vacancies_search_alert_delete), Snackbar.LENGTH_LONG).setAction(getString(R.string.undo), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				restoreSearch(item, position);
			}
		}).addCallback(new Snackbar.Callback() {
			@Override
			public void onDismissed(Snackbar snackbar, int event) {

				// Pressing undo ends with the action event and skips deletion; a timeout, a
				// swipe-away or replacement by another Snackbar all go on to delete.
				if (event != Snackbar.Callback.DISMISS_EVENT_ACTION)
				{
					// When exist() is true, the alert is deleted on the server by its id;
					// otherwise the local removal is just saved.
					if (item.exist())
					{
						WSAlerts.Delete.Params params = new WSAlerts.Delete.Params(new long[] { item.getIdAlert() });

						WSAlerts.Delete.getInstance(new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
							@Override
							public void onSuccess(com.zaltafen.entities.Error error) {

								if (error != null && error.getId() == 0)
								{
									Singleton.getSearches().save();
								}
								else
								{
									// A rejected delete puts the row back at its old position, and
									// the store is not saved, so the stored copy still holds the
									// search.
									restoreSearch(item, position);
									Snackbar.make(parent.getLayout(), (error != null) ? error.getDescription() : parent.getString(R.string.error_msg), Snackbar.LENGTH_LONG).show();
								}
							}

							@Override
							public void onFailure(Exception ex) {

								restoreSearch(item, position);
								Snackbar.make(parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
							}

						}).execute(params);
					}
					else
					{
						Singleton.getSearches().save();
					}
				}
			}
		}).show();
	}

	/**
	 * Reinserts at the original index and redoes the same visibility rule as after a removal.
	 */
	private void restoreSearch(AlertSearch item, int position)
	{
		searches.add(position, item);

		adapter.notifyDataSetChanged();

		info.setVisibility(searches.count() > 0 ? View.GONE : View.VISIBLE);
		swipe.setVisibility(searches.count() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Scroll events need no handling here.
	 */
	@Override
	public void onScroll()
	{
	}

	@Override
	public void onClick(View element)
	{
		// Both the empty-state info view and the floating button lead to the same new-search
		// screen.
		switch (element.getId())
		{
			case R.id.wVacancies_Search_Info:
				Tracker.click("CLICK_INFO");
				onClickSearch();
				break;

			case R.id.bVacancies_Search_Button:
				Tracker.click("CLICK_FLOATING");
				onClickSearch();
				break;
		}
	}

	private void onClickSearch()
	{
		// Clearing the current Find makes the search screen open blank rather than with the last
		// search opened from a row.
		Singleton.getFind().reset();

		Intent intent = new Intent(getContext(), com.zaltafen.app.vacancy.Search.class);

		// Scene transitions need API 21. The floating button is the shared element, so the target
		// screen needs a view with the transition name "transition1" for the animation to pair.
		if (Build.VERSION.SDK_INT >= 21)
		{
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(Vacancies.instance, button, "transition1");

			startActivity(intent, options.toBundle());
		}
		else
		{
			startActivity(intent);
		}
	}

	/**
	 * This and the getters below fill the publicity listener contract that the adapter receives;
	 * the ad units, sizes and positions come from the search entries in Constants.Publicity.
	 */
	@Override
	public Publicity getPublicity()
	{
		return this.publicity;
	}

	@Override
	public Integer[] getPAds() {
		// A new two-element array is built on each call, unlike the shared constant arrays the
		// other getters return.
		return new Integer[] { 0, 0 };
	}

	@Override
	public String[] getGAds() {
		return Constants.Publicity.SEARCHES_GOOGLE_ADS;
	}

	@Override
	public AdSize[] getGSizes() {
		return Constants.Publicity.SEARCHES_GOOGLE_SIZES;
	}

	@Override
	public String[] getAAds() {
		return Constants.Publicity.SEARCHES_PRIVITO_ADS;
	}

	@Override
	public BannerSize[] getASizes() {
		return Constants.Publicity.SEARCHES_PRIVITO_SIZES;
	}

	@Override
	public Integer[] getPositions() {
		return Constants.Publicity.SEARCHES_POSITIONS;
	}
}
