/*
 * Singleton that reacts to stream-switch orders for a live. switchStreamLink checks the room type
 * and the flag, calls CreatorStreamNetManager.getChangeAddr, and on the main thread posts a
 * PublishAddrEvent with any non-empty returned address. Each request's Subscription is kept in a
 * CompositeSubscription. showUnstableToast shows its warning once, until onLiveChanged or release
 * resets the flag and drops pending requests.
 */
package com.quavatro.cyvozo.business.room.definition.manager;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.definition.DefinitionLog;
import com.quavatro.cyvozo.business.room.definition.event.PublishAddrEvent;
import com.quavatro.cyvozo.business.room.definition.model.SwitchCreatorStreamModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Description: 推流切换管理类
 */
public final class StreamSwitchManager {


    /**
     * 是否已显示 当前网络不稳定 toast
     */
    private boolean hasShownToast = false;
    /**
     * Holds the in-flight switch requests. clear() in resetState unsubscribes them, so a response
     * arriving after a live change is dropped and not posted.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();


    private static class InstanceHolder {
        private static StreamSwitchManager INSTANCE = new StreamSwitchManager();
    }

    private StreamSwitchManager() {

    }

    public static StreamSwitchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void onLiveChanged(LiveModel live) {
        resetState();
    }

    /**
     * 网络不稳定
     */
    public void showUnstableToast(LiveModel live) {
        if (!isLiveValid(live)) {
            DefinitionLog.log("creator optiseNoEffect live illegle");
        }


        // Once the flag is set, later calls only log until resetState runs.
        if (hasShownToast) {
            DefinitionLog.log("creator had show toast");
            return;
        }
        hasShownToast = true;
        ToastUtils.show("当前网络不稳定，建议您重新开播");
    }


    /**
     * 接收到流切换协议 请求新的推流地址
     *
     * @param flag 是否需要切换 0 不需要  1 需要
     * @param live 直播信息
     */
    public void switchStreamLink(int flag, LiveModel live) {
        if (!isLiveValid(live)) {
            DefinitionLog.log("linkToSwitchStream can not switch");
            return;
        }
        // A flag other than 1 means no switch is needed; no request is made.
        if (flag != 1) {
            DefinitionLog.log("linkToSwitchStream flag not need to change");
            return;
        }
        // Each call starts a new request even if an earlier one is still pending. Results are
        // observed on the main thread, so the event is posted there.
        Subscription var = CreatorStreamNetManager.getChangeAddr(live.id,live.live_type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResponse2<SwitchCreatorStreamModel>>() {
                    @Override
                    public void call(HttpResponse2<SwitchCreatorStreamModel> result) {
                        DefinitionLog.log("getChangeAddr:success");
                        // A failed result or missing entity just logs and ends; there is no retry.
                        if (!result.isSuccess() || result.getResultEntity() == null) {
                            DefinitionLog.log("getChangeAddr:data null");
                            return;
                        }
                        String addrUrl = result.getResultEntity().publish_addr;
                        DefinitionLog.log("getChangeAddr:addrUrl:" + addrUrl);
                        if (!TextUtils.isEmpty(addrUrl)) {
                            EventBus.getDefault().post(new PublishAddrEvent(addrUrl));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged. Supplying this handler stops rx from throwing
                        // OnErrorNotImplementedException.
                        DefinitionLog.log("getChangeAddr:error:" + throwable.toString());
                    }
                });
        subscriptions.add(var);
    }


    /**
     * 直播状态是否合法
     */
    private boolean isLiveValid(LiveModel live) {

        if (live == null) {
            return false;
        }
        // Same room-type rule as DefinitionManager: main type and sub type must both equal 1.
        return live.getLiveRoomNewType().liveRoomMainType == 1 && live.getLiveRoomNewType().liveRoomSubType == 1;

    }

    public void release() {
        resetState();
    }

    private void resetState() {
        hasShownToast = false;
        // clear, not unsubscribe, so the composite still accepts requests after a reset.
        subscriptions.clear();
    }
}
