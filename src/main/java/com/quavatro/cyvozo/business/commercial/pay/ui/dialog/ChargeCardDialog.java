/*
 * Shows a bottom-anchored, full-width dialog where the user picks a diamond card package and a
 * payment channel, then starts a WeChat or Alipay payment through CardChargePresenter.
 * Construction inflates the layout, builds the presenter and asks it for card data right away
 * while a loading spinner shows. The CardPayView callbacks then fill in the card list, balance,
 * default selection and banner. The chosen card arrives from the adapter through onPaymentSelected
 * and the channel through selectChannel, and submitPayment reads both when confirm is clicked.
 * While attached to a window the dialog listens on EventBus to reload cards or close itself, and
 * it lazily owns a FirstChargeDialog whose button also triggers a reload.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeUserModel;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.GlowRecyclerView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.pay.CardPayContract;
import com.quavatro.cyvozo.business.commercial.pay.PaymentUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PayCardInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.business.commercial.pay.event.StartWeiXinEvent;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentRepositoryImpl;
import com.quavatro.cyvozo.business.commercial.pay.presenter.CardChargePresenter;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.ChargeCardAdapter;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.ChargeCardViewHolder;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.PayChannelView;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.PayOtherView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.event.CloseDialogEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayBanner;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayBannerClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayConfirm;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayShow;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChargeCardDialog extends CommonDialog implements CardPayContract.CardPayView, ChargeCardAdapter.OnPaymentSelectedListener, FirstChargeDialog.FirstChargeListener {
    private Context context;
    private String enterSource;
    private GlowRecyclerView paycardRecyclerView;
    private LinearLayoutManager layoutManager;
    private ChargeCardAdapter adapter;

    private TextView reduceText;
    private TextView serviceText;
    private TextView balanceText;
    private LinearLayout channelContainer;
    private TextView confirmButton;
    private FrameLayout tipLayout;
    private SimpleDraweeView boardImage;
    private View chargeCardLayout;

    private PaymentRepositoryImpl paymentModel;
    private CardPayContract.CardPayCallback presenter;

    /**
     * Card chosen in the list, set only through onPaymentSelected; while it is null the confirm
     * button does nothing.
     */
    private PaymentInfo selectedPayment;
    /**
     * Pool of inflated card holders that only grows (see ensureChannelViews); the adapter is
     * handed the whole pool each time.
     */
    private List<ChargeCardViewHolder> channelViews = new ArrayList<>();
    /**
     * Wanted diamond total; 0, which the shorter constructor leaves in place, means no target, so
     * the shortfall text is hidden and the server default card is preselected.
     */
    private int targetGold;
    private String extra;
    private LoadingDialog loadingDialog = null;

    private InkeLoadingDialog inkeLoadingDialog;

    // payment channel
    PayChannelView wechatChannel = null;
    PayChannelView alipayChannel = null;
    PayOtherView otherChannel = null;
    /**
     * Channel key passed to submitPayment; it only ever holds "weixin" or "alipay", matching the
     * branches there, and starts as WeChat to agree with the initial selectChannel(2).
     */
    private String selectedChannel = "weixin";

    private boolean isFirstCharge = false;
    private boolean refreshPending = false;
    /**
     * Created lazily by the first first-charge callback and reused by later ones, so each card
     * dialog has at most one of these.
     */
    private FirstChargeDialog firstChargeDialog = null;
    private final static String TAG = "ChargeCardDialog";

    public ChargeCardDialog(Context context, String enterSource, String version) {
        super(context, R.style.pay_card_dialog);

        this.context = context;
        this.extra = version;
        this.enterSource = enterSource;

        init();
    }

    /**
     * Same as the constructor above but with a wanted diamond total, which makes the dialog show
     * the shortfall and preselect the card found by PaymentUtils.findSelectedIndex.
     */
    public ChargeCardDialog(Context context, String enterSource, String version, int targetGold) {
        super(context, R.style.pay_card_dialog);

        this.context = context;
        this.extra = version;
        this.enterSource = enterSource;
        this.targetGold = targetGold;
        init();
    }

    /**
     * The presenter must exist before bindViews runs, because bindViews ends by calling
     * presenter.loadCardInfos().
     */
    private void init() {
        View mainDialog = LayoutInflater.from(getContext()).inflate(R.layout.layout_charge_card, null);
        setContentView(mainDialog);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);

        paymentModel = new PaymentRepositoryImpl();
        presenter = new CardChargePresenter(getOwnerActivity(), this, paymentModel);

        bindViews();
    }

    private void bindViews() {
        inkeLoadingDialog = new InkeLoadingDialog(getContext());
        chargeCardLayout = findViewById(R.id.rl_charge_card);
        loadingDialog = new LoadingDialog(getContext());

        // 充值服务
        serviceText = (TextView) findViewById(R.id.charge_card_service);
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomTracker.track(new TrackPayService());
                DMGT.gotoCustomerService(getContext());
            }
        });

        paycardRecyclerView = (GlowRecyclerView) findViewById(R.id.rv_paycard);
        adapter = new ChargeCardAdapter(getContext(), this);
        layoutManager = new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        paycardRecyclerView.setLayoutManager(layoutManager);
        paycardRecyclerView.setAdapter(adapter);

        // 我的钻石
        balanceText = (TextView) findViewById(R.id.txt_charge_card_balance);
        // 还差多少颗
        reduceText = (TextView) findViewById(R.id.txt_charge_card_redue);

        confirmButton = (TextView) findViewById(R.id.charge_confirm);
        confirmButton.setOnClickListener(this);

        tipLayout = (FrameLayout) findViewById(R.id.ll_charge_card_tip);
        tipLayout.setOnClickListener(this);

        boardImage = (SimpleDraweeView) findViewById(R.id.img_board);
        boardImage.setOnClickListener(this);

        initPayViews();

        // The data request is sent before the spinner is shown; hideLoading later dismisses the
        // spinner and drops the reference, so a second hideLoading does nothing.
        presenter.loadCardInfos();

        inkeLoadingDialog.showLoading();
    }

    private void initPayViews() {
        initChannelViews();
        selectChannel(2); // 默认选择微信支付
    }

    /**
     * Shows only when the dialog's base context is an Activity that is not finishing and, from API
     * 17 where isDestroyed exists, not destroyed; with any other base context the dialog stays
     * hidden. The show event is tracked before these checks whenever a live room with a creator is
     * current, so it is recorded even when show() is skipped. Returns this for chaining.
     */
    public ChargeCardDialog showSafely() {
        if (!isShowing()) {
            LiveModel mLiveModel = RoomManager.ins().currentLive;
            if (mLiveModel != null && mLiveModel.creator != null) {
                TrackPayShow trackPayShow = new TrackPayShow();
                trackPayShow.live_id = mLiveModel.id;
                trackPayShow.live_uid = mLiveModel.creator.id + "";
                trackPayShow.type = "1";
                RoomTracker.track(trackPayShow);
            }
            Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!activity.isDestroyed()) {
                            show();
                        }
                    } else {
                        show();
                    }
                }
            }
        }
        return this;
    }

    /**
     * Uses the same Activity checks as showSafely, except that a non-Activity base context still
     * dismisses; it does nothing when the dialog is not showing.
     */
    public ChargeCardDialog dismissSafely() {
        if (isShowing()) {
            Context baseContext = ((ContextWrapper) getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!activity.isDestroyed()) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        }
        return this;
    }


    /**
     * Presenter callback with the card data. Holders are ensured before the items are set so every
     * payment has a view. The server's default channel then overrides the initial WeChat choice;
     * codes other than 1 or 2 leave the current channel unchanged.
     */
    @Override
    public void showPayCardInfo(PayCardInfoListModel result) {
        ensureChannelViews(result.payments.size());
        adapter.setItems(result.payments);

        applyDefaultSelection(result, result.balance.gold);

        selectChannel(result.defalut_channel);

        bindAdBoard(result.ad_board);

        // The pattern has no grouping separator and only optional fraction digits, so a balance of
        // 12000 prints as 12000, not 12,000.
        DecimalFormat formatter = new DecimalFormat("###################.###########");
        String feeText = formatter.format(result.balance.gold);
        balanceText.setText(feeText);
    }

    /**
     * Picks the card to highlight and scrolls to it. With no target the server's default_id
     * decides; with a target, PaymentUtils.findSelectedIndex chooses from the target and the
     * current balance.
     */
    private void applyDefaultSelection(PayCardInfoListModel result, int gold) {
        if (targetGold == 0) { // 无意向金额
            reduceText.setVisibility(View.GONE);

            int defaultIndex = PaymentUtils.indexOfPaymentId(result.payments, result.default_id);
            // 自定义线性管理器 -- 通过选中项（默认paymentInfo.default值）来判定滑动位置
            adapter.setSelectedPosition(defaultIndex);
            paycardRecyclerView.scrollToPosition(defaultIndex);
            nudgeScroll(defaultIndex, result.payments.size());
        } else {
            reduceText.setVisibility(View.VISIBLE);
            // Shows the absolute gap: targetGold 100 with gold 30 gives (还差70), and a balance of
            // 130 above that same target also gives 70.
            reduceText.setText("(还差" + Math.abs(targetGold - gold) + ")");

            int selectIndex = PaymentUtils.findSelectedIndex(result.payments, targetGold, gold);
            adapter.setSelectedPosition(selectIndex);
            paycardRecyclerView.scrollToPosition(selectIndex);
            nudgeScroll(selectIndex, result.payments.size());
        }
    }

    /**
     * Runs after scrollToPosition and shifts the list 200 pixels back toward its start; it is
     * skipped for the last item. For example, with 5 cards index 4 returns early while index 2 is
     * nudged.
     */
    private void nudgeScroll(int selectedPosition, int dataSize) {
        if (selectedPosition == dataSize - 1) {
            return;
        }
        // 微调，实现居中
        if (paycardRecyclerView != null) {
            paycardRecyclerView.scrollBy(-200, 0); //TODO 目前写死，有待完善
        }
    }

    /**
     * Inflates only the missing holders: with 3 pooled and 5 payments it creates 2, a later list
     * of 6 creates 1 more, and a shorter list never removes any.
     */
    private void ensureChannelViews(int paymentSize) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = channelViews.size(); i < paymentSize; i++) {
            ChargeCardViewHolder view = ChargeCardViewHolder.create(inflater, paycardRecyclerView);
            channelViews.add(view);
        }
        adapter.setData(channelViews);
    }

    @Override
    public void hideLoading() {
        if (inkeLoadingDialog != null) {
            inkeLoadingDialog.dismiss();
            inkeLoadingDialog = null;
        }
    }

    @Override
    public void showLoading() {
        DialogHelper.dismissSafely(loadingDialog);
    }

    @Override
    public void onPayFinished() {

    }

    /**
     * Asks the presenter for card data again; its callbacks then refresh the list, selection and
     * banner.
     */
    public void reloadCards() {
        presenter.loadCardInfos();
    }

    @Override
    public void showFirstCharge() {
        if (firstChargeDialog == null) {
            firstChargeDialog = new FirstChargeDialog(getContext());
        }
        firstChargeDialog.cancelAnimation();
        firstChargeDialog.showFailed();
        // The listener is set again on every call so the first-charge dialog's get button routes
        // to onGetButtonClick here.
        firstChargeDialog.setOnBtnClickListener(this);
    }

    @Override
    public void showFirstChargeResult(int diamond, int enterRoomDays, int enterRoomDiscount) {
        if (firstChargeDialog == null) {
            firstChargeDialog = new FirstChargeDialog(getContext());
        }
        firstChargeDialog.cancelAnimation();
        firstChargeDialog.showSuccess(diamond, enterRoomDays, enterRoomDiscount);
        firstChargeDialog.setOnBtnClickListener(this);
    }

    @Override
    public void setIsFirstCharge(boolean isFirstCharge) {
        this.isFirstCharge = isFirstCharge;
    }


    @Override
    public void onPaymentSelected(PaymentInfo paymentInfo) {
        this.selectedPayment = paymentInfo;
    }

    /**
     * Only the WeChat and "other" entries are added at first. The Alipay view is built but stays
     * off screen until the "other" entry is clicked, which swaps the container to WeChat plus
     * Alipay. Both channel models use the same icon resource.
     */
    private void initChannelViews() {
        PaymentMoreShowModel wechat = new PaymentMoreShowModel();

        wechat.title = AppContext.getString(R.string.charge_view_wechat_pay);
        wechat.content = AppContext.getString(R.string.charge_view_pay_txt_none);
        wechat.drawable_icon = R.drawable.zz;

        PaymentMoreShowModel ali = new PaymentMoreShowModel();

        ali.title = AppContext.getString(R.string.charge_view_ali_pay);
        ali.content = AppContext.getString(R.string.charge_view_pay_txt_none);
        ali.drawable_icon = R.drawable.zz;

        wechatChannel = new PayChannelView(context, wechat, false);
        alipayChannel = new PayChannelView(context, ali, true);
        otherChannel = new PayOtherView(context);

        channelContainer = (LinearLayout) findViewById(R.id.charge_card_pay_channel_container);
        channelContainer.addView(wechatChannel);
        channelContainer.addView(otherChannel);

        wechatChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 2 (WeChat) and 1 (Alipay) are the same values selectChannel receives from
                // the server's default channel in showPayCardInfo.
                selectChannel(2);
            }
        });

        alipayChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChannel(1);
            }
        });

        otherChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (channelContainer != null) {
                    channelContainer.removeAllViews();
                    channelContainer.addView(wechatChannel);
                    channelContainer.addView(alipayChannel);
                }
            }
        });
    }

    /**
     * Does nothing without a selected card. The loading dialog is shown only if it is not already
     * showing, then the channel string picks the presenter call; the WeChat path also posts
     * StartWeiXinEvent before paying. The confirm event is tracked after the pay call.
     */
    private void submitPayment(String channel) {
        if (selectedPayment == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        if (channel.equals("weixin")) {
            EventBus.getDefault().post(new StartWeiXinEvent());
            presenter.payByWeixin(selectedPayment.id, "weixin", "", "");
        } else if (channel.equals("alipay")) {
            presenter.payByAlipay(selectedPayment.id, "alipay");
        }

        TrackPayConfirm trackPayConfirm = new TrackPayConfirm();
        trackPayConfirm.enter = enterSource;
        // The tracked level is pay_money run through formatIntDivided.
        trackPayConfirm.level = AppUtils2.formatIntDivided(selectedPayment.pay_money);
        RoomTracker.track(trackPayConfirm);
    }

    /**
     * Keeps the two channel check marks and selectedChannel in step; any code other than 1 or 2
     * changes nothing.
     */
    private void selectChannel(int channel) {
        switch (channel) {
            case 1:
                wechatChannel.setChoice(false);
                alipayChannel.setChoice(true);
                selectedChannel = "alipay";
                break;
            case 2:
                wechatChannel.setChoice(true);
                alipayChannel.setChoice(false);
                selectedChannel = "weixin";
                break;
        }

    }

    /**
     * EventBus registration follows window attach and detach, so the onEventMainThread handlers
     * only run while the dialog is on screen; the isRegistered checks prevent double registration
     * when it is attached again.
     */
    @Override
    public void onAttachedToWindow() {
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The confirm button, tip area and banner all reach this method through
     * setOnClickListener(this). The banner opens a web page only when bindAdBoard has stored a
     * String link in tag_first; otherwise the click is ignored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.charge_confirm) {
            submitPayment(selectedChannel);
        } else if (id == R.id.ll_charge_card_tip) {
            dismiss();
        } else if (id == R.id.img_board && boardImage.getTag(R.id.tag_first) instanceof String) {
            String url = (String) boardImage.getTag(R.id.tag_first);
            RoomTracker.track(new TrackPayBanner());
            WebKitParam param = new WebKitParam(url);
            DMGT.gotoWebKit(getContext(), param);
        }
    }

    /**
     * Because of the onEventMainThread name, EventBus delivers this on the main thread; a gift
     * wall text event triggers a fresh card load when a presenter exists.
     */
    public void onEventMainThread(GiftWallTextEvent event) {
        CardPayContract.CardPayCallback callback = presenter;
        refreshPending = true;
        if (callback != null) {
            callback.loadCardInfos();
        }
    }

    /**
     * Called from FirstChargeDialog's get button, so a first-charge claim refreshes the card data.
     */
    @Override
    public void onGetButtonClick() {
        reloadCards();
    }

    /**
     * Banner content is read from the first-charge user data held by PayChargeManager. When an
     * image URL exists, the link is stored as the tag that onClick reads, the image URL is
     * resolved for the view's layout width and height, and the tip area is shown; otherwise the
     * tip area is hidden.
     */
    private void bindAdBoard(PayCardInfoListModel.AdBoardModel adboard) {
        FirstChargeUserModel.Data data = PayChargeManager.getInstance().getFirstChargeUser().data;
        //有banner则显示
        if (!TextUtils.isEmpty(data.room_img_url)) {
            RoomTracker.track(new TrackPayBannerClick());
            boardImage.setTag(R.id.tag_first, data.room_link);
            ViewGroup.LayoutParams layoutParams = boardImage.getLayoutParams();
            String imgUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(data.room_img_url, layoutParams.width, layoutParams.height);
            ImageLoader2.loadImage(boardImage, imgUrl, ImageRequest.CacheChoice.DEFAULT);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any CloseDialogEvent closes this dialog through the Activity-aware dismissSafely.
     */
    public void onEventMainThread(CloseDialogEvent event) {
        dismissSafely();
    }

}
