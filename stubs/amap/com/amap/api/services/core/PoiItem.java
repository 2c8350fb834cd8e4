/*
 * Stand-in for AMap's search SDK PoiItem (com.amap.api.services.core), which Maven Central does not
 * serve: one place of a search result (name, address, area and city codes). Only the members the
 * app calls.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String snippet;
    private final String adCode;
    private final String cityCode;

    public PoiItem(String title, String snippet, String adCode, String cityCode) {
        this.title = title;
        this.snippet = snippet;
        this.adCode = adCode;
        this.cityCode = cityCode;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
