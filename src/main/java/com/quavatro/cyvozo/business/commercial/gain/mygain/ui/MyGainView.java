package com.quavatro.cyvozo.business.commercial.gain.mygain.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.commercial.gain.activate.presenter.ActiveEventPresenter;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.Cash2GlodSwitchModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.CertificationCheckStatusModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.CertificationStatusModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.presenter.MyGainPresenter;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.me.data.BlankPayload;
import com.quavatro.cyvozo.business.room.helper.ServiceInfoHelper;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.GuideConfig;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.bean.WxUserInfo;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackDzEnter;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 赚钱View
 */

public class MyGainView extends CyvoZoBaseView implements View.OnClickListener, MyGainViewCallback {
    public MyGainView(Context context) {
        super(context);
    }

    private GlobalTitleBar titleBar;//标题栏
    private ActiveEventPresenter activatePresenter;// 获取所有状态的活动
    private MyGainPresenter mygainPresenter;//我的赚钱presenter
    private TextView minCashText; //提现最低金额
    private TextView subContentText; //提现说明
    private RelativeLayout bigNumLayout;
    private LinearLayout yingbiMoneyLayout;
    private LinearLayout yingbiRecordLayout;
    private TextView yingbiText;// 映币
    private TextView yingbiMoneyText;
    private LinearLayout chargeLayout;
    private TextView chargeButton; //充值到钱包
    private TextView withdrawCashButton;//提现按钮
    private TextView bigNumCashText;
    private TextView bigNumActiveText;
    private LinearLayout hongbaoRecordLayout;
    private TextView hongbaoText;//红包金额
    private TextView hongbaoChargeButton; //充值按钮
    private TextView getCashButton;
    private TextView getCashActiveText;
    private ImageView hongbaoRuleIcon; //红包收益 规则
    private Space cashSpaceMiddle;
    private Space chargeSpaceMiddle;

    private String configUrl;
    /**
     * 是否已经绑定 映币提现
     */
    private ConversionIsBindModel bindModel;
    private ConversionRateModel conversionRateModel;
    private Cash2GlodSwitchModel cashToGoldSwitchModel;// 是否开启提现功能，是否展示活动信息

    @Override
    public void onLoadContent() {
        super.onLoadContent();
        setContentView(R.layout.account_my_gain);
        activatePresenter = new ActiveEventPresenter(this);
        mygainPresenter = new MyGainPresenter(this);

        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(AppContext.getString(R.string.userhome_my_gain));
        titleBar.setOnClick(() -> finishActivity());
        titleBar.setSubTitle(AppContext.getString(R.string.charge_common_problems));
        titleBar.setSubTitleStyle(AppContext.getContext(), R.style.inke_new_titlebar_offen_que);
        titleBar.setOnSubTitleClick(() -> openHelpPage());

        topGuide.bindViews();

        minCashText = (TextView) findViewById(R.id.tv_min_cash);
        subContentText = (TextView) findViewById(R.id.tv_subcontent);
        bigNumLayout = (RelativeLayout) findViewById(R.id.rly_bignum);
        yingbiMoneyLayout = (LinearLayout) findViewById(R.id.lly_yingbi_money);
        yingbiRecordLayout = (LinearLayout) findViewById(R.id.ly_yingbi_record);
        yingbiRecordLayout.setOnClickListener(this);
        yingbiText = (TextView) findViewById(R.id.tv_yingbi);
        yingbiMoneyText = (TextView) findViewById(R.id.tv_yingbi_money);
        chargeLayout = (LinearLayout) findViewById(R.id.ly_gain_charge);
        chargeButton = (TextView) findViewById(R.id.tv_charge);
        chargeButton.setOnClickListener(this);
        withdrawCashButton = (TextView) findViewById(R.id.tv_withdraw_cash);
        withdrawCashButton.setOnClickListener(this);
        bigNumCashText = (TextView) findViewById(R.id.tv_bignum_cash);
        bigNumCashText.setOnClickListener(this);
        bigNumActiveText = (TextView) findViewById(R.id.tv_bignum_active);
        hongbaoRecordLayout = (LinearLayout) findViewById(R.id.ly_hongbao_record);
        hongbaoRecordLayout.setOnClickListener(this);
        hongbaoText = (TextView) findViewById(R.id.tv_hongbao);
        hongbaoChargeButton = (TextView) findViewById(R.id.tv_hongbao_charge);
        hongbaoChargeButton.setOnClickListener(this);
        getCashButton = (TextView) findViewById(R.id.tv_get_cash);
        getCashButton.setOnClickListener(this);
        getCashActiveText = (TextView) findViewById(R.id.tv_get_cash_active);

        hongbaoRuleIcon = (ImageView) findViewById(R.id.image_view_hongbao_icon_rule);
        hongbaoRuleIcon.setOnClickListener(this);
        cashSpaceMiddle = (Space) findViewById(R.id.cash_space_middle);
        chargeSpaceMiddle = (Space) findViewById(R.id.charge_space_middle);

        mygainPresenter.loadTaxSwitch();

        activatePresenter.refresh();

        conversionRateModel = new ConversionRateModel();
    }


