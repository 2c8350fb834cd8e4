/*
 * Plain EventBus message whose type field carries the chosen gender code.
 */
package com.quavatro.cyvozo.business.neighbour.view.nearbyfilter;

public class NearbyFilterEvent {

    public int type;
    public String tag = "";

    public NearbyFilterEvent(int type) {
        this.type = type;
    }

}
