/*
 * Shows the signed-in candidate's current contract and lets the user renew it or cancel it. The
 * layout is bound once in onCreate, and the views are filled from Singleton's candidate on every
 * onResume, so the screen is up to date after returning from another screen. Recurring contracts
 * get a header, one row per payment, optional totals and a next-payment panel with cancel or
 * re-subscribe controls. Fixed contracts show the days left and a renew button. The static
 * instance lets the cancellation screens close this activity once they change the contract.
 */
package com.zaltafen.app.contract;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.zaltafen.app.R;
import com.zaltafen.app.base.ActivityDrawer;
import com.zaltafen.app.holders.ContractDetailHolder;
import com.zaltafen.app.premium.Insert;
import com.zaltafen.app.widgets.TextView;
import com.zaltafen.entities.Candidates.Contract;
import com.zaltafen.entities.Candidates.Payment;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.objects.Config;
import com.zaltafen.utilities.Dates;
import com.zaltafen.objects.Singleton;
import com.zaltafen.utilities.Texts;

public class List extends ActivityDrawer implements View.OnClickListener, NestedScrollView.OnScrollChangeListener
{
    /**
     * Set in onCreate. Questionary and possibly Cancel call finish() through it before starting a
     * fresh List, so a stale copy does not stay on the back stack. Callers check it for null
     * first.
     */
    public static List instance;

    private Contract contract;
    /**
     * cHeader and cFooter come from the layout. aHeader is built in code and shown inside the
     * floating action container as a copy of cHeader.
     */
    private ContractDetailHolder aHeader, cHeader, cFooter;

    private AppCompatTextView tType, tDate, tValue, tPrice, tExpiration, tCancel;
    private LinearLayout lPayments, lPayment, lNext;
    private AppCompatButton bRenovate, bCancel, bInsert;
    private TextView tNext;
    private View vLine;
    private NestedScrollView scroll;
    /**
     * Floating container for aHeader. onScrollChange shows it only while cHeader is not fully
     * visible in the scroll view.
     */
    private LinearLayout action;

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        
        super.setTitle(R.string.contract_list_title);
        super.setAccess(Enums.Accessibility.Private);

        instance = this;

