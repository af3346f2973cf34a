/*
 * Cancellation survey for a recurring contract. Question 1 has five options, and each one reveals
 * its own follow-up view; question 2 is a second choice, and question 3 is free text. When the
 * contract carries a discount, option 2 reveals a promo whose button applies the discount through
 * WSPayments.InsertDiscount; otherwise the same button just leaves the survey. Continue validates
 * the answers and sends WSPayments.Cancel together with the "cancel7" flag received in the intent.
 * On success it reloads the candidate, opens a fresh List and a confirmation modal, and finishes
 * the old List, the Cancel screen and itself.
 */
package com.zaltafen.app.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityToolbar;
import com.zaltafen.app.vacancy.ModalGeneric;
import com.zaltafen.app.widgets.EditText;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.interfaces.IAsyncTaskHelper;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;
import com.zaltafen.wswrappers.WSPayments;

public class Questionary extends ActivityToolbar implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
    /**
     * Used as the Context inside the anonymous async callbacks, where this refers to the callback
     * object.
     */
    public static Questionary instance;
    /**
     * Read from the "cancel7" extra, defaulting to false. It is passed to the cancel request and
     * decides whether the legal notice appears in the success modal.
     */
    private boolean canCancel7Days = false;

    private RadioGroup rgQuestion1, rgQuestion2;
    private RadioButton rQuestion1_Option1, rQuestion1_Option2, rQuestion1_Option3, rQuestion1_Option4, rQuestion1_Option5;
    private AppCompatTextView tQuestion1_Option1, tQuestion1_Discount, tQuestion1_Option3, tQuestion1_Option4;
    private AppCompatTextView tPromo_Text;
    private LinearLayout lQuestion1_Promo, lPromo_Discount;
    private AppCompatButton bDiscount;
    private EditText eQuestion1_Option5_Opinion, eQuestion3_Opinion;
    private AppCompatButton bCancel;
    private AppCompatTextView bContinue;

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        super.setTitle(R.string.contract_questionary_title);
        super.setAccess(Enums.Accessibility.Private);

        instance = this;

        // The order matters: loadData writes into views that loadLayout must bind first.
        loadPrevious();
        loadLayout();
        loadData();
    }

    private void loadPrevious()
    {
        canCancel7Days = getIntent().getBooleanExtra("cancel7", false);
    }

    private void loadLayout()
    {
        setContentView(R.layout.activity_contract_questionary);

        rgQuestion1 = findViewById(R.id.rgContract_Questionary_Q1);

        rQuestion1_Option1 = findViewById(R.id.rContract_Questionary_Q1_O1);
        tQuestion1_Option1 = findViewById(R.id.tContract_Questionary_Q1_O1);

        rQuestion1_Option2 = findViewById(R.id.rContract_Questionary_Q1_O2);
        lQuestion1_Promo = findViewById(R.id.lContract_Questionary_Q1_Promo);
        tQuestion1_Discount = findViewById(R.id.tContract_Questionary_Q1_Discount);

        bDiscount = findViewById(R.id.bContract_Questionary_Q1_Promo_Discount);

        tPromo_Text = findViewById(R.id.tContract_Questionary_Promo_Text);
        lPromo_Discount = findViewById(R.id.lContract_Questionary_Promo_Discount);

        rQuestion1_Option3 = findViewById(R.id.rContract_Questionary_Q1_O3);
        tQuestion1_Option3 = findViewById(R.id.tContract_Questionary_Q1_O3);

        rQuestion1_Option4 = findViewById(R.id.rContract_Questionary_Q1_O4);
        tQuestion1_Option4 = findViewById(R.id.tContract_Questionary_Q1_O4);

        rQuestion1_Option5 = findViewById(R.id.rContract_Questionary_Q1_O5);
        eQuestion1_Option5_Opinion = findViewById(R.id.eContract_Questionary_Q1_O5_Opinion);

        rgQuestion2 = findViewById(R.id.rgContract_Questionary_Q2);
        eQuestion3_Opinion = findViewById(R.id.eContract_Questionary_Q3_Opinion);

        bCancel = findViewById(R.id.bContract_Questionary_Cancel);
        bContinue = findViewById(R.id.bContract_Questionary_Continue);

        bCancel.setOnClickListener(this);
        bContinue.setOnClickListener(this);
        bDiscount.setOnClickListener(this);
        rgQuestion1.setOnCheckedChangeListener(this);
    }

    /**
     * With a discount, the promo shows its percentage. Without one, the promo text is replaced,
     * the discount row is hidden and the button is relabelled as a choice to stay.
     */
    private void loadData()
    {
        boolean hasDiscount = Singleton.getCandidate().getContract().hasDiscount();

        if(hasDiscount)
        {
            int discount = Singleton.getCandidate().getContract().getDiscount();
            tQuestion1_Discount.setText(Texts.numberFormat(discount));
        }
        else
        {
            tPromo_Text.setText(getString(R.string.contract_questionary_question1_option2_text));
            lPromo_Discount.setVisibility(View.GONE);
            bDiscount.setText(R.string.contract_questionary_question1_option2_btnremain);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.bContract_Questionary_Cancel:
            {
                onClickCancel();
                break;
            }
            case R.id.bContract_Questionary_Continue:
            {
                onClickContinue();
                break;
            }
            case R.id.bContract_Questionary_Q1_Promo_Discount:
            {
                // The promo button has two roles. It applies the discount when the contract has
                // one; otherwise it acts like the plain cancel button and returns to List without
                // sending anything.
                if(Singleton.getCandidate().getContract().hasDiscount())
                {
                    onClickDiscount();
                }
                else
                {
                    onClickCancel();
                }
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        // Each option first calls restore to collapse every follow-up and grey every label, then
        // reveals only its own follow-up and highlights its label. Option 2 reveals the promo only
        // when a discount exists.
        switch(checkedId)
        {
            case R.id.rContract_Questionary_Q1_O1:
                restore();
                tQuestion1_Option1.setVisibility(View.VISIBLE);
                rQuestion1_Option1.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                break;
            case R.id.rContract_Questionary_Q1_O2:
                restore();
                if(Singleton.getCandidate().getContract().hasDiscount())
                {
                    lQuestion1_Promo.setVisibility(View.VISIBLE);
                }
                rQuestion1_Option2.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                break;
            case R.id.rContract_Questionary_Q1_O3:
                restore();
                tQuestion1_Option3.setVisibility(View.VISIBLE);
                rQuestion1_Option3.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                break;
            case R.id.rContract_Questionary_Q1_O4:
                restore();
                tQuestion1_Option4.setVisibility(View.VISIBLE);
                rQuestion1_Option4.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                break;
            case R.id.rContract_Questionary_Q1_O5:
                restore();
                eQuestion1_Option5_Opinion.setVisibility(View.VISIBLE);
                rQuestion1_Option5.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                break;
        }
    }

    /**
     * Builds the three answers sent to the server. Index 0 is the question 1 code "1" to "5";
     * option 5 appends "|" and the typed opinion, for example "5|" plus the text. Index 1 is the
     * question 2 code. A question with no selection yields "?". Index 2 is the free text for
     * question 3, which may be empty.
     */
    private String[] getAnswers()
    {
        String[] answers = new String[3];
        switch(rgQuestion1.getCheckedRadioButtonId())
        {
            case R.id.rContract_Questionary_Q1_O1:
                answers[0] = "1";
                break;
            case R.id.rContract_Questionary_Q1_O2:
                answers[0] = "2";
                break;
            case R.id.rContract_Questionary_Q1_O3:
                answers[0] = "3";
                break;
            case R.id.rContract_Questionary_Q1_O4:
                answers[0] = "4";
                break;
            case R.id.rContract_Questionary_Q1_O5:
                answers[0] = "5" + "|" + eQuestion1_Option5_Opinion.getText();
                break;
            default:
                answers[0] = "?";
        }

        switch(rgQuestion2.getCheckedRadioButtonId())
        {
            case R.id.rContract_Questionary_Q2_O1:
                answers[1] = "1";
                break;
            case R.id.rContract_Questionary_Q2_O2:
                answers[1] = "2";
                break;
            case R.id.rContract_Questionary_Q2_O3:
                answers[1] = "3";
                break;
            case R.id.rContract_Questionary_Q2_O4:
                answers[1] = "4";
                break;
            case R.id.rContract_Questionary_Q2_O5:
                answers[1] = "5";
                break;
            default:
                answers[1] = "?";
        }

        answers[2] = eQuestion3_Opinion.getText().toString();
        return answers;
    }

    /**
     * Resets question 1 to its unselected look before a choice is highlighted.
     */
    private void restore()
    {
        tQuestion1_Option1.setVisibility(View.GONE);
        tQuestion1_Option3.setVisibility(View.GONE);
        tQuestion1_Option4.setVisibility(View.GONE);
        lQuestion1_Promo.setVisibility(View.GONE);
        eQuestion1_Option5_Opinion.setVisibility(View.GONE);

        rQuestion1_Option1.setTextColor(ContextCompat.getColor(this, R.color.textColorDisabled));
        rQuestion1_Option2.setTextColor(ContextCompat.getColor(this, R.color.textColorDisabled));
        rQuestion1_Option3.setTextColor(ContextCompat.getColor(this, R.color.textColorDisabled));
        rQuestion1_Option4.setTextColor(ContextCompat.getColor(this, R.color.textColorDisabled));
        rQuestion1_Option5.setTextColor(ContextCompat.getColor(this, R.color.textColorDisabled));
    }

    /**
     * Sends the recurring payment id. When the server returns true, it reloads the candidate,
     * closes the Cancel screen and the old List, and opens a new List so the discounted contract
     * is shown. A false result or an exception only shows an error and keeps the survey open.
     */
    private void onClickDiscount()
    {
        WSPayments.InsertDiscount.Params params = new WSPayments.InsertDiscount.Params(Singleton.getCandidate().getContract().getIdPaymentRecurring());
        WSPayments.InsertDiscount.getInstance("Assinando...", new IAsyncTaskHelper<Boolean>()
        {
            @Override
            public void onSuccess(Boolean response)
            {
                if(response)
                {
                    Singleton.getCandidate().read();

                    if(Cancel.instance != null)
                        Cancel.instance.finish();

                    if(List.instance != null)
                        List.instance.finish();

                    Intent intent = new Intent(instance, List.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception)
            {
                Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
            }
        }).execute(params);
    }

    private void onClickContinue()
    {
        if(validate())
        {
            String[] answers = getAnswers();
            long pCandidate = Singleton.getCandidate().getIdCandidate();
            long pPaymentRecurring = Singleton.getCandidate().getContract().getIdPaymentRecurring();

            WSPayments.Cancel.Params params = new WSPayments.Cancel.Params(pCandidate, pPaymentRecurring, answers, canCancel7Days);
            WSPayments.Cancel.getInstance(getString(R.string.candidate_questionary_canceling), new IAsyncTaskHelper<Boolean>()
            {
                @Override
                public void onSuccess(Boolean response)
                {
                    if(response)
                    {
                        // Reloaded before the modal is built, because the legal notice takes the
                        // next payment date from the candidate's contract.
                        Singleton.getCandidate().read();

                        Intent intent = new Intent(instance, List.class);
                        startActivity(intent);

                        Intent intent2 = new Intent(instance, ModalGeneric.class);
                        intent2.putExtra(ModalGeneric.sTitle, R.string.candidate_questionary_cancel_success);
                        // The legal notice about the next payment date is added only when the
                        // cancellation is not the seven-day kind.
                        if(!canCancel7Days)
                            intent2.putExtra(ModalGeneric.sTextNoString, instance.getString(R.string.contract_cancel_legal, Singleton.getCandidate().getContract().getNextPayment().getDate()));
                        intent2.putExtra(ModalGeneric.sButton, R.string.understood);
                        startActivity(intent2);

                        // Finishing the old List here leaves only the freshly started one with the
                        // modal on top.
                        if(List.instance != null)
                            List.instance.finish();

                        if(Cancel.instance != null)
                            Cancel.instance.finish();

                        finish();
                    }
                    else
                    {
                        Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception exception)
                {
                    Snackbar.make(layout, getString(R.string.error_msg), Snackbar.LENGTH_SHORT).show();
                }
            }).execute(params);
        }
        else
        {
            // Shown when validate fails. Nothing is sent and the answers stay editable.
            Snackbar.make(layout, getString(R.string.contract_questionary_failed), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Abandons the survey without any request: it opens List, closes the Cancel screen and
     * finishes this activity.
     */
    private void onClickCancel()
    {
        Intent intent = new Intent(instance, List.class);
        startActivity(intent);

        if(Cancel.instance != null)
            Cancel.instance.finish();

        finish();
    }

    /**
     * Question 1 needs a selection, and option 5 also needs non-empty opinion text. Question 2
     * needs a selection; -1 is RadioGroup's value for none. Question 3 is optional.
     */
    public boolean validate()
    {
        boolean validate2 = rgQuestion1.getCheckedRadioButtonId() != -1
                && (rgQuestion1.getCheckedRadioButtonId() != R.id.rContract_Questionary_Q1_O5
                || eQuestion1_Option5_Opinion.getText().length() != 0);
        if(validate2)
        {
            validate2 = rgQuestion2.getCheckedRadioButtonId() != -1;
        }
        return validate2;
    }
}