    private void finishActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void openHelpPage() {
        WebKitParam param = new WebKitParam(ServiceInfoHelper.getServiceInfo("CONVERSION_QA"));
        DMGT.gotoWebKit(getContext(), param);
    }

    /**
     * 活动和红点标示
     */
    enum TopGuideMode {Auth, NewAnchorGuide, Activity, Empty}

    /**
     * 活动和实名会在页面最上层显示一个条目区域，按优先级只显示其中一个
     */
    private final TopGuideBanner topGuide = new TopGuideBanner();

    class TopGuideBanner {
        private RelativeLayout guideLayout;
        private TextView guideTitle;
        private TopGuideMode guideMode = TopGuideMode.Empty;

        boolean updateGuideMode(TopGuideMode anotherMode) {
            if (this.guideMode == anotherMode) {
                return false;
            }
            if (anotherMode.ordinal() < guideMode.ordinal()) {
                guideMode = anotherMode;
                return true;
            }
            return false;
        }

        void bindViews() {
            guideLayout = (RelativeLayout) findViewById(R.id.active_event);
            guideTitle = (TextView) findViewById(R.id.active_title);
        }

        /**
         * 显示新手主播引导
         */
        void showNewAnchorGuide(GuideConfig config) {
            if (config.shouldShow() && updateGuideMode(TopGuideMode.NewAnchorGuide)) {
                guideLayout.setVisibility(View.VISIBLE);
                guideLayout.setOnClickListener(view -> onNewAnchorGuideClick(config, view));
                guideTitle.setText(config.t);
            }
        }

        private void onNewAnchorGuideClick(GuideConfig config, View view) {
            if (!TextUtils.isEmpty(config.u)) {
                WebKitParam param = new WebKitParam(config.u);
                DMGT.gotoWebKit(getContext(), param);
            }
        }

        /**
         * 显示实名认证引导
         */
        void showAuthGuide(CertificationStatusModel statusModel) {
            if (isShowableStatus(statusModel.getStatus())) {
                if (updateGuideMode(TopGuideMode.Auth)) {
                    guideLayout.setVisibility(View.VISIBLE);
                    guideLayout.setOnClickListener(view -> onAuthGuideClick(view));
                    guideTitle.setText(statusModel.getTitle());
                }
            }
        }

        private void onAuthGuideClick(View view) {
            DMGT.gotoUploadAuth(getContext(), 1);// 跳转到身份认证界面
        }


        private boolean isShowableStatus(int status) {
            return status == 0 || status == 2 || status == 3;
        }

        /**
         * 显示赚钱界面的活动目标
         */
        void showActivityGuide(String activeTitle, String url) {
            if (updateGuideMode(TopGuideMode.Activity)) {
                guideLayout.setVisibility(View.VISIBLE);
                guideLayout.setOnClickListener(view -> onActivityGuideClick(url, view));
                guideTitle.setText(activeTitle);
            }
        }

        private void onActivityGuideClick(String url, View view) {
            if (!TextUtils.isEmpty(url)) {
                WebKitParam param = new WebKitParam(url);
                DMGT.gotoWebKit(getContext(), param);
            }
        }
    }

