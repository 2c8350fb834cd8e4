/*
 * One player entry in a side's user_list, with uid, score, status, kill streak and an animation
 * reference. status takes one of the three STATUS_ constants. toString leaves status out.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class ClubGvgGameUserModel implements ProguardKeep {
    public static final int STATUS_NORMAL = 0;//普通
    public static final int STATUS_DYING = 1;//濒死
    public static final int STATUS_DEATH = 2;//阵亡
    public int uid;
    public int score; //积分
    public int status; //0 普通，1 濒死 2 阵亡状态
    public int ace; //连续击杀次数
    public String dead_cartoon;

    @Override
    public String toString() {
        return "ClubGvgGameUserModel{" +
                "uid=" + uid +
                ", score=" + score +
                ", ace=" + ace +
                ", dead_cartoon=" + dead_cartoon +
                '}';
    }
}
