/*
 * Runs a buy panel for an anchor's fan and guard tiers: it loads a switch and three charge lists
 * in parallel, keeps the usable lists in fields, and pushes them to a FansGuardBuyView for display
 * and selection. The view's selection calls record a charge id, an item id, a busi code and a pay
 * type; buy() and pay() later read these to pick a charge item. buy() sends it to diamond payment
 * or to one of three external payment flows through PayProvider, and pay() sends it either to a
 * week-gift shortcut or to a two-step guard purchase. Every Rx subscription goes into one
 * CompositeSubscription. release() cancels them all, notifies the view and drops it, and the
 * methods that null-check view then do nothing.
 */
package com.quavatro.cyvozo.business.room.guard.presentation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentJdCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.room.guard.domain.FansBuyNetManager;
import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansChargeDiaBillEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansChargeListEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamDiaSwitchEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.GuardBuyIDEntity;
import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.guard.utils.LogUtils;
import com.quavatro.cyvozo.business.room.guard.view.FansGuardBuyView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeF;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.pay.api.PayProvider;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func4;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Meant for one use per panel. After release() the CompositeSubscription is unsubscribed, and
 * RxJava 1 unsubscribes at once any subscription added to it later, so a request started after
 * release() does not deliver.
 */
public class FansGuardBuyPresenter {

    private static final String TAG = "a";
    private FansGuardBuyView view;
    /**
     * Sent with the three charge-list requests, with the purchase calls and in buy()'s ext data
     * JSON.
     */
    private int anchorUid;
    /**
     * Overwritten by whichever show method ran last; pay() only checks whether it is zero to
     * choose the tracking label.
     */
    public int guardId;
    /**
     * Stays 0 until a response handled by storeWeekCharges carries a non-empty list;
     * dispatchCharge stores it as the default gift for busi_code 50.
     */
    public int weekGuardGiftId;
    /**
     * Each of these three lists stays null until its response arrives successful with a non-empty
     * charge_list, and a later failed response leaves the old value in place.
     */
    private FansChargeListEntity.Data guardCharges;
    private FansChargeListEntity.Data diaCharges;
    private FansChargeListEntity.Data weekCharges;
    /**
     * -1 means nothing selected. It is set by selectChargeItem and read by resolvePayId and
     * payDia.
     */
    private int selectedChargeId = -1;
    /**
     * -1 means nothing selected. It is set by selectPayItem; pay() returns at once while it is -1,
     * and showWeekCharges uses it as the preselected id.
     */
    private int selectedItemId = -1;
    /**
     * 4 selects the diamond list and diamond payment, and 1, 2 and 3 select the external flows in
     * buy(). The default 0 shows the guard list, but buy() then matches no branch and starts
     * nothing.
     */
    private int payType = 0;
    /**
     * -1 means no preference. Otherwise showGuardCharges and showDiaCharges preselect the item
     * whose busi_code equals it.
     */
    private int busiCode = -1;
    /**
     * Texts keyed by charge item id, filled by every show method into one shared map. An id seen
     * in two lists keeps the texts from the last show call, and nothing clears the map.
     */
    private SparseArray<ChargeItem> itemTexts = new SparseArray<>();
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * No request starts here; start() triggers the loading.
     */
    public FansGuardBuyPresenter(FansGuardBuyView view, int anchorUid) {
        this.view = view;
        this.anchorUid = anchorUid;
    }

    public void start() {
        loadAllData();
    }

    /**
     * 获取FanClub开关
     */
    private Observable<HttpResponse2<FansTeamDiaSwitchEntity>> requestDiaSwitch() {
        // applyDiaSwitch treats a result data value of 1 as on; any other value, or a failed
        // response, counts as off.
        return FansBuyNetManager.getFansTeamDiaSwitch().subscribeOn(Schedulers.io());
    }

