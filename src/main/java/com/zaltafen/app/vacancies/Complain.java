/*
 * Shows the title of the vacancy passed in the intent and waits for the send button. onClickSend
 * turns the checked radio option into a reason number and rejects the form if none is checked. It
 * then disables the button and sends the reason and comment asynchronously. On success a
 * confirmation snackbar closes the screen when it is dismissed; on error the button is enabled
 * again.
 */
package com.zaltafen.app.vacancies;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.models.vacancy.VacancyDetail;
import com.zaltafen.network.ApiVacancies;
import com.zaltafen.network.IApiCallback;
import com.zaltafen.utilities.Tracker;

/**
 * Complaint of the signed-in candidate about the vacancy of the "vacancy" extra (a VacancyDetail):
 * a reason and an optional comment, sent to the API. The screen closes once the complaint is
 * taken.
 */
public class Complain extends ActivityToolbar {

    /**
     * Read once in onCreate and needed there, because its title is shown at once and its id goes
     * into the request.
     */
    private VacancyDetail vacancy;

    private RadioGroup reasons;
    private EditText comment;
    private Button send;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        super.setTitle(R.string.vacancies_complain_title);
        super.setAccess(Enums.Accessibility.Private);

        // The "vacancy" extra must be present, since the next lines read from it without a check.
        this.vacancy = (VacancyDetail) this.getIntent().getSerializableExtra("vacancy");

        this.setContentView(R.layout.activity_vacancies_complain);

        ((TextView) this.findViewById(R.id.tVacancies_Complain_Vacancy)).setText(this.vacancy.getTitle());

        this.reasons = this.findViewById(R.id.rgVacancies_Complain_Reasons);
        this.comment = this.findViewById(R.id.eVacancies_Complain_Comment);
        this.send = this.findViewById(R.id.bVacancies_Complain_Send);

        this.send.setOnClickListener(view -> this.onClickSend());
    }

    private void onClickSend() {

        Tracker.click("CLICK_SEND");

        // The reason id is the position of the checked option, counted from 1.
        int checked = this.reasons.indexOfChild(this.findViewById(this.reasons.getCheckedRadioButtonId())) + 1;

        // Nothing checked gives -1 from getCheckedRadioButtonId, findViewById(-1) gives null, and
        // indexOfChild(null) gives -1, so checked is 0. With the third option checked, the index
        // is 2 and the reason sent is 3.
        if (checked == 0) {
            Snackbar.make(this.layout, R.string.vacancies_complain_reason_required, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Disabled while sending so the complaint is not sent twice.
        this.send.setEnabled(false);

        // The comment is trimmed, so a blank field is sent as an empty string.
        ApiVacancies.Complain.Params params = new ApiVacancies.Complain.Params(this.vacancy.getIdVacancy(), checked, this.comment.getText().toString().trim());
        ApiVacancies.Complain.instance().executeAsync(params, new IApiCallback<Void>() {

            @Override
            public void onSuccess(Void result) {

                // The button stays disabled while the confirmation shows, so nothing can be sent a
                // second time before the screen closes.
                Snackbar.make(layout, R.string.vacancies_complain_sent, Snackbar.LENGTH_LONG)
                        .addCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                // Runs on every kind of dismissal, whether the snackbar timed out
                                // or was swiped away.
                                finish();
                            }
                        }).show();
            }

            @Override
            public void onError(Exception exception) {

                // Enabled again so the user can retry with the same reason and comment.
                send.setEnabled(true);
                Snackbar.make(layout, R.string.error_msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
