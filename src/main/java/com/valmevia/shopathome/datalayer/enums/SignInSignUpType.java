/*
 * Eight constants that tag a sign-in or sign-up attempt: five sign-in kinds and three sign-up
 * kinds.
 */
package com.valmevia.shopathome.datalayer.enums;

public enum SignInSignUpType {
  SignInActivityExplicit,
  SignInAuto,
  SignInDialogExplicit,
  SignInFacebook,
  SignInGoogle,
  SignUpActivityExplicit,
  SignUpAuto,
  SignUpDialogExplicit
}
