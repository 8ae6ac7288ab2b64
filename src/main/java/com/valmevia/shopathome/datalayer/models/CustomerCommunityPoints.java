/*
 * Holds a customer's community point totals: the points available now and the total earned over
 * the account's lifetime. Both are ints defaulting to 0, and nothing here links the two.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class CustomerCommunityPoints implements ModelBase
{
    private int availablePoints = 0;
    private int totalLifetimePoints = 0;

    //region Properties
    public int getAvailablePoints()
    {
        return availablePoints;
    }

    public void setAvailablePoints(int availablePoints)
    {
        this.availablePoints = availablePoints;
    }

    public int getTotalLifetimePoints()
    {
        return totalLifetimePoints;
    }

    public void setTotalLifetimePoints(int totalLifetimePoints)
    {
        this.totalLifetimePoints = totalLifetimePoints;
    }
    //endregion
}
