/*
 * Shows the interviews recorded for the company behind the vacancy held by the parent Detail
 * fragment, and lets a signed-in candidate vote on them or report them. onCreateView takes the
 * parent and builds the recycler around the shared interviews list. load() sends one
 * company-interview request, and the answer fills that list or shows the info panel. The useful,
 * useless and denounce handlers act only when a candidate exists. Otherwise they save an "Action"
 * preference and start verification, and onResume clears that preference again.
 */
package com.zaltafen.app.fragments.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancyInterviewAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.company.Denounce;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanyInterview;
import com.zaltafen.entities.Companies.CompanyInterviewList;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindInterview;

public class Interviews extends FragmentBase implements IAsyncTaskHelper<CompanyInterviewList>, VacancyInterviewAdapter.ItemListener {

    //<editor-fold desc="DECLARATIONS">

    public Detail parent;

    //—Controls
    private ProgressBar loading;
    private Info info;
    private LinearLayoutManager manager;
    private RecyclerView recycler;
    private VacancyInterviewAdapter adapter;

    //—Lists
    private CompanyInterviewList interviews = new CompanyInterviewList();

    private FindInterview find = new FindInterview();

    //</editor-fold>

    //<editor-fold desc="LIFECYCLE">

    @Override
    public CharSequence getText() {
        return Singleton.getContext().getString(R.string.vacancy_detail_interviews_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utilities.closeKeyBoard();
        Preferences.remove("Action");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_vacancy_interviews, container, false);
        // The parent fragment must be a Detail; any other parent makes this cast throw, and every
        // later use of parent relies on it.
        parent = (Detail) getParentFragment();
        loadControls(fragment);
        return fragment;
    }

    //</editor-fold>

    //<editor-fold desc="CONTROLS">

    private void loadControls(View fragment) {
        loading = fragment.findViewById(R.id.pVacancy_Interviews_Loading);
        info = fragment.findViewById(R.id.cVacancy_Interviews_Info);
        recycler = fragment.findViewById(R.id.rVacancy_Interviews_Recycler);
        manager = new LinearLayoutManager(parent.getParent());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        // The adapter is handed the same interviews instance that onSuccess inserts into, so a
        // notifyDataChanged call is enough to show new rows.
        adapter = new VacancyInterviewAdapter(recycler, interviews, find, parent.getVacancy(), this, parent.getParent());
        recycler.setAdapter(adapter);
    }

    //</editor-fold>

    //<editor-fold desc="BUSINESS">

    @Override
    public void load() {
        // The spinner is hidden by both callbacks, so once a response or failure arrives, later
        // load() calls send no request.
        if (loading.getVisibility() == View.VISIBLE) { // comprobamos si hay que cargar datos
            VacancyFull v = parent.getVacancy();
            // This assigns a new FindInterview to the field; the adapter keeps the instance it
            // received in loadControls.
            find = new FindInterview(1, 3);
            find.setIdCompany(v.getIdCompany());
            WSCompanies.ListInterviews.Params params = new WSCompanies.ListInterviews.Params(find);
            WSCompanies.ListInterviews.getInstance(this).execute(params);
        }
    }

    //</editor-fold>

    //<editor-fold desc="EVENTS">

    //<editor-fold desc="WSCompanies.ListInterviews">

    @Override
    public void onSuccess(CompanyInterviewList result) {
        // An empty result leaves the recycler's visibility as it was and shows the info panel
        // instead.
        if (result.getList().size() > 0) {
            interviews.insert(result); // insertamos los nuevos resultados al listado
            adapter.notifyDataChanged();
            recycler.setVisibility(View.VISIBLE);
        }
        else {
            info.setVisibility(View.VISIBLE);
        }
        // Hiding the spinner here, in both branches, is also what stops load() from fetching
        // again.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Exception e) {
        // A failed request looks the same to the user as an empty list.
        loading.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }

    //</editor-fold>

    //<editor-fold desc="OTHERS">

    @Override
    public void onItemClick(Object item) {

    }

    @Override
    public void onClickFooter(View view) {
        // Finishing the static instance first keeps only one company detail screen open when this
        // one starts.
        if (com.zaltafen.app.company.Detail.instance != null)
            com.zaltafen.app.company.Detail.instance.finish(); // cerramos anterior

        Intent intent = new Intent(parent.getParent(), com.zaltafen.app.company.Detail.class);
        // The company extra is built from the parent's vacancy, so the new screen opens for the
        // same company whose interviews are listed.
        intent.putExtra("company", new CompanyFull(parent.getVacancy()));
        intent.putExtra("tab", 4); // position
        startActivity(intent);
    }

    @Override
    public void onClickUseful(final CompanyInterview item) {
        Tracker.click("CLICK_USEFUL", getFragmentName());
        // The vote toggles: a current hit of 1 sends 0, which clears it, and any other value, such
        // as 2, sends 1.
        if (Singleton.getCandidate().exist())
            insertHit(item, item.getHit() == 1 ? (short) 0 : (short) 1);
        else {
            // Without a candidate, the pending action is recorded before verification starts;
            // onResume removes it when this fragment comes back.
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }

    @Override
    public void onClickUseless(final CompanyInterview item) {
        Tracker.click("CLICK_USELESS", getFragmentName());
        // Same toggle as onClickUseful but with 2: a current hit of 2 sends 0, and 0 or 1 sends 2.
        if (Singleton.getCandidate().exist())
            insertHit(item, item.getHit() == 2 ? (short) 0 : (short) 2);
        else {
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }

    @Override
    public void onClickDenounce(final CompanyInterview item) {
        Tracker.click("CLICK_DENOUNCE", getFragmentName());
        if (Singleton.getCandidate().exist()) {
            // The report screen gets the whole interview as an extra and is started through the
            // parent fragment, not this one.
            Intent intent = new Intent(parent.getParent(), Denounce.class);
            intent.putExtra("interview", item);
            parent.startActivity(intent);
        }
        else {
            Preferences.save("Action", "");
            AuthFlow.requestVerificationCode(parent.getParent());
        }
    }

    @Override
    public void onScroll() {

    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="AUXILIARY">

    private void insertHit(final CompanyInterview item, final short hit) {
        // The interview id is narrowed to int for the request.
        WSCompanies.InsertHit.Params params = new WSCompanies.InsertHit.Params((int) item.getIdInterview(), (short) 3, hit); // type of hit: 3. Interview
        WSCompanies.InsertHit.getInstance(new IAsyncTaskHelper<com.zaltafen.entities.Error>() {
            @Override
            public void onSuccess(com.zaltafen.entities.Error result) {
                // The item's hit and the redraw change only when the returned error id is 0. Any
                // other id, or an exception, shows a snackbar on the parent's layout and leaves
                // the item as it was.
                if (result.getId() == 0) {
                    item.setHit(hit);
                    adapter.notifyDataChanged();
                }
                else {
                    Snackbar.make(parent.getLayout(), parent.getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Exception e) {
                Snackbar.make(parent.getLayout(), parent.getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
            }
        }).execute(params);
    }

    //</editor-fold>

}
