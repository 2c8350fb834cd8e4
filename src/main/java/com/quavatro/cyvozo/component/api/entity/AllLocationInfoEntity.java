/*
 * Wraps a location response whose data block holds a list of city names, a list of country names
 * and a list of places, each place being a name plus an address.
 */
package com.quavatro.cyvozo.component.api.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class AllLocationInfoEntity extends BaseModel {
    public AllLocationInfoData data;

    public static class AllLocationInfoData implements ProguardKeep {
        public List<String> citys;//城市列表

        public List<String> countrys;//国家列表

        public List<PlaceInfo> points;//地址列表
    }

    public static class PlaceInfo implements ProguardKeep {
        public String name;
        public String address;
    }
}