    /**
     * The guard, week and dia requests below go to three different endpoints, each on
     * Schedulers.io(). loadAllData pairs their results with store methods by argument position,
     * not by these method names.
     */
    private Observable<HttpResponse2<FansChargeListEntity>> requestGuardCharges() {
        return FansBuyNetManager.getFansClubChargeList(anchorUid).subscribeOn(Schedulers.io());
    }

    private Observable<HttpResponse2<FansChargeListEntity>> requestWeekCharges() {
        return FansBuyNetManager.getFansClubChargeListType2(anchorUid).subscribeOn(Schedulers.io());
    }

    private Observable<HttpResponse2<FansChargeListEntity>> requestDiaCharges() {
        return FansBuyNetManager.getGuardChargeList(anchorUid).subscribeOn(Schedulers.io());
    }

    /**
     * zip emits once, only after all four requests have emitted. If any request errors, onError
     * only logs, so no list field is set and the view receives nothing.
     */
    private void loadAllData() {
        // Combines the four requests, which each run on Schedulers.io(), and handles them in one
        // callback on the main thread; the combined result is used only for logging.
        Subscription subscription = Observable.zip(requestDiaSwitch().observeOn(AndroidSchedulers.mainThread()), requestGuardCharges().observeOn(AndroidSchedulers.mainThread()),
                requestWeekCharges().observeOn(AndroidSchedulers.mainThread()), requestDiaCharges().observeOn(AndroidSchedulers.mainThread()),
                new Func4<HttpResponse2<FansTeamDiaSwitchEntity>, HttpResponse2<FansChargeListEntity>,
                        HttpResponse2<FansChargeListEntity>, HttpResponse2<FansChargeListEntity>, Object>() {
                    @Override
                    public Object call(HttpResponse2<FansTeamDiaSwitchEntity> fansTeamDiaSwitchResp, HttpResponse2<FansChargeListEntity> guardResp,
                                       HttpResponse2<FansChargeListEntity> weekResp, HttpResponse2<FansChargeListEntity> diaResp) {
                        // The switch is checked together with the getFansClubChargeList response,
                        // which becomes diaCharges when usable. The getFansClubChargeListType2
                        // response goes to storeGuardCharges, and the getGuardChargeList response
                        // goes to storeWeekCharges.
                        boolean diaSwitch = applyDiaSwitch(fansTeamDiaSwitchResp, guardResp);
                        boolean guard = storeGuardCharges(weekResp);
                        boolean week = storeWeekCharges(diaResp);
                        // Runs before the null-view check, but refreshButtons checks view itself.
                        refreshButtons(diaSwitch, guard);
                        if (view == null) {
                            return null;
                        }
                        // The diamond balance wins when the switch is on. For example, with the
                        // switch off and a usable week list, the week list's gold is shown. With
                        // neither, setDisNum is not called at all.
                        if (diaSwitch) {
                            view.setDisNum(String.valueOf(diaCharges.gold));
                        } else if (week) {
                            view.setDisNum(String.valueOf(weekCharges.gold));
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
                IKLog.verbose("lhz", "onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                IKLog.verbose("lhz", "onError:" + throwable.toString());
            }

            @Override
            public void onNext(Object o) {
                IKLog.verbose("lhz", "onNext");
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Returns true only when the switch says 1 and the paired list is non-empty. For example,
     * switch 1 with an empty charge_list gives false, and diaCharges keeps its previous value.
     */
    private boolean applyDiaSwitch(HttpResponse2<FansTeamDiaSwitchEntity> resp, HttpResponse2<FansChargeListEntity> guardResp) {
        boolean canDia = false;
        if (resp != null && resp.isSuccess() && resp.getResultEntity() != null) {
            canDia = resp.getResultEntity().data == 1;
        }
        if (canDia) {
            if (guardResp == null || !guardResp.isSuccess() ||
                    guardResp.getResultEntity() == null ||
                    guardResp.getResultEntity().data == null ||
                    CollectionUtils.isEmpty(guardResp.getResultEntity().data.charge_list)) {
                canDia = false;
            } else {
                diaCharges = guardResp.getResultEntity().data;
            }
        }
        return canDia;
    }

    /**
     * Same validity test as applyDiaSwitch's list check, without any switch.
     */
    private boolean storeGuardCharges(HttpResponse2<FansChargeListEntity> guardResp) {
        boolean guard = false;
        if (guardResp != null && guardResp.isSuccess() && guardResp.getResultEntity() != null && guardResp.getResultEntity().data != null && !CollectionUtils.isEmpty(guardResp.getResultEntity().data.charge_list)) {
            guard = true;
            guardCharges = guardResp.getResultEntity().data;
        }
        return guard;
    }

    private boolean storeWeekCharges(HttpResponse2<FansChargeListEntity> diaResp) {
        boolean week = false;
        if (diaResp != null && diaResp.isSuccess() && diaResp.getResultEntity() != null && diaResp.getResultEntity().data != null && !CollectionUtils.isEmpty(diaResp.getResultEntity().data.charge_list)) {
            week = true;
            weekCharges = diaResp.getResultEntity().data;
            // The gift id is refreshed only together with a non-empty list.
            weekGuardGiftId = weekCharges.week_guard_gift_id;
        }
        return week;
    }

    /**
     * Hands both availability flags to the view. The second argument is the flag returned by
     * storeGuardCharges.
     */
    private void refreshButtons(boolean diaSwitch, boolean diaAvailable) {
        if(view == null) {
            return;
        }

        int fansType = 0;
        if (guardCharges != null) {
            fansType = guardCharges.fans_type;
        } else if (diaCharges != null) {
            fansType = diaCharges.fans_type;
        } else if (weekCharges != null) {
            fansType = weekCharges.fans_type;
        }

        view.updateSelection(diaSwitch, diaAvailable);
    }

    /**
     * Safe to call twice: the second unsubscribe does nothing, and view is already null, so
     * notifyBuyFinished fires at most once. It is also called from inside subscriber callbacks,
     * which unsubscribes the subscription that is delivering.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (view != null) {
            view.notifyBuyFinished();
            view = null;
        }
    }

    /**
     * The texts are found only if a show method has already put this id into itemTexts. The
     * busiCode stored here affects only the next showGuardCharges or showDiaCharges call. view is
     * used without a null check.
     */
    public void selectChargeItem(int id, int busiCode) {
        this.selectedChargeId = id;
        this.busiCode = busiCode;
        ChargeItem chargeItem = itemTexts.get(id);
        if (chargeItem != null) {
            view.setShowText(chargeItem.buttonText, chargeItem.showText);
        }
    }

    /**
     * Changing the pay type redraws the list right away: 4 shows the diamond tiers, and any other
     * value shows the guard tiers.
     */
    public void setPayType(int type) {
        this.payType = type;
        showCharges();
    }

    /**
     * The two display strings of one charge item, stored under that item's id.
     */
    private class ChargeItem {
        public String buttonText;
        public String showText;
    }

    /**
     * Records the id before the null-view check, so a later pay() can still use it.
     */
    public void selectPayItem(int type) {
        this.selectedItemId = type;
        if(view==null) {
            return;
        }
        ChargeItem chargeItem = itemTexts.get(type);
        if (chargeItem != null) {
            view.setShowText(chargeItem.buttonText, chargeItem.showText);
        }
    }

    /**
     * Uses the same payType split as buy(), so the list shown matches the payment path taken.
     */
    private void showCharges() {
        if (payType == 4) {
            showDiaCharges();
        } else {
            showGuardCharges();
        }
    }

    /**
     * 展示主播守护列表
     */
    private void showGuardCharges() {
        // Guard tier list. An empty list is bound as null with default id 0, so the view can clear
        // its guard section.
        if(view==null) {
            return;
        }

        if (guardCharges == null || CollectionUtils.isEmpty(guardCharges.charge_list)) {
            view.bindGroupCharges(null, 0);
            return;
        }
        // Assigned before the loop, so pay() sees this list's guard_id even if the view binds
        // nothing new.
        guardId = guardCharges.guard_id;
        int defaultId = guardCharges.default_id;

        if (guardCharges != null && !CollectionUtils.isEmpty(guardCharges.charge_list)) {
            for (int i = 0; i < guardCharges.charge_list.size(); i++) {
                // For example, with default_id 10, busiCode 3 and an item of id 12 with busi_code
                // 3, the default becomes 12. If several items match, the last one wins.
                if (busiCode != -1) {
                    if (guardCharges.charge_list.get(i).busi_code == busiCode) {
                        defaultId = guardCharges.charge_list.get(i).id;
                    }
                }
                ChargeItem chargeItem = new ChargeItem();
                chargeItem.buttonText = guardCharges.charge_list.get(i).button_text;
                chargeItem.showText = guardCharges.charge_list.get(i).show_text;
                itemTexts.put(guardCharges.charge_list.get(i).id, chargeItem);
            }
        }

        // fans_type 4 is the only value passed to the view as true.
        view.setFansType(guardCharges.fans_type == 4);
        view.bindGroupCharges(guardCharges.charge_list, defaultId);
    }

    /**
     * 展示钻石会员档位
     */
    private void showDiaCharges() {
        // Diamond tier list, built the same way as the guard list: busiCode preselection and text
        // registration, then bound through bindDiamondCharges.
        if(view==null) {
            return;
        }

        if (diaCharges == null || CollectionUtils.isEmpty(diaCharges.charge_list)) {
            view.bindDiamondCharges(null, 0);
            return;
        }
        // Shares guardId with the other show methods, so the last list shown decides pay()'s
        // tracking label.
        guardId = diaCharges.guard_id;
        int defaultId = diaCharges.default_id;

        if (diaCharges != null && !CollectionUtils.isEmpty(diaCharges.charge_list)) {
            for (int i = 0; i < diaCharges.charge_list.size(); i++) {
                if (busiCode != -1) {
                    if (diaCharges.charge_list.get(i).busi_code == busiCode) {
                        defaultId = diaCharges.charge_list.get(i).id;
                    }
                }
                ChargeItem chargeItem = new ChargeItem();
                chargeItem.buttonText = diaCharges.charge_list.get(i).button_text;
                chargeItem.showText = diaCharges.charge_list.get(i).show_text;
                itemTexts.put(diaCharges.charge_list.get(i).id, chargeItem);
            }
        }

        view.setFansType(diaCharges.fans_type == 4);
        view.bindDiamondCharges(diaCharges.charge_list, defaultId);
    }

    /**
     * 周星展示档位
     */

    public void showWeekCharges() {
        // Week tier list. It ignores busiCode and preselects the id from selectPayItem instead.
        if(view==null) {
            return;
        }

        // Unlike the other two show methods, an empty list binds nothing, so the view keeps
        // whatever it showed before.
        if (weekCharges == null || CollectionUtils.isEmpty(weekCharges.charge_list)) {
            return;
        }

        guardId = weekCharges.guard_id;
        int defaultId = weekCharges.default_id;

        if (weekCharges != null && !CollectionUtils.isEmpty(weekCharges.charge_list)) {
            for (int i = 0; i < weekCharges.charge_list.size(); i++) {
                // Keeps default_id unless selectedItemId matches an id in the list. For example,
                // selectedItemId 7 with items 5 and 7 gives default 7, while selectedItemId -1
                // keeps default_id.
                if (weekCharges.charge_list.get(i).id == selectedItemId) {
                    defaultId = weekCharges.charge_list.get(i).id;
                }
                ChargeItem chargeItem = new ChargeItem();
                chargeItem.buttonText = weekCharges.charge_list.get(i).button_text;
                chargeItem.showText = weekCharges.charge_list.get(i).show_text;
                itemTexts.put(weekCharges.charge_list.get(i).id, chargeItem);
            }
        }

        view.bindFansCharges(weekCharges.charge_list, defaultId);
    }


    /**
     * Buys the week item chosen through selectPayItem. Tracking fires before the lookup, so a
     * click is recorded even when no week item with that id and non-null payments exists and
     * nothing else happens.
     */
    public void pay(Context context) {
        if (selectedItemId == -1) {
            return;
        }
        if (guardId == 0) {
            GuardTrackHelper.trackBuyClick("1");
        } else {
            GuardTrackHelper.trackBuyClick("2");
        }

        if (weekCharges != null && !CollectionUtils.isEmpty(weekCharges.charge_list)) {
            for (FansChargeListEntity.DiaCharge item : weekCharges.charge_list) {
                if (item != null && item.payments != null && item.id == selectedItemId) {
                    this.dispatchCharge(item.pay_money, item.busi_code, weekGuardGiftId, context);
                    break;
                }
            }
        }
    }

    /**
     * busi_code 50 needs no network purchase. Any other code is passed to buyGuard as its first
     * argument, with the current live id, or null when there is no current live.
     */
    private void dispatchCharge(int payMoney, int busiCode, int weekGuardGiftId, Context context) {
        // busi_code 50: week guard gift, selected as the default gift in the room
        if (busiCode == 50) {
            if (RoomManager.isEnterGlobalRoom()) {
                // Stores the gift id as a long under the preference key and posts ReservedTypeF,
                // then release() closes the panel.
                PreferenceStore.of("default_select_gift_key", 0L).set((long) weekGuardGiftId);
                EventBus.getDefault().post(new ReservedTypeF());
                release();
            } else {
                // Outside a global room only the toast appears, and the panel and its
                // subscriptions stay open.
                this.view.showToast("亲爱的宝宝，这个只能在直播间使用哦～");
            }
            return;
        }
        if(RoomManager.ins().currentLive!=null) {
            this.buyGuard(busiCode, this.anchorUid, RoomManager.ins().currentLive.id);
        }else{
            this.buyGuard(busiCode, this.anchorUid, null);
        }
    }

    /**
     * Two requests in sequence. The first fetches an order id for the tier, and the filter drops
     * any response without a non-empty id after showing its error, so the purchase call runs only
     * with a real id. Error code -1 maps to the generic guard_fail text.
     */
    public void buyGuard(int guardId, int anchorUid, String liveId) {
        Subscription subscription = this.fetchGuardId(guardId)
                .filter(httpResponse -> {
                    if (httpResponse.isSuccess() && httpResponse.getResultEntity() != null && !TextUtils.isEmpty(((GuardBuyIDEntity) httpResponse.getResultEntity()).id)) {
                        return true;
                    }
                    String text = httpResponse.getErrorMessage();
                    if (httpResponse.getErrorCode() == -1) {
                        text = AppContext.getString(R.string.guard_fail);
                    }
                    if(view!=null) {
                        view.showToast(text);
                    }
                    return false;
                })
                .map(httpResponse1 -> {
                    return ((GuardBuyIDEntity) httpResponse1.getResultEntity()).id;
                })
                .flatMap(id -> guardBuyRequest(guardId, id, anchorUid, liveId))
                .subscribe(httpResponse -> {
                    if(view==null) {
                        return;
                    }

                    // onBuySuccess must run before release(), because release() nulls view.
                    if (httpResponse.isSuccess()) {
                        view.onBuySuccess();
                        release();
                    } else {
                        String text = httpResponse.getErrorMessage();
                        if (httpResponse.getErrorCode() == -1) {
                            text = AppContext.getString(R.string.guard_fail);
                        }
                        view.showToast(text);
                    }
                }, throwable -> {
                    if(view!=null) {
                        view.showToast(AppContext.getString(R.string.guard_fail));
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Sends the tier code, the order id from fetchGuardId, the anchor and the live id, which may
     * be null.
     */
    public Observable<HttpResponse2<BaseModel>> guardBuyRequest(int guardId, String orderId, int anchorUid, String liveId) {
        return GuardNetManager.buyGuard(guardId, orderId, anchorUid, liveId);
    }

    /**
     * 获取守护id
     */
    public Observable<HttpResponse2<GuardBuyIDEntity>> fetchGuardId(int guardId) {
        // Its result must carry a non-empty GuardBuyIDEntity.id before buyGuard goes on to the
        // purchase.
        return GuardNetManager.requestGuardBuyId(guardId);
    }

    /**
     * 购买守护
     */
    public void buy(Context context) {
        // The ext data is a JSON string such as {"anchor_uid":123}, built even when the diamond
        // path does not use it.
        JsonObject extData = new JsonObject();
        extData.addProperty("anchor_uid", anchorUid);
        if (payType == 4) {
            payDia(context);
        } else {
            int payId;
            // -1000 is the sentinel resolvePayId returns after showing the coupon toast; it aborts
            // the purchase.
            payId = resolvePayId();
            if (payId == -1000) {
                return;
            }
            // Pay types outside 1 to 4 fall through without any request.
            if (payType == 1) {
                payWeixin(context, payId, "weixin", "", extData.toString());
            } else if (payType == 2) {
                payAlipay(context, payId, "alipay", extData.toString());
            } else if (payType == 3) {
                payJd(context, payId, "jdpay", extData.toString());
            }
        }
    }

    /**
     * Maps the selected charge id to its payment id. For example, selected id 12 whose item has
     * payments.id 305 gives 305. When no guard item matches, selectedChargeId is returned
     * unchanged.
     */
    private int resolvePayId() {
        int payId = selectedChargeId;
        if (guardCharges != null && !CollectionUtils.isEmpty(guardCharges.charge_list)) {
            for (FansChargeListEntity.DiaCharge item : guardCharges.charge_list) {
                if (item != null && item.payments != null && item.id == selectedChargeId) {
                    // Items with a coupon are blocked on this path and return -1000; the toast
                    // points the user to the diamond tiers.
                    if (item.coupon_id != 0) {
                        view.showToast("切换至钻石档位，即可使用体验券");
                        return -1000;
                    }
                    payId = item.payments.id;
                    break;
                }
            }
        }

        return payId;
    }

    /**
     * 钻石购买守护，查询订单id
     */
    private void payDia(Context context) {
        // Returns silently when the list is missing or when no item has the selected id.
        if (diaCharges == null || CollectionUtils.isEmpty(diaCharges.charge_list)) {
            return;
        }

        FansChargeListEntity.DiaCharge dia = null;
        for (FansChargeListEntity.DiaCharge item : diaCharges.charge_list) {
            if (item != null && item.id == selectedChargeId) {
                dia = item;
                break;
            }
        }
        if (dia == null) {
            return;
        }

        // For example, a balance of gold 100 and pay_money 300 with no coupon opens the recharge
        // dialog. Any non-zero coupon_id goes straight to billing whatever the balance.
        if (dia.pay_money > diaCharges.gold && dia.coupon_id == 0) {
            showNotEnoughDialog(context);
        } else {
            buyDiaBill(dia.id, anchorUid, dia.coupon_id);
        }
    }

    /**
     * 微信支付
     */
    private void payWeixin(final Context context, int paymentId, String pmode, String promotionId, String extdata) {
        // Each of the three checks returns without any message.
        if (context == null) {
            return;
        }
        final PayProvider payProvider = ServiceLocator.getInstance().getService(PayProvider.class);
        if (payProvider == null) {
            return;
        }
        if (!payProvider.isWxAppAvailable(context)) {
            return;
        }
        Subscription subscription = FansBuyNetManager.createWxPayment(paymentId, pmode, promotionId, extdata)
                .filter(httpResponse -> {
                    WxPaymentCreateModel createModel = (WxPaymentCreateModel) httpResponse.getResultEntity();
                    if (!httpResponse.isSuccess() || createModel == null || createModel.dm_error != 0) {
                        if (httpResponse.getErrorCode() == 2008) {
                            ToastUtils.show(httpResponse.getErrorMessage());
                        } else {
                            LogUtils.log(TAG, "PAY WX:" + httpResponse.getErrorCode() + "===" + httpResponse.getErrorMessage());
                            ToastUtils.show(AppContext.getString(R.string.charge_pay_failure));
                        }
                        return false;
                    }
                    return true;
                })
                .subscribe(httpResponse -> {
                    WxPaymentCreateModel createModel = (WxPaymentCreateModel) httpResponse.getResultEntity();
                    if (payProvider != null) {
                        // Passes the order fields of the created payment unchanged to the
                        // provider.
                        payProvider.wxPay(context, createModel.order, createModel.prepayid, createModel.noncestr, createModel.timestamp, createModel.sign);
                    }
                }, throwable -> ToastUtils.show(AppContext.getString(R.string.charge_pay_failure)));
        this.subscriptions.add(subscription);
    }

    /**
     * 支付宝
     */
    private void payAlipay(final Context context, int paymentId, String pmode, String extdata) {
        // The filter also requires a non-empty data string, which is then handed to openAlipay as
        // the order info.
        Subscription subscription = FansBuyNetManager.createPayment(paymentId, pmode, extdata)
                .filter(httpResponse -> {
                    PaymentCreateModel createModel = (PaymentCreateModel) httpResponse.getResultEntity();
                    if (!httpResponse.isSuccess() || createModel == null || TextUtils.isEmpty(createModel.data) || createModel.dm_error != 0) {
                        if (httpResponse.getErrorCode() == 2008) {
                            ToastUtils.show(httpResponse.getErrorMessage());
                        } else {
                            LogUtils.log(TAG, "PAY ALI:" + httpResponse.getErrorCode() + "===" + httpResponse.getErrorMessage());
                            ToastUtils.show(AppContext.getString(R.string.charge_pay_failure));
                        }
                        return false;
                    }
                    return true;
                })
                .subscribe(httpResponse -> {
                    PaymentCreateModel model = (PaymentCreateModel) httpResponse.getResultEntity();
                    openAlipay(model.data);
                }, throwable -> ToastUtils.show(AppContext.getString(R.string.charge_pay_failure)));
        this.subscriptions.add(subscription);
    }

    /**
     * 支付宝打开
     */
    private void openAlipay(String orderInfo) {
        // Uses the top activity rather than any passed context; with no activity the order is
        // dropped silently.
        Activity activity = ServiceLocator.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        PayProvider payProvider = ServiceLocator.getInstance().getService(PayProvider.class);
        if (payProvider != null) {
            payProvider.alipay(activity, orderInfo);
        }
    }

    /**
     * jd支付
     */
    private void payJd(final Context context, int paymentId, String pmode, String extdata) {
        // All four of signData, merchant, appid and tradeId must be non-empty before openJd runs.
        Subscription subscription = FansBuyNetManager.createJdPayment(paymentId, pmode, extdata)
                .filter(httpResponse -> {
                    PaymentJdCreateModel createModel = (PaymentJdCreateModel) httpResponse.getResultEntity();
                    if (!httpResponse.isSuccess() || createModel == null || TextUtils.isEmpty(createModel.signData) || TextUtils.isEmpty(createModel.merchant) || TextUtils.isEmpty(createModel.appid) || TextUtils.isEmpty(createModel.tradeId) || createModel.dm_error != 0) {
                        if (httpResponse.getErrorCode() == 2008) {
                            ToastUtils.show(httpResponse.getErrorMessage());
                        } else {
                            LogUtils.log(TAG, "PAY jd:" + httpResponse.getErrorCode() + "===" + httpResponse.getErrorMessage());
                            ToastUtils.show(AppContext.getString(R.string.charge_pay_failure));
                        }
                        return false;
                    }
                    return true;
                })
                .subscribe(httpResponse -> {
                    PaymentJdCreateModel createModelF = (PaymentJdCreateModel) httpResponse.getResultEntity();
                    openJd(context, createModelF.appid, createModelF.tradeId, createModelF.merchant, createModelF.signData);
                }, throwable -> ToastUtils.show(AppContext.getString(R.string.charge_pay_failure)));
        this.subscriptions.add(subscription);
    }

    private void openJd(Context context, String appId, String tradeId, String merchant, String signdata) {
        // Like openAlipay, it needs a top activity, and it logs an error when PayProvider is
        // missing.
        Activity activity = ServiceLocator.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        PayProvider payProvider = ServiceLocator.getInstance().getService(PayProvider.class);
        if (payProvider == null) {
            IKLog.error("jdPay-->PayService is null");
            return;
        }
        payProvider.jdPay(activity, tradeId, merchant, appId, signdata);
    }

    /**
     * 钻石支付
     */
    public void buyDiaBill(int goldChargeId, long anchorUid, int couponId) {
        // Two requests in sequence: a bill id for the tier, then the diamond purchase using that
        // bill id and the coupon. A failed first step shows its error and ends the flow. On
        // success it notifies listeners but, unlike buyGuard, does not call release().
        Subscription subscription = FansBuyNetManager.getFansChargeBill(goldChargeId)
                .filter(httpResponse -> {
                    // Error code -1 maps to the fans_fail text; any other failure shows the
                    // server's message.
                    if (!httpResponse.isSuccess() || httpResponse.getResultEntity() == null || ((FansChargeDiaBillEntity) httpResponse.getResultEntity()).data == null || TextUtils.isEmpty(((FansChargeDiaBillEntity) httpResponse.getResultEntity()).data.bill_id)) {
                        String text = httpResponse.getErrorMessage();
                        if (httpResponse.getErrorCode() == -1) {
                            ToastUtils.show(AppContext.getString(R.string.fans_fail));
                        } else {
                            ToastUtils.show(text);
                        }
                        LogUtils.log(TAG, "dia bill:" + httpResponse.getErrorCode() + "===" + httpResponse.getErrorMessage());
                        return false;
                    }
                    return true;
                })
                .map(response -> {
                    return ((FansChargeDiaBillEntity) response.getResultEntity()).data.bill_id;
                })
                .flatMap(billId -> {
                    return FansBuyNetManager.buyFansChargeDia(goldChargeId, billId, anchorUid, couponId);
                })
                .subscribe(httpResponse -> {
                    if (httpResponse.isSuccess()) {
                        // Posts GiftWallTextEvent and the WEB_VIEW_ROOM_CHARGE_SUCCESS event
                        // before telling the view.
                        EventBus.getDefault().post(new GiftWallTextEvent());
                        ServiceLocator.getInstance().postEvent("WEB_VIEW_ROOM_CHARGE_SUCCESS", new Object[0]);
                        view.onBuySuccess();
                    } else {
                        String text = httpResponse.getErrorMessage();
                        if (httpResponse.getErrorCode() == -1) {
                            ToastUtils.show(AppContext.getString(R.string.fans_fail));
                        } else {
                            ToastUtils.show(text);
                        }
                    }
                }, throwable -> {
                    ToastUtils.show(AppContext.getString(R.string.fans_fail));
                });
        this.subscriptions.add(subscription);
    }

    /**
     * Cancel only closes the dialog and keeps the panel open.
     */
    private void showNotEnoughDialog(final Context context) {
        DialogHelper.showTwoButton(context, AppContext.getString(R.string.guard_gold_not_enough),
                AppContext.getString(R.string.guard_need_to_charge),
                new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        // The presenter is released before the charge page opens, so its pending
                        // requests are cancelled and the view is notified first.
                        release();
                        dialog.dismiss();
                        ChargeRouter.gotoChargePage(context, "live", "no_money");
                    }
                });
    }
}
