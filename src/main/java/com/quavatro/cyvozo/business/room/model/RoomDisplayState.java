/*
 * Mutable display settings; mode starts at 1, enabled at false and scale at 0.0.
 */
package com.quavatro.cyvozo.business.room.model;

public class RoomDisplayState {
    public int mode = 1;
    public boolean enabled;
    public double scale;
}
