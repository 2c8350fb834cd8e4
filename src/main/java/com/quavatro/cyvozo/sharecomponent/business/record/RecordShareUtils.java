/*
 * Derives a role label, a room id and a creator id from a LiveModel, returning an empty string
 * when the model or the part needed is missing.
 */
package com.quavatro.cyvozo.sharecomponent.business.record;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.business.room.LiveShareHelper;

public class RecordShareUtils {
    public static String getUserRole(LiveModel model){
        String role = "";
        // The role depends on the string that LiveShareHelper.buildShareUrl returns: "0" gives
        // "liver", "1" gives "user", and anything else leaves the empty string.
        if (LiveShareHelper.buildShareUrl(model).equals("0")) {//0表示主播 1表示用户
            role = "liver";
        }

        if (LiveShareHelper.buildShareUrl(model).equals("1")) {
            role = "user";
        }
        return role;
    }

    public static String getRoomId(LiveModel model){
        String room = "";

        if(model == null){
            return room;
        }
        room = model.id;
        return room;
    }

    public static String getCreatorId(LiveModel model){
        String creator = "";
        if (model == null || model.creator == null) {
            return creator;
        }
        creator = model.creator.id + "";
        return creator;
    }

}
