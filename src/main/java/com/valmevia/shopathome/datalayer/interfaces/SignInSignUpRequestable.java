/*
 * One method for asking an implementer to show sign-in or sign-up, given options and a listener.
 */
package com.valmevia.shopathome.datalayer.interfaces;

import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;

public interface SignInSignUpRequestable {
  void onRequestShowSignInSignUp(SignInSignUpOptions options, SignInSignUpCompletionListener listener);
}
