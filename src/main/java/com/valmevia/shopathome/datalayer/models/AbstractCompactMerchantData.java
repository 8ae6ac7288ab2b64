/*
 * Abstract merchant data that adds two display strings to AbstractBaseMerchantData. Neither field
 * has an initializer, so both getters return null until a setter stores a value.
 */
package com.valmevia.shopathome.datalayer.models;

public abstract class AbstractCompactMerchantData extends AbstractBaseMerchantData {
  private String communityPointsString;
  private String couponCountString;

  public String getCommunityPointsString() { return communityPointsString; }
  public void setCommunityPointsString(String communityPointsString) { this.communityPointsString = communityPointsString; }

  public String getCouponCountString() { return couponCountString; }
  public void setCouponCountString(String couponCountString) { this.couponCountString = couponCountString; }
}
