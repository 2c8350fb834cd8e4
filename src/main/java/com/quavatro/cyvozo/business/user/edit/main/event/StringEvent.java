/*
 * Event wrapping one string, set in the constructor and only read afterwards through getValue.
 */
package com.quavatro.cyvozo.business.user.edit.main.event;

public class StringEvent {
    private String value;
    public StringEvent(String v) {
        value =  v;
    }

    public String getValue() {
        return value;
    }
}
