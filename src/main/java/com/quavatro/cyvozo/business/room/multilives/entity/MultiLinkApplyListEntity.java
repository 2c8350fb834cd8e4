/*
 * Response model holding a list of link applicants and an int total alongside it.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 多人连麦申请列表
 *
 */
public class MultiLinkApplyListEntity extends BaseModel {
    public List<MultiLinkApplyUserEntity> list;
    public int total;

}
