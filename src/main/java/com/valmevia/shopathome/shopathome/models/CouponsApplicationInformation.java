/*
 * Extends ApplicationInformation with chance game campaign data, the active special events with
 * their title, and an app version status plus its message. Every field starts from a non-null
 * default (0, an empty string or an empty events response), so a fresh instance has campaign id 0
 * and an active version status.
 */
package com.valmevia.shopathome.shopathome.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.datalayer.models.ApplicationInformation;
import com.valmevia.shopathome.datalayer.models.SpecialEvent;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.Collection;

public class CouponsApplicationInformation extends ApplicationInformation {

    /**
     * Values for versionStatus; the field's default 0 equals APP_VERSION_STATUS_ACTIVE, and
     * setVersionStatus stores any int without checking it against these.
     */
    public static final int APP_VERSION_STATUS_ACTIVE = 0;
    public static final int APP_VERSION_STATUS_OUTDATED = 1;
    public static final int APP_VERSION_STATUS_OBSOLETE = 2;

    private int chanceGameCampaignId = 0;
    private String chanceGameTitle = "";
    private ActiveSpecialEventsResponse specialEvents = new ActiveSpecialEventsResponse();
    private int versionStatus = 0;
    private String versionStatusMessage = "";

    public int getChanceGameCampaignId() {
        return chanceGameCampaignId;
    }

    public void setChanceGameCampaignId(int chanceGameCampaignId) {
        this.chanceGameCampaignId = chanceGameCampaignId;
    }

    public String getChanceGameTitle() {
        return chanceGameTitle;
    }

    public void setChanceGameTitle(String chanceGameTitle) {
        this.chanceGameTitle = chanceGameTitle;
    }

    /**
     * Setters accept null; this getter passes the field with a new empty response to
     * ObjectHelper.ensureObjectValue instead of returning it directly, as getEvents does for the
     * event list.
     */
    public ActiveSpecialEventsResponse getSpecialEvents() {
        return ObjectHelper.ensureObjectValue(specialEvents, new ActiveSpecialEventsResponse());
    }

    public void setSpecialEvents(ActiveSpecialEventsResponse specialEvents) {
        this.specialEvents = specialEvents;
    }

    public int getVersionStatus() {
        return versionStatus;
    }

    public void setVersionStatus(int versionStausCode) {
        this.versionStatus = versionStausCode;
    }

    public String getVersionStatusMessage() {
        return versionStatusMessage;
    }

    public void setVersionStatusMessage(String versionStatusMessage) {
        this.versionStatusMessage = versionStatusMessage;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing
     * CouponsApplicationInformation; the specialEvents initializer above creates one bound to this
     * object.
     */
    public class ActiveSpecialEventsResponse implements ModelBase {

        private Collection<SpecialEvent> events = new ArrayList<>();
        private String title = "";

        public Collection<SpecialEvent> getEvents() {
            return ObjectHelper.ensureObjectValue(events, new ArrayList<SpecialEvent>());
        }

        public void setEvents(Collection<SpecialEvent> events) {
            this.events = events;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