    /**
     * 活动
     */
    public void setupActivityEntry(String title, String url) {
        topGuide.showActivityGuide(title, url);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEventMainThread(BlankPayload event) {
        mygainPresenter.loadConversionRate();
    }

    private void showBindFailed(int error) {
        ToastUtils.show(AppContext.getString(R.string.charge_bind_fail));
    }

    @Override
    public void onResume() {
        super.onResume();
        mygainPresenter.loadConversionRate();
        mygainPresenter.checkConversionBind();
        mygainPresenter.loadBusinessConfig();
        mygainPresenter.loadCash2GoldSwitch();
    }

    @Override
    public void onPause() {
        super.onPause();
        mygainPresenter.loadConversionRate();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ly_yingbi_record) {
            ServiceApi service = ServiceLocator.getInstance().getService(ServiceApi.class);
            if (service == null) { //服务都没有正常，打开什么？
                return;
            }
            String historyUrl = service.lookup("MY_INCOME_BILL_RECORD");
            if (!TextUtils.isEmpty(historyUrl)) {
                WebKitParam param = new WebKitParam(historyUrl);
                DMGT.gotoWebKit(getContext(), param);
            }
        } else if (id == R.id.ly_hongbao_record) {
            DMGT.gotoWithdrawHistory(getContext(), "TYPE_HONGBAO_VIEW"); //点击查看 所有的红包详情
        } else if (id == R.id.tv_charge) {
            if (this.bindModel != null) {
                IKLog.info("MyGainView", "onClick tv_charge mConversionRateModel: " + conversionRateModel);
                if (conversionRateModel != null) {
                    IKLog.info("MyGainView", "onClick tv_charge mConversionRateModel.point: " + conversionRateModel.point);
                    DMGT.gotoConversionList(getContext(), conversionRateModel.point, "TYPE_POINT");
                }
            } else {
                DMGT.gotoConversionList(getContext(), 0, "TYPE_POINT");
            }
            TrackDzEnter trackDzEnter = new TrackDzEnter();
            trackDzEnter.enter = "";
            RoomTracker.track(trackDzEnter);
        } else if (id == R.id.tv_hongbao_charge) {
            if (this.bindModel != null) {
                DMGT.gotoConversionList(getContext(), (int) conversionRateModel.cash_account_total, "TYPE_MONEY");
            } else {
                DMGT.gotoConversionList(getContext(), 0, "TYPE_MONEY");
            }
        } else if (id == R.id.tv_get_cash) { //消耗红包
            if (null != cashToGoldSwitchModel && !StringUtils.isEmpty(cashToGoldSwitchModel.to_point_redirect_url)) {
                WebKitParam param = new WebKitParam(cashToGoldSwitchModel.to_point_redirect_url);
                DMGT.gotoWebKit(getContext(), param);
            }
        } else if (id == R.id.tv_withdraw_cash) {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            mygainPresenter.checkTaxSwitch(this::onWithdrawCash, 1);
        } else if (id == R.id.tv_bignum_cash) {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            mygainPresenter.checkTaxSwitch(this::openConfigUrl, 2);
        } else if (id == R.id.image_view_hongbao_icon_rule) {
            WebKitParam webKitParam = new WebKitParam("https://pages.example/banner/201803/cash-packet/description/index.html?iksonic=1");
            DMGT.gotoWebKit(getContext(), webKitParam);
        }
    }

    private void openConfigUrl() {
        if (StringUtils.isEmpty(configUrl)) {
            return;
        }
        WebKitParam param = new WebKitParam(configUrl);
        DMGT.gotoWebKit(getContext(), param);
    }

    /**
     * 处理绑定后出现的情况
     */
    private void handleBindState(ConversionIsBindModel bindModel) {
        if (bindModel == null) {
            return;
        }
        switch (bindModel.bind) {
            case 0: //0:完全解绑
                this.bindModel = null;
                DMGT.gotoFirstWithdrawStepOne(getContext()); //跳转 积分兑换任务绑定
                break;
            case 1: //解绑微信
                this.bindModel = null;
                DMGT.gotoFirstWithdrawNoWechat(getContext());  //跳转 积分兑换任务绑定
                break;
            case 2: //解绑手机
                this.bindModel = null;
                LoginServiceLegacy.ins().gotoChangeNumberActivity(this.getContext(), 1, "");
                break;
            case 3: {
                PreferenceManager.getInstance().getString("wechat_unionid", "");
                ConversionRateModel conversionModel = this.conversionRateModel;
                if (conversionModel == null) {
                    ToastUtils.show(AppContext.getString(R.string.charge_withdraw_info_empty));
                    return;
                }

                if (conversionModel.min_money > conversionModel.today_money) {
                    ToastUtils.show(AppContext.getString(R.string.charge_withdraw_no_enough_money, String.valueOf(conversionModel.min_money)));
                    return;
                }
                int current_money = conversionModel.money >= conversionModel.today_money ? conversionModel.today_money : conversionModel.min_money;
                DMGT.gotoWithdrawCashConfirm(getContext(), bindModel, current_money);
                break;
            }
            default:
                this.bindModel = null;
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mygainPresenter != null) {
            mygainPresenter.onDestroy();
        }
    }

    public void onEventMainThread(WxUserInfo peo) {
        if (peo == null) {
            showBindFailed(-1);
            return;
        }

        PreferenceManager.getInstance().putString("wechat_unionid", peo.unionid);
        PreferenceManager.getInstance().commit();
    }

