/*
 * Abstract deal that adds merchant and display fields to AbstractDeal as plain getter and setter
 * pairs. Setters store values exactly as given, without checks, so a null passed in comes back as
 * null.
 */
package com.valmevia.shopathome.datalayer.models;

public abstract class AbstractMerchandisedDeal extends AbstractDeal {
  /**
   * Every string field starts empty and merchantId starts at 0, so a new instance returns no nulls
   * until a setter stores one.
   */
  private String cashBackString = "";

  private String communityPointsString = "";

  private String imageUri = "";
  private int merchantId = 0;
  private String merchantName = "";
  private String outclickUri = "";

  public String getCashBackString() { return cashBackString; }
  public void setCashBackString(String cashBackString) { this.cashBackString = cashBackString; }

  public String getCommunityPointsString() { return communityPointsString; }
  public void setCommunityPointsString(String communityPointsString) { this.communityPointsString = communityPointsString; }

  public String getImageUri() { return imageUri; }
  public void setImageUri(String imageUri) { this.imageUri = imageUri; }

  public int getMerchantId() { return merchantId; }
  public void setMerchantId(int merchantId) { this.merchantId = merchantId; }

  public String getMerchantName() { return merchantName; }
  public void setMerchantName(String merchantName) { this.merchantName = merchantName; }

  public String getOutclickUri() { return outclickUri; }
  public void setOutclickUri(String outclickUri) { this.outclickUri = outclickUri; }
}
