/*
 * Serializable record of one affiliate tracking entry. It links customer, merchant and tracking
 * type ids with page and tracking URLs, a purchase amount, and OS and system details. Every setter
 * returns this, so a log can be built in one chain, such as new
 * AffiliateTrackingLog().setCustomerId(5).setMerchantId(12).
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

import java.util.Date;

public class AffiliateTrackingLog implements ModelBase {
  /**
   * No field has an initializer: ids and the amount start at zero, and the strings and the date
   * start at null.
   */
  private int affiliateTrackingLogId;
  private int affiliateTrackingTypeId;
  private Date createDate;
  private int customerId;
  private int merchantId;
  private String osVersion;
  private String pageUrl;
  /**
   * Held as a float, which keeps about seven significant digits: 123456.78f is stored as
   * 123456.78125.
   */
  private float purchaseAmount;
  private int systemId;
  private String systemVersion;
  private String trackingUrl;

  public int getAffiliateTrackingLogId() { return affiliateTrackingLogId; }
  public AffiliateTrackingLog setAffiliateTrackingLogId(int affiliateTrackingLogId) { this.affiliateTrackingLogId = affiliateTrackingLogId; return this; }

  public int getAffiliateTrackingTypeId() { return affiliateTrackingTypeId; }
  public AffiliateTrackingLog setAffiliateTrackingTypeId(int affiliateTrackingTypeId) { this.affiliateTrackingTypeId = affiliateTrackingTypeId; return this; }

  /**
   * The setter keeps the caller's Date object itself, so later changes to that object show through
   * the getter.
   */
  public Date getCreateDate() { return createDate; }
  public AffiliateTrackingLog setCreateDate(Date createDate) { this.createDate = createDate; return this; }

  public int getCustomerId() { return customerId; }
  public AffiliateTrackingLog setCustomerId(int customerId) { this.customerId = customerId; return this; }

  public int getMerchantId() { return merchantId; }
  public AffiliateTrackingLog setMerchantId(int merchantId) { this.merchantId = merchantId; return this; }

  public String getOsVersion() { return osVersion; }
  public AffiliateTrackingLog setOsVersion(String osVersion) { this.osVersion = osVersion; return this; }

  public String getPageUrl() { return pageUrl; }
  public AffiliateTrackingLog setPageUrl(String pageUrl) { this.pageUrl = pageUrl; return this; }

  public float getPurchaseAmount() { return purchaseAmount; }
  public AffiliateTrackingLog setPurchaseAmount(float purchaseAmount) { this.purchaseAmount = purchaseAmount; return this; }

  public int getSystemId() { return systemId; }
  public AffiliateTrackingLog setSystemId(int systemId) { this.systemId = systemId; return this; }

  public String getSystemVersion() { return systemVersion; }
  public AffiliateTrackingLog setSystemVersion(String systemVersion) { this.systemVersion = systemVersion; return this; }

  public String getTrackingUrl() { return trackingUrl; }
  public AffiliateTrackingLog setTrackingUrl(String trackingUrl) { this.trackingUrl = trackingUrl; return this; }
}
