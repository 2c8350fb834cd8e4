/*
 * Opens a feed item from outside the feed screens: it requests the item's detail and, when the
 * reply arrives, broadcasts the item on the ServiceLocator event bus and then moves to the main
 * screen. The feed event is posted only when both the response and the feed pass validation. The
 * hall event and the navigation happen for every delivered response, so an invalid item still
 * lands the user on the main screen.
 */
package com.quavatro.cyvozo.business.dynamic.base.router;

import android.content.Intent;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.dynamic.base.request.DynamicNetManager;
import com.quavatro.cyvozo.business.homehall.api.entity.event.GotoHallParam;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicDetailEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class DynamicRouterManager {

    /**
     * Returns without any request when feedId is null or empty. If the Observable ends in an
     * error, doOnNext never runs, so onDetailLoaded is not called and no navigation happens; the
     * error goes to the DefaultSubscriber.
     */
    public static void openDynamicDetail(String feedId, String source) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        DynamicNetManager.getDynamicDetail(feedId, "")
                .doOnNext(dynamicDetailEntityHttpResponse -> {
                    onDetailLoaded(source, dynamicDetailEntityHttpResponse);
                })
                .subscribe(new DefaultSubscriber("DynamicRouterManager_reqDynamicDetailById"));
    }

    private static void onDetailLoaded(String source, HttpResponse2<DynamicDetailEntity> response) {
        if (isResponseValid(response) && isFeedValid(response.getResultEntity())) {
            //发送分发事件
            ServiceLocator.getInstance().postEvent("event_dynamic_router", response.getResultEntity().data.feed_info);
        }
        // The hall parameters are fixed; source replaces the default only when it is non-empty, so
        // the null passed by openDynamicDetailById leaves it as built.
        GotoHallParam param = new GotoHallParam(0, 18);
        if (!TextUtils.isEmpty(source)) {
            param.source = source;
        }
        ServiceLocator.getInstance().postEvent("event_goto_hall", param);// 跳转到首页
        DMGT.gotoMainWithIntent(AppContext.getContext(), (Intent) null);// 跳转到首页
    }

    public static void openDynamicDetailById(String feedId) {
        openDynamicDetail(feedId, null);
    }


    private static boolean isResponseValid(HttpResponse2<DynamicDetailEntity> response) {
        return response != null && response.isSuccess();
    }

    /**
     * A feed counts as valid only when data and feed_info exist, feed_id is neither empty nor the
     * string "0", and both content and user are present. For example, feed_id "0" with full
     * content still fails.
     */
    private static boolean isFeedValid(DynamicDetailEntity dynamicDetailEntity) {
        if (dynamicDetailEntity == null
                || dynamicDetailEntity.data == null
                || dynamicDetailEntity.data.feed_info == null) {
            return false;
        }

        DynamicMessageEntity dynamicMessageEntity = dynamicDetailEntity.data.feed_info;

        if (TextUtils.isEmpty(dynamicMessageEntity.feed_id)
                || TextUtils.equals(dynamicMessageEntity.feed_id, "0")) {
            return false;
        }

        return dynamicMessageEntity.content != null && dynamicMessageEntity.user != null;

    }

}
