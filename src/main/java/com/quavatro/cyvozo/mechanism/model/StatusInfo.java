/*
 * Holds a status code, a count and a text in public fields, and getStatus returns the status
 * field.
 */
package com.quavatro.cyvozo.mechanism.model;

public class StatusInfo {
    public int status = 0x1;
    public String text;
    public int count;
    public boolean isValid() {
        return false;
    }

    public int getStatus() {
        return status;
    }

    public StatusInfo(int status, int count, String text) {
        this.status = status;
        this.count = count;
        this.text = text;
    }
}
