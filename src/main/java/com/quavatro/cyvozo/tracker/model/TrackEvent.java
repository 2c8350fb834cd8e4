package com.quavatro.cyvozo.tracker.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One tracked event as uploaded; the JSON names are those of a real-time upload.
 */
public class TrackEvent {
    @SerializedName("md_einfo")
    public Map<String, Object> eventInfo;
    @SerializedName("md_eid")
    public String eventId;
    @SerializedName("md_etype")
    public String eventType;
    @SerializedName("md_etime")
    public String eventTime;
    @SerializedName("md_userid")
    public String userId;
    @SerializedName("md_mod")
    public String mode;
    @SerializedName("md_path")
    public String path;
    @SerializedName("md_session")
    public String session;
    @SerializedName("md_chk")
    public String checksum;
}
