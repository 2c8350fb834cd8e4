/*
 * Holds the KTV live audience result: a count in usernu next to the list of audience users.
 */
package com.quavatro.cyvozo.business.audio.audience.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 描述:K歌现场观众列表
 */

public class KtvLiveUsersResultModel extends BaseModel {
    public int usernu;
    public ArrayList<UserModel> users;
}
