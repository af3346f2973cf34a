/*
 * Builds a standalone row for one question and answer pair. create inflates
 * holder_interview_question, and onBind fills both texts and wires the remove button.
 */
package com.zaltafen.app.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;

/**
 * Question and answer of an interview being evaluated, with a button to remove it.
 */
public class InterviewQuestionHolder {

    public static Holder create(Context context) {
        return new Holder(context);
    }

    public static class Holder extends LinearLayout {

        private AppCompatTextView question;
        private AppCompatTextView answer;
        private AppCompatButton remove;

        /**
         * Inflates into this layout itself, so the returned Holder can be added to any parent.
         */
        public Holder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.holder_interview_question, this, true);

            question = findViewById(R.id.tInterview_Question_Question);
            answer = findViewById(R.id.tInterview_Question_Answer);
            remove = findViewById(R.id.bInterview_Question_Remove);
        }

        /**
         * The holder keeps no index or item, so the caller's listener must know which pair to
         * remove; binding again replaces that listener.
         */
        public void onBind(String question, String answer, OnClickListener listener) {
            this.question.setText(question);
            this.answer.setText(answer);
            remove.setOnClickListener(listener);
        }
    }
}
