/*
 * Describes one page of a roadblock screen: its colours, background image, header, title, caption,
 * position and whether a sign-in option is shown. The constructor sets the strings to empty,
 * showSignIn to false and pageIndex to -1. This lets a section that was never given an index be
 * told apart from one at index zero. Colours are stored as strings and are not parsed or checked
 * here.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public class RewardsAppRoadblockSection implements ModelBase {
    private String backgroundColor;
    private String backgroundImageUrl;
    private String foregroundColor;
    private String pageCaption;
    private String pageHeader;
    private int pageIndex;
    private String pageTitle;
    private boolean showSignIn;

    public RewardsAppRoadblockSection() {
        this.backgroundColor = "";
        this.backgroundImageUrl = "";
        this.foregroundColor = "";
        this.pageCaption = "";
        this.pageHeader = "";
        // Stays at -1 until setPageIndex is called. The setter also accepts negative values, so -1
        // can be stored again explicitly.
        this.pageIndex = -1;
        this.pageTitle = "";
        this.showSignIn = false;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundImageUrl() {
        return this.backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getForegroundColor() {
        return this.foregroundColor;
    }

    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public String getPageCaption() {
        return this.pageCaption;
    }

    public void setPageCaption(String pageCaption) {
        this.pageCaption = pageCaption;
    }

    public String getPageHeader() {
        return this.pageHeader;
    }

    public void setPageHeader(String pageHeader) {
        this.pageHeader = pageHeader;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public boolean isShowSignIn() {
        return this.showSignIn;
    }

    public void setShowSignIn(boolean showSignIn) {
        this.showSignIn = showSignIn;
    }
}
