/*
 * Pairs a String name with an int count in public, mutable fields.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

public class NamedCount {
    public String name;
    public int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
