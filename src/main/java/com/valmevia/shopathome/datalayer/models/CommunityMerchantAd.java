package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

/**
 * A merchant's community ad. The app caches it and hands it on; no field of it is read.
 */
public class CommunityMerchantAd implements ModelBase {
}
