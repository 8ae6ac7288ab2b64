/*
 * Holds the stored record of one community user action: its id, points, status message, an
 * external reason, a creation date kept as raw text and a collection of requirement status
 * strings. Getters and setters pass values straight through with no conversion or checks.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class will contain history details for a consumer action
 */
@SuppressWarnings({"unused", "UnusedDeclaration"})
public class CommunityActionHistory implements ModelBase
{
    // Defaults to true, so an instance reads as completed until setActionCompleted(false) is
    // called.
    private boolean actionCompleted = true;
    private String actionStatusMessage = "";
    private int communityUserActionId = 0;
    // Kept and returned as a String. Unlike Customer.getCreateDate, no parsing to a Date happens
    // here.
    private String createDate = "";
    private String externalReason = "";
    private int points = 0;
    private Collection<String> requirementStatuses = new ArrayList<>();

    //region Properties
    public String getActionStatusMessage()
    {
        return actionStatusMessage;
    }

    public void setActionStatusMessage(String actionStatusMessage)
    {
        this.actionStatusMessage = actionStatusMessage;
    }

    public int getCommunityUserActionId()
    {
        return communityUserActionId;
    }

    public void setCommunityUserActionId(int communityUserActionId)
    {
        this.communityUserActionId = communityUserActionId;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getExternalReason()
    {
        return externalReason;
    }

    public void setExternalReason(String externalReason)
    {
        this.externalReason = externalReason;
    }

    public int getPoints()
    {
        return points;
    }

    public void setPoints(int points)
    {
        this.points = points;
    }

    public Collection<String> getRequirementStatuses()
    {
        // Returns the live collection with no null fallback. A caller that adds to it changes this
        // object, and a null passed to the setter comes back as null.
        return requirementStatuses;
    }

    public void setRequirementStatuses(Collection<String> requirementStatuses)
    {
        this.requirementStatuses = requirementStatuses;
    }

    public boolean isActionCompleted()
    {
        return actionCompleted;
    }

    public void setActionCompleted(boolean actionCompleted)
    {
        this.actionCompleted = actionCompleted;
    }
    //endregion
}
