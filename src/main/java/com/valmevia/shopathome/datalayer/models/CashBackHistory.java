/*
 * Package-private abstract base for cash-back history models that holds fine print, a total and
 * its label.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

abstract class CashBackHistory implements ModelBase {
  private String finePrint = "";
  private float total = 0;
  private String totalLabel = "";

  /**
   * Returns formatted text, not the raw field. Each case-sensitive occurrence of the two payment
   * phrases is wrapped in bold tags, so "Payments are made" comes back as <b>Payments are
   * made</b>.
   */
  public String getFinePrint() {
    return TextHelper.formatStringForSpanned(this.finePrint)
    .replace("Payments are scheduled", "<b>Payments are scheduled</b>")
    .replace("Payments are made", "<b>Payments are made</b>");
  }
  public void setFinePrint(String finePrint) { this.finePrint = finePrint; }

  public float getTotal() { return total; }
  public void setTotal(float total) { this.total = total; }

  public String getTotalLabel() { return totalLabel; }
  public void setTotalLabel(String totalLabel) { this.totalLabel = totalLabel; }
}
