/*
 * Hosts a gift wall on the live-finish page and shows a loading layout until the wall is built.
 * The first showGiftWall call stores the target users and posts the build to a Handler on the
 * calling thread. Later calls reuse the built wall and refresh its bottom bar and top user strip.
 * The view is the wall's listener and delegate callback: gift sends go to the LiveFinishPresenter,
 * charge and exchange taps open their pages, and links and web pages go to the router and the web
 * dialog. Call setPresenter before sends are expected, since sendGift and the top-user refresh do
 * nothing without it.
 */
package com.quavatro.cyvozo.business.audio.base.finish;

import live.finish.LiveFinishPresenter;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvozo.gift.giftwall.GiftWallController;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegateCallback;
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
import com.quavatro.cyvozo.business.room.livefinish.GiftTopUsersView;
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

public class AudioFinishGiftView extends CustomBaseViewFrameLayout implements IGiftWallCallBack, PackerCallback, GiftWallDelegateCallback {

    /**
     * Built once by initGiftWall and null until then, so every user checks it first; released when
     * the view detaches.
     */
    private GiftWallController giftWallDelegate;
    /**
     * Recipients for the next send; replaced on each showGiftWall call and read by the wall's
     * bottom-data callback through getUsers.
     */
    private List<UserModel> users;

    /**
     * Strip of recipients attached above the wall; created in initGiftWall.
     */
    private GiftTopUsersView topUsersView;

    private LiveFinishPresenter presenter;
    /**
     * Set before the posted build runs, so a second showGiftWall that arrives before the build
     * takes the else branch and, with giftWallDelegate still null, only stores users.
     */
    private boolean giftWallInitialized;


    public AudioFinishGiftView(Context context) {
        super(context);
    }

