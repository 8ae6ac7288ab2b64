package com.valmevia.shopathome.shopathome.interfaces;

/**
 * Interface for classes (activities, fragments, ViewModels) that can display saved deals.
 */
public interface SavedDealsChoosable {
    /**
     * Takes no arguments; the whole saved deals list is requested.
     */
    void onSavedDealsChosen();
}
