/*
 * One fans team member: user profile, accompany time and points, commander flag, fans level and
 * type, club name, and several icon and background references held as ints.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class FansTeamUserEntity implements ProguardKeep {
    public UserModel user;
    public long accompany;//粉丝当前守护开启到目前为止的陪伴时间
    public int is_commander; //是否是团长, 1:是 0:副团
    public int fans_level; //粉丝等级
    public int fans_bg_url; //粉丝背景
    public int fans_bg_icon; // 粉丝背景图标
    public int fans_level_icon; //粉丝等级图标
    public int fans_guard_icon; // 粉丝守护图标
    public int nobility_head_icon; //粉丝贵族图标
    public int commander_icon; // 团长图标

    public String club_name; // 守护的名称
    public int accompany_days;
    public int fans_type;
    public String fans_type_text;
    public int point; // 伴随值

    /**
     * These match the is_commander values: 1 for the commander and 0 for a deputy.
     */
    public static final int TEAM_DEPUTY_COMMANDER = 0;
    public static final int TEAM_COMMANDER = 1;
}
