package com.quavatro.cyvozo.location.model;

/** One located place: coordinates and, when known, its names. */
public class LocationInfo {
    public String latitude = "";
    public String longitude = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String address = "";
    /** The region codes of the city and of the district, when known. */
    public String cityCode = "";
    public String adCode = "";
    /** The place as one text, as it is sent with the room requests. */
    public String location = "";
}
