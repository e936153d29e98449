/*
 * A fee particular's name and whole-number amount; PayFeesClient decodes it through
 * FeeHeaderDeserializer rather than Gson's default field mapping.
 */
package com.peltavio.feesMultiple.models;

/**
 * One fee particular: its name and amount.
 */
public class FeeHeader {
    private String name;
    private int amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
