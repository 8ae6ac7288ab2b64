package com.valmevia.shopathome.utilities.interfaces;

// This is an identifier interface only, marking components that require authentication.
public interface AuthenticationRequirable
{

}
