/*
 * Callback that reports how a sign-in or sign-up flow ended, as one of three outcomes.
 */
package com.valmevia.shopathome.datalayer.interfaces;

public interface SignInSignUpCompletionListener {
  enum SignInSignUpCompletionType {
    Unauthenticated,
    Authenticated,
    PasswordReminderSent
  }

  void onSignInSignUpCompleted(SignInSignUpCompletionType type);
}
