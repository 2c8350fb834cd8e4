/*
 * Contract for room admin state that AdminManager implements; removeAdmin and refreshAdminList
 * return before the server answers, and getAdminStatus returns a string code.
 */
package com.quavatro.cyvozo.business.room.admin.model;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;

public interface IAdminManager {

    boolean isAdmin();

    void setAdmin(boolean flag);

    void setSuperAdmin(boolean flag);

    void setPending(boolean flag);

    String getAdminStatus(LiveModel liveModel);

    void removeAdmin(int userId, String liveId);

    void refreshAdminList();

    int getLimitCount();

    ArrayList<UserModel> getAdminList();

}
