/*
 * Adds cash-back and community-points text to the fields of AbstractStandaloneDeal. Both are plain
 * strings with no constructor default, so they read as null until set, unlike the expiration text
 * of the expiring subclass.
 */
package com.valmevia.shopathome.datalayer.models;

public class StandaloneOnlineDeal extends AbstractStandaloneDeal {
    private String cashBackString;
    private String communityPointsString;

    public String getCashBackString() {
        return this.cashBackString;
    }

    public void setCashBackString(String cashBackString) {
        this.cashBackString = cashBackString;
    }

    public String getCommunityPointsString() {
        return this.communityPointsString;
    }

    public void setCommunityPointsString(String communityPointsString) {
        this.communityPointsString = communityPointsString;
    }
}
