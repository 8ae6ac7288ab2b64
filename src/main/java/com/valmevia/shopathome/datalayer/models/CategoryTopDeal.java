/*
 * Adds expiration information to the merchandised deal it extends: an integer proximity level and
 * a ready-made expiration date string, with defaults of 0 and empty.
 */
package com.valmevia.shopathome.datalayer.models;

public class CategoryTopDeal extends AbstractMerchandisedDeal
{
    private int expirationDateProximityLevel = 0;
    /**
     * Held as a String, not a Date. No parsing happens here.
     */
    private String expirationDateString = "";

    //region Properties
    public int getExpirationDateProximityLevel()
    {
        return expirationDateProximityLevel;
    }

    public void setExpirationDateProximityLevel(int expirationDateProximityLevel)
    {
        this.expirationDateProximityLevel = expirationDateProximityLevel;
    }

    public String getExpirationDateString()
    {
        return expirationDateString;
    }

    public void setExpirationDateString(String expirationDateString)
    {
        this.expirationDateString = expirationDateString;
    }
    //endregion
}
