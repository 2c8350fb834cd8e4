/*
 * Reads a role string and id strings from a LiveModel; the two id getters return an empty string
 * when the model or its creator is null.
 */
package com.quavatro.cyvozo.business.room.helper;

import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class LiveRoleUtils {
    public static String getAdminRole(LiveModel liveModel) {
        // Admin status "0" maps to "liver", "1" maps to "user", and any other value leaves the
        // role empty.
        String role = "";
        if (AdminManager.getInstance().getAdminStatus(liveModel).equals("0")) {
            role = "liver";
        }
        if (AdminManager.getInstance().getAdminStatus(liveModel).equals("1")) {
            role = "user";
        }
        return role;
    }

    public static String getRoomId(LiveModel liveModel) {
        return liveModel == null ? "" : liveModel.id;
    }

    public static String getCreatorId(LiveModel liveModel) {
        if (liveModel == null || liveModel.creator == null) {
            return "";
        } else {
            // Concatenating with an empty string turns the id into text, whatever its type.
            return liveModel.creator.id + "";
        }
    }
}
