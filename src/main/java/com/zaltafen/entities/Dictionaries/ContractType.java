package com.zaltafen.entities.Dictionaries;

/**
 * Premium contract type with its price.
 */
public class ContractType extends Dictionary {

    /**
     * Price comes from the service; there is no setter.
     */
    private double Price;

    public double getPrice() {
        return this.Price;
    }
}