    public AudioFinishGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // The loading layout is inflated first; initGiftWall hides its loading_container once the
        // wall is added.
        return R.layout.loading;
    }

    @Override
    protected void initViews() {
    }

    public void setPresenter(LiveFinishPresenter presenter) {
        this.presenter = presenter;
    }

    public void showGiftWall(List<UserModel> users) {
        this.users = users;
        // Made visible before the wall exists, so the loading layout shows while the posted build
        // waits.
        setVisibility(View.VISIBLE);
        if (!giftWallInitialized) {
            giftWallInitialized = true;
            SoftReference<AudioFinishGiftView> weakReference = new SoftReference<>(this);
            // Deferred so the build runs on a later turn of the handler's looper, after this call
            // has returned.
            new Handler().post(() -> initGiftWall(weakReference));
        } else {
            if (giftWallDelegate != null) {
                giftWallDelegate.show();
                ((GiftWallDelegate)giftWallDelegate).refreshBottomContainer();
                // The top strip is only refreshed when a presenter is set, even though setUsers
                // reads only users.
                if(topUsersView != null && presenter != null){
                    topUsersView.setUsers(users);
                }

            }
        }
    }


    /**
     * Reads the live id and type from the presenter's LiveModel and falls back to empty strings
     * when there is no presenter or model; uid comes from the login service.
     */
    private void initGiftWall(SoftReference<AudioFinishGiftView> weakReference) {
        LiveModel live = null;
        if (presenter != null) {
            live = presenter.getLiveModel();
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        String live_id = "";
        String live_type = "";
        if (live != null) {
            live_id = live.id;
            live_type = live.live_type;
        }
        // Configured for the live-end scene with a grid of 2 rows by 4 columns. Tips, categories,
        // packers, decoration and continuous send are hidden, while the bottom bar stays, and it
        // takes its bottom data from getUsers.
        giftWallDelegate = new GiftWallDelegate.Builder(getContext())
                .setExtraHeight(DensityUtils.getScreenWidth(getContext()) - 2)
                .setHeightRows(2)
                .setWidthColumns(4)
                .setTitleSupplier(AudioFinishGiftView::getGiftWallTag)
                .setPadding(R.drawable.indicator_giftwall_selector)
                .setTabHeight(R.color.business_giftwall_item_color)
                .setScene("gift_wall_live_end")
                .setLiveId(live_id)
                .setLiveUid(uid)
                .setScreenMode(1)
                .setDisplayType(R.color.business_giftwall_color)
                .setBottomDataCallback(this::getUsers)
                .setEnterFrom(live_type)
                .setGiftWallListener(weakReference.get())
                .setDelegateCallback(weakReference.get())
                .setHideBottom(false)
                .setHideTips(true)
                .setHideCategory(true)
                .setHidePackers(true)
                .setHideDecorate(true)
                .setHideContinueSend(true)
                .build();

        // Paired with the release calls below and in onDetachedFromWindow.
        giftWallDelegate.registerEventBus();
        // Full width, as tall as its content and anchored to the bottom of this frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        AudioFinishGiftView view = weakReference.get();
        if (view != null) {
            // Hides the spinner from getLayoutId's layout before the wall takes its place.
            view.findViewById(R.id.loading_container).setVisibility(View.GONE);
            view.addView((View) giftWallDelegate, layoutParams);

            topUsersView = new GiftTopUsersView(getContext());
            // Attached before showing, then filled with users the same way as the reuse branch of
            // showGiftWall.
            giftWallDelegate.attachTopView(topUsersView);

            giftWallDelegate.showSelectGiftView();
            giftWallDelegate.show();
            ((GiftWallDelegate)giftWallDelegate).refreshBottomContainer();
            if(topUsersView != null && presenter != null){
                topUsersView.setUsers(users);
            }

        } else {
            // If the reference is empty, the built wall is released and this view hidden instead
            // of attached.
            giftWallDelegate.release();
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Title supplier for the builder; it returns "1".
     */
    private static String getGiftWallTag(){
        return String.valueOf(1);
    }

    /**
     * Bottom-data supplier given to the builder; it returns the list held at call time, so later
     * showGiftWall calls change what the wall reads.
     */
    private Object getUsers() {
        return users;
    }

    public void pauseGiftWall(){
        if(giftWallDelegate != null){
            // Called before a send so the wall is hidden while the presenter checks gold.
            giftWallDelegate.hide(true);
        }
    }

    public boolean isGiftWallShowing(){
        // False before the wall is built.
        return giftWallDelegate != null && giftWallDelegate.isWallVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the wall when the view leaves its window.
        if(giftWallDelegate != null){
            giftWallDelegate.release();
        }
    }

    @Override
    public void onGiftWallShow() {

    }

    /**
     * The wall hid itself; unlike a room, the finish page has no paging to turn back on.
     */
    @Override
    public void onDataChanged() {
    }

    @Override
    public void onGiftWallDismiss(boolean cancelSelect) {

    }

    @Override
    public void sendGift(GiftSendParams params) {
        // Acts only with a presenter: it hides the wall, logs the params as JSON, then passes them
        // with the current users to checkGoldAndSend. Without a presenter the tap is dropped.
        if (presenter != null) {
            pauseGiftWall();
            IKLog.info("LiveFinish", " sendGift click. gift: " + JsonUtils.toJson(params));
            presenter.checkGoldAndSend(params, users);
        }
    }

    @Override
    public void chargeClick() {
        // Opens the charge page with fixed source tags.
        ChargeRouter.gotoChargeCard(getContext(), "mess", "click_charge");
    }

    @Override
    public void linkClick(String link) {
        // Empty links are ignored, and so are links when no router service is found.
        if (!TextUtils.isEmpty(link)) {
            RouterApi componentService = ServiceLocator.getInstance().getService(RouterApi.class);
            if (componentService != null) {
                componentService.open(getContext(), link, "");
            }
        }
    }

    @Override
    public void continueGiftEnd(ReqContinueGiftEndParam param) {

    }

    @Override
    public void handleBigGiftContinueSend(int currentTime, GiftModel giftModel) {

    }

    @Override
    public void onStartVirbratorByContinueGift() {

    }

    @Override
    public void onStopVirbratorByContinueGift() {

    }

    @Override
    public void clickExchange() {
        DMGT.showDiamondExchangeDialog(getContext());
    }

    @Override
    public void showGiftWallWebView(String url) {
        // A non-empty url gets half_screen=1 and the device info string, with ? or & added as
        // needed. For example, a/b becomes a/b?&half_screen=1&<info> and a/b?x=1 becomes
        // a/b?x=1&half_screen=1&<info>.
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url += "?";
            }
            if (!url.endsWith("&")) {
                url += "&";
            }
            url += "half_screen=1";
            url += "&" + DeviceInfoCollector.getInstance().getInfo().toString();
        }
        WebKitDialogParam param = new WebKitDialogParam(url);
        DMGT.showWebDialog(getContext(), param);
    }

    @Override
    public void onResult(String s) {
        // Opens the returned string as a pay web page.
        DMGT.gotoPayWebPage(getContext(), s);
    }
}
