/*
 * Builds and drives the room's interaction dialog: a fixed set of entry items, followed by
 * server-fetched operation items, shown in a RoomOperDialog and refreshed as network results
 * arrive. requestOnlineOpers and requestTaskCenterStatus fetch data through RoomOperNetManager.
 * Their doOnNext handlers fill onlineOpers, defaultImg, taskCenterStatus and the static
 * taskCenterNum, post EventBus events and call notifyOperChanged to signal the
 * PlayerStateListener. liveModel is read by getOperStatus, getItems, the tracking and the
 * event-collect timer, so setLiveModel decides what they see. Every Rx subscription is kept in one
 * CompositeSubscription, which release unsubscribes and then replaces so the presenter can make
 * requests again afterwards.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.model;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.audience.event.RoomOperEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.RoomHintTipModel;
import com.quavatro.cyvozo.business.room.roompk.manager.PkFlags;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomOperDialog;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPanel;
import com.quavatro.cyvozo.business.room.ui.view.PlayerStateListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.component.api.TaskCenterSurplusModel;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.increase.event.collect.EventCollectResultEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveMore;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveTaskCenter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserMissionCenter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 房间互动功能弹窗的 presenter
 */

public class RoomOperPresenter implements DialogInterface.OnDismissListener, ChannelPanel.PanelCallback {

    /**
     * Static, so every presenter instance shares one count; -1 means no surplus has arrived yet,
     * and handleTaskCenterSurplus only overwrites it with values of zero or more.
     */
    public static int taskCenterNum = -1; // 任务中心的数量
    /**
     * Reused list returned by getItems; it is cleared and refilled on each call, so a caller
     * holding an earlier result sees it change.
     */
    private final List<RoomOperDialog.Item> dialogItems = new ArrayList<>();
    /**
     * Server-driven items from the last successful handleOnlineOpers; they survive between dialog
     * shows and are appended after the fixed entries in getItems.
     */
    private final List<RoomOperDialog.Item> onlineOpers = new ArrayList<>();
    private View.OnClickListener clickListener;
    private RoomOperDialog operDialog;
    private LiveModel liveModel;
    /**
     * 0 adds the private chat item in getItems; any other value leaves it out.
     */
    private int operType;
    private PlayerStateListener operListener;
    // 连麦按钮封装
    private ChannelPanel linkEnterDelegate;
    /**
     * Not final because release swaps in a new instance after unsubscribing; in RxJava 1 an
     * unsubscribed CompositeSubscription immediately unsubscribes anything added to it later.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    // 默认的不带活动显示的图标
    private String defaultImg;
    /**
     * -1 matches none of the RoomOperTaskCenterStatus constants, so until checkTaskCenterStatus
     * stores a status, canShowTaskCenter depends only on getOperStatus and requestCenterRedDot
     * still sends its request.
     */
    private int taskCenterStatus = -1; // 任务中心的状态  网络请求后再赋值

    public void setOperType(int type) {
        this.operType = type;
    }

    public void setOnclickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setLinkEnterDelegate(ChannelPanel delegate) {
        // channel 互动按钮 (连麦互动)  关联弹窗 显示出来
        this.linkEnterDelegate = delegate;
        if (this.linkEnterDelegate != null) {
            // Registering this presenter as callback is what lets onPanelDismissed refresh the
            // link mic item in an open dialog.
            this.linkEnterDelegate.setCallback(this);
        }
    }

    public void setOperListener(PlayerStateListener listener) {
        this.operListener = listener;
    }

