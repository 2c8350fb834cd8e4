/*
 * Abstracts where the activity entry comes from; callers get the parsed model through an
 * HttpCallback.
 */
package com.quavatro.cyvozo.business.commercial.gain.activate.model;

import com.quavatro.cyvozo.business.commercial.gain.activate.entity.ActiveEventModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

/**
 * 活动入口数据仓库
 */
public interface ActiveEventRepository {

    void fetchActiveEvent(HttpCallback<ActiveEventModel> callback);
}
