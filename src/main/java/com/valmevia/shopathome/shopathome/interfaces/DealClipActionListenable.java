package com.valmevia.shopathome.shopathome.interfaces;

/**
 * Interface for handling Clip On/Off toggle events
 */
public interface DealClipActionListenable {
    /**
     * clipped is the state after the toggle: true clipped, false unclipped.
     */
    void onDealClipAction(int couponType, int couponId, boolean clipped);
}
