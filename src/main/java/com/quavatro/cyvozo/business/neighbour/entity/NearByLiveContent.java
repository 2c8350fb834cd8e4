/*
 * Serializable entry of NearbyLiveResponseModel.data. It bundles a live model, its user, feed
 * messages and a like_label list of NearbyLikeContent, which is itself Serializable. The page,
 * type, resource_id and position fields are stored alongside.
 */
package com.quavatro.cyvozo.business.neighbour.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.List;

/**
 * 附近直播的主播信息实体类。
 */
public class NearByLiveContent implements Serializable {

    /**
     * 动态信息列表
     */
    public List<DynamicMessageEntity> feeds;

    /**
     * 直播信息
     */
    public LiveModel info;

    /**
     * 播主信息
     */
    public UserModel user;

    /**
     * 第几页
     */
    public int page;

    public String type;

    public int resource_id;

    public int position;

    /**
     * 主播标签展示
     */
    public List<NearbyLikeContent> like_label;
}
