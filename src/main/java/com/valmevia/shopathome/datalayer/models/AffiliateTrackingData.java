/*
 * Serializable model holding a combined format string and a collection of AffiliateTrackingFormat
 * entries. Formats starts as an empty ArrayList, but setFormats stores the given collection
 * itself, so the getter returns that same instance, or null if null was set.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

import java.util.ArrayList;
import java.util.Collection;

public class AffiliateTrackingData implements ModelBase {
  private String combinedFormat = "";
  private Collection<AffiliateTrackingFormat> formats = new ArrayList<AffiliateTrackingFormat>();

  public String getCombinedFormat() { return combinedFormat; }
  public void setCombinedFormat(String combinedFormat) { this.combinedFormat = combinedFormat; }

  public Collection<AffiliateTrackingFormat> getFormats() { return formats; }
  public void setFormats(Collection<AffiliateTrackingFormat> formats) { this.formats = formats; }
}
