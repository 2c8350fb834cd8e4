/*
 * Issues the requests behind the user's own page. Channel auth, dynamic list items and the
 * remaining task-center count each build their param object and return a GET observable parsed
 * into the matching entity. loadTaskCenterSwitch subscribes by itself instead: it fetches switch
 * info and tells a TaskCenterSwitchListener on the main thread whether the task center is open.
 */
package com.quavatro.cyvozo.business.me.domain;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.me.domain.netparam.ChannelAuthParam;
import com.quavatro.cyvozo.business.me.domain.netparam.MineDynamicItemsParam;
import com.quavatro.cyvozo.business.me.domain.netparam.TaskCenterSurplusParam;
import com.quavatro.cyvozo.business.me.entity.ChannelAuthEntity;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.api.TaskCenterSurplusModel;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MineNetManager {

    public static Observable<HttpResponse2<ChannelAuthEntity>> getChannelAuth() {
        ChannelAuthParam param = new ChannelAuthParam();
        return HttpRequester.requestGet(param, new HttpResponse2<>(ChannelAuthEntity.class), null, (byte) 0);
    }


    /***
     * 获取我的页面动态列表
     */
    public static Observable<HttpResponse2<MineDynamicItemsEntity>> getMineDynamicItems() {
        HttpResponse2<MineDynamicItemsEntity> response2 = new HttpResponse2<>(MineDynamicItemsEntity.class);
        MineDynamicItemsParam param = new MineDynamicItemsParam();
        return HttpRequester.requestGet(param, response2, null, (byte) 0);
    }

    /**
     * 获取任务中心剩余任务数
     */
    public static Observable<HttpResponse2<TaskCenterSurplusModel>> getTaskCenterSurplus() {
        TaskCenterSurplusParam taskCenterSurplusParam = new TaskCenterSurplusParam();
        return HttpRequester.requestGet(taskCenterSurplusParam, new HttpResponse2<>(TaskCenterSurplusModel.class), null, (byte) 0);
    }


    /**
     * 获取任务中心开关接口
     */
    public static void loadTaskCenterSwitch(TaskCenterSwitchListener listener) {
        SwitchInfoService switchInfoService = ServiceLocator.getInstance().getService(SwitchInfoService.class);
        // Without a registered SwitchInfoService the call returns quietly and the listener is
        // never called.
        if (switchInfoService == null) {
            return;
        }

        // The result moves to the main thread before dispatch so the listener can update views;
        // the work happens in doOnNext, and the DefaultSubscriber tagged "getSwitchTaskCenter"
        // ends the chain.
        switchInfoService.getSwitchInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(data -> {
                    dispatchSwitch(listener, data);
                })
                .subscribe(new DefaultSubscriber<>("getSwitchTaskCenter"));
    }

    private static void dispatchSwitch(TaskCenterSwitchListener listener, HttpResponse2 data) {
        if (listener == null) {
            return;
        }

        // A null response, a null entity or a failed response sends no callback at all; otherwise
        // a missing info block counts as closed, so the listener gets false unless info exists and
        // isOpen() returns true.
        if (data != null && data.getResultEntity() != null && data.isSuccess()) {
            SwitchResultModel rt = (SwitchResultModel) data.getResultEntity();
            if (rt.info != null && rt.info.isOpen()) {
                listener.taskCenterSwitch(true);
            } else {
                listener.taskCenterSwitch(false);
            }
        }
    }
}
