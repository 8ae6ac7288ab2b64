package com.dlazaro66.wheelindicatorview;

/**
 * This data class represents one item to be displayed in the WheelIndicatorView.
 */
public class WheelIndicatorItem {
    /**
     * Weight is never negative. The constructor and the setter both throw on values below zero.
     * The no-argument constructor leaves weight and color at 0.
     */
    private float weight = 0;
    private int color;

    public WheelIndicatorItem() {
    }

    public WheelIndicatorItem(float weight, int color) {
        // Zero is accepted despite the message; only negative values throw.
        if (weight < 0) {
            throw new IllegalArgumentException("weight value should be positive");
        }
        this.weight = weight;
        this.color = color;
    }

    /**
     * Set the weight for this item
     *
     * @param value the weight for this item.
     */
    public void setWeight(float value) {
        if (value < 0) {
            throw new IllegalArgumentException("weight value should be positive");
        }
        this.weight = value;
    }

    /**
     * Get the weight for this item
     *
     * @return the weight for this item.
     */
    public float getWeight() {
        return weight;
    }

    /**
     * Set the color for this item
     *
     * @param color the color for this item.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Get the color for this item
     *
     * @return the color for this item.
     */
    public int getColor() {
        return color;
    }
}
