/*
 * Shows the full detail of one job vacancy inside a collapsing toolbar, with three tabbed child
 * pages, and drives the candidate's match (apply) flow for it. The fragment starts from the
 * vacancy passed to create, fills the header with it, and asks WSVacancies.Read for the full
 * record. When the record arrives it replaces the field, which adds the menu, the footer and the
 * tabs. The footer action button starts the match; the IMatch callbacks then route the user to
 * verification, visibility settings, killer questions or profile editing, or report the result.
 * The "ActionMatch" preference holds the vacancy id while a match is pending, so onResume can
 * restart the match after the user returns from one of those screens.
 */
package com.zaltafen.app.fragments.vacancy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.zaltafen.app.Edit;
import com.zaltafen.app.R;
import com.zaltafen.app.Visibility;
import com.zaltafen.app.adapters.Adapter;
import com.zaltafen.app.adapters.VacancyPagerAdapter;
import com.zaltafen.app.base.FragmentToolbar2;
import com.zaltafen.app.utilities.AuthFlow;
import com.zaltafen.app.utilities.Dialogs;
import com.zaltafen.app.vacancy.Killers;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Vacancies.Vacancy;
import com.zaltafen.entities.Vacancies.VacancyFull;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.interfaces.IMatch;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Images;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Systems;
import com.zaltafen.utilities.Texts;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.wswrappers.WSCandidates;
import com.zaltafen.wswrappers.WSVacancies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host activity held in parent must also implement Adapter.PublicityListener, since
 * getPublicity casts it without a check.
 */
public class Detail extends FragmentToolbar2 implements IAsyncTaskHelper<VacancyFull>, VacancyPagerAdapter.IParent, IMatch, Dialogs.OnCancelListener {

    /**
     * Starts as the vacancy passed to create and is replaced by the full response in
     * onSuccess(VacancyFull). Child pages read it through getVacancy.
     */
    private VacancyFull vacancy;
    /**
     * Code for the screen that opened this one. Value 6 (comparison) suppresses the footer, and
     * getLastClick maps every value to a tracking label.
     */
    private int activityParent = 0;
    /**
     * Index of the tab to open first once the tabs are built.
     */
    private int tab = 0;

    //Menus
    private MenuItem menuAlert;


    @Override
    public Adapter.PublicityListener getPublicity() {

        return (Adapter.PublicityListener) parent;
    }

    public Detail() {

    }

    /**
     * The keys written here must match the ones onCreate reads back from getArguments.
     */
    public static Detail create(VacancyFull vacancy, int activityParent, int tab) {

        //Parametros
        Bundle arguments = new Bundle();
        arguments.putSerializable("vacancy", vacancy);
        arguments.putInt("activityParent", activityParent);
        arguments.putInt("tab", tab);

        // Add Param
        Detail fragment = new Detail();
        fragment.setArguments(arguments);

        return fragment;
    }


