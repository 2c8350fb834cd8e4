/*
 * Drives the diamond recharge page: initView inflates the layout, creates a
 * DiamondChargePresenter, builds the widgets and pay-channel tiles, wires up clicks, and then asks
 * the presenter to load data and a separate presenter to load first-charge ads. The presenter
 * talks back through the PaymentContract.PaymentView methods, such as setAdapters, setUserAccount,
 * setChannelChoice, showLoading and the dialog methods. Clicks on tiles, grid items and buttons
 * are forwarded to the presenter. Which channel is selected is decided in the presenter; this view
 * only renders the flags it is given. Lifecycle callbacks resume, stop and release the presenter,
 * and onDestroy asks it to check the pay result before tearing it down.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeUserModel;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.gridview.GridViewShowAll;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.LoadingStateView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.commercial.pay.PaymentContract;
import com.quavatro.cyvozo.business.commercial.pay.PaymentUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentRepositoryImpl;
import com.quavatro.cyvozo.business.commercial.pay.presenter.DiamondChargePresenter;
import com.quavatro.cyvozo.business.commercial.pay.presenter.FirstChargeAdsPresenter;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.ChargeDiamondAdapter;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PaymentMoreAdapter;
import com.quavatro.cyvozo.business.commercial.pay.ui.dialog.FirstChargeDialog;
import com.quavatro.cyvozo.business.commercial.pay.ui.dialog.SignWebDialog;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.account.guide.view.PhoneBindGuideView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayActivity;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 钻石充值主界面
 */
public class ChargeView extends CyvoZoBaseView implements View.OnClickListener, PaymentContract.PaymentView, FirstChargeDialog.FirstChargeListener {
    /**
     * Made visible by showMoreChannels; it keeps its laid-out visibility until then.
     */
    private LinearLayout moreChannelLayout = null;
    /**
     * Holds the channel tiles. It starts with the WeChat tile and the other tile, and switches to
     * WeChat, Ali and JD once the other tile is clicked.
     */
    private LinearLayout payContainer;
    /**
     * In-page loading state built over the container in initViews. showState and hideState toggle
     * it, and onStop hides it, so initViews must have run before onStop.
     */
    private LoadingStateView stateLayout = null;
    /**
     * Modal loading dialog, separate from stateLayout; showLoading opens it only when it is not
     * already showing.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Created lazily by showFirstCharge or showFirstChargeResult and reused after that; onPause
     * dismisses it.
     */
    private FirstChargeDialog firstChargeDialog = null;
    /**
     * Set by both constructors; the balance text, dialogs and channel views are built from it.
     */
    private Context context = null;
    /**
     * Assigned in initView before initViews, because initPayChannels already calls
     * selectPayChannel on it. The lifecycle methods check it for null.
     */
    private PaymentContract.PaymentCallback presenter;
    /**
     * Point value from the last setUserAccount call, 0 before that; it is passed along when a
     * more-channel row is opened.
     */
    private int userPoint = 0;

    /**
     * Set by the presenter; while it is true, showSignWeb does nothing.
     */
    private boolean isFirstCharge = false;

    /**
     * Tiles built in initPayChannels. bindListeners maps each tile to the code it sends to
     * selectPayChannel: WeChat sends 2, Ali sends 1 and JD sends 36.
     */
    private PayChannelView wechatChannel = null;
    private PayChannelView jdChannel = null;

    /**
     * Diamond package grid; its adapter and click handler arrive through setAdapters, as do those
     * of moreChannelList.
     */
    private GridViewShowAll chargeInfoGrid;
    private ListView moreChannelList;

    private PayChannelView aliChannel = null;
    /**
     * Tile that reveals the Ali and JD tiles when clicked; setChannelChoice never marks it.
     */
    private PayOtherView otherChannel = null;

    private ImageButton backButton;
    private TextView balanceText;
    private TextView customerServiceButton;
    private TextView agreementText;
    private TextView confirmButton;
    private TextView firstPayText;
    private SimpleDraweeView firstPayPic;
    /**
     * Created on the first showSignWeb call and reused after that.
     */
    private SignWebDialog signWebDialog;

    /**
     * Stores the context that onCreateView and initViews rely on.
     */
    public ChargeView(Context a_context) {
        super(a_context);
        this.context = a_context;
    }

