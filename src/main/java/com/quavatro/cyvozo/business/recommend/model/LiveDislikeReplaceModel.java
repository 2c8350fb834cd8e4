/*
 * Response parsed from requestDislikeReplaceList: a list of entries, each pairing a type string
 * with a LiveModel.
 */
package com.quavatro.cyvozo.business.recommend.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class LiveDislikeReplaceModel extends BaseModel {

    public ArrayList<ReplaceLiveInfo> data;

    public static class ReplaceLiveInfo implements ProguardKeep {
        public String type;
        public LiveModel live;
    }
}
