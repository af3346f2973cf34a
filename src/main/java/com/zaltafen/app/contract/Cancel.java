package com.zaltafen.app.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.entities.Candidates.Contract;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Dates;

/**
 * First step of cancelling the recurring contract: tells what cancelling means and goes on to the
 * Questionary, which does the cancel. Within 7 days of signing, the cancel takes effect at once
 * ("cancel7"); later, the contract stays until its next payment date.
 */
public class Cancel extends ActivityToolbar implements View.OnClickListener {

    /**
     * Questionary finishes it once the flow ends.
     */
    public static Cancel instance;

    private boolean cancel7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.contract_questionary_title);
        super.setAccess(Enums.Accessibility.Private);

        instance = this;

        setContentView(R.layout.activity_contract_cancel);

        AppCompatTextView tDescription = findViewById(R.id.tContract_Cancel_Description);
        AppCompatButton bContinue = findViewById(R.id.bContract_Cancel_Continue);
        AppCompatButton bKeep = findViewById(R.id.bContract_Cancel_Keep);

        Contract contract = Singleton.getCandidate().getContract();
        // This is true when the contract was last modified within 7 days of now. For example, a
        // contract modified 3 days ago gives true, and one modified 10 days ago gives false.
        cancel7 = Dates.inInterval(Dates.toDate(contract.getModifyDate()).getTime(), Dates.now().getTime(), Enums.DateInterval.Day, 7);

        // The next payment date is only read for the later cancel, because the other branch of the
        // condition is never evaluated.
        tDescription.setText(cancel7
                ? getString(R.string.contract_cancel_description_7days)
                : getString(R.string.contract_cancel_legal, contract.getNextPayment().getDate()));

        bContinue.setOnClickListener(this);
        bKeep.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bContract_Cancel_Continue) {
            Intent intent = new Intent(this, Questionary.class);
            // The flag is passed on as it was computed here, so Questionary acts on the same case
            // the user was shown.
            intent.putExtra("cancel7", cancel7);
            startActivity(intent);
        } else if (view.getId() == R.id.bContract_Cancel_Keep) {
            finish();
        } else {
            // Any other view is handled by the base class.
            super.onClick(view);
        }
    }
}
