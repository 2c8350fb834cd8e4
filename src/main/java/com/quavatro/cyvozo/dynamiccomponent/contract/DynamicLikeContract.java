/*
 * Declares the like-detail list: LikeApi fetches a DynamicLikeDetailEntity for a topic id as an
 * Observable, and LikeView receives the users as an ArrayList of UserModel.
 */
package com.quavatro.cyvozo.dynamiccomponent.contract;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicLikeDetailEntity;

import java.util.ArrayList;

/**
 * 点赞详情列表契约接口
 */
public interface DynamicLikeContract {

    /**
     * View接口
     */
    interface LikeView {
        void setData(ArrayList<UserModel> likeList);
    }

    /**
     * Model接口
     */
    interface LikeApi {
        rx.Observable<DynamicLikeDetailEntity> fetchLikeDetail(String topicId);
    }
}
