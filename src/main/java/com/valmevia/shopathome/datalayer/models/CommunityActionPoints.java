package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

/**
 * The points answer for one community action. The app caches it and hands it on; no field of it
 * is read.
 */
public class CommunityActionPoints implements ModelBase {
}
