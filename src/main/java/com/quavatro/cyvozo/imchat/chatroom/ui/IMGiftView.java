/*
 * Hosts the gift wall inside a chat screen. The view starts with a loading layout, builds a
 * GiftWallController on a later turn of the message loop, and then swaps the loading container for
 * it. The wall reports events through IGiftWallCallBack and PackerCallback. Most of these are
 * passed on to the callback given by setGiftWallCallBack, while web pages, links and packer
 * results are opened here. Detaching releases the controller, and setting the view GONE hides it.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.GiftWallController;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.manager.CurrentUserHolder;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.lang.ref.SoftReference;

public class IMGiftView extends CustomBaseViewLinear implements IGiftWallCallBack,
        PackerCallback {
    private GiftWallController giftWallView;

    /**
     * Outside listener; while it is null, forwarded gift wall events are dropped.
     */
    private IGiftWallCallBack callback;

    public IMGiftView(Context context) {
        super(context);
    }

    public IMGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGiftWallCallBack(IGiftWallCallBack callBack) {
        this.callback = callBack;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stays null until the posted build has run, so detaching earlier releases nothing
        // here.
        if (null != giftWallView) {
            giftWallView.release();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loading;
    }

    @Override
    protected void initViews() {
        // Screen mode passed to the builder: 4 in an FM room, otherwise 1.
        int v = RoomManager.ins().isInFmRoom() ? 4 : 1;
        // The runnable reaches the view through this SoftReference. If the reference has been
        // cleared by the time the runnable runs, the built controller is released instead of
        // added.
        SoftReference<IMGiftView> imGiftViewSoftReference = new SoftReference<>(this);
        // new Handler() binds to the looper of the calling thread, so the build runs after
        // initViews returns and after the current message is handled.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                giftWallView = new GiftWallDelegate.Builder(getContext())
                        .setExtraHeight(DensityUtils.getScreenWidth(getContext()) - 2)
                        .setHeightRows(2)
                        .setWidthColumns(4)
                        .setTitleSupplier(() -> String.valueOf(1))
                        .setPadding(R.drawable.indicator_giftwall_selector)
                        .setTabHeight(R.color.white)
                        .setScene("gift_wall_room")
                        .setLiveUid(Integer.parseInt(CurrentUserHolder.getInstance().getUserIdString()))
                        .setLiveId("")
                        .setEnterFrom("")
                        .setScreenMode(v)
                        .setDisplayType(R.color.business_giftwall_color)
                        .setGiftWallListener(imGiftViewSoftReference.get())
                        .setPackerCallback(imGiftViewSoftReference.get())
                        .setHidePackers(true)
                        .setHideDecorate(true)
                        .build();
                giftWallView.registerEventBus();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                IMGiftView imGiftView = imGiftViewSoftReference.get();
                if (imGiftView != null) {
                    // Hides the loading placeholder from R.layout.loading and adds the controller
                    // as a child that matches the parent's width and wraps its height.
                    imGiftView.findViewById(R.id.loading_container).setVisibility(GONE);
                    imGiftView.addView((View) giftWallView, params);
                } else {
                    giftWallView.release();
                }
            }
        });
    }

    @Override
    public void onGiftWallShow() {
        if (callback != null) {
            callback.onGiftWallShow();
        }
    }

    @Override
    public void handleBigGiftContinueSend(int gold, GiftModel model) {
        if (callback != null) {
            callback.handleBigGiftContinueSend(gold, model);
        }
    }

    @Override
    public void onStartVirbratorByContinueGift() {

    }

    @Override
    public void onStopVirbratorByContinueGift() {

    }

    @Override
    public void showGiftWallWebView(String url) {
        // An empty url skips the query building and is passed on unchanged. Otherwise the url gets
        // a ? and a trailing & if they are missing, then half_screen=1 and the device info string.
        // For example, a/b becomes a/b?&half_screen=1&<info>, and a/b?x=1 becomes
        // a/b?x=1&half_screen=1&<info>.
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {//没有问号要加个问号
                url = url + "?";
            }
            if (!url.endsWith("&")) {//没有&要加个&
                url = url + "&";
            }
            url = url + "half_screen=1";
            url = url + "&" + DeviceInfoCollector.getInstance().getInfo().toString();
        }
        // The dialog needs an Activity; with any other context nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        WebKitDialogParam build = new WebKitDialogParam(url);
        new InKeWebDialog((Activity) context, build).show();
    }

    @Override
    public void onGiftWallDismiss(boolean b) {
        if (callback != null) {
            callback.onGiftWallDismiss(b);
        }
    }

    @Override
    public void sendGift(GiftSendParams giftSendParams) {
        if (callback != null) {
            callback.sendGift(giftSendParams);
        }
    }

    @Override
    public void continueGiftEnd(ReqContinueGiftEndParam reqContinueGiftEndParam) {
        if (callback != null) {
            callback.continueGiftEnd(reqContinueGiftEndParam);
        }
    }

    @Override
    public void chargeClick() {
        if (callback != null) {
            callback.chargeClick();
        }
    }

    @Override
    public void linkClick(String s) {
        // Opens the link through the RouterApi found in the ServiceLocator. An empty link or a
        // missing service does nothing.
        if (!TextUtils.isEmpty(s)) {
            RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
            if (routerApi != null) {
                routerApi.open(getContext(), s, "");
            }
        }
    }

    @Override
    public void clickExchange() {
        if (callback != null) {
            callback.clickExchange();
        }
    }

    /**
     * Shows the wall again if it has been built; before the posted build has run, this does
     * nothing.
     */
    public void reloadGiftWall() {
        if (null != giftWallView) {
            giftWallView.show();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE hides the wall, passing false to hide; VISIBLE and INVISIBLE leave it alone.
        if (visibility == GONE) {
            if (null != giftWallView) {
                giftWallView.hide(false);
            }
        }
    }

    @Override
    public void onResult(String url) {
        PageNavigator.openWebPage(getContext(), new WebKitParam(url));
    }
}
