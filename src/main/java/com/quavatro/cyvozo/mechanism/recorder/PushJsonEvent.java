/*
 * Event-bus message carrying a raw JSON log directive for PushLogManager to parse.
 */
package com.quavatro.cyvozo.mechanism.recorder;

public class PushJsonEvent {
    public String json;

    public PushJsonEvent(String json) {
        this.json = json;
    }
}
