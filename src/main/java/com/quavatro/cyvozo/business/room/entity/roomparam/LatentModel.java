/*
 * Serializable holder of a type code, tip text and delay time, with no behaviour.
 */
package com.quavatro.cyvozo.business.room.entity.roomparam;

import java.io.Serializable;

public class LatentModel implements Serializable {

    /**
     * type 类型
     */
    public int type;

    /**
     * 显示文案
     */
    public String tip;

    /**
     * 显示延迟时间
     */
    public int delayTime;

}
