package com.quavatro.cyvozo.business.same.city.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/** The same-city tab the server picks for a location: its tab key and its province's name. */
public class CityTabModel extends BaseModel {

    public CityTab tabs;

    public static class CityTab {
        private String tab_key;
        private String province;

        public String getTab_key() {
            return tab_key;
        }

        public String getProvince() {
            return province;
        }
    }
}
