/*
 * Holds the settings for sharing community rewards: a guidelines title and description, a share
 * description with a regex string linked to the guidelines, a points value and an array of
 * rewards. The constructor sets the strings to empty, the points to zero and the rewards to an
 * empty array, so a freshly built object can be read and iterated without null checks. The regex
 * is kept only as text; nothing here compiles or applies it.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public class ShareCommunityRewards implements ModelBase {
    private String guidelinesDescription;
    private String guidelinesTitle;
    private CommunityReward[] rewards;
    private String shareDescription;
    private String shareDescriptionGuidelinesRegex;
    private int sharePoints;

    public ShareCommunityRewards() {
        this.guidelinesDescription = "";
        this.guidelinesTitle = "";
        // A zero-length array rather than null, so a loop over getRewards runs zero times.
        // setRewards can still store null.
        this.rewards = new CommunityReward[0];
        this.shareDescription = "";
        this.shareDescriptionGuidelinesRegex = "";
        this.sharePoints = 0;
    }

    public String getGuidelinesDescription() {
        return this.guidelinesDescription;
    }

    public void setGuidelinesDescription(String guidelinesDescription) {
        this.guidelinesDescription = guidelinesDescription;
    }

    public String getGuidelinesTitle() {
        return this.guidelinesTitle;
    }

    public void setGuidelinesTitle(String guidelinesTitle) {
        this.guidelinesTitle = guidelinesTitle;
    }

    public CommunityReward[] getRewards() {
        return this.rewards;
    }

    public void setRewards(CommunityReward[] rewards) {
        this.rewards = rewards;
    }

    public String getShareDescription() {
        return this.shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getShareDescriptionGuidelinesRegex() {
        return this.shareDescriptionGuidelinesRegex;
    }

    public void setShareDescriptionGuidelinesRegex(String shareDescriptionGuidelinesRegex) {
        this.shareDescriptionGuidelinesRegex = shareDescriptionGuidelinesRegex;
    }

    public int getSharePoints() {
        return this.sharePoints;
    }

    public void setSharePoints(int sharePoints) {
        this.sharePoints = sharePoints;
    }
}
