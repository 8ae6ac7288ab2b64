/*
 * No-argument callback signalling that cash back history was chosen.
 */
package com.valmevia.shopathome.shopathome.interfaces;

public interface CashBackHistoryChoosable {
    void onCashBackHistoryChosen();
}