    // onSaveInstanceState
    // - Guardar datos para no aplicar el cambio cuando se cambia de ventana
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Parámetros en caso de tener que reinicializar
        super.onSaveInstanceState(outState);
        if (vacancy != null)
            outState.putSerializable("vacancy", vacancy);
        outState.putInt("activityParent", activityParent);
        outState.putInt("tab", tab);
    }

    /**
     * The state comes only from the creation arguments. On recreation this is the vacancy first
     * passed to create, not the loaded one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Parametros
        vacancy = (VacancyFull) getArguments().getSerializable("vacancy");
        activityParent = getArguments().getInt("activityParent");
        tab = getArguments().getInt("tab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The header is filled from the vacancy passed in, so the title shows before the request
        // ends; loadToolbar runs again with the full record in onSuccess.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //Header
        LayoutInflater.from(parent).inflate(R.layout.activity_toolbar_header, header);
        loadToolbar();

        //Carga el resto de informacion
        WSVacancies.Read.Params params = new WSVacancies.Read.Params(vacancy.getIdVacancy());
        // The result comes back through onSuccess(VacancyFull) or onFailure on this fragment.
        WSVacancies.Read.getInstance(Detail.this).execute(params);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Action Match
        // - Si estabamos haciendo la accion de match antes de ser interrumpidos
        // - Retomamos el proceso y no mostramos mensaje de bienvenida
        if (Preferences.get("ActionMatch", 0L) == vacancy.getIdVacancy())
            vacancy.match(this);

        // Cambio de permisos
        // - Cargamos el listado de vacantes y le pedimos que se refresque
        if (Preferences.exist("ActionAccess")) {
            // The flag is removed before refreshing, so one permission change causes only one
            // refresh.
            Preferences.remove("ActionAccess");
            if (getFragments() != null)
                getFragment().refresh();
        }

        //Si es Match
        //- Mostramos similares
        //- Cambiamos el boton del footer
        if (vacancy.isMatch()) {
            // In an already-matched state the similar vacancies and the green footer are restored.
            // Both helpers tolerate tabs or a footer that are not built yet.
            showSimilars();
            updateFooter();
        }
    }

    private void loadToolbar() {

        // Without an existing vacancy and a non-empty title the header is left unconfigured and
        // stays hidden.
        if (!vacancy.exist() || TextUtils.isEmpty(vacancy.getTitle()))
            return;

        //Configuracion
        collapsing.setTitle(vacancy.getTitle());
        collapsing.setSubtitle(!TextUtils.isEmpty(vacancy.getCompany()) ? vacancy.getCompany() : "");
        collapsing.setCollapsedTitleGravity(Gravity.START);
        collapsing.setCollapsedTitleTypeface(ResourcesCompat.getFont(parent, R.font.breve_sans_medium));
        collapsing.setCollapsedTitleTextColor(ContextCompat.getColor(parent, R.color.white));
        collapsing.setCollapsedSubtitleTypeface(ResourcesCompat.getFont(parent, R.font.breve_sans_medium));
        collapsing.setCollapsedSubtitleTextColor(ContextCompat.getColor(parent, R.color.white));
        collapsing.setScrimAnimationDuration(100);
        collapsing.setContentScrimColor(ContextCompat.getColor(parent, R.color.colorPrimary));

        //Header
        header.findViewById(R.id.toolbar_bar).setBackgroundColor(ContextCompat.getColor(parent, R.color.colorPrimary));
        AppCompatTextView initials = header.findViewById(R.id.toolbar_initials);
        initials.setText(vacancy.getCompanyInitials());
        //Logo
        AppCompatImageView image = header.findViewById(R.id.toolbar_logo);
        Images.create(vacancy.getLogoUrl())
                .onView(image)
                .withDimen(R.dimen.detail_vacancy_logo_extended_width, R.dimen.detail_vacancy_logo_extended_height, true)
                .onEmpty(View.GONE)
                .show();
        //Urgente
        TextView urgent = header.findViewById(R.id.toolbar_tag);
        urgent.setText(R.string.vacancies_list_urgent);
        urgent.setTextColor(ContextCompat.getColor(parent, R.color.chip_red));
        urgent.setBackgroundDrawable(ContextCompat.getDrawable(parent, R.drawable.bg_chip_red));
        urgent.setVisibility(vacancy.isUrgentHiring() ? View.VISIBLE : View.GONE);
        //Titulo
        TextView header_title = header.findViewById(R.id.toolbar_title);
        header_title.setText(vacancy.getTitle());
        //Empresa
        TextView subtitle = header.findViewById(R.id.toolbar_subtitle);
        subtitle.setText(vacancy.getCompany());
        // The company name and logo both route through onClick to onClickCompany.
        subtitle.setOnClickListener(this);
        //Imagen
        RelativeLayout layout = header.findViewById(R.id.toolbar_image);
        layout.setOnClickListener(this);
        //Evaluacion
        LinearLayout layoutEvaluation = header.findViewById(R.id.toolbar_evaluation);
        // The rating row is shown only when an evaluation exists and its average is above zero.
        // For example, an average of 0 hides it even though the text is still set.
        layoutEvaluation.setVisibility(vacancy.getCompanyEvaluation() != null && vacancy.getCompanyEvaluation().getAverage() > 0f ? View.VISIBLE : View.GONE);
        TextView evaluation = header.findViewById(R.id.toolbar_average);
        if (vacancy.getCompanyEvaluation() != null)
            evaluation.setText(Texts.decimalFormat(vacancy.getCompanyEvaluation().getAverage(), 1));

        //Visibilidad
        header.setVisibility(View.VISIBLE);
    }

    /**
     * Summary must stay at index 0, because showSimilars casts fragments.get(0) to Summary.
     */
    private void loadFragments() {

        //Fragments
        fragments = new ArrayList<>();
        fragments.add(new Summary());
        fragments.add(new Company());
        fragments.add(new Comparative());

        //Abre el fragment correspondiente segun la tab que venga en el request
        super.setContentViews(fragments, tab, 3);
    }

    private void loadFooter() {

        //Parent
        // - Comparativa: sin footer
        if (activityParent == 6)
            return;

        //Footer
        setFooter(R.layout.activity_footer_vacancy, vacancy.isMatch() ? null : this);

        //Footer
        LinearLayout layout = footer.findViewById(R.id.layout);
        LinearLayout button = footer.findViewById(R.id.action);
        TextView text = footer.findViewById(R.id.action_title);

        //Estado
        if (vacancy.isMatch()) {

            //Layout
            layout.setBackgroundColor(ContextCompat.getColor(parent, R.color.chip_green));
            button.setBackgroundColor(ContextCompat.getColor(parent, R.color.chip_green));
            text.setText(R.string.vacancy_detail_action_match);
            text.setDrawableLeft(R.drawable.ic_holder_done);
            text.setDrawablePadding(24);
            button.setOnClickListener(null);
        }
        else {

            //Layout
            layout.setBackgroundColor(ContextCompat.getColor(parent, R.color.white));
            button.setBackground(AppCompatResources.getDrawable(parent, R.drawable.bg_button_rounded_corners));
            text.setText(R.string.vacancy_detail_action);
        }
    }

    /**
     * The response is rejected only when its error has a non-zero id. An error whose id is 0 is
     * treated as a normal result.
     */
    @Override
    public void onSuccess(VacancyFull vacancy) {

        //Error
        // - Error
        // - Id de vacante incorrecto (id=0)
        if (vacancy.getError() != null && vacancy.getError().getId() != 0) {
            Tracker.send(Config.APP_ACTIVITY_NAME + "_Error");
            loading.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
            return;
        }

        //Index y vacanteDetail
        vacancy.setIndex(this.vacancy.getIndex());
        this.vacancy = vacancy;

        //Menu
        toolbar.inflateMenu(R.menu.activity_vacancy_detail);
        menuAlert = toolbar.getMenu().findItem(R.id.menu_alert);
        if (menuAlert != null)
            menuAlert.setVisible(parent.canCreateAlert(new Vacancy(vacancy)));

        //Titulo e imagen
        loadToolbar();
        //Footer
        loadFooter();
        //Contenido
        loadFragments();
    }

    @Override
    public void onFailure(Exception ex) {
        Tracker.send(Config.APP_ACTIVITY_NAME + "_Error");
        loading.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }


    /** TOOLBAR **/

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Handled items return true; any other item goes to the default options handling.
        switch (item.getItemId()) {
            case R.id.menu_alert:
                Tracker.click("CLICK_ALERT");
                onClickAlert();
                break;
            case R.id.menu_share:
                Tracker.click("CLICK_SHARE");
                onClickShare();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        //Metodo padre
        super.onOffsetChanged(appBarLayout, verticalOffset);
        //Fondo
        if (isTitleVisible)
            toolbar.setBackgroundColor(ContextCompat.getColor(parent, R.color.colorPrimary));
    }


    /** CLICKS **/

    @Override
    public void onClick(View v) {

        //Segun el objeto pulsado
        switch (v.getId()) {
            case R.id.action:
                onClickAction();
                break;
            case R.id.toolbar_image:
            case R.id.toolbar_subtitle:
                onClickCompany();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Applies the matched look to an existing footer. It returns early in comparison mode and
     * whenever the footer or host is missing, such as in onResume before the first load.
     */
    private void updateFooter() {

        //Si es Comparativa
        //- Solo seria un listado y no tiene footer
        if (activityParent == 6 || footer == null || parent == null)
            return;

        //Footer
        LinearLayout layout = footer.findViewById(R.id.layout);
        LinearLayout button = footer.findViewById(R.id.action);
        TextView text = footer.findViewById(R.id.action_title);

        if (button == null || text == null)
            return;

        //Layout
        layout.setBackgroundColor(ContextCompat.getColor(parent, R.color.chip_green));
        button.setBackgroundColor(ContextCompat.getColor(parent, R.color.chip_green));
        text.setText(R.string.vacancy_detail_action_match);
        text.setDrawableLeft(R.drawable.ic_holder_done);
        text.setDrawablePadding(24);
        button.setOnClickListener(null);
    }


    /** ACTIONS **/

    // Click en el boton de accion del footer
    // - Inicia el flujo de match con la vacante
    private void onClickAction() {

        Tracker.click("CLICK_ACTION");

        //Flujo Match
        //
        Preferences.save("ActionMatch", vacancy.getIdVacancy());
        Config.APP_DEVICE_INFO = Systems.getDeviceInfo();
        new Vacancy(vacancy).match(this);
    }

    private void onClickCompany() {

        //No se muestra el logo / nombre de la empresa si:
        // - Es confidencial
        if (!vacancy.isCompanyHidden()) {

            //Cierra la pantalla existente
            if (com.zaltafen.app.company.Detail.instance != null)
                com.zaltafen.app.company.Detail.instance.finish();
            //Instancia y abre el detalle
            Intent intent = new Intent(parent, com.zaltafen.app.company.Detail.class);
            intent.putExtra("tab", 0);
            intent.putExtra("idcompany", vacancy.getIdCompany());
            startActivity(intent);
        }
    }

    public void onClickShare() {

        //Datos a compartir
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vacancy_detail_share_subject));
        intent.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, vacancy.getUrl());
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.vacancy_detail_share_text, vacancy.getTitle(), vacancy.getUrl()));
        //Selector de app
        startActivity(Intent.createChooser(intent, getString(R.string.vacancy_detail_share_chooser)));
    }

    /**
     * Before onSuccess(VacancyFull) has run, menuAlert is still null when passed here.
     */
    public void onClickAlert() {

        //Crea la alerta
        parent.createAlert(layout, new Vacancy(vacancy), menuAlert);
    }


    /** FLUJO DEL MATCH **/

    @Override
    public void onUnregistered() {

        // The "ActionMatch" flag is kept here and in the other redirect callbacks, so the match is
        // run again when this screen resumes.
        AuthFlow.requestVerificationCode(Singleton.getContext());
    }

    @Override
    public void onDeactivated() {

        //Configurar los ajustes de visibilidad
        Context context = Singleton.getContext();
        Intent intent = new Intent(context, Visibility.class);
        intent.putExtra("activate", true);
        context.startActivity(intent);
    }

    @Override
    public void onMatch(String message) {

        // This callback, onUnValidated, onError and onSuccess() each end the flow, so they clear
        // the flag and stop onResume from repeating the match.
        Preferences.remove("ActionMatch");

        //Pinta mensaje
        Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_LONG);
        android.widget.TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);
        // Up to five lines are allowed so that longer server messages are not cut off.
        snackbarText.setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void onKillers() {

        //Instancia y abre la pantalla de killers
        Context context = Singleton.getContext();
        if (Killers.instance != null)
            Killers.instance.finish();
        Intent intent = new Intent(context, Killers.class);
        // Killer questions receive the lighter Vacancy copy plus the origin label from
        // getLastClick. Any open killers screen is closed first.
        intent.putExtra("vacancy", new Vacancy(vacancy));
        intent.putExtra("lastClick", getLastClick());
        context.startActivity(intent);
    }

    @Override
    public void onIncomplete() {

        //Abre la pantalla de completar datos del perfil
        Context context = Singleton.getContext();
        if (Edit.instance != null)
            Edit.instance.finish();
        context.startActivity(new Intent(context, Edit.class));
    }

    @Override
    public void onUnValidated() {

        // The dialog's cancel button calls onCancel on this fragment, which sends the validation
        // request.
        Preferences.remove("ActionMatch");
        //Muestra popup con opcion a cancelar la peticion
        new Dialogs.Dialog(R.string.match_dialog_validate_title, R.string.match_dialog_unvalidated_text)
                .setAccept(R.string.match_dialog_unvalidated_accept)
                .setCancel(R.string.match_dialog_unvalidated_cancel, this)
                .setDismiss(true)
                .show();
    }

    @Override
    public void onError(String error) {

        Preferences.remove("ActionMatch");
        //Pinta mensaje
        Snackbar snackbar = Snackbar.make(layout, error, Snackbar.LENGTH_INDEFINITE);
        // The empty action still gives the indefinite snackbar a button, because a Snackbar action
        // dismisses the bar when tapped.
        snackbar.setAction(R.string.understood, v -> {
        });
        android.widget.TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarText.setMaxLines(5);
        snackbar.show();
    }

    @Override
    public void onSuccess() {

        // Tracker
        Tracker.send(Config.APP_ACTIVITY_NAME + "_Match");

        //Crea evento
        Map<String, String> params = new HashMap<>();
        // Tracking event example: opened from a notification (activityParent 8), LastClick is the
        // Notification label.
        params.put("IdVacancy", Long.toString(vacancy.getIdVacancy()));
        params.put("IdCompany", Long.toString(vacancy.getIdCompany()));
        params.put("LastClick", getLastClick());
        Tracker.event("EVENT_MATCHED", params);

        //Acciones
        Preferences.remove("ActionMatch");
        // The vacancy is recorded in the in-memory candidate, so other screens can see it as
        // applied.
        Singleton.getCandidate().insertVacancy(vacancy.getIdVacancy());

        //Elimina la publicidad para que comience de cero
        if (getPublicity() != null)
            getPublicity().getPublicity().clear();

        //Muestra los similares
        showSimilars();
        //Actualiza el footer
        updateFooter();

        //Ring
        Notifications.playSound();

        //Crea alerta o muestra un popup de opiniones ya que no tiene alerta
        boolean requestAlert = parent.requestCreateAlert(layout, new Vacancy(vacancy));
        if (!requestAlert) {
            new com.zaltafen.app.utilities.Dialogs.Rate().setPage(getFragmentName()).show();
        }
    }

    @Override
    public void onCancel() {

        // Runs when the unvalidated dialog is cancelled and shows a "sending" message while the
        // request runs. A false result and a failure both show the generic error.
        WSCandidates.Validate.getInstance(getString(R.string.sending), new IAsyncTaskHelper<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

                //Pinta mensaje
                int message = result ? R.string.match_dialog_unvalidated_success : R.string.error_msg;
                Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Exception ex) {

                //Pinta mensaje
                Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * The summary tab is selected first because the similar vacancies live in the Summary page.
     * The guard skips the call when the tabs are not built yet.
     */
    private void showSimilars() {

        //No estamos en la tab de resumen, la seleccionamos
        if (tabs.getSelectedTabPosition() != 0) {
            TabLayout.Tab tab = tabs.getTabAt(0);
            tabs.selectTab(tab);
        }
        //Muestra los similares
        if (fragments != null && fragments.size() > 0)
            ((Summary) fragments.get(0)).moveToSimilars();
    }

    private String getLastClick() {

        // Maps the opening screen to a tracking label. Values 1, 3 and 5 all give ListOffers, and
        // 0 or any unlisted value falls back to OfferDetail.
        switch (activityParent) {
            case 8:
                return Enums.LastClick.Notification.toString();
            case 7:
                return Enums.LastClick.Mail.toString();
            case 2:
                return Enums.LastClick.CandidateHome.toString();
            case 1:
            case 3:
            case 5:
                return Enums.LastClick.ListOffers.toString();
            case 6:
                return Enums.LastClick.MatchComparison.toString();
            case 4:
                return Enums.LastClick.OfferPostApply.toString();
            default:
                return Enums.LastClick.OfferDetail.toString();
        }
    }

    /**
     * Gives the child pages the current vacancy. After a successful load this is the full response
     * object.
     */
    @Override
    public VacancyFull getVacancy() {

        return vacancy;
    }
}
