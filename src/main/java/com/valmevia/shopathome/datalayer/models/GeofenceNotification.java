package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

/**
 * The notification to show when the device enters a geofence. The type says what the id names:
 * 0 a mall, 1 a merchant, 2 a single deal.
 */
public class GeofenceNotification implements ModelBase {
    private int id = 0;
    private String referCode = "";
    private String text = "";
    private String title = "";
    private int type = 0;

    public int getId() { return id; }

    @NonNull
    public String getReferCode() { return referCode = ObjectHelper.ensureObjectValue(referCode, ""); }

    @NonNull
    public String getText() { return text = ObjectHelper.ensureObjectValue(text, ""); }

    @NonNull
    public String getTitle() { return title = ObjectHelper.ensureObjectValue(title, ""); }

    public int getType() { return type; }
}
