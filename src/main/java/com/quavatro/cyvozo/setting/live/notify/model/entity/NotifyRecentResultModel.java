/*
 * Body of a recent-notify response: an int total and a list of NotifyUserModel entries.
 */
package com.quavatro.cyvozo.setting.live.notify.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class NotifyRecentResultModel extends BaseModel {
    public int total;
    public ArrayList<NotifyUserModel> recent;
}
