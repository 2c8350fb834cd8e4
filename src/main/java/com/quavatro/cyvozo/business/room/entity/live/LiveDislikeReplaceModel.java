/*
 * Result model holding a list of replacement entries, each pairing a type string with a LiveModel;
 * the list stays null until assigned.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class LiveDislikeReplaceModel extends BaseModel {
    public ArrayList<ReplaceLiveInfo> data;

    public static class ReplaceLiveInfo {
        public String type;
        public LiveModel live;
    }
}
