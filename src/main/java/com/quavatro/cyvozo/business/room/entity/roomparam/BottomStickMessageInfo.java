package com.quavatro.cyvozo.business.room.entity.roomparam;

/**
 * Plain data holder; delayTime is an int with no unit set here.
 */
public class BottomStickMessageInfo {

    // type 类型
    public String tp;

    // 显示文案
    public String tip;

    // 显示图片
    public String icon;

    // Deeplink
    public String link;

    // 显示延迟时间
    public int delayTime;

}
