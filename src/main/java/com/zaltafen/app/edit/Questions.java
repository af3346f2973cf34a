/*
 * Collects one interview question and its answer, validates both fields, and returns them to the
 * caller as the "question" extra with RESULT_OK; cancel just closes.
 */
package com.zaltafen.app.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Utilities;
import com.zaltafen.wswrappers.entities.Candidates.Candidate_Interview_Question;

/**
 * Asks for one interview question and its answer and hands them back to Interviews as the
 * "question" extra of a RESULT_OK result.
 */
public class Questions extends ActivityToolbar implements View.OnClickListener {

    private EditText eQuestion, eAnswer;
    private TextView tApply, tCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.edit_questions_title);
        super.setAccess(Enums.Accessibility.Private);

        // Uses no header layout (0), only the content and the shared footer.
        setContentView(R.layout.activity_edit_questions, 0, R.layout.activity_footer);
        eQuestion = findViewById(R.id.eEdit_Questions_Question);
        eAnswer = findViewById(R.id.eEdit_Questions_Answer);
        tApply = findViewById(R.id.tFooter_Apply);
        tCancel = findViewById(R.id.tFooter_Cancel);

        tApply.setText(R.string.save);
        tCancel.setText(R.string.cancel);
        tCancel.setVisibility(View.VISIBLE);
        tApply.setOnClickListener(this);
        tCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tFooter_Apply:
                onClickApply();
                break;
            // Finishing without setResult leaves the caller with Android's default RESULT_CANCELED
            // and no data.
            case R.id.tFooter_Cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void onClickApply() {
        Utilities.closeKeyBoard();
        eQuestion.clearError();
        eAnswer.clearError();
        // The single & runs both validations, so both fields show their errors at once.
        if (eQuestion.validate() & eAnswer.validate()) {
            Candidate_Interview_Question question = new Candidate_Interview_Question();
            question.Question = eQuestion.getText();
            question.Answer = eAnswer.getText();

            Intent data = new Intent();
            data.putExtra("question", question);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Left empty, so nothing is shown when the base class asks for an interstitial.
     */
    @Override
    public void showInterstitial() {
    }
}
