/*
 * One recorded segment: its file path and the playback speed recorded with it.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import java.io.Serializable;

public class RecordPath implements Serializable {
    public String path;
    public float speed;

    public RecordPath(String path, float speed) {
        this.speed = 1.0f;
        this.path = path;
        this.speed = speed;
    }
}
