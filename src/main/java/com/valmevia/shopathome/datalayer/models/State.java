package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

/**
 * A state of a country, as the address form lists it: its postal code ("NY") and its name.
 */
public class State implements ModelBase {
    private String code = "";
    private String state = "";

    @NonNull
    public String getCode() { return code = ObjectHelper.ensureObjectValue(code, ""); }

    /**
     * @return the state's name
     */
    @NonNull
    public String getState() { return state = ObjectHelper.ensureObjectValue(state, ""); }
}
