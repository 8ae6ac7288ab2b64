/*
 * Declares one callback asking to show forgot-password, given an email string.
 */
package com.valmevia.shopathome.utilities.interfaces;

public interface ForgotPasswordRequestable
{
	void onShowForgotPassword(String email);
}
