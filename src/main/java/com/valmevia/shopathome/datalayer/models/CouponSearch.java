/*
 * Holds a coupon search outcome: the merchant id searched, an exact-match flag and a collection of
 * integer results.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.Collection;

public class CouponSearch implements ModelBase
{
    private boolean exactMatch = false;
    private int merchantId = 0;
    private Collection<Integer> results = new ArrayList<>();

    //region Properties
    public int getMerchantId()
    {
        return merchantId;
    }

    public void setMerchantId(int merchantId)
    {
        this.merchantId = merchantId;
    }

    public Collection<Integer> getResults()
    {
        // Stores the result of ensureObjectValue back into the field, with a new empty ArrayList
        // as the fallback argument, so later calls see the same collection.
        return results = ObjectHelper.ensureObjectValue(results, new ArrayList<Integer>());
    }

    public void setResults(Collection<Integer> results)
    {
        this.results = results;
    }

    public boolean isExactMatch()
    {
        return exactMatch;
    }

    public void setExactMatch(boolean exactMatch)
    {
        this.exactMatch = exactMatch;
    }
    //endregion
}
