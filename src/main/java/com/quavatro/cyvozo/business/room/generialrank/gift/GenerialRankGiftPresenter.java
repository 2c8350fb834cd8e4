/*
 * Holds the gift-wall receiver state for a room and turns it into send parameters. Receiver lists
 * and single-receiver picks arrive as EventBus events on the main thread, and gift balance text
 * arrives the same way. The presenter binds its select view through the MultiLinkViewCallback and
 * arms a timeout that clears everything when the server countdown runs out. The current selection
 * lives in the SelectedReceiverManager singleton, which the adapter also edits, and both
 * getSendParams and trySendGift read it. setMultiLivesController must be called before events
 * arrive, or the view is never bound, and onDestroy unregisters from the bus.
 */
package com.quavatro.cyvozo.business.room.generialrank.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvozo.gift.giftwall.GiftItem;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ClubSendGiftParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.generialrank.bean.GiftWallReceiverInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.GiftWallReceiverHolder;
import com.quavatro.cyvozo.business.room.generialrank.event.GiftWallReceiversEvent;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.GiftWallSubModule;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class GenerialRankGiftPresenter {
    /**
     * Receives bindView, onLinkStarted, onLinkEnded and onClosed calls; null until
     * setMultiLivesController and again after onDestroy, and initSelectView does nothing while it
     * is null.
     */
    private MultiLinkViewCallback multiLivesController;
    /**
     * Becomes true once a non-empty receiver list with a non-zero countdown arrives; while false,
     * getSendParams, fillContinueParams and trySendGift do not touch the gift wall.
     */
    private boolean hasData = false;
    private Context context;
    /**
     * Set once the select view is bound; resetState clears it so the next receiver list binds the
     * view again.
     */
    private boolean initialized = false;
    private boolean showing = false;
    /**
     * Set after a single receiver is picked through GiftWallReceiverHolder; while true, new lists
     * are stored but not shown, until onDismiss clears it.
     */
    private boolean voted = false;
    private GenerialRankGiftSelectView selectView;
    private ArrayList<GiftWallReceiverInfo> receivers = new ArrayList<>();
    /**
     * While true, the next receiver list replaces the shared selection with only the owner; a
     * single pick or the first list clears it.
     */
    private boolean ownerPending = true;
    /**
     * Message 111 is scheduled for the server countdown; when it fires, all gift-wall state is
     * reset. The no-argument Handler uses the Looper of the thread that builds the presenter.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                GenerialRankLogger.logGift("============gift wall time out");
                resetState();
            }
        }
    };

    /**
     * Clears any selection left in the singleton from earlier use, then registers once on the
     * default EventBus so the onEventMainThread methods start receiving.
     */
    public GenerialRankGiftPresenter(Context context) {
        this.context = context;
        SelectedReceiverManager.getInstance().reset();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Handles a new receiver list. Null or empty lists are ignored and keep the earlier state. A
     * countdown of 0 resets at once. Otherwise a countdown of 30 schedules the reset after 30 *
     * 1000 = 30000 ms.
     */
    public void onEventMainThread(GiftWallReceiversEvent data) {
        GenerialRankLogger.logGift("linke receiver");
        if (data == null || data.receiversResponse == null) {
            GenerialRankLogger.logGift("linke receiver null");
            return;
        }

        if (CollectionUtils.isEmpty(data.receiversResponse.receivers)) {
            GenerialRankLogger.logGift("linke receiver list empty");
            return;
        }
        hasData = true;
        GenerialRankLogger.logLogic("============gift wall time :" + data.receiversResponse.count_down);
        // Cancelled before rescheduling so only the latest countdown can fire; this also cancels
        // it on the zero-countdown path.
        timeoutHandler.removeMessages(111);
        if (data.receiversResponse.count_down == 0) {
            resetState();
            return;
        }
        timeoutHandler.sendEmptyMessageDelayed(111, data.receiversResponse.count_down * 1000L);
        // Binds the view lazily; this has no effect until a controller is set.
        initSelectView();
        receivers.clear();

        // Only the first list after creation or a reset preselects the owner; later lists keep
        // whatever the user has selected since.
        if (ownerPending) {
            ownerPending = false;
            //这个时候直接用房主
            SelectedReceiverManager.getInstance().reset();
            SelectedReceiverManager.getInstance().append(data.receiversResponse.owner_info);
        }

        // The owner goes in first, so it sits at index 0 ahead of the other receivers.
        if (data.receiversResponse.owner_info != null) {
            receivers.add(data.receiversResponse.owner_info);
        }
        receivers.addAll(data.receiversResponse.receivers);


        // After a single pick the list stays stored for onShow but the view is not switched back
        // to it.
        if (voted) {
            return;
        }

        if (!initialized) {
            GenerialRankLogger.logGift("updateReceiversFromLink not init");
            return;
        }

        if (selectView != null) {
            GenerialRankLogger.logGift("=================changeReceiverList");
            selectView.showReceivers(receivers);
        }
        // The link is started only while the wall is visible; onShow starts it later otherwise.
        if (showing) {
            multiLivesController.onLinkStarted();
        }

    }

    /**
     * Handles one receiver picked outside the list. ownerPending is cleared first so a later list
     * does not replace this pick with the owner. Without list data it only ends the link, and only
     * when the wall is hidden. Otherwise it marks the pick as voted, shows that single receiver
     * and calls onLinkStarted and then onLinkEnded on the controller.
     */
    public void onEventMainThread(GiftWallReceiverHolder data) {

        GenerialRankLogger.logLogic("vote receive");
        if (data == null || data.receiverInfo == null) {
            GenerialRankLogger.logLogic("vote receive null");
            return;
        }
        ownerPending = false;
        if (!hasData) {
            if (!showing) {
                if (multiLivesController != null) {
                    multiLivesController.onLinkEnded();
                }
            }
            GenerialRankLogger.logLogic("vote receive selectFromList not ready");
            return;
        }
        initSelectView();
        if (!initialized) {
            GenerialRankLogger.logGift("updateReceiversFromClickList not init");
            return;
        }
        voted = true;
        if (selectView != null) {
            selectView.showReceiver(data.receiverInfo);
        }
        multiLivesController.onLinkStarted();

        multiLivesController.onLinkEnded();

    }

    /**
     * Runs its body once per reset cycle. It creates the select view only the first time and keeps
     * it across resets, so later cycles just bind the same view again.
     */
    private void initSelectView() {
        GenerialRankLogger.logGift("init mHasInit:" + initialized + "\t mISendGiftSelectCallback null?" + (multiLivesController == null));
        if (initialized || multiLivesController == null) {
            GenerialRankLogger.logGift("mISendGiftSelectCallback ==null");
            return;
        }
        GenerialRankLogger.logGift("=========================init");
        initialized = true;

        if (selectView == null) {
            selectView = new GenerialRankGiftSelectView(context);
            selectView.setPresenter(this);
        }
        multiLivesController.bindView(selectView);
    }

    /**
     * Unregisters before anything else so no event lands during teardown, stops the timeout,
     * detaches the view and clears the shared selection. Context and controller are dropped, so
     * the instance is not meant for reuse.
     */
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(111);
        }
        if (selectView != null) {
            selectView.removeFromParent();
        }

        ownerPending = true;
        receivers.clear();
        SelectedReceiverManager.getInstance().reset();
        selectView = null;
        multiLivesController = null;
        context = null;
    }

    /**
     * Called by the timeout and by a zero countdown. It clears data, binding and selection and
     * tells the controller the wall closed; selectView, showing and voted are left as they are.
     */
    public void resetState() {
        hasData = false;
        initialized = false;
        ownerPending = true;
        receivers.clear();
        SelectedReceiverManager.getInstance().reset();
        if (multiLivesController != null) {
            multiLivesController.onClosed();
        }

    }


    /**
     * Returns this so it can be chained after the constructor.
     */
    public GenerialRankGiftPresenter setMultiLivesController(MultiLinkViewCallback multiLivesController) {
        this.multiLivesController = multiLivesController;
        return this;
    }

    /**
     * Marks the wall visible and shows the stored list only when data exists, no single pick is
     * active and the view is bound.
     */
    public void onShow() {
        showing = true;
        GenerialRankLogger.logGift("gift wall in show");
        if (!hasData) {
            return;
        }
        if (voted) {
            return;
        }
        if (!initialized) {
            return;
        }
        if (!CollectionUtils.isEmpty(receivers)) {
            if (selectView != null) {
                selectView.showReceivers(receivers);
            }
        }
        if (multiLivesController != null) {
            multiLivesController.onLinkStarted();
        }


    }

    /**
     * Clearing voted here lets the next onShow or receiver list show the full list again.
     */
    public void onDismiss() {
        showing = false;
        voted = false;
        GenerialRankLogger.logGift("gift wall dismiss");
    }

    /**
     * Null until receiver data exists; otherwise built from the shared selection as it is at call
     * time.
     */
    public ClubSendGiftParams getSendParams() {
        if (!hasData) {
            return null;
        }
        return SelectedReceiverManager.getInstance().toSendParams();
    }

    /**
     * Raw text from the last GiftItem with a non-empty name; null until then. trySendGift parses
     * it as a float and treats empty as 0.
     */
    private String balance;

    public void onEventMainThread(GiftItem data) {
        if (data == null || TextUtils.isEmpty(data.name)) {
            return;
        }
        balance = data.name;
        GenerialRankLogger.logRec("gigt wall balance:" + data.name);
    }

    //连送结束时带上礼物墙的收礼人
    public ReqContinueGiftEndParam fillContinueParams(ReqContinueGiftEndParam param) {
        // Returns the same object. It is left unchanged without data, and otherwise gets the
        // current selection and the same 4201 that trySendGift passes to sendGift.
        if (!hasData || param == null) {
            return param;
        }
        param.clubSendGiftParams = getSendParams();
        param.buz_id = 4201;
        return param;
    }

    /**
     * Returns true when the gift wall is not involved (no data, or liveModel or params missing).
     * It returns false both when it refuses the send, after hiding the wall and showing a toast,
     * and when it has sent the gift itself.
     */
    public boolean trySendGift(GiftWallSubModule module, LiveModel liveModel, GiftSendParams params) {
        if (!hasData) {
            return true;
        }
        if (liveModel == null || params == null) {
            return true;
        }
        params.clubParams = SelectedReceiverManager.getInstance().toSendParams();
        // An empty selection refuses the send before any balance or count check.
        if (params.clubParams == null || CollectionUtils.isEmpty(params.clubParams.rcv_info)) {
            if (module != null) {
                module.hideGiftWall();
            }
            ToastUtils.show("请先选择送礼嘉宾！");
            return false;
        }
        //钻石礼物需要判断余额
        if (params.extra == 0) {
            // The total cost is quantity times receivers. For example, quantity 5 to 3 receivers
            // is 15, which is refused when balance is "12", and any positive total is refused
            // while balance is empty.
            int count = params.clubParams.rcv_info.size();
            float balanceValue = !TextUtils.isEmpty(balance) ? Float.valueOf(balance).floatValue() : 0.0F;
            if (params.quantity * count > balanceValue) {
                if (module != null) {
                    module.hideGiftWall();
                }
                ToastUtils.show("钻石不足！");
                return false;
            }

        }
        //背包需要判断数量
        else if (params.extra == 4) {
            //背包礼物不足
            int count = params.clubParams.rcv_info.size();
            // sendType is compared against the receiver count; with 2 receivers, a sendType of 1
            // is refused.
            if (params.sendType < count) {
                if (module != null) {
                    module.hideGiftWall();
                }
                ToastUtils.show("背包礼物数量不足！");
                return false;
            }
        }

        // Sent with 4201, the same value fillContinueParams writes into buz_id.
        RoomManager.ins().sendGift(params, 4201);
        return false;
    }
}