    /**
     * Used when the view is inflated from XML; it keeps the context the same way as the
     * one-argument constructor.
     */
    public ChargeView(Context a_context, AttributeSet set) {
        super(a_context, set);
        this.context = a_context;
    }

    /**
     * The order matters. The presenter must exist before initViews, because initPayChannels
     * selects the default channel through it. The tiles must exist before bindListeners attaches
     * to them. Loading starts last, so presenter callbacks find the widgets in place.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.account_charge);
        // The view param's data reaches the presenter through String.valueOf, so a null data
        // becomes the string "null".
        this.presenter = new DiamondChargePresenter(context, this, new PaymentRepositoryImpl(),String.valueOf(this.getViewParam().data));
        initViews();
        bindListeners();
        this.presenter.loadData();
        new FirstChargeAdsPresenter(this).loadFirstChargeAds();
    }

    /**
     * Every lookup depends on setContentView having run first; otherwise findViewById returns
     * null.
     */
    private void initViews() {
        this.stateLayout = createStateView((ViewGroup) findViewById(R.id.container));
        this.loadingDialog = new LoadingDialog(context);

        backButton = (ImageButton) findViewById(R.id.back);
        TextView titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setText(AppContext.getString(R.string.homepage_account));

        balanceText = (TextView) findViewById(R.id.txt_balance);
        // Placeholder text until setUserAccount writes the real balance.
        if (context != null)
            balanceText.setText(context.getText(R.string.charge_view_balance_none));

        customerServiceButton = (TextView) findViewById(R.id.charge_btn_customer_service);
        chargeInfoGrid = (GridViewShowAll) findViewById(R.id.gridview_chargeinfos);

        PhoneBindGuideView guideView = (PhoneBindGuideView) findViewById(R.id.phone_bind_guide_view);
        guideView.setFrom(2);
        guideView.onViewParamsSet();
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_account_change);
        scrollView.smoothScrollTo(0, 20);

        agreementText = findViewById(R.id.tv_user_know_account_charge);
        String string = AppContext.getString(R.string.user_known_account_charge);
        PublicMessageSpanUtil.setStyledText(agreementText, string, 6, 14, getContext().getResources().getColor(R.color.inke_color_1), false, 0);

        confirmButton = findViewById(R.id.btn_charge_confirm);

        // The confirm button gets a gradient background with a 50dp corner radius, running between
        // the two parsed colours.
        int radius = DensityUtils.dpToPx(getContext(), 50.0f);
        int startColor = Color.parseColor("#FF993F");
        int endColor = Color.parseColor("#FF6005");
        confirmButton.setBackground(DrawableUtil.createGradientDrawable(radius, startColor, endColor));
        // The caption and picture are shown or hidden per selected package by the grid click
        // handler and by setFirstDiamondDefault.
        firstPayText = findViewById(R.id.text_firstPayText);
        firstPayPic = findViewById(R.id.img_firstPayPic);

