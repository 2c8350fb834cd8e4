/*
 * Holds two public, mutable Strings; the constructor stores k as first and v as second.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String k, String v) {
        first = k;
        second = v;
    }
}
