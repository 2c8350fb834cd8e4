/*
 * Refusal message holding a version number and the slot it refers to.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 多人连麦 申请拒绝实体
 *
 */
public class MultiLinkRefuseEntity implements ProguardKeep{

    public long version;
    public int slt;
}
