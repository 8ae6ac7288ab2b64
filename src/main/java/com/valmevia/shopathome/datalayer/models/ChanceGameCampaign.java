/*
 * Describes a chance game campaign as a flat set of values: its id, its title and a group of image
 * references. These include separate landscape and portrait backgrounds, a box cover, coin, intro
 * and share image, and an image path. Every field has a default (0 for the id, empty strings for
 * the rest), so getters return non-null values unless a setter stored null. The setters assign
 * without validation, and no method here combines or resolves the image values.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class ChanceGameCampaign implements ModelBase
{
    private String boxCoverImage = "";
    // Stays 0 until setChanceGameCampaignId is called.
    private int chanceGameCampaignId = 0;
    private String coinImage = "";
    private String facebookShareImage = "";
    // Landscape and portrait backgrounds are two independent fields. Choosing between them is left
    // to callers.
    private String gameBackgroundImageLandscape = "";
    private String gameBackgroundImagePortrait = "";
    // Stored and returned as given. Nothing here joins it with the other image values.
    private String imagePath = "";
    private String introImage = "";
    private String title = "";

    //region Properties
    public String getBoxCoverImage()
    {
        return boxCoverImage;
    }

    public void setBoxCoverImage(String boxCoverImage)
    {
        this.boxCoverImage = boxCoverImage;
    }

    public int getChanceGameCampaignId()
    {
        return chanceGameCampaignId;
    }

    public void setChanceGameCampaignId(int chanceGameCampaignId)
    {
        this.chanceGameCampaignId = chanceGameCampaignId;
    }

    public String getCoinImage()
    {
        return coinImage;
    }

    public void setCoinImage(String coinImage)
    {
        this.coinImage = coinImage;
    }

    public String getFacebookShareImage()
    {
        return facebookShareImage;
    }

    public void setFacebookShareImage(String facebookShareImage)
    {
        this.facebookShareImage = facebookShareImage;
    }

    public String getGameBackgroundImageLandscape()
    {
        return gameBackgroundImageLandscape;
    }

    public void setGameBackgroundImageLandscape(String gameBackgroundImageLandscape)
    {
        this.gameBackgroundImageLandscape = gameBackgroundImageLandscape;
    }

    public String getGameBackgroundImagePortrait()
    {
        return gameBackgroundImagePortrait;
    }

    public void setGameBackgroundImagePortrait(String gameBackgroundImagePortrait)
    {
        this.gameBackgroundImagePortrait = gameBackgroundImagePortrait;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public String getIntroImage()
    {
        return introImage;
    }

    public void setIntroImage(String introImage)
    {
        this.introImage = introImage;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
    //endregion
}
