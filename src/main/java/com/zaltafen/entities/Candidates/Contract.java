package com.zaltafen.entities.Candidates;

import java.util.List;

/**
 * The candidate's premium contract. Duration is the number of installments; Discount is the
 * discount offered when the candidate asks to cancel a recurring contract.
 */
public class Contract {

    /**
     * ModifyDate and ExpirationDate stay unparsed text; callers format them.
     */
    private String Type;
    private String ModifyDate;
    private String ExpirationDate;
    private boolean Recurring;
    private int Duration;
    private double Price;
    private double TotalPaid;
    private double TotalPrice;
    private List<Payment> Payments;
    private Payment NextPayment;
    private int IdPaymentPartner;
    private long IdPaymentRecurring;
    /**
     * Negative values also make hasDiscount false, the same as 0.
     */
    private int Discount;

    /**
     * A discount of 0 means none is offered.
     */
    public boolean hasDiscount() {
        return Discount > 0;
    }

    public String getType() {
        return Type;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public boolean isRecurring() {
        return Recurring;
    }

    public int getDuration() {
        return Duration;
    }

    public double getPrice() {
        return Price;
    }

    public double getTotalPaid() {
        return TotalPaid;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    /**
     * Returns the stored list, not a copy, so changes made by callers show in the contract.
     */
    public List<Payment> getPayments() {
        return Payments;
    }

    public Payment getNextPayment() {
        return NextPayment;
    }

    public int getIdPaymentPartner() {
        return IdPaymentPartner;
    }

    public long getIdPaymentRecurring() {
        return IdPaymentRecurring;
    }

    public int getDiscount() {
        return Discount;
    }
}
