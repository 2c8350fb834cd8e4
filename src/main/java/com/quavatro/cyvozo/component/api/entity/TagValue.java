/*
 * Wraps one string value that cannot be reassigned after construction.
 */
package com.quavatro.cyvozo.component.api.entity;

public class TagValue {
    private final String value;

    public TagValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
