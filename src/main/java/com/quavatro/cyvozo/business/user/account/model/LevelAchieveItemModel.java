package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class LevelAchieveItemModel implements ProguardKeep {
    public String name;// 成就名字
    public String icon;// 成就图标
    public int level; // 所需要的等级
    public int local_item_type; // 本地点击图标跳转的类型 0:无跳转   1:跳转帮助页,并将local_link作为参数传入
    public String local_link;  // 本地点击图标跳转的网址
    public int local_uid; // 本地点击图标跳转的用户uid

}
