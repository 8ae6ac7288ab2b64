/*
 * Public int constants, one per property name, so other code can refer to a name through a number
 * instead of a string. The 34 values are all distinct and fill 0 to 33 with no gaps. A new name
 * therefore needs the next unused number, and two names must never share a value.
 */
package com.valmevia.shopathome.shopathome;

public class BR {
  /**
   * _all holds 0, so no named property may also use 0.
   */
  public static final int _all = 0;

  public static final int bigFlashDeal = 28;

  public static final int cashBackHistoryPaid = 5;

  public static final int cashBackHistoryUnpaid = 14;

  public static final int cashBackPaymentDetail = 32;

  public static final int confirmPasswordShown = 27;

  public static final int customer = 33;

  public static final int customerEmailAddress = 7;

  public static final int dealIsSaved = 15;

  public static final int description = 10;

  public static final int details = 18;

  public static final int emailAddressChanged = 1;

  public static final int expanded = 16;

  public static final int facebookConnected = 22;

  public static final int googleConnected = 12;

  public static final int historyListItemViewModel = 8;

  public static final int hotDeal = 26;

  public static final int isGridView = 29;

  public static final int label = 24;

  public static final int merchant = 23;

  public static final int merchantIsFavorite = 20;

  public static final int merchantName = 3;

  public static final int options = 17;

  public static final int passwordShown = 11;

  public static final int paymentItemViewModel = 9;

  public static final int presenter = 21;

  public static final int profilePhotoUrl = 4;

  public static final int providerType = 2;

  public static final int selected = 19;

  public static final int standardDealViewModel = 6;

  public static final int step = 31;

  public static final int suppressCoachMark = 25;

  public static final int title = 13;

  public static final int viewModel = 30;
}
