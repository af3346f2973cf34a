/*
 * Shows the salaries recorded for the company of the vacancy held by the parent Detail fragment.
 * It follows the same pattern as the interview tab: the recycler is built on a shared salary list,
 * and one request fills it or reveals the info panel. Tapping a row opens that salary's detail,
 * and the footer opens the company screen on its salaries tab. Nothing here needs a signed-in
 * candidate.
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

import com.zaltafen.app.R;
import com.zaltafen.app.adapters.VacancySalaryAdapter;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.Info;
import com.zaltafen.entities.Companies.CompanyFull;
import com.zaltafen.entities.Companies.CompanySalary;
import com.zaltafen.entities.Companies.CompanySalaryList;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCompanies;
import com.zaltafen.wswrappers.entities.Companies.FindSalary;

public class Salaries extends FragmentBase implements IAsyncTaskHelper<CompanySalaryList>, VacancySalaryAdapter.ItemListener {

    //<editor-fold desc="DECLARATIONS">

    public Detail parent;

    //—Controls
    private ProgressBar loading;
    private Info info;
    private LinearLayoutManager manager;
    private RecyclerView recycler;
    private VacancySalaryAdapter adapter;

    //—Lists
    private CompanySalaryList salaries = new CompanySalaryList();

    private FindSalary find = new FindSalary();

    //</editor-fold>

    //<editor-fold desc="LIFECYCLE">

    @Override
    public CharSequence getText() {
        return Singleton.getContext().getString(R.string.vacancy_detail_salaries_title);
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_vacancy_salaries, container, false);
        // The parent must be a Detail fragment; its getParent() supplies the context for the
        // layout manager, the adapter and the intents.
        parent = (Detail) getParentFragment();
        loadControls(fragment);
        return fragment;
    }

    //</editor-fold>

    //<editor-fold desc="CONTROLS">

    private void loadControls(View fragment) {
        loading = fragment.findViewById(R.id.pVacancy_Salaries_Loading);
        info = fragment.findViewById(R.id.cVacancy_Salaries_Info);
        recycler = fragment.findViewById(R.id.rVacancy_Salaries_Recycler);
        manager = new LinearLayoutManager(parent.getParent());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        // The adapter reads the same salaries instance that onSuccess inserts into, and the
        // FindSalary passed here is the one created at field initialisation.
        adapter = new VacancySalaryAdapter(recycler, salaries, find, parent.getVacancy(), this, parent.getParent());
        recycler.setAdapter(adapter);
    }

    //</editor-fold>

    //<editor-fold desc="BUSINESS">

    @Override
    public void load() {
        // Both callbacks hide the spinner, so after the first answer this method sends nothing
        // more.
        if (loading.getVisibility() == View.VISIBLE) { // comprobamos si hay que cargar datos
            VacancyFull v = parent.getVacancy();
            // The field gets a new FindSalary carrying the vacancy's company id; the adapter still
            // holds the earlier instance.
            find = new FindSalary(1, 3);
            find.setIdCompany(v.getIdCompany());
            WSCompanies.ListSalaries.Params params = new WSCompanies.ListSalaries.Params(find);
            WSCompanies.ListSalaries.getInstance(this).execute(params);
        }
    }

    //</editor-fold>

    //<editor-fold desc="EVENTS">

    //<editor-fold desc="WSCompanies.ListSalaries">

    @Override
    public void onSuccess(CompanySalaryList result) {
        // Only a non-empty result reaches the list and makes the recycler visible; an empty one
        // shows the info panel.
        if (result.getList().size() > 0) {
            salaries.insert(result); // insertamos los nuevos resultados al listado
            adapter.notifyDataChanged();
            recycler.setVisibility(View.VISIBLE);
        }
        else {
            info.setVisibility(View.VISIBLE);
        }
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Exception e) {
        // A failure shows the same info panel as an empty result.
        loading.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }

    //</editor-fold>

    //<editor-fold desc="OTHERS">

    @Override
    public void onScroll() {

    }

    @Override
    public void onClickFooter(View view) {
        // Any open company detail is finished first, so the new one replaces it rather than
        // stacking on it.
        if (com.zaltafen.app.company.Detail.instance != null)
            com.zaltafen.app.company.Detail.instance.finish(); // cerramos anterior

        Intent intent = new Intent(parent.getParent(), com.zaltafen.app.company.Detail.class);
        intent.putExtra("company", new CompanyFull(parent.getVacancy()));
        intent.putExtra("tab", 2); // position
        startActivity(intent);
    }

    @Override
    public void onItemClick(Object item) { // visualizar salario
        // The adapter is expected to pass CompanySalary rows; another type would throw here.
        CompanySalary salary = (CompanySalary) item;
        if (com.zaltafen.app.salaries.Detail.instance != null)
            com.zaltafen.app.salaries.Detail.instance.finish(); // cerramos anterior

        Intent intent = new Intent(parent.getParent(), com.zaltafen.app.salaries.Detail.class);
        // The salary detail gets only the row's id under "idjob", and any earlier salary detail
        // instance has already been finished above.
        intent.putExtra("idjob", salary.getId());
        startActivity(intent);
    }

    //</editor-fold>

    //</editor-fold>

}
