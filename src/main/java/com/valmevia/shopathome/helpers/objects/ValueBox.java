package com.valmevia.shopathome.helpers.objects;

/**
 * A mutable holder, so that anonymous classes can set a value that the enclosing method reads.
 */
public class ValueBox<T> {
    private T value;

    /**
     * Makes an empty box.
     */
    public ValueBox() {
    }

    /**
     * @param value the initial value
     */
    public ValueBox(T value) {
        this.value = value;
    }

    /**
     * @return the value held, or null
     */
    public T getValue() {
        return value;
    }

    /**
     * @param value the value to hold
     */
    public void setValue(T value) {
        this.value = value;
    }

    /**
     * @return whether a non-null value is held
     */
    public boolean hasValue() {
        return value != null;
    }
}
