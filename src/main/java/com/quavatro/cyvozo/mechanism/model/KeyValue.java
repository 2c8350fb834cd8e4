package com.quavatro.cyvozo.mechanism.model;

/**
 * The type Key value.
 */
public class KeyValue {
    /**
     * Public and mutable; either field may be null.
     */
    public String key;
    public String value;

    /**
     * Instantiates a new Key value.
     *
     * @param key the key
     * @param value the value
     */
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
