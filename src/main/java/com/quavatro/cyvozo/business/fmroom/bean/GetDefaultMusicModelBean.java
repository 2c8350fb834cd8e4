/*
 * Gson response model that maps the "results" array to a list of AccoModel entries; results stays
 * null if the key is absent.
 */
package com.quavatro.cyvozo.business.fmroom.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class GetDefaultMusicModelBean extends BaseModel implements ProguardKeep {

    @SerializedName("results")
    public ArrayList<AccoModel> results;
}
