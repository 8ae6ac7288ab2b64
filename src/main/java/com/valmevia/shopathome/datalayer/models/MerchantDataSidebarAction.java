/*
 * Plain holder for one entry of the sidebar's action collection: display text, a target URI and an
 * image name. Each has its own getter and setter with no conversion and no defaults, so unset
 * fields read as null.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public class MerchantDataSidebarAction implements ModelBase {
    private String actionText;
    private String actionUri;
    private String imageName;

    public String getActionText() {
        return this.actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getActionUri() {
        return this.actionUri;
    }

    public void setActionUri(String actionUri) {
        this.actionUri = actionUri;
    }

    public String getImageName() {
        return this.imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
