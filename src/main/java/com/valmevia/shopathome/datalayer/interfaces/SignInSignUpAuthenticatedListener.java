/*
 * Completion listener that filters outcomes: only Authenticated reaches
 * onSignInSignUpAuthenticated, and the other two outcomes are ignored.
 */
package com.valmevia.shopathome.datalayer.interfaces;

public abstract class SignInSignUpAuthenticatedListener implements SignInSignUpCompletionListener {

  @Override
  public void onSignInSignUpCompleted(SignInSignUpCompletionType type) {
    if (type == SignInSignUpCompletionType.Authenticated) {
      onSignInSignUpAuthenticated();
    }
  }

  public abstract void onSignInSignUpAuthenticated();
}
