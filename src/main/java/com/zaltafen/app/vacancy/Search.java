/*
 * Collects a keyword and a place, either typed or spoken, and opens a fresh vacancy list filtered
 * by them. The place field offers extra entries for the candidate's home and, once a reverse
 * lookup of the device position succeeds, for the current location; on search these entries are
 * turned into real location ids. A remote A/B flag chooses the path: the filter goes either into a
 * VacancyFilter for the list screen in the vacancies package, or into the shared Find for this
 * package's List. Either way, stale results are cleared, any open list is finished and this screen
 * closes.
 */
package com.zaltafen.app.vacancy;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.zaltafen.app.R;
import com.zaltafen.app.utilities.ExceptionHandler;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.entities.Dictionaries.LocationAbsolute;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.models.vacancy.VacancyFilter;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.RemoteConfig;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

import java.util.ArrayList;

public class Search extends AppCompatActivity implements View.OnClickListener, AutoComplete.OnActionClickListener
{
	//region Variables

	public static Search instance;

	private AppCompatImageView back;
	private AutoComplete keyword;
	private AutoComplete location2;
	/**
	 * Field that receives the pending voice result; it is set just before speech recognition
	 * starts.
	 */
	private AutoComplete active;
	private AppCompatButton search;

	/**
	 * Reverse-looked-up device location; it stays null until the lookup in getLocation succeeds.
	 */
	private LocationAbsolute location;

	//endregion

