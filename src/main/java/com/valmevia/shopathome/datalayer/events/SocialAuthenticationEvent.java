/*
 * Mutable event holding the result of a social sign-in attempt. It is filled by chaining setters,
 * since each setter returns the same instance. Every field starts with a non-null default: empty
 * strings, provider 0 and status unknown. A partly filled event therefore returns non-null values
 * unless a setter was given null.
 */
package com.valmevia.shopathome.datalayer.events;

public class SocialAuthenticationEvent {
  /**
   * Status codes stored by setStatus; an event reports zero, the unknown code, until setStatus is
   * called.
   */
  public static final int STATUS_UNKNOWN = 0x00;
  public static final int STATUS_SUCCESS = 0x01;
  public static final int STATUS_INVALID = 0x02;
  public static final int STATUS_SHOW_LINK = 0x03;

  private String emailAddress = "";
  private String profilePhotoUrl = "";
  private int provider = 0;
  private int status = STATUS_UNKNOWN;
  private String token = "";

  public String getEmailAddress() { return emailAddress; }
  public SocialAuthenticationEvent setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; return this; }

  public String getProfilePhotoUrl() { return profilePhotoUrl; }
  public SocialAuthenticationEvent setProfilePhotoUrl(String profilePhotoUrl) { this.profilePhotoUrl = profilePhotoUrl; return this; }

  public int getProvider() { return provider; }
  public SocialAuthenticationEvent setProvider(int provider) { this.provider = provider; return this; }

  public int getStatus() { return status; }
  public SocialAuthenticationEvent setStatus(int status) { this.status = status; return this; }

  public String getToken() { return token; }
  public SocialAuthenticationEvent setToken(String token) { this.token = token; return this; }
}
