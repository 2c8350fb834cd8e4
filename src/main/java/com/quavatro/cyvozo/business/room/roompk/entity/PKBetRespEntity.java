/*
 * Guessing reply payload that carries the odds multiplier, the answer, and an optional
 * floating-screen text from the server.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 竞猜-应答实体
 */

public class PKBetRespEntity implements ProguardKeep{
    public String ratio;//赔率倍数
    public String ans;//主播应答答案

    /**
     * The constructor does not set this field; only the server fills it.
     */
    public String toast;//飘屏文案（服务器返回）

    public PKBetRespEntity(String ratio, String ans) {
        this.ratio = ratio;
        this.ans = ans;
    }

    /**
     * Lists ans and ratio only, and leaves toast out.
     */
    @Override
    public String toString() {
        return "PKBetRespEntity{" +
                "ans=" + ans +
                ", ratio='" + ratio + '\'' +
                '}';
    }
}
