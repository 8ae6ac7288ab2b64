/*
 * Paid cash-back history that adds CashBackPayment records to CashBackHistory; the getter writes
 * the result of ensureObjectValue back, so a null array is replaced in the field.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

public class CashBackHistoryPaid extends CashBackHistory {
  private CashBackPayment[] payments = new CashBackPayment[] {};

  @NonNull
  public CashBackPayment[] getPayments() { return payments = ObjectHelper.ensureObjectValue(payments, new CashBackPayment[] {}); }
  public void setPayments(CashBackPayment[] payments) { this.payments = payments; }
}
