/*
 * Serializable data pairing three GameNearbyFilterItem fields with discrib text and an int status.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import java.io.Serializable;

public class PlayerCardModel implements Serializable {
    public GameNearbyFilterItem dan_grading;
    public String discrib;
    public GameNearbyFilterItem game_area;
    public GameNearbyFilterItem purpose;
    public int status;
}
