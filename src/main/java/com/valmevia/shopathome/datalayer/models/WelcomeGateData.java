package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the welcome gate shown before sign-in, in order.
 */
public class WelcomeGateData implements ModelBase {
    private List<WelcomeGateStep> steps;

    /**
     * @return the steps; an empty list, kept, when none were sent
     */
    @NonNull
    public List<WelcomeGateStep> getSteps() { return steps = ObjectHelper.ensureObjectValue(steps, new ArrayList<WelcomeGateStep>()); }
}
