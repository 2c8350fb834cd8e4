/*
 * Shows a live room's shop entry: a button in the operation bar, a shop card, a tip popup anchored
 * to the button, and an H5 shop page in a web dialog. Between onStart and onStop it receives
 * EventBus events: ShopBubble pops up a tip, ShopState updates the card or the button.
 * onViewCreated must run before these events, since the handlers dereference operView, which is
 * set there. Tapping the button opens the web dialog, whose JS bridge can show a one-button
 * confirm dialog or close the web dialog.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.LiveShopModel;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.view.LiveShopCardView;
import com.quavatro.cyvozo.business.room.ui.view.RoomOperView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.UiDimens;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.ShopBubble;
import com.quavatro.cyvozo.mechanism.model.ShopState;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveShoppingCart;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;
import com.quavatro.cyvozo.webkit.util.UrlParamUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LiveShopController extends BaseSubModule {

    /**
     * Fraction of the screen height given to the web dialog; 0.72 on a 2000 px tall screen gives
     * 1440 px.
     */
    private final float dialogHeightRatio;
    protected LiveShopCardView shopCardView;
    private RoomOperView operView;
    private InKeWebDialog webDialog;
    private PopupTip toastDialog;
    /**
     * Pending delayed popup from a ShopBubble event; cancelled in onStop.
     */
    private Subscription delaySubscription;

    public LiveShopController(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
        dialogHeightRatio = 0.72f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // greenrobot EventBus rejects registering the same subscriber twice, so registration is
        // guarded, and onStop guards the unregistration the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View recipientView) {
        super.onViewCreated(recipientView);
        shopCardView = getFragment().getSpineContainer().findViewById(R.id.lscv_view);
        shopCardView.reversed = false;
        operView = getFragment().getSpineContainer().findViewById(R.id.oper_container);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses a showing tip and cancels a pending delayed one, so no popup is created after
        // the controller stops.
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
            toastDialog = null;
        }
        if (delaySubscription != null && !delaySubscription.isUnsubscribed()) {
            delaySubscription.unsubscribe();
        }
        delaySubscription = null;
    }


    private PopupTip createToastDialog(Activity activity, String content) {
        // Returns null for a missing or finishing activity, so toastDialog may be null after
        // assignment.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return DialogHelper.showPopupWithOffsetAndLayout(activity, operView.liveShopIcon, content, 30 * 1000, false, android.view.Gravity.TOP, 300 * UiDimens.oneDpWidth);
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread convention; a tip is shown only
     * for non-empty text when the shop icon exists.
     */
    public void onEventMainThread(final ShopBubble bubble) {
        if (bubble.bubble != null && !TextUtils.isEmpty(bubble.bubble.content) && operView.liveShopIcon != null) {
            Activity activity = getFragment().getHostActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            final String content = bubble.bubble.content;
            // A width above zero means the icon has been laid out and the popup can be anchored
            // right away.
            if (operView.liveShopIcon.getWidth() > 0) {
                toastDialog = createToastDialog(activity, content);
            } else {
                // wait until the shop icon has been laid out before anchoring the popup to it
                delaySubscription = Observable.timer(250L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("") {
                    // The timer's single tick is ignored; the popup is created on completion
                    // instead.
                    public void onTick(Long aLong) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long)o);
                    }

                    @Override
                    public void onCompleted() {
                        // Observable.timer emits once and then completes, so this runs once, 250
                        // ms after the event, unless onStop has unsubscribed first.
                        toastDialog = createToastDialog(activity, content);
                    }

                    // Errors are dropped and no popup is shown.
                    @Override
                    public void onError(Throwable e) {
                    }
                });

            }
        }
    }


    public void onEventMainThread(final ShopState bubble) {
        final LiveShopModel shop = bubble.shop;
        // A state without a shop is a cancellation: the card is told only when cancelInfo is set.
        if (shop == null) {
            if (bubble.cancelInfo != null && shopCardView != null) {
                shopCardView.onShopCancel(bubble.cancelInfo);
            }
            return;
        }

        // Only the events "card" and "button" are handled; any other value is ignored.
        if ("card".equals(shop.event)) {
            updateShopCard(shop);
        } else if ("button".equals(shop.event)) {
            updateShopButton(shop);
        }
    }

    private void updateShopButton(LiveShopModel shop) {
        if (operView.liveShopIcon != null) {
            // is_show 0 hides the button and dismisses a tip; any other value shows the button.
            if (shop.is_show == 0) {
                operView.setLiveShopVisible(View.GONE);
                if (toastDialog != null) {
                    toastDialog.dismiss();
                }
            } else {
                operView.setLiveShopVisible(View.VISIBLE);
                ImageLoader2.loadImage(shop.user_btn_icon, operView.liveShopIcon);
                // The listener captures this shop model; a later button update installs a new
                // listener for the new model.
                operView.liveShopIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveModel liveModel = getLiveModel();
                        if (!TextUtils.isEmpty(shop.user_h5_url) && liveModel != null) {
                            String url = UrlParamUtils.appendAtomParams(shop.user_h5_url);
                            // shop_id is the creator's id when the live model has a creator,
                            // otherwise the shop's anchor_id; e.g. creator id 42 appends
                            // "&shop_id=42".
                            showShopWebDialog(url + "&shop_id=" + (liveModel.creator != null ? String.valueOf(liveModel.creator.id) : shop.anchor_id));
                            if (toastDialog != null) {
                                toastDialog.dismiss();
                                toastDialog = null;
                            }
                        }
                    }
                });
                // A tracking event is sent on every visible button update that has a live model.
                LiveModel liveModel = getLiveModel();
                if (liveModel != null) {
                    TrackLiveShoppingCart trackLiveShopButton = new TrackLiveShoppingCart();
                    trackLiveShopButton.live_id = liveModel.id;
                    trackLiveShopButton.live_uid = shop.anchor_id;
                    RoomTracker.track(trackLiveShopButton);
                }
            }

        }
    }

    private void updateShopCard(LiveShopModel shop) {
        if (shopCardView != null) {
            // Every card event makes the card visible and passes it both the shop and the current
            // live model.
            shopCardView.setVisibility(View.VISIBLE);
            shopCardView.setShopModel(shop);
            shopCardView.setLiveModel(getLiveModel());
        }
    }


    private void showShopWebDialog(String url) {
        // Only one web dialog is kept: an open one is dismissed before a new one is built.
        if (webDialog != null) {
            webDialog.dismiss();
            webDialog = null;
        }
        WebKitDialogParam param = new WebKitDialogParam(url);
        param.setHeight((int) (AppContext.getDisplayMetrics().heightPixels * dialogHeightRatio));
        param.setCanceledOnTouchOutside(true);
        param.setTitleCloseShow(false);
        Activity roomActivity = getRoomActivity();
        // Checked after the params are built; a missing or finishing activity leaves webDialog
        // null and shows nothing.
        if (roomActivity == null || roomActivity.isFinishing()) {
            return;
        }
        webDialog = new InKeWebDialog(roomActivity, param);
        // Requests arrive under the action name returned by getAction; only "show_dialog" and
        // "close_webview" are handled, and other actions get no callback.
        webDialog.registerJsBridge(new InkeJsBridge() {
            @Override
            public void request(Object data, InKeH5Service.InKeJsResponseCallback callback) throws Exception {
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject)data;
                    String action1 = json.optString("action");
                    if ("show_dialog".equals(action1)) {
                        String content = json.optString("content");
                        String buttonMessage = json.optString("buttonText");
                        JSONObject resultData = new JSONObject();
                        // Replies success to the page first, then shows the native confirm dialog
                        // with the given text and button label.
                        resultData.put("status", true);
                        resultData.put("message", "操作成功");
                        callback.callback(resultData);
                        showShopConfirmDialog(content, buttonMessage);
                    } else if ("close_webview".equals(action1)) {
                        // Replies only while the dialog is still open; a second close gets no
                        // callback.
                        if (webDialog != null) {
                            webDialog.dismiss();
                            webDialog = null;
                            JSONObject resultData = new JSONObject();
                            resultData.put("status", true);
                            resultData.put("message", "操作成功");
                            callback.callback(resultData);
                        }
                    }
                }
            }

            @Override
            public String getAction() {
                return "JSTunionShop";
            }
        });
        webDialog.show();
    }

    private void showShopConfirmDialog(String message, String buttonMessage) {
        Activity roomActivity = getRoomActivity();
        if (roomActivity == null || roomActivity.isFinishing()) {
            return;
        }
        InkeDialogOneButton dialog = InkeDialogOneButton.newInstance(roomActivity);
        dialog.hideTitle();
        dialog.setContent(message);
        dialog.setBtnText(buttonMessage);
        dialog.show();
        // Back presses and outside taps cannot close it, so the confirm button, which dismisses
        // it, is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setRightBtnTextColor(Color.parseColor("#04C7B7"));
        dialog.setOnConfirmListener(dialog1 -> dialog1.dismiss());
    }
}
