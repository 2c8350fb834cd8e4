/*
 * Shows the FM room gift wall and sends gifts from it. onStart builds an FmGiftWallController with
 * this presenter as its GiftWallDataReceiver, so startPresenter must come after onStart. The
 * loaded list is stored by setGiftWallData and used by refreshGiftWall, which inflates the wall
 * from a ViewStub on first use and shows it. Each send vibrates the device, remembers the gift and
 * shares one combo code until a new combo starts; the reset callback reports the end of that combo
 * to RoomManager. Showing and hiding the wall switches pager swiping through EventBus.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSourceMapper;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.fmroom.presenter.FmGiftWallController;
import com.quavatro.cyvozo.business.fmroom.entity.FmGiftModel;
import com.quavatro.cyvozo.business.fmroom.event.FmVPScrollSwitchEvent;
import com.quavatro.cyvozo.business.fmroom.giftwall.FmGiftWallView;
import com.quavatro.cyvozo.business.fmroom.giftwall.GiftWallDataReceiver;
import com.quavatro.cyvozo.business.fmroom.giftwall.GiftWallLaunchListener;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

import de.greenrobot.event.EventBus;

public class FmGiftWallPresenter extends FmFragmentModuleBase implements GiftWallDataReceiver {

    /**
     * Last gift sent. onGiftReset uses it to close the combo and does nothing while it is null.
     */
    private GiftModel currentGift;
    private List<FmGiftModel> gifts;
    private Vibrator vibrator;
    /**
     * Combo key shared by consecutive sends. It starts empty and is replaced with the current time
     * in milliseconds by each send whose count is not 2.
     */
    private String comboCode;
    private FmGiftWallController giftController;
    private FmGiftWallView giftWallView = null;
    private GiftWallLaunchListener launchGiftListener;
    FmGiftWallView.GiftWallViewListener giftWallListener = new FmGiftWallView.GiftWallViewListener() {

        @Override
        public void onShow() {
            // The wall is shown, so the pager swipe is switched off; onHide switches it
            // back on.
            EventBus.getDefault().post(new FmVPScrollSwitchEvent(false));
        }

        @Override
        public void onHide() {
            EventBus.getDefault().post(new FmVPScrollSwitchEvent(true));
        }

        @Override
        public void onGiftSend(GiftModel gift, int count) {
            sendGift(gift, count);
        }

        @Override
        public void onGiftLongPress(GiftModel gift) {
        }

        @Override
        public void onGiftReset() {
            if (null == currentGift) {
                return;
            }
            ReqContinueGiftEndParam continueGiftEndParam = new ReqContinueGiftEndParam();
            continueGiftEndParam.gift_id = currentGift.id;
            continueGiftEndParam.combo_code = comboCode;
            // Source id and business id match the ones sendGift uses, so the end request names the
            // same combo.
            continueGiftEndParam.bz_type = GiftWallSourceMapper.getSourceId("gift_wall_FM");
            continueGiftEndParam.buz_id = 1704;
            RoomManager.ins().continueGiftEnd(continueGiftEndParam);
        }

        @Override
        public void onGiftStopped(GiftModel giftModel) {
            cancelVibrate();
        }

        @Override
        public void onChargeClick() {
            //直接跳充值页
            ChargeRouter.gotoChargeCard(getContext(), "live", "click_charge");

        }

        @Override
        public void onPayFailed() {
            ChargeRouter.gotoChargeCard(getContext(), "live", "no_money");
        }
    };

    public FmGiftWallPresenter(RoomPlayView fragment) {
        super(fragment);
        comboCode = "";
    }

    @Override
    public void onStart() {
        super.onStart();
        if (giftWallView != null) {
            giftWallView.registerEvents();
        }
        // A new controller is built on every start, and onStop destroys it.
        giftController = new FmGiftWallController(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (giftWallView != null) {
            giftWallView.unregisterEvents();
        }
        if (null != giftController) {
            giftController.destroy();
        }
    }

    public void startPresenter() {
        giftController.loadGifts();
    }

    @Override
    public void setGiftWallData(List<FmGiftModel> gifts) {
        this.gifts = gifts;
    }

    public void refreshGiftWall() {

        initGiftWallView();

        assert giftWallView != null;
        giftWallView.registerEvents();

        // With no loaded data, the view sets itself up through initPresenter; otherwise only the
        // first list entry is passed to it.
        if (CollectionUtils.isEmpty(this.gifts)) {
            giftWallView.initPresenter();
        } else {
            giftWallView.setData(this.gifts.get(0));
        }

        // The listener is set on every refresh, after the data and before the wall is shown.
        giftWallView.setGiftWallViewListener(giftWallListener);
        giftWallView.showWall();
    }

    public void setScrollEnabled(boolean scrollEnable) {
        // Only a wall that is showing is dismissed, and the flag is passed straight to
        // dismissWall.
        if (giftWallView != null && giftWallView.isWallShown()) {
            giftWallView.dismissWall(scrollEnable);
        }
    }


    private void sendGift(GiftModel gift, int count) {
        if (null == gift) {
            return;
        }
        // Vibration comes before the gift is recorded or sent, and it also happens for combo
        // sends.
        flushPending();
        currentGift = gift;
        int combo = 1;
        int reverse = 1;
        // Example: a send with count 1 sets a fresh code; following sends with count 2 keep it, so
        // they form one combo until a send with another count replaces it.
        if (count != 2) {
            comboCode = String.valueOf(System.currentTimeMillis());
        }
        String giftWall = "gift_wall_FM";
        int source = GiftWallSourceMapper.getSourceId(giftWall);
        GiftSendParams param = new GiftSendParams(gift.id, gift.gift_name, gift.gift_type,
                reverse, combo, count, 0, comboCode, source, 1704, gift.gold, 0);
        RoomMessages.sendGift(param);
    }

    public void flushPending() {
        // Cancelling first makes each send restart a 100 ms pulse instead of adding to one still
        // running.
        cancelVibrate();
        if (vibrator == null) {
            //获取到悬着震动服务
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        //震动的时长
        vibrator.vibrate(100);
    }

    public void cancelVibrate() {
        if (null != vibrator) {
            vibrator.cancel();
        }
    }

    private void initGiftWallView() {
        // A ViewStub can be inflated only once, so later calls reuse the view inflated the first
        // time.
        if (giftWallView != null) {
            return;
        }

        final View fragmentView = this.getFragmentView();
        // Without a fragment view or stub, giftWallView stays null.
        if (fragmentView == null) {
            return;
        }

        ViewStub viewStub = (ViewStub) fragmentView.findViewById(R.id.gift_wall_view_stub);
        if (viewStub == null) {
            return;
        }
        giftWallView = (FmGiftWallView) viewStub.inflate();
        // A listener given before inflation is applied here; one given after inflation is only
        // stored.
        giftWallView.setLaunchGiftListener(launchGiftListener);
    }

    public void setLaunchGiftListener(GiftWallLaunchListener launchGiftListener) {
        this.launchGiftListener = launchGiftListener;
    }

}
