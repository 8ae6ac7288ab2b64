/*
 * Holds display data for one deal tile, filled through chained setters that each return the same
 * instance. Equality and hash code look only at the deal type, so hashed collections treat any two
 * items with the same type as one item, whatever their other fields hold. All fields start as
 * empty strings or zero.
 */
package com.valmevia.shopathome.shopathome.viewmodels;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public class DealItemViewModel implements ModelBase {
    private String countString = "";
    private String dealType = "";
    private int dealTypeSlot = 0;
    private String description = "";
    private int id = 0;
    private String imageUrl = "";
    private int overlayColor = 0;
    private String title = "";

    /**
     * Two items are equal when their deal type strings match, and id, title and the rest are
     * ignored, so items with ids 3 and 7 that both have type "hot" are equal. dealType must be
     * non-null here because it is dereferenced.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DealItemViewModel) {
            DealItemViewModel other = (DealItemViewModel)obj;
            return this.dealType.equals(other.dealType);

        } else {
            return false;
        }
    }

    /**
     * Hashes the same single field that equals compares, which keeps the two methods consistent.
     */
    @Override
    public int hashCode() {
        return dealType.hashCode();
    }

    public String getCountString() {
        return countString;
    }

    public DealItemViewModel setCountString(String countString) {
        this.countString = countString;
        return this;
    }

    public String getDealType() {
        return dealType;
    }

    public DealItemViewModel setDealType(String dealType) {
        this.dealType = dealType;
        return this;
    }

    public int getDealTypeSlot() {
        return dealTypeSlot;
    }

    public DealItemViewModel setDealTypeSlot(int dealTypeSlot) {
        this.dealTypeSlot = dealTypeSlot;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public DealItemViewModel setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getId() {
        return id;
    }

    public DealItemViewModel setId(int id) {
        this.id = id;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public DealItemViewModel setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public DealItemViewModel setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DealItemViewModel setTitle(String title) {
        this.title = title;
        return this;
    }
}
