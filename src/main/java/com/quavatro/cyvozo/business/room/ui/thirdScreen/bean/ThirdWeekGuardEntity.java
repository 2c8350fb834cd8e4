/*
 * Weekly-guard state for the third screen: whether the user is a weekly guard, the fan-club badge,
 * three title levels, a description page address, a lock flag, the remaining time and the task
 * list.
 */
package com.quavatro.cyvozo.business.room.ui.thirdScreen.bean;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class ThirdWeekGuardEntity extends BaseModel {
    public boolean is_weekly_guard;
    public PrivilegeModel.FanClubInfo fans_club_icon_info;
    public String first_level_title;
    public String second_level_title;
    public String third_level_title;
    public String guard_desc_url;
    public boolean is_locked;
    public ArrayList<WeekGuardTaskInfoEntity> task_list;
    public int time_left;
}
