/*
 * Serializable model pairing an affiliate tracking type id with content and format strings through
 * plain getters and setters. Defaults are 0 and empty strings, so a new instance returns no null
 * until a setter stores one.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public class AffiliateTrackingFormat implements ModelBase {
  private int affiliateTrackingTypeId = 0;
  private String trackingContent = "";
  private String trackingFormat = "";

  public int getAffiliateTrackingTypeId() { return affiliateTrackingTypeId; }
  public void setAffiliateTrackingTypeId(int affiliateTrackingTypeId) { this.affiliateTrackingTypeId = affiliateTrackingTypeId; }

  public String getTrackingContent() { return trackingContent; }
  public void setTrackingContent(String trackingContent) { this.trackingContent = trackingContent; }

  public String getTrackingFormat() { return trackingFormat; }
  public void setTrackingFormat(String trackingFormat) { this.trackingFormat = trackingFormat; }
}
