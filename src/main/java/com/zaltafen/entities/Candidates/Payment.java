package com.zaltafen.entities.Candidates;

/**
 * One payment of a contract. Date is the text the service sends.
 */
public class Payment {

    private String Date;
    /**
     * Status is a plain number; nothing here names its values.
     */
    private int Status;
    private double Price;
    /**
     * Negative values also make hasDiscount false.
     */
    private int Discount;

    /**
     * A discount of 0 means none.
     */
    public boolean hasDiscount() {
        return Discount > 0;
    }

    public String getDate() {
        return Date;
    }

    public int getStatus() {
        return Status;
    }

    public double getPrice() {
        return Price;
    }

    public int getDiscount() {
        return Discount;
    }
}
