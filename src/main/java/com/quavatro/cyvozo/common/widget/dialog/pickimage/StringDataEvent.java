/*
 * Event carrying an image file path, posted when an image is sent.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

public class StringDataEvent {
    public String path;

    public StringDataEvent(String path) {
        this.path = path;
    }
}
