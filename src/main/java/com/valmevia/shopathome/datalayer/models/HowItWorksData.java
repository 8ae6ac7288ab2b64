/*
 * A plain holder for a how-it-works screen: title, description and an FAQ title and URL. No field
 * has a default.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public class HowItWorksData implements ModelBase {

    /**
     * All four strings stay null until set, so callers must handle null.
     */
    private String description;
    private String faqTitle;
    private String faqUrl;
    private String title;

    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public String getFaqTitle() {

        return faqTitle;
    }

    public void setFaqTitle(String faqTitle) {

        this.faqTitle = faqTitle;
    }

    public String getFaqUrl() {

        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {

        this.faqUrl = faqUrl;
    }

    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

}
