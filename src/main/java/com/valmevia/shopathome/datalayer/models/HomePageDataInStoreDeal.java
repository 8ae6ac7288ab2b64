/*
 * A standalone deal that adds only a preformatted savings text to what AbstractStandaloneDeal
 * carries.
 */
package com.valmevia.shopathome.datalayer.models;

public class HomePageDataInStoreDeal extends AbstractStandaloneDeal {

    private String formattedSavingsAmount;

    public String getFormattedSavingsAmount() {

        return this.formattedSavingsAmount;
    }

    public void setFormattedSavingsAmount(String formattedSavingsAmount) {

        this.formattedSavingsAmount = formattedSavingsAmount;
    }
}
