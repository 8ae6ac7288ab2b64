/*
 * Declares one sign-out request callback, flagged by whether it is interactive.
 */
package com.valmevia.shopathome.utilities.interfaces;

public interface SignOutRequestable
{
    void onRequestSignOut(boolean interactive);
}
