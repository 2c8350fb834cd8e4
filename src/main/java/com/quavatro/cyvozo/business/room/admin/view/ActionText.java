/*
 * Holds one public, mutable string that is set when the object is constructed.
 */
package com.quavatro.cyvozo.business.room.admin.view;

public class ActionText {
    public ActionText(String text) {
        this.text = text;
    }
    public String text;
}
