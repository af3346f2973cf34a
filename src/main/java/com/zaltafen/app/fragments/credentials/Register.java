/*
 * Registration screen shown inside the Credentials activity. It collects email, name, job and a
 * location, which is either a CEP postal code or a set of spinners. It submits these as a
 * candidate insert request, and on success stores the candidate and moves on to the next screens.
 * The shared field location is filled by asynchronous lookups (device position, spinner-based CEP
 * search) and by a blocking lookup during validation. Editing the CEP or pressing search clears
 * it. Every handler uses the static parent and the view fields, so all of them depend on
 * onCreateView having run first.
 */
package com.zaltafen.app.fragments.credentials;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationListener;
import com.zaltafen.app.Credentials;
import com.zaltafen.app.R;
import com.zaltafen.app.Vacancies;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.edit.Personal;
import com.zaltafen.app.premium.Promo;
import com.zaltafen.app.widgets.AutoComplete;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.Spinner;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.entities.Dictionaries.LocationAbsolute;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Config;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Notifications;
import com.zaltafen.utilities.Preferences;
import com.zaltafen.utilities.Tracker;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

/**
 * The fragment is its own listener for focus, clicks, item picks, AutoComplete events and device
 * location updates. It is also the callback for the insert request, through
 * IAsyncTaskHelper<Candidate>.
 */
