/*
 * Response entity of LiveRecordCtrl.getRecordUsers and fetchRecordUsersSilently, adding a users
 * list of UserModel to BaseModel.
 */
package com.quavatro.cyvozo.record.model.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class LiveRecordUsersModel extends BaseModel {

    /**
     * 保证序列化的唯一
     */
    private static final long serialVersionUID = 1L;

    public ArrayList<UserModel> users;

}
