package com.zaltafen.app.holders;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.zaltafen.app.R;
import com.zaltafen.entities.Candidates.Payment;
import com.zaltafen.enumerators.Enums;
import com.zaltafen.utilities.Texts;

/**
 * One line of the payment table of a recurring contract, with date, value and status columns. The
 * same view serves as the column header, a payment row or the totals footer, depending on which
 * fill method is called.
 */
public class ContractDetailHolder extends LinearLayout {

    private AppCompatTextView tDate;
    private AppCompatTextView tValue;
    private AppCompatTextView tStatus;

    public ContractDetailHolder(Context context) {
        // Used when the view is built in code; inflation from XML uses the two-argument
        // constructor.
        this(context, null);
    }

    public ContractDetailHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.holder_contract_detail, this, true);

        tDate = findViewById(R.id.tContractDetail_Date);
        tValue = findViewById(R.id.tContractDetail_Value);
        tStatus = findViewById(R.id.tContractDetail_Status);
    }

    /**
     * Column titles in bold over a tinted background.
     */
    public void fillHeader() {
        // Only the header gets the tinted background; payment and total rows keep the layout's
        // own.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_tag_background));

        fill(getContext().getString(R.string.profile_contract_detail_date), getContext().getString(R.string.profile_contract_detail_value), getContext().getString(R.string.profile_contract_detail_status));
        setBold();
    }

    public void fillHolder(Payment payment) {
        // The "R$ " prefix is fixed in code, not taken from resources. The label and its colour
        // both come from the same status.
        fill(Texts.dateFormat(payment.getDate(), Enums.DateFormat.None), "R$ " + Texts.decimalFormat(payment.getPrice()), getContext().getString(getStatusText(payment.getStatus())));
        tStatus.setTextColor(ContextCompat.getColor(getContext(), getStatusColor(payment.getStatus())));
    }

    /**
     * The amount paid so far against the full price of the contract.
     */
    public void fillBottom(double totalPaid, double totalPrice) {
        // In the footer the status column holds the contract's full price instead of a status.
        fill(getContext().getString(R.string.profile_contract_detail_total), "R$ " + Texts.decimalFormat(totalPaid), getContext().getString(R.string.profile_contract_detail_total_price, Texts.decimalFormat(totalPrice)));
        setBold();
    }

    private void fill(String date, String value, String status) {
        tDate.setText(date);
        tValue.setText(value);
        tStatus.setText(status);
    }

    private void setBold() {
        // A null typeface keeps the default family and only applies the bold style.
        tDate.setTypeface(null, Typeface.BOLD);
        tValue.setTypeface(null, Typeface.BOLD);
        tStatus.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Paid, canceled (or deleted) and refused payments have their own label; every other status is
     * still waiting to be paid.
     */
    private int getStatusText(int status) {
        // Paid is checked first. Any status not listed, including unknown ids, is shown as
        // pending.
        if (status == Enums.PaymentStatus.Paid.Id()) {
            return R.string.profile_contract_detail_paid;
        } else if (status == Enums.PaymentStatus.Canceled.Id() || status == Enums.PaymentStatus.Deleted.Id()) {
            return R.string.profile_contract_detail_canceled;
        } else if (status == Enums.PaymentStatus.Rejected.Id() || status == Enums.PaymentStatus.Error.Id() || status == Enums.PaymentStatus.ErrorProductionBoleto.Id()) {
            return R.string.profile_contract_detail_rejected;
        }
        return R.string.profile_contract_detail_pending;
    }

    private int getStatusColor(int status) {
        if (status == Enums.PaymentStatus.Paid.Id()) {
            return R.color.profile_payment_paid;
        } else if (getStatusText(status) != R.string.profile_contract_detail_pending) {
            return R.color.base_delete;
        }
        return R.color.profile_payment_pending;
    }
}
