/*
 * Response model holding a count limit and the list of manager users as UserModel entries.
 */
package com.quavatro.cyvozo.business.room.admin.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class AdminListModel extends BaseModel {

    public int limit_count;

    public ArrayList<UserModel> manager;
}