    @Override
    public void updateBusinessConfig(BusinessConfigModel model) {
        // 只处理提现明细按钮
        for (BusinessConfigModel.EntryType type : model.entries) {
            if (1002 != type.buz_id) {
                continue;
            }

            if (4 != type.entry_id) { //收益页面
                continue;
            }

            if (type.show_id > 0 && type.conf != null && !StringUtils.isEmpty(type.conf.href)) {
                configUrl = type.conf.href;

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chargeLayout.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 20.0f);
                chargeLayout.setLayoutParams(layoutParams);

                bigNumLayout.setVisibility(VISIBLE);
                bigNumCashText.setText(type.conf.button_msg);//按钮文案

                String activeMsg = type.conf.button_tips; //按钮下方的tips
                if (!TextUtils.isEmpty(activeMsg)) {
                    bigNumActiveText.setVisibility(View.VISIBLE);
                    bigNumActiveText.setText(activeMsg);
                }

                if (1 == type.conf.hide_red) { //1：隐藏头部提现按钮，0：展示
                    withdrawCashButton.setVisibility(View.GONE);
                    chargeSpaceMiddle.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void updateConversionRate(ConversionRateModel model) {
        if (model == null || model.dm_error != 0) { //不需要更新
            return;
        }

        IKLog.info("MyGainView", "updateConversionRate conversionRateModel: " + model);

        conversionRateModel = model;
        // 更新映币
        yingbiText.setText(String.format(Locale.getDefault(), "", conversionRateModel.money_new));
        yingbiMoneyLayout.setVisibility(View.VISIBLE);
        yingbiMoneyText.setText("" + conversionRateModel.point);

        // 更新红包
        if (conversionRateModel.cash_account_total <= 0) {
            hongbaoText.setText("0.00");
        } else {
            hongbaoText.setText(String.format(Locale.US, "", conversionRateModel.cash_account_total));
        }

        if (!TextUtils.isEmpty(model.conversion_rate_desc)) {
            subContentText.setText(model.conversion_rate_desc);
            subContentText.setVisibility(VISIBLE);
        } else {
            subContentText.setVisibility(GONE);
        }

        //更新注意说明
        minCashText.setText("" + model.conversion_mix_money + "");
    }

    @Override
    public void setConversionBind(ConversionIsBindModel bindModel) {
        this.bindModel = bindModel;
    }

    @Override
    public void onConversionBound(ConversionIsBindModel model) {
        bindModel = model;
        handleBindState(bindModel);
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.show(toast);
    }

    @Override
    public void updateCashToGoldSwitch(Cash2GlodSwitchModel model) {
        cashToGoldSwitchModel = model;
        if (model != null) {
            if (model.cash_to_gold_switch == 1) {
                hongbaoChargeButton.setVisibility(View.GONE);
                cashSpaceMiddle.setVisibility(View.GONE);
            }
            if (model.cash_to_point_one_money_switch == 1 || StringUtils.isEmpty(model.cash_to_point_one_money_desc)) {
                getCashActiveText.setVisibility(View.GONE);
            } else {
                getCashActiveText.setVisibility(View.VISIBLE);
                getCashActiveText.setText(model.cash_to_point_one_money_desc);
            }
        }
    }

    @Override
    public void setCertificationCheckStatusResult(CertificationStatusModel model) {
        if (model == null) {
            return;
        }
        topGuide.showAuthGuide(model);
    }

    @Override
    public void setCertificationSwitch(boolean isCertificationOpen) {
        if (isCertificationOpen) {
            mygainPresenter.loadCertificationStatus(); //请求身份认证状态
        }
    }

    @Override
    public void onCertificationChecked(HttpResponse2<CertificationCheckStatusModel> responseModel, Runnable runnable, int Tax) {
        if (responseModel == null || !responseModel.isSuccess() || responseModel.getResultEntity() == null) {
            return;
        }

        CertificationCheckStatusModel checkStatusModel = responseModel.getResultEntity();
        if (checkStatusModel.dm_error != 0) {
            ToastUtils.show(checkStatusModel.error_msg);
            return;
        }

        CertificationStatusModel statusModel = checkStatusModel.getData();
        if (statusModel.getStatus() == 1) {
            runnable.run();
        } else {
            showCertificationDialog(statusModel.getTitle(), Tax);
        }
    }

    private void showCertificationDialog(String message, int Tax) {
        // 显示提示框
        DialogHelper.showConfirmDialog(
                getContext(),
                "", //首行标题
                message,
                "",
                "",
                new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog dialog) {
                        dialog.dismiss();
                        DMGT.gotoUploadAuth(getContext(), Tax);// 跳转到身份认证界面
                    }
                });
    }

    public void onWithdrawCash() {
        if (bindModel != null) {
            handleBindState(bindModel);
        } else {
            mygainPresenter.loadConversionIsBind();
        }
    }

    @Override
    public void updateGuide(GuideConfig config) {
        topGuide.showNewAnchorGuide(config);
    }
}
