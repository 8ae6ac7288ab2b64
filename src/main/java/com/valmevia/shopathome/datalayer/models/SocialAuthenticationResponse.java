/*
 * Carries the result of a social sign-in: an email address, a profile photo URL and a status code.
 * getAuthenticationEvent maps a response code onto this object's private status and onto a new
 * SocialAuthenticationEvent that also records the provider and token. The status field therefore
 * changes as a side effect of building the event. Only the conflict case copies the email and
 * photo URL into the event, so those fields need to be filled before that call.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.events.SocialAuthenticationEvent;
import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public class SocialAuthenticationResponse implements ModelBase {
    /**
     * Private, so other classes read the raw int from getStatus.
     */
    private static final int STATUS_CONFLICT = 2;
    private static final int STATUS_INVALID_TOKEN = 1;
    private static final int STATUS_SUCCESS = 3;
    private static final int STATUS_UNKNOWN = 0;
    private String emailAddress;
    private String profilePhotoUrl;
    private int status;

    public SocialAuthenticationResponse() {
        this.emailAddress = "";
        this.profilePhotoUrl = "";
        this.status = STATUS_UNKNOWN;
    }

    /**
     * 200 gives success, and 409 gives the conflict status with a show-link event. 401 gives an
     * invalid token, and every other code, such as 0 or 500, falls to unknown. Calling this twice
     * with different codes leaves the status from the last call.
     */
    public SocialAuthenticationEvent getAuthenticationEvent(int responseCode, int source, String token) {
        SocialAuthenticationEvent event = new SocialAuthenticationEvent();
        event.setProvider(source);
        event.setToken(token);
        switch (responseCode) {
            case 200:
                setStatus(STATUS_SUCCESS);
                event.setStatus(SocialAuthenticationEvent.STATUS_SUCCESS);
                break;
            case 409:
                setStatus(STATUS_CONFLICT);
                event.setStatus(SocialAuthenticationEvent.STATUS_SHOW_LINK).setEmailAddress(getEmailAddress()).setProfilePhotoUrl(getProfilePhotoUrl());
                break;
            case 401:
                setStatus(STATUS_INVALID_TOKEN);
                event.setStatus(SocialAuthenticationEvent.STATUS_INVALID);
                break;
            default:
                setStatus(STATUS_UNKNOWN);
                event.setStatus(SocialAuthenticationEvent.STATUS_UNKNOWN);
                break;
        }
        return event;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getProfilePhotoUrl() {
        return this.profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
