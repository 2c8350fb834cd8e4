package com.quavatro.cyvozo.business.room.entity.roomparam;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * <p>
 * 文件描述：粉丝团贴纸实体类
 */
public class FanTeamModel implements ProguardKeep {

    /**
     * 贴纸状态 类型码
     */
    public int type;

    /**
     * 显示内容
     */
    public String tip;

    /**
     * 显示延迟时间
     */
    public int delayTime;

    /**
     * 功能类型
     */
    public String funType;

    /**
     * 是不是需要展示加入粉丝团提示
     */
    public boolean isShowAddFanTeamGuidance;
}
