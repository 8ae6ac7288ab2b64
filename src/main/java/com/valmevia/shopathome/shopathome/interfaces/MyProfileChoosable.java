/*
 * No-argument callback signalling that the my-profile entry was chosen.
 */
package com.valmevia.shopathome.shopathome.interfaces;

public interface MyProfileChoosable {
    void onMyProfileChosen();
}
