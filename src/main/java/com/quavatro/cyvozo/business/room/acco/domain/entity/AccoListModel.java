/*
 * Gson-mapped response body with a page key, read from the JSON field pg_key, and the list of
 * accompaniment tracks.
 */
package com.quavatro.cyvozo.business.room.acco.domain.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 返回所有伴奏model
 */
public class AccoListModel extends BaseModel {

    @SerializedName("pg_key")
    public String pgKey;
    public List<AccoTrackModel> tracks;
}
