/*
 * Place attached to a post: name, address, location, citycode, adcode and location_name, all kept
 * as strings.
 */
package com.quavatro.cyvozo.dynamiccomponent.api.entity.base;

import java.io.Serializable;

public class DynamicGeoinfoEntity implements Serializable {
    public String name;
    public String address;
    public String location;
    public String citycode;
    public String adcode;
    public String location_name;
}
