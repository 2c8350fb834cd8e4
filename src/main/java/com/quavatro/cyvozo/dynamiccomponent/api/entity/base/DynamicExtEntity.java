/*
 * Holds an official flag as an int, with its icon string.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import java.io.Serializable;

public class DynamicExtEntity implements Serializable {
    public String official_icon;
    public int official;
}
