/*
 * Shows a fixed-size centred dialog offering to unlock a user's wechat_id for unlockCost, and
 * loads that user's portrait and a server-supplied background as soon as it is built. Confirm
 * sends a buy request naming the signed-in user and the shown user. On success the response
 * handler dismisses the dialog and posts the paid details on the EventBus; on code 701 it
 * dismisses and opens a recharge prompt. Both network calls live in one CompositeSubscription that
 * dismiss() clears, so responses arriving after dismissal are dropped.
 */
package com.quavatro.cyvozo.business.user.account.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.account.payment.PaidInfoHolder;
import com.quavatro.cyvozo.business.user.account.payment.PaymentStubB;
import com.quavatro.cyvozo.business.user.account.model.entity.BuyWxBgEntity;
import com.quavatro.cyvozo.business.user.edit.model.UserInfoNetApi;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.BuyWxInfoEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserWeixinUnlock;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 购买微信号
 */

public class BuyWxDialog extends CommonDialog implements View.OnClickListener {

    /**
     * The user being unlocked; when null, no portrait is loaded, no buy request is sent and no
     * tracking event fires.
     */
    private UserModel user;
    private Activity activity;
    /**
     * Used both as the price sent to the server and in the confirm label, e.g. 50 gives
     * "立即解锁（50钻）".
     */
    private int unlockCost;

    private SimpleDraweeView portraitBgView;
    private SimpleDraweeView portraitView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * Holds both requests so dismiss() can drop them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public BuyWxDialog(Activity activity, UserModel user, int unlockCost) {
        super(activity, R.style.room_crowd_dialog);
        this.activity = activity;
        this.user = user;
        this.unlockCost = unlockCost;
        // The content view must be set before initViews(), because every findViewById there
        // depends on it.
        setOwnerActivity(this.activity);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_buy_wx, null));
        // Sizes are given in dp and converted to pixels, giving a 280 by 326 dp dialog.
        getWindow().getAttributes().width = DensityUtils.dpToPx(getContext(), 280.0F);
        getWindow().getAttributes().height = DensityUtils.dpToPx(getContext(), 326.0F);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Only calls the parent constructor: no content view is set, the views are never looked up,
     * user stays null and unlockCost stays 0.
     */
    public BuyWxDialog(Context context) {
        super(context);
    }

    private void initViews() {
        portraitBgView = (SimpleDraweeView) findViewById(R.id.portrait_bg);
        portraitView = (SimpleDraweeView) findViewById(R.id.portrait);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setText("立即解锁（" + unlockCost + "钻）");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                // The request goes out before tracking. Tracking checks only user, so the event
                // still fires when requestBuyWx() returns early because no current user exists.
                requestBuyWx();
                if (BuyWxDialog.this.user != null) {
                    TrackUserWeixinUnlock unlock = new TrackUserWeixinUnlock();
                    // Concatenating with an empty string gives the id in string form.
                    unlock.obj_uid = "" + BuyWxDialog.this.user.id;
                    EventTrackerAltTwo.track(unlock);
                }
            }
        });
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both loads start during construction, before the dialog is shown.
        loadPortrait();
        requestBgImage();
    }

    private void loadPortrait() {
        if (user != null && !TextUtils.isEmpty(user.portrait)) {
            // The portrait is sized to a 93 dp square, with default_head as the placeholder.
            ImageLoader2.loadImage(user.portrait, portraitView, R.drawable.default_head, DensityUtils.dpToPx(getContext(), 93.0F), DensityUtils.dpToPx(getContext(), 93.0F));
        }
    }

    private void requestBuyWx() {
        if (user == null) {
            return;
        }
        // The buyer is the signed-in user from UserInfoService; without one, nothing is sent.
        UserModel mine = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (mine == null) {
            return;
        }
        // doOnNext runs onBuyWxResult inside the stream, before DefaultSubscriber sees the
        // response; arguments go in the order buyer id, target id, cost.
        Subscription subscription = UserInfoNetApi.buyWechatId(mine.id, user.id, unlockCost)
                .doOnNext(response -> onBuyWxResult(response))
                .subscribe(new DefaultSubscriber("BuyWxDialog-->buyWxId"));
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    private void onBuyWxResult(HttpResponse2 response) {
        if (response == null) {
            return;
        }
        // The result entity is cast directly to BuyWxInfoEntity, so this endpoint must return that
        // type.
        BuyWxInfoEntity data = (BuyWxInfoEntity) response.getResultEntity();
        // Success needs code 0 plus non-null nested data. Code 0 with missing data, or any code
        // other than 0 or 701, leaves the dialog open with no feedback.
        if (response.getErrorCode() == 0 && data != null && data.data != null) {
            dismiss();
            UserModel.PaidInfo info = new UserModel.PaidInfo();
            info.wechat_id = data.data.wechat_id;
            info.secret_key = data.data.secret_key;
            info.tips = data.data.tips;
            info.bg_img = data.data.bg_img;
            info.title = data.data.title;
            // Two events go out in order: PaymentStubB first, then PaidInfoHolder carrying the
            // fields copied above.
            EventBus.getDefault().post(new PaymentStubB());
            EventBus.getDefault().post(new PaidInfoHolder(info));
        } else if (response.getErrorCode() == 701) {
            // 701: balance too low
            dismiss();
            showRechargeDialog();
        }
    }

    private void requestBgImage() {
        Subscription subscription = UserInfoNetApi.fetchBuyWxBackground()
                .doOnNext(response -> onBgImageResult(response))
                .subscribe(new DefaultSubscriber("BuyWxDialog-->getBuyWxDialogBg"));
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    private void onBgImageResult(HttpResponse2 response) {
        // The background is optional; any failed or empty reply leaves portrait_bg as the layout
        // defines it.
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            return;
        }
        BuyWxBgEntity bg = (BuyWxBgEntity) response.getResultEntity();
        if (bg != null && bg.data != null && !TextUtils.isEmpty(bg.data.bg_img)) {
            // The image is requested at 280 by 125 dp, matching the dialog width.
            ImageLoader2.loadImage(bg.data.bg_img, portraitBgView, R.drawable.default_head,
                    DensityUtils.dpToPx(getContext(), 280.0F), DensityUtils.dpToPx(getContext(), 125.0F));
        }
    }

    private void showRechargeDialog() {
        // The prompt opens after this dialog is dismissed, using this dialog's context.
        DialogHelper.showAlertWithColors(getContext(), "", "当前余额不足，是否去充值？", true, "取消", "充值", Color.parseColor("#666666"), Color.parseColor("#04C7B7"), new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog dialog) {
                dialog.dismiss();
                // Closes the prompt first, then opens the charge page with the source tags "mess"
                // and "no_money".
                ChargeRouter.gotoChargePage(BuyWxDialog.this.getContext(), "mess", "no_money");
            }
        });
    }

    @Override
    public void dismiss() {
        // clear() unsubscribes any pending request but keeps the composite usable, so adds after a
        // re-show still work.
        super.dismiss();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

}
