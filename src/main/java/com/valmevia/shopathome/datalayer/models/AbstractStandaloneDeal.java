/*
 * Abstract deal that adds merchant details and two flags to AbstractDeal as getter and setter
 * pairs. Only the flags are initialized explicitly: the int fields start at 0 and the string
 * fields at null, so the string getters can return null.
 */
package com.valmevia.shopathome.datalayer.models;

public abstract class AbstractStandaloneDeal extends AbstractDeal {
  /**
   * Both flags start true, so a new instance reports picky and extra picky until a setter clears
   * them; their getters use a getIs prefix.
   */
  private boolean isExtraPicky = true;
  private boolean isPicky = true;
  private int merchantCouponCount;
  private int merchantId;
  private String merchantLogoUrl;
  private String merchantName;

  public boolean getIsExtraPicky() { return isExtraPicky; }
  public void setIsExtraPicky(boolean isExtraPicky) { this.isExtraPicky = isExtraPicky; }

  public boolean getIsPicky() { return isPicky; }
  public void setIsPicky(boolean isPicky) { this.isPicky = isPicky; }

  public int getMerchantCouponCount() { return merchantCouponCount; }
  public void setMerchantCouponCount(int merchantCouponCount) { this.merchantCouponCount = merchantCouponCount; }

  public int getMerchantId() { return merchantId; }
  public void setMerchantId(int merchantId) { this.merchantId = merchantId; }

  public String getMerchantLogoUrl() { return merchantLogoUrl; }
  public void setMerchantLogoUrl(String merchantLogoUrl) { this.merchantLogoUrl = merchantLogoUrl; }

  public String getMerchantName() { return merchantName; }
  public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
}
