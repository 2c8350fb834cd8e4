/*
 * Gift panel for the end-of-live screen. It starts with the loading layout. The first showTopUsers
 * posts a deferred build of a GiftWallDelegate, docked at the bottom with a GiftTopUsersView as
 * its header. Later calls show the existing wall again and refresh that header. The view acts as
 * the wall's callback for sending, charging, links, exchange and web pages, and forwards sends to
 * the presenter with the current topUsers. The wall is released when the view is detached.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvozo.gift.giftwall.GiftWallController;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.atom.DeviceInfoCollector;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.livefinish.listener.LiveFinishPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

import java.lang.ref.SoftReference;
import java.util.List;

public class LiveFinishGiftView extends CustomBaseViewFrameLayout implements
                                                                  IGiftWallCallBack,
                                                                  PackerCallback {


    /**
     * Set before the build is posted, so the build is scheduled only once. Calls that arrive while
     * it is pending find giftWall null and only update topUsers, which the build reads later.
     */
    private boolean started;
    private GiftTopUsersView topUsersView;
    private LiveFinishPresenter presenter;
    private GiftWallController giftWall;
    private List<UserModel> topUsers;


    public LiveFinishGiftView(Context context) {
        super(context);
    }

    public LiveFinishGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected int getLayoutId() {
        return R.layout.loading;
    }

    @Override protected void initViews() {

    }

    public void setPresenter(LiveFinishPresenter liveFinishPresenter) {
        this.presenter = liveFinishPresenter;
    }

    public void showTopUsers(List<UserModel> topUsers) {
        this.topUsers = topUsers;
        setVisibility(View.VISIBLE);
        if (!started) {
            started = true;
            final SoftReference<LiveFinishGiftView> reference =
                new SoftReference<>(this);
            // new Handler() binds to the calling thread's Looper, so the wall is built on a later
            // turn of that thread's message loop.
            new Handler().post(() -> createGiftWall(reference));
        } else if (giftWall != null) {
            giftWall.show();
            ((GiftWallDelegate) giftWall).refreshBottomContainer();
            if (topUsersView != null) {
                // The header is refreshed only when a presenter is set.
                if (presenter != null) {
                    topUsersView.setUsers(this.topUsers);
                }
            }
        }
    }

    private void createGiftWall(SoftReference<LiveFinishGiftView> reference) {
        LiveModel model = null;
        // Without a presenter, the live id and the enter-from value both fall back to empty
        // strings.
        if(presenter!=null){
            model = presenter.getLive();
        }


        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // setBottomDataCallback calls getTopUsers when invoked, so it sees later updates to
        // topUsers. The listener and packer callback come from the soft reference and are null if
        // it was cleared.
        giftWall = new GiftWallDelegate.Builder(getContext()).setExtraHeight(
                DensityUtils.getScreenWidth(getContext()) - 2
            )
            .setHeightRows(2)
            .setWidthColumns(4)
            .setTitleSupplier(() -> LiveFinishGiftView.getGiftWallId())
            .setPadding(R.drawable.indicator_giftwall_selector)
            .setTabHeight(R.color.business_giftwall_item_color)
            .setScene("gift_wall_live_end")
            .setLiveUid(uid)
            .setLiveId(model != null ? model.id : "")
            .setEnterFrom(model != null ? model.live_type : "")
            .setBottomDataCallback(() -> getTopUsers())
            .setScreenMode(1)
            .setDisplayType(R.color.business_giftwall_color)
            .setGiftWallListener(reference.get())
            .setPackerCallback(reference.get())
            .setHideContinueSend(true)
            .setHideTips(false)
            .setHideBottom(false)
            .setHideCategory(false)
            .setHideDecorate(false)
            .setHidePackers(false)
            .build();

        giftWall.registerEventBus();
        FrameLayout.LayoutParams lp = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.BOTTOM;
        // If the reference was cleared, the just-built wall is released and this view hidden
        // instead of attached.
        LiveFinishGiftView target = reference.get();
        if (target != null) {
            // Hides the loading placeholder from getLayoutId once the wall takes its place.
            View loadView = target.findViewById(R.id.loading_container);
            loadView.setVisibility(GONE);
            target.addView(((View) giftWall), lp);
            topUsersView = new GiftTopUsersView(getContext());
            giftWall.attachTopView(topUsersView);
            giftWall.show();
            giftWall.show();
            ((GiftWallDelegate) giftWall).refreshBottomContainer();
            if (topUsersView != null) {
                if (presenter != null) {
                    topUsersView.setUsers(topUsers);
                }
            }
        } else {
            giftWall.release();
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fixed "1", supplied to the builder through setTitleSupplier.
     */
    private static String getGiftWallId() {
        return String.valueOf(1);
    }

    /**
     * Returns the latest list given to showTopUsers, which may be null.
     */
    private Object getTopUsers() {
        return this.topUsers;
    }

    /**
     * Despite the name, this only calls hide(true) on the wall. sendGift calls it before
     * forwarding the gift.
     */
    public void refreshGiftWall() {
        if (giftWall != null) {
            giftWall.hide(true);
        }
    }

    public boolean isGiftWallShowing() {
        return giftWall != null && giftWall.isWallVisible();
    }

    @Override public void onGiftWallShow() {

    }

    @Override public void onGiftWallDismiss(boolean isTouchOutSide) {

    }

    @Override public void onStartVirbratorByContinueGift() {

    }

    @Override public void onStopVirbratorByContinueGift() {

    }


    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (giftWall != null) {
            giftWall.release();
        }
    }

    @Override public void continueGiftEnd(ReqContinueGiftEndParam paramsNew) {

    }

    /**
     * Without a presenter the click is ignored and the wall stays open. Otherwise the wall is
     * hidden, the parameters are logged as JSON, and the gift is sent with the current topUsers.
     */
    @Override public void sendGift(GiftSendParams paramsNew) {
        if (presenter != null) {
            refreshGiftWall();
            IKLog.info(
                "LiveFinish",
                " sendGift click. gift: " + JsonUtils.toJson(paramsNew)
            );

            presenter.sendGifts(paramsNew, topUsers);

        }
    }

    @Override public void chargeClick() {
        // Opens the charge page with fixed source strings "mess" and "click_charge".
        ChargeRouter.gotoChargeCard(getContext(), "mess", "click_charge");
    }

    @Override public void linkClick(String url) {
        // An empty URL or a missing RouterApi service does nothing.
        if (!TextUtils.isEmpty(url)) {
            RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
            if (routerApi != null) {
                routerApi.open(getContext(), url, "");
            }
        }
    }

    @Override public void clickExchange() {
        DMGT.showDiamondExchangeDialog(getContext());
    }

    @Override public void showGiftWallWebView(String url) {
        // Example: "page" becomes "page?&half_screen=1&" followed by the device info string, and
        // "page?a=1" becomes "page?a=1&half_screen=1&…". An empty or null URL skips this, but the
        // dialog is still opened with it.
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url += "?";
            }
            if (!url.endsWith("&")) {
                url += "&";
            }
            url = url + "half_screen=1";
            url = url + "&" + DeviceInfoCollector.getInstance().getInfo().toString();
        }
        WebKitDialogParam param = new WebKitDialogParam(url);

        DMGT.showWebDialog(getContext(), param);
    }

    @Override public void handleBigGiftContinueSend(
        int i, GiftModel giftModel
    ) {

    }

    /**
     * PackerCallback result: opens the pay web page with the given URL.
     */
    @Override public void onResult(String h5Url) {
        DMGT.gotoPayWebPage(getContext(), h5Url);
    }
}
