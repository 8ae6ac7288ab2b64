package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

/**
 * One page of the welcome gate: an image and the text shown under it.
 */
public class WelcomeGateStep implements ModelBase {
    private String description = "";
    private String imageURL = "";

    @NonNull
    public String getDescription() { return description = ObjectHelper.ensureObjectValue(description, ""); }

    @NonNull
    public String getImageURL() { return imageURL = ObjectHelper.ensureObjectValue(imageURL, ""); }
}
