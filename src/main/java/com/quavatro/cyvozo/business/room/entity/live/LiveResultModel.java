/*
 * Result model extending BaseModel that carries a single LiveModel in its live field.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 功能/作用：其他直播详情
 */
public class LiveResultModel extends BaseModel {
	public LiveModel live;
}
