/*
 * Serializable pair of string keys, card_key and key_code, with no behavior.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import java.io.Serializable;

public class GameNearbyFilterItem implements Serializable {
    public String card_key;
    public String key_code;
}
