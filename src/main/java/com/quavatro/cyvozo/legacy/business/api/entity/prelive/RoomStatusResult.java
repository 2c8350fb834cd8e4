/*
 * Response model listing live-room entries. Each entry pairs a creator's UserModel with an array
 * of LiveModel records. ProguardKeep and Serializable are applied to both the outer and the nested
 * type.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.prelive;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;

/**
 * 预播列表实体信息
 *
 */
public class RoomStatusResult extends BaseModel implements ProguardKeep, Serializable {

    public RoomStatusInfo[] live;

    /**
     * One entry of the live array. It holds a single creator and that entry's live_lists array.
     */
    public static class RoomStatusInfo implements ProguardKeep, Serializable {

        public UserModel creator;
        public LiveModel[] live_lists;

    }
}
