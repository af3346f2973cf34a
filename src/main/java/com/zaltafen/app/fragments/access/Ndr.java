/*
 * Asks the user to confirm the email stored on the singleton candidate and, when they say it is
 * wrong, collects a replacement. The view is bound and the static parent is set in onCreateView,
 * so both must happen before save() or the callbacks run. save() validates the form and then
 * starts a WSCandidates.Update task with this fragment as its listener. The task's outcome comes
 * back through onSuccess or onFailure, which either merge and persist the returned candidate or
 * show an error snackbar on the parent.
 */
package com.zaltafen.app.fragments.access;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zaltafen.app.Access;
import com.zaltafen.app.R;
import com.zaltafen.app.base.FragmentBase;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.RadioGroup;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Candidate;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.WSCandidates;

/**
 * Pestanya de dades de contacte
 */
public class Ndr extends FragmentBase implements View.OnClickListener, IAsyncTaskHelper<Candidate> {

    public static Ndr instance;
    /**
     * Static reference to the hosting Access activity, reassigned on each onCreateView; the
     * asynchronous callbacks use it to show snackbars.
     */
    public static Access parent;

    private ScrollView sScroll;
    private TextView tQuestion;
    private RadioGroup rAnswer;
    private TextView tCorrect;
    private LinearLayout llIncorrect;
    private EditText eEmail;

    public Ndr() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parent = (Access) getActivity();

        View view = inflater.inflate(R.layout.fragment_access_ndr, container, false);

        sScroll = (ScrollView) view.findViewById(R.id.sAccess_Ndr_Scroll);
        tQuestion = (TextView) view.findViewById(R.id.tAccess_Ndr_Question);
        rAnswer = (RadioGroup) view.findViewById(R.id.rAccess_Ndr_Answer);
        tCorrect = (TextView) view.findViewById(R.id.tAccess_Ndr_Correct);
        llIncorrect = (LinearLayout) view.findViewById(R.id.llAccess_Ndr_Incorrect);
        eEmail = (EditText) view.findViewById(R.id.eAccess_Ndr_Email);

        // The listener sits on the whole group, so onClick toggles the two answer panels whenever
        // the group is clicked.
        rAnswer.setOnClickListener(this);

        loadData();

        return view;
    }

    /**
     * Carreguem correu electrònic
     */
    private void loadData() {
        tQuestion.setText(getString(R.string.access_ndr_question, Singleton.getCandidate().getEmail()));
        // Value 1 means the email is correct (see onClick), so the form starts in that state and
        // validate() passes without typed input.
        rAnswer.setValue(1);
    }

    @Override
    public void save() {
        if (validate()) {
            // Value 0 is the "incorrect" answer: the typed email is sent together with the
            // candidate's current password.
            if (rAnswer.getValue() == 0) {
                final String email = eEmail.getText();
                final String password = Singleton.getCandidate().getPassword();

                final WSCandidates.Update.Params p = new WSCandidates.Update.Params(email, password);

                WSCandidates.Update.getInstance(getString(R.string.updating), this).execute(p);
            } else {
                // Any other answer sends parameters built with the no-argument constructor.
                final WSCandidates.Update.Params p = new WSCandidates.Update.Params();
                WSCandidates.Update.getInstance(getResources().getString(R.string.updating), this).execute(p);
            }
        }
    }

    /**
     * Control de validesa de les dades introduïdes
     *
     * @return TRUE si validesa correcta, FALSE en qualsevol altre cas
     */
    private boolean validate() {
        Utilities.closeKeyBoard();

        boolean result = true;

        // Only the incorrect answer requires a valid email; for value 1 result stays true and
        // save() always proceeds.
        if (rAnswer.getValue() == 0) {// Si és incorrecte, prenem el correu electrònic introduït i modifiquem el usuari des de web
            result = eEmail.validate();
        }

        if (!result) {
            eEmail.setRequested();
            // Scrolls so the field sits 50 pixels below the top edge; for example, a field whose
            // top is at 400 scrolls the view to 350.
            sScroll.scrollTo(0, eEmail.getTop() - 50);
        }

        return result;
    }

    @Override
    public String getText() {
        // This tab supplies no text, so an empty string is returned.
        return "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rAccess_Ndr_Answer) {
            if (((RadioGroup) v).getValue() == 1) {
                tCorrect.setVisibility(View.VISIBLE);
                llIncorrect.setVisibility(View.GONE);
            } else {
                tCorrect.setVisibility(View.GONE);
                llIncorrect.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSuccess(Candidate candidate) {
        // A response counts as success only if it carries an error object whose id is 0 and a
        // positive candidate id; a missing error object is also treated as a failure.
        if ((candidate.getError() == null) || (candidate.getError().getId() != 0) || (candidate.getIdCandidate() <= 0)) {
            parent.showSnackbar(parent.getString(R.string.error_msg));
        } else {
            // The server values are merged into the stored candidate before it is saved, so the
            // persisted copy reflects the update.
            Singleton.getCandidate().update(candidate);
            Singleton.getCandidate().save();
            parent.showSnackbar(parent.getString(R.string.access_ndr_success), true);
        }
    }

    @Override
    public void onFailure(Exception ex) {
        // Task exceptions show the same generic message as a rejected response.
        parent.showSnackbar(parent.getString(R.string.error_msg));
    }
}
