package com.quavatro.cyvozo.mechanism.model;

/**
 * The type String holder.
 */
public class StringHolder {
    /**
     * Immutable after construction; the value may be null.
     */
    private String value;

    /**
     * Instantiates a new String holder.
     */
    public StringHolder(String value) {
        this.value = value;
    }

    /**
     * Property value
     * @return String
     */
    public String getValue() {
        return this.value;
    }

}
