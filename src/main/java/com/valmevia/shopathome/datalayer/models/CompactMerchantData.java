/*
 * Extends the compact merchant data with an average review score, a float that stays 0.0 until
 * set.
 */
package com.valmevia.shopathome.datalayer.models;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class CompactMerchantData extends AbstractCompactMerchantData
{
    private float averageReview = 0.0f;

    //region Properties
    public float getAverageReview()
    {
        return averageReview;
    }

    public void setAverageReview(float averageReview)
    {
        this.averageReview = averageReview;
    }
    //endregion
}
