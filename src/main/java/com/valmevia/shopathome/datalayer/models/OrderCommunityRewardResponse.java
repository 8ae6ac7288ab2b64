/*
 * Extends the API status response with the community reward transaction it carries. The
 * constructor creates an empty transaction, so getTransaction returns non-null unless null is
 * passed to setTransaction.
 */
package com.valmevia.shopathome.datalayer.models;

public class OrderCommunityRewardResponse extends ApiStatusResponse {
    private CommunityRewardTransaction transaction;

    public OrderCommunityRewardResponse() {
        this.transaction = new CommunityRewardTransaction();
    }

    public CommunityRewardTransaction getTransaction() {
        return this.transaction;
    }

    public void setTransaction(CommunityRewardTransaction transaction) {
        this.transaction = transaction;
    }
}