	//region Override

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Singleton.setContext(this);
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
		Config.APP_ACTIVITY_NAME = Systems.getClassName(this);
		loadLayout();
		loadData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Singleton.setContext(this);
		Config.APP_ACTIVITY_NAME = Systems.getClassName(this);
		Tracker.send(Config.APP_ACTIVITY_NAME);
	}

	//endregion

	//region Layout

	private void loadLayout()
	{
		setContentView(R.layout.activity_vacancy_search);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Pins the window to the top of the screen at full width, with its height following the
		// content.
		params.gravity = Gravity.TOP;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes((android.view.WindowManager.LayoutParams)params);
		back = (AppCompatImageView)findViewById(R.id.iVacancies_Search_Back);
		keyword = (AutoComplete)findViewById(R.id.aVacancies_Search_Keyword);
		location2 = (AutoComplete)findViewById(R.id.aVacancies_Search_Location2);
		search = (AppCompatButton)findViewById(R.id.bVacancies_Search_Search);
		back.setOnClickListener(this);
		keyword.setOnActionClickListener(this);
		location2.setOnActionClickListener(this);
		search.setOnClickListener(this);
		Utilities.openKeyBoard();
	}

	private void loadData()
	{
		// Extras are set twice: here from whatever is already known, and again from getLocation's
		// callback once the lookup returns.
		location2.setExtras(getLocationExtras());
		getLocation();
	}

	//endregion

	//region Events

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.bVacancies_Search_Search:
				onSearchClick();
				break;
			case R.id.iVacancies_Search_Back:
				finish();
				break;
		}
	}

	private void onSearchClick() {
		Dictionary d2 = location2.getItem();
		// -2: candidate's home location, -3: current device location
		if(d2.getValue() == -2)
		{
			Candidate candidate = Singleton.getCandidate();
			// Home becomes a level-3 entry: the value is the candidate's level-3 id, and the
			// parent is their level-2 id.
			d2 = new Dictionary((int)candidate.getIdLocation3(), candidate.getLocation3(), candidate.getIdLocation2());
		}
		else if(d2.getValue() == -3)
		{
			// Current location becomes a level-2 entry whose parent is the country id, so below it
			// counts as a level-2 choice.
			d2 = new Dictionary(location.getIdLocation2(), location.getLocation2(), Enums.Location1.Brasil.Id());
		}
		if(RemoteConfig.getTestAB(RemoteConfig.List).isTestByCandidate())
		{
			// A pick whose parent is the country, value 35, gives idLocation2 35 and idLocation3
			// null; a pick with value 3550 and parent 35 gives 35 and 3550; a value of 0 or less
			// leaves both null.
			Integer idLocation2 = d2.getValue() > 0 ? Integer.valueOf(d2.getParent() == Enums.Location1.Brasil.Id() ? d2.getValue() : d2.getParent()) : null;
			Integer idLocation3 = d2.getValue() > 0 && d2.getParent() != Enums.Location1.Brasil.Id() ? Integer.valueOf(d2.getValue()) : null;
			Singleton.setFilter(new VacancyFilter(keyword.getText(), null, null, idLocation2, idLocation3));
			// Old results are dropped and any open list is finished, so the list that opens starts
			// from the new filter only.
			Singleton.getVacancies2().clear();
			if (com.zaltafen.app.vacancies.List.instance != null)
				com.zaltafen.app.vacancies.List.instance.finish();
			Intent intentList = new Intent(this, com.zaltafen.app.vacancies.List.class);
			startActivity(intentList);
			finish();
			// Returning here keeps the Find path below from also running.
			return;
		}
		// Find is reset, then given the same level-2/level-3 split as above, but as one-element
		// arrays.
		Singleton.getFind().reset();
		Singleton.getFind().setKeyWords(keyword.getText());
		Singleton.getFind().setIdLocation2(d2.getValue() > 0 ? new int[] { d2.getParent() == Enums.Location1.Brasil.Id() ? d2.getValue() : d2.getParent() } : null);
		Singleton.getFind().setIdLocation3(d2.getValue() > 0 && d2.getParent() != Enums.Location1.Brasil.Id() ? new int[] { d2.getValue() } : null);
		Singleton.getVacancies().clear();
		if (List.instance != null)
			List.instance.finish();
		Intent intentList = new Intent(this, List.class);
		startActivity(intentList);
		finish();
	}

	@Override
	public void onActionClick(View view)
	{
		// Remembers which field started recognition, so that onActivityResult writes the heard
		// text there.
		switch (view.getId())
		{
			case R.id.aVacancies_Search_Keyword:
				active = keyword;
				startVoiceRecognitionActivity(getString(R.string.vacancies_search_keyword_voice));
				break;
			case R.id.aVacancies_Search_Location2:
				active = location2;
				startVoiceRecognitionActivity(getString(R.string.vacancies_search_location_voice));
				break;
		}
	}

	private void getLocation()
	{
		// Runs only when a device position is known; a failed lookup is ignored, which leaves the
		// current-location entry out.
		if(Singleton.getLocations().get() != null)
		{
			final Location _location = Singleton.getLocations().get();
			WSCandidates.GetLocation.Params parameters = new WSCandidates.GetLocation.Params(new LocationAbsolute(_location.getLatitude(), _location.getLongitude()));
			WSCandidates.GetLocation.getInstance(new IAsyncTaskHelper<LocationAbsolute>()
			{
				@Override
				public void onSuccess(LocationAbsolute result)
				{
					// Stored through instance, the latest Search created; the extras are then
					// rebuilt so the current-location entry appears.
					instance.location = result;
					location2.setExtras(getLocationExtras());
				}

				@Override
				public void onFailure(Exception exception)
				{

				}
			}).execute(parameters);
		}
	}

	private java.util.List<Dictionary> getLocationExtras()
	{
		// Each entry is inserted at index 0, so home, added last, is listed before the current
		// location; each is added only when its data exists.
		java.util.List<Dictionary> extras = new ArrayList<Dictionary>();
		if(location != null && location.getIdLocation2() > 0)
			extras.add(0, new com.zaltafen.entities.Dictionaries.Location(-3, getString(R.string.widget_autocomplete_location)));
		if(Singleton.getCandidate().exist())
			extras.add(0, new com.zaltafen.entities.Dictionaries.Location(-2, getString(R.string.widget_autocomplete_home)));
		return extras;
	}

	//endregion

	//region Voice

    public void startVoiceRecognitionActivity(String title) {
        try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);
			// Asks for at least 1000 ms of speech; request code 1001 ties the reply to
			// onActivityResult.
			intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 1000);
			startActivityForResult(intent, 1001);
        }
		catch (Exception ex)
		{
			// If no activity can handle the recognition intent, startActivityForResult throws, and
			// the exception is only printed.
			ex.printStackTrace();
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A resultCode of -1 is Activity.RESULT_OK; the first entry in the results is taken as the
		// heard text.
		if (requestCode == 1001 && resultCode == -1) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			active.setText(matches.get(0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//endregion
}