        // Views are bound once here. Data binding waits for onResume so it also runs when the user
        // comes back.
        loadLayout();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, so a contract changed by the Cancel or Insert screens is shown
        // without restarting this activity.
        loadData();
    }

    private void loadLayout()
    {
        setContentView(R.layout.activity_contract_list);

        tType = findViewById(R.id.tContract_List_Type);
        tDate = findViewById(R.id.tContract_List_Date);
        tValue = findViewById(R.id.tContract_List_Value);
        tPrice = findViewById(R.id.tContract_List_Price);
        vLine = findViewById(R.id.vContract_List_Line);
        scroll = findViewById(R.id.lContract_List_Scroll);
        action = findViewById(R.id.lContract_List_Action);

        cHeader = findViewById(R.id.cContract_List_Header);

        lPayments = findViewById(R.id.lContract_List_Payments);

        cFooter = findViewById(R.id.cContract_List_Footer);

        lPayment = findViewById(R.id.lContract_List_Payment);
        tExpiration = findViewById(R.id.tContract_List_Expiration);
        bRenovate = findViewById(R.id.bContract_List_Renovate);

        lNext = findViewById(R.id.lContract_List_Next);
        tNext = findViewById(R.id.tContract_List_Next);
        tCancel = findViewById(R.id.tContract_List_Cancel);
        bCancel = findViewById(R.id.bContract_List_Cancel);
        bInsert = findViewById(R.id.bContract_List_Insert);

        bRenovate.setOnClickListener(this);
        bCancel.setOnClickListener(this);
        bInsert.setOnClickListener(this);
        scroll.setOnScrollChangeListener(this);
    }

    private void loadData()
    {
        contract = Singleton.getCandidate().getContract();

        tType.setText(getString(R.string.contract_list_type, contract.getType()));
        // A recurring contract shows only its last modify date. A fixed one shows a range from the
        // modify date to the expiration date.
        tDate.setText(contract.isRecurring() ? getString(R.string.contract_list_date_recurring, contract.getModifyDate()) : getString(R.string.contract_list_date, contract.getModifyDate(), contract.getExpirationDate()));
        // The label with a count is used only for recurring contracts paid in more than one
        // instalment.
        tValue.setText(contract.isRecurring() && contract.getDuration() > 1 ? getString(R.string.contract_list_value_recurring, contract.getDuration()) : getString(R.string.contract_list_value));
        tPrice.setText("R$ " + Texts.decimalFormat(contract.getPrice()));

        if(contract.isRecurring())
        {
            // Starts hidden. onScrollChange switches it on once the in-layout header leaves the
            // visible area.
            action.setVisibility(View.INVISIBLE);

            aHeader = new ContractDetailHolder(this);
            aHeader.fillHeader();

            // Views are cleared before adding because loadData runs on each resume. Without this,
            // every return would stack another header and another set of payment rows.
            action.removeAllViews();
            action.addView(aHeader, 0);

            cHeader.fillHeader();

            lPayments.removeAllViews();
            for(Payment payment : contract.getPayments())
            {
                ContractDetailHolder cPayment = new ContractDetailHolder(this);
                cPayment.fillHolder(payment);

                lPayments.addView(cPayment);
            }

            cFooter.fillBottom(contract.getTotalPaid(),contract.getTotalPrice());
            // Totals are shown only when the contract has more than one instalment.
            cFooter.setVisibility(contract.getDuration() > 1? View.VISIBLE : View.GONE);

            // If the next payment is already cancelled, the panel shows when access ends. It hides
            // the cancel controls and offers bInsert to subscribe again.
            if(contract.getNextPayment().getStatus() == Enums.PaymentStatus.Canceled.Id())
            {
                tNext.setText(getString(R.string.contract_list_next_payment_canceled, Texts.dateFormat(Dates.toDate(contract.getNextPayment().getDate()), Enums.DateFormat.None)));
                tNext.setTextColor(ContextCompat.getColor(this, contract.getDuration() > 1? R.color.white : R.color.black));

                tCancel.setVisibility(View.GONE);
                bCancel.setVisibility(View.GONE);
                bInsert.setVisibility(View.VISIBLE);
            }
            else
            {
                String payment = getString(R.string.contract_list_next_payment_renovation, contract.getType(), Texts.dateFormat(Dates.toDate(contract.getNextPayment().getDate()), Enums.DateFormat.None));
                String addDiscount = "";

                // A discount sentence is appended. With several instalments it shows the
                // per-instalment price and the total, price times duration: 3 instalments of 10.00
                // give a total of 30.00. Otherwise it shows a single price.
                if(contract.getNextPayment().hasDiscount())
                {
                    String price = contract.getDuration() > 1 ?
                            getString(R.string.contract_list_next_payment_installments, contract.getDuration(), Texts.decimalFormat(contract.getNextPayment().getPrice()), Texts.decimalFormat(contract.getNextPayment().getPrice() * contract.getDuration())) :
                            "R$ " + Texts.decimalFormat(contract.getNextPayment().getPrice());

                    addDiscount = getString(R.string.contract_list_next_payment_discount, contract.getNextPayment().getDiscount(), price);
                    payment += " " + addDiscount;
                }

                tNext.setText(payment);
                tNext.setTextColor(ContextCompat.getColor(this, contract.getDuration() > 1? R.color.white : R.color.black));
                // Bolds the discount sentence inside the full text. addDiscount stays empty when
                // there is no discount.
                tNext.setTextBold(addDiscount);

                // The cancel deadline is derived from the next payment date through Dates.before.
                tCancel.setText(getString(R.string.contract_list_cancel_date, Texts.dateFormat(Dates.before(Dates.toDate(contract.getNextPayment().getDate())), Enums.DateFormat.None)));
                tCancel.setTextColor(ContextCompat.getColor(this, contract.getDuration() > 1? R.color.textColorAccentSecondary : R.color.textColorTertiary));

                bCancel.setTextColor(ContextCompat.getColor(this, contract.getDuration() > 1? R.color.textColorAccent : R.color.colorPrimary));
            }

            // Multi-instalment contracts get an accent background with light text.
            // Single-instalment ones get a fully transparent background with dark text, matching
            // the colours chosen above.
            lNext.setBackgroundColor(contract.getDuration() > 1? ContextCompat.getColor(this, R.color.colorAccent300) : 0x00000000);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lNext.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.lContract_List_Scroll);
            // With a single instalment the panel is pinned to the bottom of the parent, with its
            // content aligned to the top.
            if(contract.getDuration() == 1)
            {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lNext.setGravity(Gravity.TOP);
            }
            lNext.setLayoutParams(params);

            lPayment.setVisibility(View.GONE);
        }
        else
        {
            // Counts the days from today to the expiration date. A positive count is shown, for
            // example 10 days left. Zero or less shows the expired text.
            long days = Dates.getPeriod(Dates.toDate(contract.getExpirationDate()), Dates.now("dd/MM/yyyy")).getDays();
            tExpiration.setText(days > 0? getString(R.string.contract_list_expire, days) : getString(R.string.contract_list_expired));

            // Hides every view used only by recurring contracts.
            cHeader.setVisibility(View.GONE);

            lPayments.setVisibility(View.GONE);
            cFooter.setVisibility(View.GONE);
            lNext.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            // bInsert re-subscribes a recurring contract and bRenovate renews a fixed one. Each
            // passes a different seller id to the purchase screen.
            case R.id.bContract_List_Cancel:

                onClickCancel();
                break;

            case R.id.bContract_List_Insert:

                onClickPayment(Enums.Seller.Contract_Renovate_Recurring.Id());
                break;

            case R.id.bContract_List_Renovate:

                onClickPayment(Enums.Seller.Contract_Renovate_Fixed.Id());
                break;
        }
    }

    private void onClickCancel()
    {
        // Subscriptions billed through the store must be cancelled on the store's own subscription
        // page. All others go through the in-app Cancel flow.
        if(contract.getIdPaymentPartner() == Enums.PaymentPartner.Google.Id())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
            startActivity(intent);
        }
        else
        {
            startActivity(new Intent(List.this, Cancel.class));
        }
    }

    private void onClickPayment(int idSeller)
    {
        Singleton.getCandidate();

        Intent intent = new Intent(this, Insert.class);
        intent.putExtra("idseller", idSeller);
        // Tells the purchase screen which screen opened it.
        intent.putExtra("referrer", Config.APP_ACTIVITY_NAME);
        startActivity(intent);
    }

    @Override
    public void onScrollChange(NestedScrollView view, int x, int y, int oldX, int oldY)
    {
        // getDrawingRect gives the scroll view's visible area. The header counts as visible only
        // if it lies strictly inside that area. Example: area 0 to 800, header at y 100 with
        // height 200 ends at 300, so the overlay is hidden. If the header touches or crosses an
        // edge, the overlay is shown.
        Rect scrollBounds = new Rect();
        scroll.getDrawingRect(scrollBounds);

        final float top = cHeader.getY();
        final float bottom = top + cHeader.getHeight();

        if(scrollBounds.top < top && scrollBounds.bottom > bottom)
            action.setVisibility(View.INVISIBLE);
        else
            action.setVisibility(View.VISIBLE);
    }
}
