/*
 * Presents a top-anchored search panel whose mode is chosen by the "tab" intent extra. Tab 0 shows
 * only the company name field, which also takes voice input, and opens this package's Detail
 * screen for the typed name. Tab 7 applies job and location filters to the salaries Detail screen.
 * Any other tab applies them to this package's Detail screen through its loadData. For tabs 1 and
 * 3, picking a spinner item re-queries comments or vacancies so both spinners are refilled while
 * keeping the current selections. The Detail screens are reached through their static instance
 * fields.
 */
package com.zaltafen.app.company;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.zaltafen.app.R;
import com.zaltafen.app.utilities.ExceptionHandler;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.entities.Companies.CompanyCommentList;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanyVacancyList;
import com.zaltafen.entities.Dictionaries.Dictionary;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindComment;
import com.zaltafen.wswrappers.entities.Vacancies.Find;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, spinner item and editor listener. onCreate must run loadLayout before
 * loadData, because loadData writes into the views that loadLayout looks up.
 */
public class Search extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    //Content
    private int             tab;

    /**
     * Company name input. It is visible only in tab 0, where tapping it starts speech input and
     * its validated value becomes the company searched for.
     */
    private AutoComplete name;

    private AppCompatImageView back;

    /**
     * Job and second-level location filters. Both are hidden in tab 0, and in tab 7 only location2
     * stays visible.
     */
    private Spinner   job, location2;
    private AppCompatButton search;

    /**
     * Option lists passed in by the caller as serialized ArrayLists. jobs is loaded into its
     * spinner only outside tabs 0 and 7.
     */
    private List<Dictionary> jobs, locations;
    /**
     * Ids the caller had already selected, restored into the spinners so reopening the panel keeps
     * the filters.
     */
    private int[]   idjob, idlocation2;
    /**
     * Company whose vacancies or comments are re-queried in onItemClick; it is 0 when the extra is
     * absent.
     */
    private long    idcompany;

    //Data

    public static Search instance;

    /**
     * Registers this activity as the shared context and static instance, installs the crash
     * handler and records the activity name before building the view.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Singleton.setContext(this);
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        Config.APP_ACTIVITY_NAME = Systems.getClassName(this);

        loadLayout();
        loadData();
    }

    /**
     * Re-registers the context and activity name each time the activity returns to the foreground,
     * then reports the screen to Tracker.
     */
    @Override
    public void onResume() {
        super.onResume();

        Singleton.setContext(this);
        Config.APP_ACTIVITY_NAME = Systems.getClassName(this);

        Tracker.send(Config.APP_ACTIVITY_NAME);
    }

    private void loadLayout() {
        //View
        setContentView(R.layout.activity_company_search);

        // Pins the window to the top of the screen at full width and content height, so the panel
        // sits above the screen beneath it.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(layoutParams);

        back = (AppCompatImageView) findViewById(R.id.iCompany_Search_Back);
        name = (AutoComplete) findViewById(R.id.aCompany_Search_Name);
        job = (Spinner) findViewById(R.id.sCompany_Search_Job);
        location2 = (Spinner) findViewById(R.id.sCompany_Search_Location2);
        search = (AppCompatButton) findViewById(R.id.bCompany_Search_Search);

        // name gets a click listener for voice input and an editor listener, so the keyboard's
        // action key runs the same search as the button.
        back.setOnClickListener(this);
        name.setOnClickListener(this);
        name.setOnEditorActionListener(this);
        job.setOnItemClickListener(this);
        location2.setOnItemClickListener(this);
        search.setOnClickListener(this);

        // Show keyboard
        Utilities.openKeyBoard();
    }

    /**
     * Reads every extra up front. Missing array or list extras come back as null and are passed to
     * the spinners unchanged.
     */
    private void loadData() {
        //Load tab
        idcompany = getIntent().getLongExtra("idcompany", 0);
        tab = getIntent().getIntExtra("tab", 0);

        //Load previous
        idjob = getIntent().getIntArrayExtra("idjob");
        idlocation2 = getIntent().getIntArrayExtra("idlocation2");

        jobs = (ArrayList<Dictionary>) getIntent().getSerializableExtra("jobs");
        locations = (ArrayList<Dictionary>) getIntent().getSerializableExtra("locations");

        //Data
        switch (tab) {
            // Tab 0 is a name search only, so both filters are hidden and the button shows the
            // search label instead of apply.
            case 0:{
                job.setVisibility(View.GONE);
                location2.setVisibility(View.GONE);

                search.setText(R.string.search);
                break;
            }
            // Tab 7 shows and fills only the location filter. The job selection is still restored
            // so that onSearchClick can send it back.
            case 7: {
                name.setVisibility(View.GONE);
                job.setVisibility(View.GONE);

                job.setValues(idjob);

                location2.loadData(locations);
                location2.setValues(idlocation2);

                search.setText(R.string.apply);
                break;
            }
            default: {
                name.setVisibility(View.GONE);

                job.loadData(jobs);
                job.setValues(idjob);

                location2.loadData(locations);
                location2.setValues(idlocation2);

                search.setText(R.string.apply);
                break;
            }
        }
    }

    @Override
    public void onClick(View widget) {
        switch (widget.getId()) {
            case R.id.iCompany_Search_Back:{
                finish();
                break;
            }
            case R.id.aCompany_Search_Name:{
                startVoiceRecognitionActivity(getString(R.string.premium_search_company_voice));
                break;
            }
            case R.id.bCompany_Search_Search:{
                onSearchClick();
                break;
            }
        }
    }

    /**
     * A selection in either spinner rebuilds the filter from idcompany and both spinners' values
     * and asks the server for matching jobs and locations. For example, tab 3 sends them to
     * ListVacancies. Other tabs do nothing here until the button is pressed.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (tab) {
            case 3:{
                final Find find = new Find();
                find.setIdCompany(new long[]{idcompany});
                find.setIdJob(job.getValues());
                find.setIdLocation2(location2.getValues());

                // The request is asynchronous. onSuccess reloads the options first and then
                // reapplies the ids held in find, since loadData replaces the spinner contents.
                final WSCompanies.ListVacancies.Params params = new WSCompanies.ListVacancies.Params(find);
                final WSCompanies.ListVacancies wsCompanies = WSCompanies.ListVacancies.getInstance(new IAsyncTaskHelper<CompanyVacancyList>() {
                    @Override
                    public void onSuccess(CompanyVacancyList companyVacancyList) {
                        job.loadData(companyVacancyList.getJobs());
                        job.setValues(find.getIdJob());

                        location2.loadData(companyVacancyList.getLocations());
                        location2.setValues(find.getIdLocation2());
                    }

                    // On failure the spinners keep their current options.
                    @Override
                    public void onFailure(Exception ex) {

                    }
                });

                wsCompanies.execute(params);

                break;
            }
            // Tab 1 does the same through ListComments, so the options follow the company's
            // comments rather than its vacancies.
            case 1:{
                final FindComment find = new FindComment();
                find.setIdCompany(new long[]{idcompany});
                find.setIdJob(job.getValues());
                find.setIdLocation2(location2.getValues());

                final WSCompanies.ListComments.Params params = new WSCompanies.ListComments.Params(find);
                final WSCompanies.ListComments wsComments = WSCompanies.ListComments.getInstance(new IAsyncTaskHelper<CompanyCommentList>() {
                    @Override
                    public void onSuccess(CompanyCommentList companyCommentList) {
                        job.loadData(companyCommentList.getJobs());
                        job.setValues(find.getIdJob());

                        location2.loadData(companyCommentList.getLocations());
                        location2.setValues(find.getIdLocation2());
                    }

                    @Override
                    public void onFailure(Exception ex) {

                    }
                });

                wsComments.execute(params);

                break;
            }
            default:{

            }
        }
    }

    //Get search
    private void onSearchClick() {
        // Dispatches by tab. It runs for both the search button and the keyboard action.
        switch (tab) {
            case 0:{
                // name.validate gates tab 0; when it fails, nothing further runs here.
                if(name.validate()) {
                    // Closes any open Detail first so only the new one remains. It then opens
                    // Detail with a CompanyFull built from the typed name and closes this panel.
                    if (Detail.instance != null) Detail.instance.finish();

                    Intent intent = new Intent(instance, Detail.class);
                    intent.putExtra("company", new CompanyFull(name.getValue()));
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case 7:{
                // Tab 7 passes the current job and location ids straight to the salaries Detail
                // instance, then closes.
                com.zaltafen.app.salaries.Detail.instance.loadData(job.getValues(), location2.getValues());

                finish();
                break;
            }
            default: {
                // Other tabs reload the open Detail with this tab number and the filters. If no
                // Detail instance exists, the panel stays open.
                if(Detail.instance != null) {
                    Detail.instance.loadData(tab, job.getValues(), location2.getValues());
                    finish();
                }
            }
        }
    }

    /**
     * Any editor action triggers onSearchClick, not only the search action. Returning true
     * consumes the event.
     */
    @Override
    public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent event) {
        onSearchClick();

        return true;
    }

    /**
     * Starts speech input; the result of request 1001 fills the name field in onActivityResult.
     */
    private void startVoiceRecognitionActivity(String prompt) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        // Asks the recognizer to listen for at least 1000 ms before it may end the input.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 1000);

        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 1001 is handled. The first entry of the
        // recognizer's ranked matches replaces the name text.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            name.setText(matches.get(0));
        }
    }
}
