/*
 * Single history entry, implementing Serializable directly rather than extending BaseModel.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity;

import java.io.Serializable;

/**
 * 红包流水详情
 */
public class ConversionHistoryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String desc; //更多描述

    public String order;

    /**
     * Whole-number int, like point.
     */
    public int money; // 金额

    public int point; //钻石

    public long time; //时间
}
