package com.valmevia.shopathome.shopathome.interfaces;

import com.valmevia.shopathome.shopathome.viewmodels.DealItemViewModel;

/**
 * Interface for handling of deal type choosed.
 */
public interface DealTypeChoosable {
    /**
     * Receives the chosen deal type's view model rather than an id.
     */
    void onDealTypeChosen(DealItemViewModel selectedDealTypeModel);
}
