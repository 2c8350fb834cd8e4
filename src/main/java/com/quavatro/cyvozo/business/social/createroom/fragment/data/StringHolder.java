/*
 * Wraps one String in a public, mutable field; the constructor stores whatever it gets, null
 * included.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.data;

public class StringHolder {
    public String value;

    public StringHolder(String v) {
        value = v;
    }
}