    /**
     * 显示操作者弹窗
     *
     * @param activity    显示弹窗的上下文
     * @param showNetTest 是否显示网络探测入口
     */
    public void showDialog(Context activity, boolean showNetTest) {
        // Dismissing any earlier dialog first keeps only one dialog from this presenter on screen;
        // exceptions thrown while dismissing are ignored.
        if (operDialog != null) {
            try {
                operDialog.dismissImmediately();
            } catch (Exception e) {
            }
        }
        // A new dialog is built on every show, so its items reflect the current operType, task
        // center status and onlineOpers.
        operDialog = new RoomOperDialog(activity);
        operDialog.dimAmount(0.f);//消除背景
        operDialog.inDuration(150);//消除背景出现动画
        operDialog.outDuration(150);//消除背景消失动画

        operDialog.setPresenter(this);
        operDialog.setOnDismissListener(this);
        operDialog.setOnclickListener(clickListener);

        // Exceptions while setting items or showing are printed and swallowed, leaving operDialog
        // assigned even if it never appeared.
        try {
            operDialog.setItems(this.getItems(showNetTest));
            operDialog.setLiveModel(liveModel);
            operDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        if (operDialog != null && operDialog.isShowing()) {
            try {
                operDialog.dismissImmediately();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取在线的操作者列表
     */
    public void requestOnlineOpers() {
        String liveType = liveModel == null ? "" : liveModel.live_type;
        // The response is consumed in doOnNext; DefaultSubscriber only ends the stream, and
        // keeping the subscription lets release cancel a request still in flight.
        Subscription subscription = RoomOperNetManager.getOnlineOpers(liveType)
                .doOnNext(this::handleOnlineOpers)                                  // 处理结果
                .subscribe(new DefaultSubscriber("RoomOper requestOnlineOpers"));  // 直接进行请求
        subscriptions.add(subscription);               // 订阅触发
    }

    /**
     * 处理在线活动列表的结果
     * 数据列表onlineOpers  每次显示的时候都在集合里面拿
     *
     * @param res 接口返回
     */
    private void handleOnlineOpers(HttpResponse2 res) {
        if (res != null && res.isSuccess()) {
            RoomOperModel model = (RoomOperModel) res.getResultEntity();
            // A successful response without a list leaves the previous onlineOpers and defaultImg
            // in place.
            if (model == null || model.res_list == null) {
                return;
            }
            // The list is replaced rather than merged, so it mirrors the latest res_list exactly,
            // duplicates included.
            onlineOpers.clear();
            defaultImg = model.default_img;
            for (RoomOperModel.RoomOperEntity entity : model.res_list) {
                onlineOpers.add(new RoomOperDialog.Item(entity));       // 根据接口实体列生成 item 放入到 onlineOpers
            }
            // 发送活动列表事件
            RoomOperEvent roomOperEvent = new RoomOperEvent();
            roomOperEvent.roomOperEntities = model.res_list;
            EventBus.getDefault().post(roomOperEvent);

            // 弹窗显示时直接刷新, 否则只保存 onlineOpers 数据
            if (operDialog != null && operDialog.isShowing()) {
                // Only onlineOpers is handed to the open dialog here, not the full getItems list.
                operDialog.setItems(onlineOpers);
                operDialog.refreshItems();
            } else {
                // 不显示的情况下显示一个tip
                showMoreTip();
            }
            // Runs whether or not the dialog is showing, so the listener hears about every
            // successful list.
            notifyOperChanged();
        } else {
            // Failed or null responses are only logged; earlier onlineOpers data stays usable.
            IKLog.warn("RoomOper requestOnlineOpers  res json = " + (res != null ? res.getResponseString() : "null"));
        }
    }

    /**
     * 请求任务中心的状态
     */
    public void requestTaskCenterStatus() {
        // 处理全局任务中心的状态的数目显示
        if (getOperStatus() == 2) {
            // The status response goes through checkTaskCenterStatus, which either switches to the
            // surplus request or fails with TaskCenterException; that exception only means the
            // user does not qualify, so onError drops it instead of passing it on as a failure.
            Subscription subscription = RoomOperNetManager.getTaskCenterStatus()
                    .flatMap(this::checkTaskCenterStatus)
                    .doOnNext(this::handleTaskCenterSurplus)
                    .subscribe(new DefaultSubscriber<HttpResponse2<TaskCenterSurplusModel>>("RoomOperPresenter -> requestTaskCenterStatus") {
                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof TaskCenterException) {
                                // DO NOTHING
                            } else {
                                super.onError(e);
                            }
                        }
                    });
            subscriptions.add(subscription);

            // Captured once in seconds, so each tick measures session time from this call; a tick
            // 120 seconds later sends a session time of about 120.
            final long initialTime = System.currentTimeMillis() / 1000L;
            //房间每隔60s上传时间事件
            Subscription timeSubscription = Observable.interval(60L, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    // A tick's error (a missing room, creator or user, or a failed request) is
                    // dropped inside flatMap, so the timer keeps running.
                    .flatMap(aLong -> requestEventCollect(initialTime, aLong).onErrorResumeNext(Observable.empty()))
                    .subscribe(new DefaultSubscriber<HttpResponse2<EventCollectResultEntity>>("房间每隔60s上传时间事件"));
            // Kept in subscriptions so release stops the timer; each call to
            // requestTaskCenterStatus that passes the status check adds another timer.
            subscriptions.add(timeSubscription);
        }
    }

    /**
     * 检查任务中心的状态是否满足
     *
     * @param res httpResponse2
     * @return Observable
     */
    private Observable<HttpResponse2<TaskCenterSurplusModel>> checkTaskCenterStatus(HttpResponse2 res) {
        // A failed response, a null entity or any status other than IS_NOT_NEW_USER ends in
        // TaskCenterException.
        if (res.isSuccess() && res.getResultEntity() != null) {
            RoomOperTaskCenterStatus status = (RoomOperTaskCenterStatus) res.getResultEntity();
            // Stored before the IS_NOT_NEW_USER check, so canShowTaskCenter and
            // requestCenterRedDot see a value such as IS_NOT_TARGET even though the chain then
            // errors.
            taskCenterStatus = status.status;
            if (taskCenterStatus == RoomOperTaskCenterStatus.IS_NOT_NEW_USER) {
                BlacklistService blacklistService = ServiceLocator.getInstance().getService(BlacklistService.class);
                return blacklistService.getTaskCenterSurplus();
            }
        }
        return Observable.error(new TaskCenterException());
    }

    /**
     * 事件收集
     *
     * @param initialTime 开始计时的时间 (秒)
     * @param aLong       计时次数
     * @return Observable
     */
    private Observable requestEventCollect(long initialTime, Long aLong) {
        // With initialTime 1000 and a tick at 1060, sessionTime is 60, and 1000, 60 and 1060 are
        // all sent.
        long currentTime = System.currentTimeMillis() / 1000L;
        long sessionTime = currentTime - initialTime;
        // A local copy so the null checks and the reads below use the same model even if
        // setLiveModel replaces the field meanwhile.
        LiveModel liveModel = this.liveModel;
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (liveModel == null || liveModel.creator == null || userModel == null) {
            // An error rather than an empty stream; the interval's flatMap turns it into empty so
            // later ticks still run.
            return Observable.error(new EventCollectException());
        }
        String liveId = liveModel.id;
        return RoomOperNetManager.getEventCollect(liveModel.creator.id, liveId, userModel.id, initialTime, sessionTime, currentTime);
    }

    /**
     * 任务中心入口状态: 0 不显示, 2 显示
     *
     * @return int
     */
    private int getOperStatus() {
        // No logged-in user gives 0 and no room gives 2; otherwise main type 2 with sub type 1
        // gives 0, main type 2 with any other sub type gives 2, main types 3 and 4 give 0, and any
        // other main type gives 2.
        if (ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser() == null) {
            return 0;
        } else if (liveModel == null) {
            return 2;
        } else {
            LiveRoomNewType roomNewType = liveModel.getLiveRoomNewType();
            switch (roomNewType.liveRoomMainType) {
                case 2:
                    if (roomNewType.liveRoomSubType == 1) {
                        return 0;
                    } else {
                        return 2;
                    }
                case 3:
                case 4:
                    return 0;
                default:
                    break;

            }
        }
        return 2;
    }

    /**
     * 请求任务中心红点数量
     */
    // 状态为 2 或 0 时不处理小红点
    public void requestCenterRedDot() {

        // The initial -1 and IS_NOT_NEW_USER, FINISH or IS_CAN_USER all go on to the request.
        if (taskCenterStatus == RoomOperTaskCenterStatus.READY || taskCenterStatus == RoomOperTaskCenterStatus.IS_NOT_TARGET) {
            return;
        }

        // Unlike requestTaskCenterStatus, this path does not check getOperStatus.
        BlacklistService blacklistService = ServiceLocator.getInstance().getService(BlacklistService.class);
        // 请求任务中心剩余数量
        Subscription subscription = blacklistService.getTaskCenterSurplus()
                .doOnNext(this::handleCenterRedDot).
                        subscribe(new DefaultSubscriber("RoomOperPresenter -> CenterRedDot"));
        subscriptions.add(subscription);
    }

    /**
     * 处理任务中心红点的个数
     *
     * @param res 接口返回
     */
    private void handleCenterRedDot(HttpResponse2 res) {
        // The count is updated first so createTaskCenterItem below reads the new taskCenterNum.
        handleTaskCenterSurplus(res);
        // The dialog only has to exist, not be showing, and it receives just the single task
        // center item.
        if (operDialog != null) {
            // 只更新任务中心的这个   顺便把任务中心这个item  带过去了
            operDialog.setItems(Collections.singletonList(createTaskCenterItem()));
        }
    }

    /**
     * 设置任务中心的个数  并标记最终数量 判断是否需要刷新ui
     *
     * @param httpData 接口返回
     */
    private void handleTaskCenterSurplus(HttpResponse2<TaskCenterSurplusModel> httpData) {
        // httpData must be non-null because getResultEntity is called before isSuccess is checked.
        TaskCenterSurplusModel res = httpData.getResultEntity();
        if (httpData.isSuccess() && res != null) {
            int surplusNum = res.getNum();
            // Negative counts are ignored, so taskCenterNum keeps its last non-negative value, or
            // -1 if none has arrived.
            if (surplusNum >= 0) {
                // 保存最新的taskCenterNum
                taskCenterNum = surplusNum;
                // 修改状态
                notifyOperChanged();
            }
        }
    }

    /**
     * 获取任务中心数量
     *
     * @return int
     */
    public int getTaskCenterNum() {
        // 0 whenever the entry is hidden; otherwise the shared count, which can still be -1 before
        // any response.
        return getOperStatus() == 2 ? taskCenterNum : 0;
    }

    /**
     * 显示更多首页活动的提示
     */
    public void showMoreTip() {
        // 重新排列一下onlineOpers中的顺序
        final List<RoomOperDialog.Item> tempList = new ArrayList<>(onlineOpers);
        // Sorts a copy by RoomOperDialog.Item's natural order, so onlineOpers keeps the server
        // order used elsewhere.
        Collections.sort(tempList);

        LinkedList<RoomOperDialog.Item> sortList = new LinkedList<>(tempList);
        RoomOperDialog.Item item;
        // Keyed per uid, it holds the hintTime of the last tip shown and defaults to 0.
        PreferenceStore.LongPreference showMoreTipsTimeValue = PreferenceStore.of(ServiceLocator.getInstance().getService(LoginService.class).getUid() + "-oper.more.tips.time", 0L);

        long showMoreTipsTime = showMoreTipsTimeValue.get();
        //依次弹出, 只显示第一个满足条件的提示
        while ((item = sortList.poll()) != null) {
            if (item.hintTime > showMoreTipsTime &&     // 提示时间晚于上次记录的时间
                    !TextUtils.isEmpty(item.hintText)) {   // 并且有提示文字
                RoomHintTipModel roomHintTipModel = new RoomHintTipModel();
                roomHintTipModel.pos = "oper_more";
                roomHintTipModel.c = item.hintText.trim();
                roomHintTipModel.show_time = 3;
                EventBus.getDefault().post(roomHintTipModel);
                // 记录事件
                showMoreTipsTimeValue.set(item.hintTime);
                return;
            }
        }

    }

    /**
     * 房间操作项新手免费礼物提示
     */
    public void showFreeGiftTip() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Keyed by uid: the first call for a user posts the tip and clears the flag, so later
        // calls post nothing.
        if (PreferenceStore.of(uid + "IS_FIRST_SHOW_FREE_GIFT_TIP", true).get()) {

            RoomHintTipModel model = new RoomHintTipModel();
            model.pos = "free_gift";
            model.c = "观看直播，获得小映";
            model.show_time = 3;
            model.bgRes = R.drawable.inke_popup_down_bg_inke_color;
            EventBus.getDefault().post(model);
            //标记为false，不再显示
            PreferenceStore.of(uid + "IS_FIRST_SHOW_FREE_GIFT_TIP", true).set(false);
        }
    }

    /**
     * 入口埋点
     *
     * @param type 埋点类型
     */
    public void trackEntryClick(int type) {
        // A room is required here; a missing creator is reported as 0.
        if (liveModel == null || liveModel.room == null) {
            return;
        }
        String liveId = liveModel.id;
        String creatorId = "" + getCreatorId();
        String liveType = liveModel.live_type;
        LiveRoomNewType roomNewType = liveModel.getLiveRoomNewType();

        if (roomNewType.liveRoomMainType == 1 && !liveModel.isPublic() &&
                !liveModel.isChannel()) {
            TextUtils.isEmpty(liveModel.live_type);
        }

        // Types 0 and 1 carry live id and creator id, 2 and 3 only an entry label, and any other
        // type records nothing.
        switch (type) {
            case 0:
                TrackLiveTaskCenter trackLiveTaskCenter = new TrackLiveTaskCenter();
                trackLiveTaskCenter.live_id = liveId;
                trackLiveTaskCenter.live_uid = creatorId;
                RoomTracker.track(trackLiveTaskCenter);
                break;
            case 1:
                TrackLiveMore trackLiveMore = new TrackLiveMore();
                trackLiveMore.live_id = liveId;
                trackLiveMore.live_uid = creatorId;
                RoomTracker.track(trackLiveMore);
                break;
            case 2: // 房间首页icon
                TrackUserMissionCenter trackUserMissionCenterHome = new TrackUserMissionCenter();
                trackUserMissionCenterHome.enter = "live_icon";
                RoomTracker.track(trackUserMissionCenterHome);
                break;
            case 3:
                TrackUserMissionCenter trackUserMissionCenterMore = new TrackUserMissionCenter();
                trackUserMissionCenterMore.enter = "live_more";
                RoomTracker.track(trackUserMissionCenterMore);
                break;
            default:
                break;
        }
    }

    /*是否有条目有pending*/
    public boolean hasPendingHint() {
        List<RoomOperDialog.Item> list = onlineOpers;
        for (RoomOperDialog.Item item : list) {                      // 找出里面的有一条需要进行pending的事件
            // Same test as getFirstPendingOper, but items are not null-checked here.
            if (item.pending && !item.isShown()) {                   // 等待提示并且没有显示过
                return true;
            }
        }
        return false;
    }

    /**
     * 返回列表第一个等待提示且未显示过的条目
     *
     * @return 没有时返回 null
     */
    public RoomOperDialog.Item getFirstPendingOper() {
        // Returns the first match in server order, not the sorted order used by showMoreTip.
        if (!CollectionUtils.isEmpty(onlineOpers)) {
            List<RoomOperDialog.Item> list = onlineOpers;
            for (RoomOperDialog.Item item : list) {
                if (item != null && item.pending && !item.isShown()) {
                    return item;
                }
            }
        }
        return null;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public void openUrl(Context context, String url) {
        try {
            WebKitParam param = new WebKitParam(url);
            // The parameters are joined with "&" onto the existing URL; without a room they are 0
            // and an empty live id, and any exception from building or routing is printed and
            // swallowed.
            param.setUrl(param.getUrl() + "&pub_uid=" + getCreatorId() + "&live_id=" + getLiveId());
            DMGT.gotoWebKit(context, param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void notifyOperChanged() {
        if (operListener != null) {
            // onStart serves as the change signal; onStop comes from dialog dismissal and from
            // onPanelDismissed.
            operListener.onStart();
        }
    }

    public void release() {
        // Only dialogItems is cleared; onlineOpers, defaultImg, taskCenterStatus and taskCenterNum
        // keep their values.
        dialogItems.clear();
        if (operDialog != null) {
            operDialog.release();
            operDialog = null;
        }
        if (linkEnterDelegate != null) {
            linkEnterDelegate.clearEntries();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        // A fresh composite is needed because adding to the unsubscribed one would cancel new
        // requests at once.
        subscriptions = new CompositeSubscription();
    }

    /*创建私聊Item 注意他们对应的viewid*/
    private RoomOperDialog.Item createPrivateChatItem() {
        RoomOperDialog.Item item = new RoomOperDialog.Item();
        item.iconRes = R.drawable.bg_btn_room_private_chat;
        item.title = "私信";
        item.viewId = R.id.imgChatView;
        // The unread count is read once, when the item is built, and is not refreshed while the
        // dialog stays open.
        item.unreadCount = IMChatRemindConfigManager.getInstance().getAllUnread();
        return item;
    }

    /**
     * 创建任务中心入口Item
     *
     * @return RoomOperDialog.Item
     */
    private RoomOperDialog.Item createTaskCenterItem() {
        RoomOperDialog.Item item = new RoomOperDialog.Item();
        item.iconRes = R.drawable.zz;
        item.title = "任务中心";
        item.viewId = R.id.oper_task_center_entrance;
        // Can carry -1 before any surplus response has arrived.
        item.unreadCount = taskCenterNum;
        return item;
    }

    private RoomOperDialog.Item createFansItem() {
        RoomOperDialog.Item fansItem = new RoomOperDialog.Item();
        fansItem.iconRes = R.drawable.zz;
        fansItem.title = "真爱团";  // 真爱团的显示
        fansItem.viewId = R.id.fans_bottom_container;
        return fansItem;
    }

    private RoomOperDialog.Item createFamilyItem() {
        RoomOperDialog.Item familyItem = new RoomOperDialog.Item();
        familyItem.iconRes = R.drawable.icon_oper_family;
        familyItem.title = "家族";
        familyItem.viewId = R.id.oper_family_enter;
        return familyItem;
    }

    /**
     * 创建连麦互动Item
     *
     * @return RoomOperDialog.Item
     */
    private RoomOperDialog.Item createLinkMicItem() {
        if (linkEnterDelegate != null) {
            linkEnterDelegate.isPanelShowing();
        }
        RoomOperDialog.Item linkItem = new RoomOperDialog.Item();
        linkItem.iconRes = R.drawable.zz;
        linkItem.title = "连麦互动";
        linkItem.viewId = R.id.link_mic_btn_container;
        // True only when a delegate is set and reports all channels visible.
        linkItem.highlighted = linkEnterDelegate != null && linkEnterDelegate.isChannelAllVisible() ? true : false;
        return linkItem;
    }

    private RoomOperDialog.Item createClarityItem() {
        RoomOperDialog.Item clarityItem = new RoomOperDialog.Item();
        clarityItem.iconRes = R.drawable.zz;
        clarityItem.title = "清晰度";
        clarityItem.viewId = R.drawable.zz;
        clarityItem.highlighted = true;
        return clarityItem;
    }

    private RoomOperDialog.Item createNetTestItem() {
        RoomOperDialog.Item netTestItem = new RoomOperDialog.Item();
        netTestItem.iconRes = R.drawable.zz;
        netTestItem.title = "网络探测";
        netTestItem.viewId = R.drawable.zz;
        return netTestItem;
    }

    /**
     * 生成弹窗中的 item 集合
     *
     * @param showNetTest 是否添加网络探测入口
     * @return item 集合
     */
    public List<RoomOperDialog.Item> getItems(boolean showNetTest) {
        // Fixed order: private chat, task center, fans, family, link mic, clarity, online items,
        // network test. For example, operType 0 with the task center shown, a non-special room,
        // two online items and showNetTest false gives 7 items.
        dialogItems.clear();

        if (operType == 0) {
            // 私聊
            dialogItems.add(createPrivateChatItem());
        }
        // 创建任务中心
        if (canShowTaskCenter()) {
            // Every build that includes the task center item records one TrackLiveMore event.
            trackEntryClick(1);
            dialogItems.add(createTaskCenterItem());
        }

        dialogItems.add(createFansItem());              // 真爱团
        dialogItems.add(createFamilyItem());            // 家族
        dialogItems.add(createLinkMicItem());           // 连麦
        if (isSpecialLive()) {
            dialogItems.add(createClarityItem());       // 清晰度
        }
        dialogItems.addAll(onlineOpers);// 动态添加

        if (showNetTest) { // 需要时添加网络探测
            dialogItems.add(createNetTestItem());       // 网络测试工具
        }
        return dialogItems;
    }

    private boolean isSpecialLive() {
        if (liveModel != null) {
            LiveRoomNewType roomNewType = liveModel.getLiveRoomNewType();
            // Only main type 1 together with sub type 1 adds the clarity item; a null liveModel
            // never does.
            return roomNewType.liveRoomMainType == 1 &&
                    roomNewType.liveRoomSubType == 1;
        }
        return false;
    }

    /**
     * 能显示任务中心的条件
     *
     * @return boolean
     */
    public boolean canShowTaskCenter() {
        // The initial -1 counts as showable, so the entry can appear before any status response.
        return taskCenterStatus != RoomOperTaskCenterStatus.IS_NOT_TARGET &&
                getOperStatus() == 2;
    }

    /**
     * 房间的 链接互动按钮 的点击
     */
    public void onLinkClick() {
        // Checked in order (paused PK, active PK, public show); each shows its own toast and
        // returns before the panel can open.
        if (PkFlags.isPaused()) {
            ToastUtils.show("友聊时不支持连麦");
            return;
        } else if (PkFlags.isActive()) {
            ToastUtils.show("PK时不支持连麦");
            return;
        }

        if (liveModel != null && liveModel.isPublic()) {
            ToastUtils.show("公演时不支持连麦");
            return;
        }

        IKLog.info("RoomLink", " onLinkClick. linkEnterDelegate!=null ? " + (linkEnterDelegate != null));
        // 玩法的开关
        if (linkEnterDelegate != null) {
            linkEnterDelegate.onPanelShown();
        }
    }

    public ChannelPanel getLinkEnterDelegate() {
        return linkEnterDelegate;
    }

    @Override
    public void onPanelDismissed() {
        if (operListener != null) {
            operListener.onStop();
        }
        // 玩法去刷新
        if (operDialog != null && operDialog.isShowing()) {
            operDialog.updateItem(createLinkMicItem());
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (operListener != null) {
            operListener.onStop();
        }
    }

    /**
     * 刷新 选择 连麦互动
     */
    public void refreshLinkItem() {
        if (operDialog != null && operDialog.isShowing()) {
            operDialog.updateItem(createLinkMicItem());
        }
    }

    public void refreshLinkItemOnShow() {
        if (operDialog != null && operDialog.isShowing()) {
            operDialog.updateItem(createLinkMicItem());
        }
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public String getLiveId() {
        return liveModel != null ? liveModel.id : "";
    }

    /**
     * 0 when there is no model or no creator; openUrl and the tracking events use this value.
     */
    public int getCreatorId() {
        return liveModel != null && liveModel.creator != null ?
                liveModel.creator.id : 0;
    }

    /**
     * Marks a status that does not qualify for the task center, so requestTaskCenterStatus's
     * onError can drop it silently.
     */
    private class TaskCenterException extends Exception {

    }

    /**
     * Marks a tick with no room, creator or current user; the timer's flatMap turns it into an
     * empty result.
     */
    private class EventCollectException extends Exception {

    }
}