        // Runs last because it calls the presenter and fills payContainer from the same layout.
        initPayChannels();
    }

    /**
     * The four page buttons share this class's onClick, which dispatches on view id; the channel
     * tiles get their own listeners.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        wechatChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.selectPayChannel(2);
            }
        });
        aliChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.selectPayChannel(1);
            }
        });
        jdChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.selectPayChannel(36);
            }
        });

        // Replaces the two initial tiles with all three channel tiles. The other tile leaves the
        // container and is not added back.
        otherChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payContainer != null) {
                    payContainer.removeAllViews();
                    payContainer.addView(wechatChannel);
                    payContainer.addView(aliChannel);
                    payContainer.addView(jdChannel);
                }
            }
        });
    }


    /**
     * Called by the presenter with its adapters. Grid taps go to the presenter, and more-channel
     * taps go to PaymentUtils.
     */
    @Override
    public void setAdapters(final ChargeDiamondAdapter chargeAdapter, final PaymentMoreAdapter moreAdapter) {

        chargeInfoGrid.setAdapter(chargeAdapter);//钻石充值列表
        chargeInfoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PaymentInfo paymentInfo = (PaymentInfo) chargeAdapter.getItem(position);
                // The highlight moves to the tapped cell before the null check. A null item then
                // only shows a toast and is not sent to the presenter.
                chargeAdapter.setSelectedPosition(position);
                chargeAdapter.notifyDataSetChanged();
                if (paymentInfo == null) {
                    ToastUtils.show(AppContext.getString(R.string.charge_empty_data));
                    return;
                }
                // A package with a first-pay picture shows the caption and the image. One without
                // hides both, so switching packages does not leave an earlier package's picture on
                // screen.
                if (!StringUtils.isEmpty(paymentInfo.first_pay_pic_url)) {
                    firstPayText.setText("首充" + AppUtils2.formatIntDivided(paymentInfo.pay_money) + "元即可领取：");
                    ImageLoader2.loadImage(firstPayPic, paymentInfo.first_pay_pic_url, ImageRequest.CacheChoice.DEFAULT);
                    firstPayText.setVisibility(VISIBLE);
                    firstPayPic.setVisibility(VISIBLE);
                } else {
                    firstPayText.setVisibility(View.GONE);
                    firstPayPic.setVisibility(View.GONE);
                }
                presenter.onPaymentInfoSelected(paymentInfo);
            }
        });
        moreChannelList.setAdapter(moreAdapter);
        moreChannelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PaymentMoreShowModel more = moreAdapter.getModel(position);
                // Opens the tapped row with the current userPoint, so a row opened before
                // setUserAccount has run gets 0.
                PaymentUtils.openMoreShowItem(context, more, userPoint);
            }
        });
    }

    /**
     * Same display logic as the grid click, applied to the default package. It only ever shows the
     * caption: with no picture URL it leaves the visibility as it is.
     */
    @Override
    public void setFirstDiamondDefault(PaymentInfo paymentInfo) {
        if (!StringUtils.isEmpty(paymentInfo.first_pay_pic_url)) {
            firstPayText.setText("首充" + AppUtils2.formatIntDivided(paymentInfo.pay_money) + "元即可领取：");
            ImageLoader2.loadImage(firstPayPic, paymentInfo.first_pay_pic_url, ImageRequest.CacheChoice.DEFAULT);
            firstPayText.setVisibility(VISIBLE);
            firstPayPic.setVisibility(VISIBLE);
        }
    }

    /**
     * 初始化支付渠道
     */
    private void initPayChannels() {
        // All three models share one icon and one placeholder content string; only the title
        // differs.
        PaymentMoreShowModel wmodel = new PaymentMoreShowModel();
        wmodel.title = AppContext.getString(R.string.charge_view_wechat_pay);
        wmodel.content = AppContext.getString(R.string.charge_view_pay_txt_none);
        wmodel.drawable_icon = R.drawable.zz;

        PaymentMoreShowModel amodel = new PaymentMoreShowModel();
        amodel.title = AppContext.getString(R.string.charge_view_ali_pay);
        amodel.content = AppContext.getString(R.string.charge_view_pay_txt_none);
        amodel.drawable_icon = R.drawable.zz;

        PaymentMoreShowModel jmodel = new PaymentMoreShowModel();
        jmodel.title = AppContext.getString(R.string.charge_view_jd_pay);
        jmodel.content = AppContext.getString(R.string.charge_view_pay_txt_none);
        jmodel.drawable_icon = R.drawable.zz;


        wechatChannel = new PayChannelView(context, wmodel, false);
        // Each tile gets a third of the screen width after 60dp is taken off. For example, a
        // screen 1080px wide, where 60dp is 180px, gives (1080 - 180) / 3 = 300px per tile.
        int width = (WindowUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getContext(), 60F)) / 3;
        wechatChannel.setViewWidth(width);
        aliChannel = new PayChannelView(context, amodel, true);
        aliChannel.setViewWidth(width);
        jdChannel = new PayChannelView(context, jmodel, true);
        jdChannel.setViewWidth(width);
        otherChannel = new PayOtherView(context);
        otherChannel.setViewWidth(width);


        payContainer = (LinearLayout) findViewById(R.id.charge_view_pay_container);
        // Only WeChat and the other tile are shown at first; clicking the other tile adds Ali and
        // JD.
        payContainer.addView(wechatChannel);
        payContainer.addView(otherChannel);

        moreChannelLayout = (LinearLayout) findViewById(R.id.lly_more_pay_channel);
        moreChannelList = (ListView) findViewById(R.id.lv_more_pay);
        presenter.selectPayChannel(2);//默认选中微信
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The presenter checks the pay result before it is stopped and released. A null presenter
     * means initView never ran, so nothing is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter == null)
            return;
        presenter.checkPayResult();
        presenter.stop();
        presenter.release();
    }

    /**
     * Closes the first-charge dialog whenever the page pauses; only a later showFirstCharge or
     * showFirstChargeResult call reopens it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (firstChargeDialog != null) {
            firstChargeDialog.dismiss();
        }
    }

    /**
     * Forwards to the presenter only after initView has created it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    /**
     * Hides the in-page loading state, then stops the presenter. Unlike onDestroy it does not
     * release the presenter, so onResume continues with the same instance.
     */
    @Override
    public void onStop() {
        super.onStop();
        stateLayout.hideLoading();
        if (presenter == null)
            return;
        presenter.stop();
    }

    /**
     * Builds a short silver string in tiers. Below 100000 it keeps the integer part, so 54321.9
     * gives 54321. Below 1e6 it shows ten-thousands with one decimal rounded down, so 123456 gives
     * 12.3万 and 100000 gives 10.0万. Below 1e8 it shows whole ten-thousands, so 12345678 gives
     * 1234万. Below 1e10 it shows hundred-millions with one decimal, so 250000000 gives 2.5亿. Below
     * 9.99e10 it shows whole hundred-millions.
     */
    private void formatMoney(double silver) {
        String formatMoney;
        if (silver < 1e5) {
            formatMoney = String.valueOf((int) silver);
        } else if (silver >= 1e5 && silver < 1e6) {
            DecimalFormat df = new DecimalFormat("###.0");
            df.setRoundingMode(RoundingMode.DOWN);
            formatMoney = df.format((silver / 10000)) + "万";
        } else if (silver >= 1e6 && silver < 1e8) {
            formatMoney = (int) (silver / 10000) + "万";
        } else if (silver >= 1e8 && silver < 1e10) {
            DecimalFormat df = new DecimalFormat("###.0");
            df.setRoundingMode(RoundingMode.DOWN);
            formatMoney = df.format(silver / 100000000) + "亿";
        } else if (silver < 9.99e10) {
            formatMoney = (int) (silver / 100000000) + "亿";
        }
    }

    /**
     * 接收京东支付的返回结果
     */
    public void getQRCodeResult(int requestCode, int resultCode, Intent payIntent) {
        // A null intent shows a retry toast. A non-null intent is acted on only when resultCode is
        // 1024: the jdpay_Result extra goes to the presenter, and a pay check follows. Any other
        // code does nothing.
        if (payIntent != null) {
            if (1024 == resultCode) {
                String qrcodeResult = payIntent.getStringExtra("jdpay_Result");
                presenter.onJdPayResult(qrcodeResult);
                presenter.checkPayResult();
            }
        } else {
            ToastUtils.show(AppContext.getString(R.string.charge_failure_retry));
        }
    }

    @Override
    public void setIsFirstCharge(boolean isFirstCharge) {
        this.isFirstCharge = isFirstCharge;
    }

    /**
     * In-page state loader, distinct from the modal dialog that showLoading uses.
     */
    @Override
    public void showState() {
        stateLayout.showLoading();
    }

    /**
     * Closes only the modal dialog; hideState handles the in-page state.
     */
    @Override
    public void hideLoading() {
        DialogHelper.dismissSafely(loadingDialog);
    }


    @Override
    public void hideState() {
        stateLayout.hideLoading();
    }

    /**
     * Stores point for more-channel rows, shows gold in the balance text and passes silver to
     * formatMoney.
     */
    @Override
    public void setUserAccount(final UserAccountResultModel userAccount) {
        userPoint = userAccount.account.point;
        // No grouping, and up to eleven fraction digits with trailing zeros dropped: 1234.5 shows
        // as 1234.5 and 100.0 shows as 100.
        DecimalFormat df = new DecimalFormat("###################.###########");
        String balance = df.format(userAccount.account.gold);
        balanceText.setText(balance);
        formatMoney(userAccount.account.silver);
    }

    /**
     * Returns early on a null or empty banner list and leaves the ad area untouched. Otherwise it
     * tracks the event, reveals the area and feeds the banner fragment.
     */
    public void setFirstChargeAds(int index, FirstChargeUserModel.Data data) {
        if (data.banner == null || data.banner.isEmpty()) {
            return;
        }

        RoomTracker.track(new TrackPayActivity());
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.lly_ads_banner);
        layout.setVisibility(VISIBLE);

        // Requires context to be an Activity whose fragment manager holds the banner fragment. The
        // fragment is paused before its banners are replaced, then auto-scroll restarts with a
        // 5000 ms interval.
        BannerFragment bannerFragment = (BannerFragment) ((Activity) context).getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        bannerFragment.setPaused(true);
        bannerFragment.setBanners(data.banner);
        bannerFragment.startAutoScroll(true);
        bannerFragment.setIntervalMs(5000);
    }

    /**
     * Skipped while isFirstCharge is true. Otherwise the dialog is created once and reused, and a
     * call made while it is already showing is ignored, so the open page is not reloaded.
     */
    @Override
    public void showSignWeb(String url) {
        if (isFirstCharge) {
            return;
        }
        if (signWebDialog == null) {
            signWebDialog = new SignWebDialog(getContext());
        }
        if (signWebDialog.isShowing()) {
            return;
        }
        WebKitParam p = new WebKitParam(url);
        signWebDialog.loadParam(p);
        signWebDialog.show();
    }

    /**
     * Button callback from FirstChargeDialog; this view registers itself as the listener each time
     * the dialog is shown.
     */
    @Override
    public void onGetButtonClick() {
        getFirstChargeGift();
    }

    /**
     * 领取首冲礼物
     */
    public void getFirstChargeGift() {
        presenter.loadFirstChargeGift();
    }

    /**
     * The single dialog instance is dismissed before showFailed, so repeated calls reuse it; the
     * listener is set again after each show.
     */
    @Override
    public void showFirstCharge() {
        if (firstChargeDialog == null) {
            firstChargeDialog = new FirstChargeDialog(context);
        }
        firstChargeDialog.dismiss();
        firstChargeDialog.showFailed();
        firstChargeDialog.setOnBtnClickListener(this);
    }


    /**
     * Same reuse pattern as showFirstCharge, passing the gift id, count and charge amount to
     * showSuccess.
     */
    @Override
    public void showFirstChargeResult(int giftId, int giftCount, int chargeMoney) {
        if (firstChargeDialog == null) {
            firstChargeDialog = new FirstChargeDialog(context);
        }
        firstChargeDialog.dismiss();
        firstChargeDialog.showSuccess(giftId, giftCount, chargeMoney);
        firstChargeDialog.setOnBtnClickListener(this);
    }

    /**
     * Only makes the more-channel area visible; the rows come from the adapter given in
     * setAdapters.
     */
    @Override
    public void showMoreChannels(ArrayList<PaymentMoreShowModel> lists) {
        moreChannelLayout.setVisibility(VISIBLE);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    /**
     * Applies the presenter's selection flags to the three tiles; the other tile has no selected
     * state.
     */
    @Override
    public void setChannelChoice(boolean isWechat, boolean isAli, boolean isJd) {
        wechatChannel.setChoice(isWechat);
        aliChannel.setChoice(isAli);
        jdChannel.setChoice(isJd);
    }

    /**
     * Dispatches on the view id of the four buttons registered in bindListeners; any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_charge_confirm) {
            presenter.confirmPay();
        } else if (id == R.id.back) {
            // The context may not be an CyvoZoBaseActivity. A failed cast is caught so the back
            // button cannot crash the page.
            try {
                ((CyvoZoBaseActivity) getContext()).finish();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        } else if (id == R.id.charge_btn_customer_service) {//联系客服
            // The click is tracked before navigation starts.
            RoomTracker.track(new TrackPayService());
            DMGT.gotoCustomerService(getContext());

        } else if (id == R.id.tv_user_know_account_charge) {//知晓帐户和充值说明
            WebKitParam param = new WebKitParam("https://act.example/app/childe-page/agreement.html");
            DMGT.gotoWebKit(getContext(), param);
        }
    }
}
