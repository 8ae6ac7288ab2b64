package com.valmevia.shopathome.shopathome.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

/**
 * The webhook the location SDK broadcasts when a region fires, as JSON of the form
 * {"trigger": {"id": ..., "name": ...}, "action": {"event": "entry"}}. Missing parts read as
 * empty, never null.
 */
public class ElnotecWebhookResponse implements ModelBase {
    private Action action;
    private Trigger trigger;

    /**
     * @return what happened; an empty action, kept, when none was sent
     */
    @NonNull
    public Action getAction() { return action = ObjectHelper.ensureObjectValue(action, new Action()); }

    /**
     * @return the region that fired; an empty trigger, kept, when none was sent
     */
    @NonNull
    public Trigger getTrigger() { return trigger = ObjectHelper.ensureObjectValue(trigger, new Trigger()); }

    /**
     * The region (geofence) that fired, by the id the server knows it by and its name.
     */
    public static class Trigger implements ModelBase {
        private String id = "";
        private String name = "";

        @NonNull
        public String getId() { return id = ObjectHelper.ensureObjectValue(id, ""); }

        @NonNull
        public String getName() { return name = ObjectHelper.ensureObjectValue(name, ""); }
    }

    /**
     * What the device did at the region.
     */
    public static class Action implements ModelBase {
        private String event = "";

        /**
         * @return the event, such as "entry" or "exit"
         */
        @NonNull
        public String getEvent() { return event = ObjectHelper.ensureObjectValue(event, ""); }
    }
}
