package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 金轮实体类
 */

public class RoomWheelModel extends BaseModel {
    public String tips; //提示语
    /**
     * 1 means on and 0 off; other values are not handled here.
     */
    public int open_wheel; //1开启0, 关闭
    public String btn_icon; //按钮图片
    /**
     * 0 shows the entry point, 1 hides it.
     */
    public int is_hide; // 是否隐藏入口（0否1是）
    public String wheel_snap; //轮盘图片
    public int anchor_id; //主播id
    public int user_id;//用户id
    public String h5_url; //点击打开h5链接
    public String event;
    public int plugin_id; // 特效id
    public String original; //原有链接
    public String tp;
}