public class Register extends FragmentBase
        implements View.OnFocusChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
        AutoComplete.OnActionClickListener, AutoComplete.OnClearClickListener,
        IAsyncTaskHelper<Candidate>, AutoComplete.OnEmptyResultsListener,
        LocationListener, AutoComplete.OnTextChangeListener {

    // Variables
    public static Credentials parent;
    private EditText eEmail;
    private EditText eName;
    private AutoComplete aJob;
    private LinearLayout llLocation;
    private Spinner sLocation2;
    private Spinner sLocation3;
    private Spinner sLocation5;
    private AutoComplete aCep;
    /**
     * Location sent with the registration; null means not resolved yet, in which case
     * validateLocation tries to resolve or build one.
     */
    private LocationAbsolute location;

    // Inicio

    public static Register create() {
        Register fragment = new Register();
        return fragment;
    }

    public String getTitle() {
        return Singleton.getContext().getString(R.string.credentials_register_title);
    }

    // Eventos del Ciclo de Vida

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parent is static and reassigned on every view creation; the snackbars, tab changes and
        // intents below all go through it.
        parent = (Credentials) getActivity();
        View view = inflater.inflate(R.layout.fragment_credentials_register, container, false);

        eEmail = (EditText) view.findViewById(R.id.eCredentials_Register_Email);
        eName = (EditText) view.findViewById(R.id.eCredentials_Register_Name);
        aJob = (AutoComplete) view.findViewById(R.id.aCredentials_Register_Job);
        aCep = (AutoComplete) view.findViewById(R.id.aCredentials_Register_Cep);
        AppCompatButton bSearch = (AppCompatButton) view.findViewById(R.id.bCredentials_Register_Search);
        llLocation = (LinearLayout) view.findViewById(R.id.llCredentials_Register_Location);
        sLocation2 = (Spinner) view.findViewById(R.id.sCredentials_Register_Location2);
        sLocation3 = (Spinner) view.findViewById(R.id.sCredentials_Register_Location3);
        sLocation5 = (Spinner) view.findViewById(R.id.sCredentials_Register_Location5);

        AppCompatButton bRegister = (AppCompatButton) view.findViewById(R.id.bCredentials_Register);
        AppCompatTextView tSkip = (AppCompatTextView) view.findViewById(R.id.tCredentials_Register_Skip);

        // Only the email field and the CEP field get focus handling; other fields still collapse
        // the app bar only if they route focus here.
        eEmail.setOnFocusChangeListener(this);
        aCep.setOnFocusChangeListener(this);
        aCep.setOnItemClickListener(this);
        aCep.setOnActionClickListener(this);
        aCep.setOnClearClickListener(this);
        aCep.setOnEmptyResultsListener(this);
        aCep.setOnTextChangeListener(this);
        bSearch.setOnClickListener(this);
        // Both spinners share the onItemClick path; choosing a value there can start a CEP search
        // from the spinner values.
        sLocation3.setOnItemClickListener(this);
        sLocation5.setOnItemClickListener(this);

        bRegister.setOnClickListener(this);
        tSkip.setOnClickListener(this);

        // Registered once per created view and removed in onDestroyView; getLocation then uses a
        // cached position at once or asks for a fresh one.
        Singleton.getLocations().addLocationListener(this);
        getLocation();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered with each new view, so each view's registration ends with it.
        Singleton.getLocations().removeLocationListener(this);
    }

    // Eventos Generales

    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.eCredentials_Register_Email:
                if (!hasFocus)
                    onChangeEmail();
                break;
        }

        // Any focus change handled here collapses the app bar with animation, not only the email
        // field's.
        parent.getAppbar().setExpanded(false, true);
    }

    /**
     * The parameter parent shadows the static Credentials field inside this method.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Utilities.closeKeyBoard();

        switch (view.getId()) {
            case R.id.aCredentials_Register_Cep:
                // Picking a CEP suggestion hides the manual spinners; setLocationVisibility also
                // resets their values.
                setLocationVisibility(View.GONE);
                break;
            case R.id.sCredentials_Register_Location3: // Provincia
                // With no CEP typed, choosing a state starts a CEP lookup at once, except for
                // RioJaneiro and SaoPaulo, which wait for a pick in sLocation5.
                if (TextUtils.isEmpty(aCep.getText()) &&
                        (sLocation3.getValue() != Enums.Location3.RioJaneiro.Id() && sLocation3.getValue() != Enums.Location3.SaoPaulo.Id())) {
                    searchCEP();
                }
                break;
            case R.id.sCredentials_Register_Location5: // Localidad
                if (TextUtils.isEmpty(aCep.getText())) {
                    searchCEP();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Utilities.closeKeyBoard();
        switch (view.getId()) {
            case R.id.bCredentials_Register_Search:
                onClickSearch();
                break;
            case R.id.bCredentials_Register:
                onClickRegister();
                break;
            case R.id.tCredentials_Register_Skip:
                parent.onClickSkip();
                break;
        }
    }

    @Override
    public void onActionClick(View view) {
        Utilities.closeKeyBoard();
        // The CEP field's action button reruns the device-position lookup, so it refills the CEP
        // from the current position.
        getLocation();
    }

    @Override
    public void onClearClick(View view) {
        Utilities.closeKeyBoard();
    }

    @Override
    public void onEmptyResults(View view) {
        setLocationVisibility(View.VISIBLE);
    }

    @Override
    public void onTextChanged(View view, CharSequence s) {
        // Any typed change to the CEP invalidates the resolved location, so validation must
        // resolve it again; setLocation detaches this listener while writing the CEP itself.
        location = null;
    }

    @Override
    public void onLocationChanged(Location loc) {
        getLocation(loc);
    }

    // Métodos

    private void onChangeEmail() {
        // Only a well-formed email is sent to the existence check. If it is already registered,
        // the user is moved to the Login tab with the email carried over. A failed check is
        // ignored.
        if (eEmail.validate()) {
            WSCandidates.Exist.Params params = new WSCandidates.Exist.Params(eEmail.getText());
            WSCandidates.Exist.getInstance("", new IAsyncTaskHelper<Boolean>() {
                @Override
                public void onSuccess(Boolean exist) {
                    if (exist) {
                        Utilities.closeKeyBoard();
                        parent.onChangeTab(Enums.CredentialTab.Login, eEmail.getText());
                        Snackbar.make(parent.getLayout(), R.string.credentials_error_email_exist, Snackbar.LENGTH_LONG)
                                .show();
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                }
            }).execute(params);
        } else {
            // For an invalid email the widget's error state is cleared, so leaving the field shows
            // no error until register is pressed.
            eEmail.clearError();
        }
    }

    private void getLocation() {
        // A null cached position triggers a request whose result arrives later through
        // onLocationChanged, and the CEP icon is tinted with the hint colour meanwhile.
        Location loc = Singleton.getLocations().get();

        if (loc != null) {
            getLocation(loc);
        } else {
            Singleton.getLocations().request();
            aCep.setDrawableColor(R.color.textColorHint);
        }
    }

    private void getLocation(Location loc) {
        // Null positions are ignored; otherwise latitude and longitude are sent to the lookup
        // service, and its answer or failure goes to setLocation.
        if (loc != null) {
            WSCandidates.GetLocation.Params params = new WSCandidates.GetLocation.Params(new LocationAbsolute(loc.getLatitude(), loc.getLongitude()));
            WSCandidates.GetLocation.getInstance(new IAsyncTaskHelper<LocationAbsolute>() {
                @Override
                public void onSuccess(LocationAbsolute location) {
                    setLocation(location);
                }

                @Override
                public void onFailure(Exception ex) {
                    // A failed lookup clears both location and the CEP text.
                    setLocation(null);
                }
            }).execute(params);
        }
    }

    private void setLocation(LocationAbsolute location) {
        // Stores the result even when null, which is how a failed lookup resets the shared
        // location.
        this.location = location;

        if (location != null && !TextUtils.isEmpty(location.getCEP())) {
            // Detaching the text listener keeps onTextChanged from nulling the location just
            // stored by this programmatic setText.
            aCep.setOnTextChangeListener(null);
            aCep.setText(location.getCEP());
            aCep.setOnTextChangeListener(this);
        } else {
            aCep.clear();
        }

        // Whatever the outcome, the manual spinners are reset and hidden after a lookup answer.
        setLocationVisibility(View.GONE);
    }

    private void setLocationVisibility(int visibility) {
        // Resets all three spinners before changing visibility, so showing or hiding always starts
        // from empty selections; sLocation5 is hidden in both cases.
        sLocation2.setValue(-1);
        sLocation3.clear();
        sLocation5.clear();

        llLocation.setVisibility(visibility);

        sLocation2.setVisibility(visibility);
        sLocation3.setVisibility(visibility);
        sLocation5.setVisibility(View.GONE);
    }

    private void searchCEP() {
        // Builds the CEP query from the three spinner values as currently selected, including any
        // still unselected.
        WSCandidates.GetCEP.Params loc = new WSCandidates.GetCEP.Params(sLocation2.getValue(), sLocation3.getValue(), sLocation5.getValue());

        WSCandidates.GetCEP.getInstance(new IAsyncTaskHelper<LocationAbsolute>() {

            @Override
            public void onSuccess(LocationAbsolute location) {
                setLocation(location);
            }

            @Override
            public void onFailure(Exception ex) {
                setLocation(null);
            }

        }).execute(loc);
    }

    private void onClickRegister() {
        Utilities.closeKeyBoard();

        // validate runs every check, so each invalid field can flag itself; the snackbar text is
        // then coloured red.
        if (!validate()) {
            Snackbar snackbar = Snackbar.make(parent.getLayout(), R.string.credentials_error_validation, Snackbar.LENGTH_LONG);
            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.RED);
            snackbar.show();
        } else {
            Tracker.click("CLICK_APPLY", "Register");

            String email = eEmail.getText();
            String name = eName.getText();
            String job = aJob.getText();

            // location here comes from the device lookup, a CEP search, or the lookup or fallback
            // done in validateLocation.
            WSCandidates.Insert.Params params = new WSCandidates.Insert.Params(email, name, location, job);

            // The request shows the sending text while running, and this fragment's onSuccess or
            // onFailure handles the reply.
            WSCandidates.Insert.getInstance(getString(R.string.sending), this)
                    .execute(params);
        }
    }

    private void onClickSearch() {
        // Manual search drops any resolved location, empties the CEP, shows the spinners and opens
        // sLocation2 for the first pick.
        location = null;
        aCep.clear();
        setLocationVisibility(View.VISIBLE);
        sLocation2.touch();

        parent.getAppbar().setExpanded(false, true);
    }

    // Métodos de Validación

    private boolean validate() {
        boolean valid = true;

        // Using &= instead of && means every validator runs even after one fails.
        valid &= eEmail.validate();
        valid &= eName.validate();
        valid &= aJob.validate();
        valid &= validateLocation();

        return valid;
    }

    private boolean validateLocation() {
        boolean valid = true;

        // Spinners and CEP are only checked when no location has been resolved yet.
        if (location == null) {
            valid &= sLocation2.validate();
            valid &= sLocation3.validate();
            valid &= sLocation5.validate();
            valid &= aCep.validate();

            if (valid) {
                // This overwrites location with the result of a blocking lookup by the typed CEP,
                // or null on any error.
                getLocation(aCep.getText());

                // If the lookup returned nothing or a different CEP, a location is built from the
                // spinner values and typed CEP with an empty last field. For example, typed CEP
                // "X" answered with CEP "X" keeps the lookup result; an error answer leads to the
                // built one.
                if (location == null || !location.getCEP().equals(aCep.getText()))
                    location = new LocationAbsolute(sLocation2.getValue(), sLocation3.getValue(), sLocation5.getValue(), aCep.getText(), "");
            }
        }

        return valid;
    }

    // Synchronous lookup: blocks until the web service answers
    private void getLocation(String cep) {
        try {
            WSCandidates.GetLocation.Params params = new WSCandidates.GetLocation.Params(new LocationAbsolute(cep));
            // get() waits for the task to finish; any exception, including an interrupted wait,
            // lands in the catch and leaves location null.
            location = WSCandidates.GetLocation.getInstance().execute(params).get().getResult();
        }
        catch (Exception e) {
            location = null;
        }
    }

    // Setters

    public void setEmail(String sEmail) {
        // Needs the view to exist, since eEmail is only assigned in onCreateView.
        eEmail.setText(sEmail);
    }

    // Métodos de IAsyncTaskHelper

    @Override
    public void onSuccess(final Candidate candidate) {

        // A missing error, or one with id 0, counts as success; any other error has its
        // description shown in a snackbar.
        if (candidate.getError() == null || candidate.getError().getId() == 0) {
            Tracker.event("EVENT_REGISTER");

            // The candidate is saved locally. The returned password is stored under both Passin
            // and Passout, a first-register flag is set, and the stored Email and
            // registration_date are removed.
            Singleton.getCandidate().update(candidate);
            Singleton.getCandidate().save();
            Preferences.save("FirstRegister", true);
            Preferences.save("Passin", candidate.getPassword());
            Preferences.save("Passout", candidate.getPassword());
            Preferences.remove("Email");
            Preferences.remove("registration_date");

            Notifications.update();

            // Unless ReturnAction is set, any open Vacancies is finished and a new one started,
            // with Promo started after it. Personal is always started last, and Credentials then
            // finishes.
            if(!Preferences.get("ReturnAction", false)) {
                if(Vacancies.instance != null)
                    Vacancies.instance.finish();

                Intent vacanciesIntent = new Intent(parent, Vacancies.class);
                vacanciesIntent.putExtra("register", true);
                startActivity(vacanciesIntent);

                Intent promoIntent = new Intent(parent, Promo.class);
                promoIntent.putExtra("idseller", Enums.Seller.Register_Promo.Id());
                promoIntent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
                promoIntent.putExtra("register", true);
                startActivity(promoIntent);
            }

            Intent personalIntent = new Intent(parent, Personal.class);
            personalIntent.putExtra("register", true);
            startActivity(personalIntent);

            parent.finish();
            return;
        } else
            Snackbar.make(parent.getLayout(), candidate.getError().getDescription(), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(Exception ex) {
        // Any transport failure of the insert shows the same generic error message.
        Snackbar.make(parent.getLayout(), R.string.error_msg, Snackbar.LENGTH_LONG).show();
    }

}
