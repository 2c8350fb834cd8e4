/*
 * Screen that lists the purchase options for a noble level, lets the user pick an option and a pay
 * channel, and starts the purchase through the JoinNobleContract presenter. onCreate reads the
 * level from the intent, builds the presenter, wires the views and channels, and requests the
 * option data. refreshNobleData filters and sorts the options into payInfoList and picks a one-,
 * two- or three-card layout; bindPayOptions then fills that layout and selects the first card.
 * Each card tap sets selectedPayInfo, restyles the cards, and updatePaySummary redraws the
 * deduction, still-pay and bonus texts for that option. The join button calls joinNoble, or
 * continuePay for charge_type 103; after askPayOrNot, the next onResume asks whether signing
 * finished, then polls the contract status on a timer and finishes the screen once the chosen
 * channel's sign info reports true.
 */
package com.quavatro.cyvozo.business.lord.join_noble.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentModelFactory;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.VerticalPayChannelView;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.VerticalPayOtherView;
import com.quavatro.cyvozo.business.lord.charge_noble.ui.NobleCoinsChargeDialog;
import com.quavatro.cyvozo.business.lord.join_noble.JoinNobleContract;
import com.quavatro.cyvozo.business.lord.join_noble.presenter.JoinNoblePresenterImpl;
import com.quavatro.cyvozo.business.lord.join_noble.entity.JoinNobleInfoEntity;
import com.quavatro.cyvozo.business.lord.join_noble.entity.NoblePayInfo;
import com.quavatro.cyvozo.business.lord.join_noble.spans.NobleSpanUtils;
import com.quavatro.cyvozo.business.lord.join_noble.track.NobleTrackSender;
import com.quavatro.cyvozo.business.user.account.main.ContractStatus;
import com.quavatro.cyvozo.business.user.account.main.PayChoiceApi;
import com.quavatro.cyvozo.business.user.account.main.RequestContractStatusResultEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatDimenUtil;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the JoinNobleView callbacks refreshNobleData, joinNobleSuccess, joinNobleFail,
 * askPayOrNot and stopLoadingPay. It is also the shared click listener for the option cards, the
 * charge button, the score tips icon and the join button.
 */
@StatusBarStyle
public class JoinNobleActivity extends CyvoZoBaseActivity
        implements View.OnClickListener, JoinNobleContract.JoinNobleView {
    private TextView hanselDiamondTv;
    private VerticalPayChannelView payChannelFirst;
    private VerticalPayChannelView payChannelSecond;
    private VerticalPayChannelView payChannelThird;
    private VerticalPayChannelView payChannelFourth;
    private VerticalPayOtherView otherPayView;
    private RelativeLayout coinsOverageContainer;
    private Button coinsChargeBtn;
    private Button joinBtn;
    /**
     * Dialog fields are kept so the dismiss helpers and onDestroy can close them; each show call
     * replaces the field with a fresh instance.
     */
    private NobleCoinsChargeDialog coinsChargeDialog;
    private NobleCoinsShortDialog coinsShortDialog;
    private NobleHalfScoreDialog halfScoreDialog;
    /**
     * Built in onCreate with 103 for low levels and 101 otherwise. It receives the chosen pay type
     * and the charge params, and runs join or continue-pay.
     */
    private JoinNobleContract.JoinNoblePresenter joinPresenter;
    /**
     * Option currently checked. It is set by onClick, bindPayOptions and updatePaySummary and is
     * null until the first data arrives. The checked styles read its is_recommend_switch, so it
     * must hold the option being checked before a card is styled.
     */
    private NoblePayInfo selectedPayInfo;
    private RelativeLayout discountContainer;
    private HorizontalScrollView threeSelectScroll;
    private LinearLayout twoSelectLayout;
    private RelativeLayout threeLeftContainer;
    private LinearLayout threeLeftLayout;
    private TextView threeLeftTitle;
    private TextView threeLeftPrice;
    private TextView threeLeftPriceDesc;
    private TextView threeLeftEndDate;
    private TextView threeLeftReward;
    private ImageView threeLeftRecommend;
    private TextView discountInfoThreeLeft;
    private RelativeLayout threeMiddleContainer;
    private LinearLayout threeMiddleLayout;
    private TextView threeMiddleTitle;
    private TextView threeMiddlePrice;
    private TextView threeMiddlePriceDesc;
    private TextView threeMiddleEndDate;
    private TextView threeMiddleReward;
    private ImageView threeMiddleRecommend;
    private TextView discountInfoThreeMiddle;
    private RelativeLayout threeRightContainer;
    private LinearLayout threeRightLayout;
    private TextView threeRightTitle;
    private TextView threeRightPrice;
    private TextView threeRightPriceDesc;
    private TextView threeRightEndDate;
    private TextView threeRightReward;
    private ImageView threeRightRecommend;
    private TextView discountInfoThreeRight;
    private LinearLayout oneSelectLayout;
    private TextView autoRenewalTitle;
    private TextView autoRenewalPrice;
    private TextView autoRenewalPriceDesc;
    private TextView autoRenewalEndDate;
    private TextView autoRenewalTag;
    private ImageView autoRecommend;
    private TextView continueTip;
    /**
     * Loading dialog and timer of the contract-status poll started from the confirm dialog; the
     * poll callbacks cancel the timer once a definite answer comes back.
     */
    private LoadingDialog contractLoadingDialog;
    private CountDownTimer contractCountDownTimer;
    private InkeLoadingView loadingView;
    private TextView joinTimeTips;
    private LinearLayout twoLeftLayout;
    private TextView twoLeftTitle;
    private TextView twoLeftPrice;
    private TextView twoLeftPriceValue;
    private TextView twoLeftDate;
    private TextView discountInfoTwoLeft;
    private TextView extraGivenDescTwoLeft;
    private ImageView recommendTwoLeft;
    private LinearLayout twoRightLayout;
    private TextView twoRightTitle;
    private TextView twoRightPrice;
    private TextView twoRightPriceValue;
    private TextView twoRightDate;
    private TextView discountInfoTwoRight;
    private TextView extraGivenDescTwoRight;
    private ImageView recommendTwoRight;
    private TextView chargeOverageTv;
    private LinearLayout payContainer;
    private TextView coinsOverageTv;
    private TextView coinsOutrideTv;
    private ImageView scoreTipsIv;
    /**
     * Created once in initViews and reused for every join tap; showPayLoading opens it and
     * stopLoadingPay closes it.
     */
    private LoadingDialog payLoadingDialog = null;
    private CheckBox integralCheckBox;
    private TextView hanselScoreTv;
    /**
     * Level sent to the presenter. initIntentParams replaces this default with the intent value
     * before loadNobleInfo runs.
     */
    private int nobleLevel = 1001;
    private int privilegeCount = 0;
    /**
     * Mirrors the score check box. It is passed to joinNoble and also picks the with-deduct
     * variants of the still-pay and bonus texts.
     */
    private boolean deductScoreChecked = true;
    /**
     * True when the intent level is at most 1001; it only decides the presenter's constructor
     * argument.
     */
    private boolean isLowLevel = false;
    /**
     * Options left after filtering on is_show_switch and sorting by show_location_index. Index 0
     * feeds the left cards, index 1 the two-layout right and three-layout middle cards, and index
     * 2 the three-layout right card.
     */
    private ArrayList<NoblePayInfo> payInfoList = new ArrayList<>();
    /**
     * Heights of the checked and unchecked two-layout cards, 110dp and 92dp. These match the
     * heights applyCheckedStyle and applyNormalStyle give the three-layout cards.
     */
    private int tallItemHeight = ChatDimenUtil.dpToPx(110.0f);
    private int shortItemHeight = ChatDimenUtil.dpToPx(92.0f);
    /**
     * Set by askPayOrNot and consumed by onResume, so the confirm dialog appears when the user
     * comes back to this screen.
     */
    private boolean pendingContractCheck = false;
    private ScrollView contentScrollView;
    /**
     * Intent extra keys. Both extras must be numeric strings, because they are parsed with
     * Integer.parseInt; the level key equals the literal "noblelevel" read in the init methods.
     */
    public static final String LORD_LEVLE = "noblelevel";
    public static final String PRIVILEGE_COUNT = "privilegecount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_lord);
        // Must run before the presenter is built, because isLowLevel decides the presenter's third
        // constructor argument.
        initLowLevelFlag();
        this.joinPresenter = new JoinNoblePresenterImpl(this, this, this.isLowLevel ? 103 : 101);
        // Views come first because initPayChannels adds into payContainer and calls
        // joinPresenter.setPayType, so both must exist before it runs.
        initViews();
        initPayChannels(this);
        initListeners();
        // Reads nobleLevel before loadNobleInfo sends it; without this step the request would go
        // out with the 1001 default.
        initIntentParams();
        loadNobleInfo();
        // Registers for GiftWallTextEvent, which reaches onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Caches every view the screen fills or restyles. All three card sets (one, two and three
     * options) exist in the layout, and refreshNobleData hides the sets that are not in use.
     */
    private void initViews() {
        this.contentScrollView = (ScrollView) findViewById(R.id.lord_content_view);
        this.loadingView = (InkeLoadingView) findViewById(R.id.inke_loading);
        this.joinTimeTips = (TextView) findViewById(R.id.lord_join_time_tips);
        this.twoLeftLayout = findViewById(R.id.lord_join_two_left_layout);
        this.twoLeftTitle = findViewById(R.id.lord_join_two_left_title_tv);
        this.twoLeftPrice = findViewById(R.id.lord_join_two_left_price_tv);
        this.twoLeftPriceValue = findViewById(R.id.tv_two_left_price);
        this.twoLeftDate = findViewById(R.id.lord_join_two_left_date_tv);
        this.discountInfoTwoLeft = findViewById(R.id.tv_discount_info_two_left);
        this.extraGivenDescTwoLeft = findViewById(R.id.tv_extra_given_desc_two_left);
        this.recommendTwoLeft = findViewById(R.id.iv_two_left_recommend);
        this.twoRightLayout = findViewById(R.id.lord_join_two_right_layout);
        this.twoRightTitle = findViewById(R.id.lord_join_two_right_title_tv);
        this.twoRightPrice = findViewById(R.id.lord_join_two_right_price_tv);
        this.twoRightPriceValue = findViewById(R.id.tv_two_right_price);
        this.twoRightDate = findViewById(R.id.lord_join_two_right_date_tv);
        this.discountInfoTwoRight = findViewById(R.id.tv_discount_info_two_right);
        this.extraGivenDescTwoRight = findViewById(R.id.tv_extra_given_desc_two_right);
        this.recommendTwoRight = findViewById(R.id.iv_two_right_recommend);
        this.chargeOverageTv = findViewById(R.id.join_lord_charge_overage_tv);
        this.payContainer = findViewById(R.id.join_lord_pay_container);
        this.coinsOutrideTv = findViewById(R.id.join_lord_coins_outride_tv);
        this.scoreTipsIv = findViewById(R.id.join_lord_score_tips_tv);
        this.coinsOverageContainer = findViewById(R.id.join_lord_coins_overage_container);
        this.coinsOverageTv = findViewById(R.id.join_lord_coins_overage_tv);
        this.integralCheckBox = findViewById(R.id.join_lord_integral_check_box);
        this.hanselScoreTv = findViewById(R.id.join_lord_hansel_score_tv);
        this.hanselDiamondTv = findViewById(R.id.join_lord_hansel_diamond_tv);
        this.coinsChargeBtn = findViewById(R.id.join_lord_coins_overage_charge_btn);
        this.joinBtn = findViewById(R.id.join_lord_join_btn);
        this.threeSelectScroll = findViewById(R.id.hsv_three_select);
        this.twoSelectLayout = findViewById(R.id.ll_two_select);
        this.discountContainer = findViewById(R.id.rl_discount);
        this.threeLeftContainer = findViewById(R.id.rl_three_left_container);
        this.threeLeftLayout = findViewById(R.id.ll_three_left_container);
        this.threeLeftTitle = findViewById(R.id.tv_three_left_title);
        this.threeLeftPrice = findViewById(R.id.tv_three_left_price);
        this.threeLeftPriceDesc = findViewById(R.id.tv_three_left_price_desc);
        this.threeLeftEndDate = findViewById(R.id.tv_three_left_end_date);
        this.threeLeftReward = findViewById(R.id.tv_three_left_reward);
        this.threeLeftRecommend = findViewById(R.id.iv_three_left_recommend);
        this.discountInfoThreeLeft = findViewById(R.id.tv_discount_info_three_left);
        this.threeMiddleContainer = findViewById(R.id.rl_three_middle_container);
        this.threeMiddleLayout = findViewById(R.id.ll_three_middle_container);
        this.threeMiddleTitle = findViewById(R.id.tv_three_middle_title);
        this.threeMiddlePrice = findViewById(R.id.tv_three_middle_price);
        this.threeMiddlePriceDesc = findViewById(R.id.tv_three_middle_price_desc);
        this.threeMiddleEndDate = findViewById(R.id.tv_three_middle_end_date);
        this.threeMiddleReward = findViewById(R.id.tv_three_middle_reward);
        this.threeMiddleRecommend = findViewById(R.id.iv_three_middle_recommend);
        this.discountInfoThreeMiddle = findViewById(R.id.tv_discount_info_three_middle);
        this.threeRightContainer = findViewById(R.id.rl_three_right_container);
        this.threeRightLayout = findViewById(R.id.ll_three_right_container);
        this.threeRightTitle = findViewById(R.id.tv_three_right_title);
        this.threeRightPrice = findViewById(R.id.three_right_price);
        this.threeRightPriceDesc = findViewById(R.id.tv_three_right_price_desc);
        this.threeRightEndDate = findViewById(R.id.tv_three_right_end_date);
        this.threeRightReward = findViewById(R.id.tv_three_right_reward);
        this.threeRightRecommend = findViewById(R.id.iv_three_right_recommend);
        this.discountInfoThreeRight = findViewById(R.id.tv_discount_info_three_right);
        this.oneSelectLayout = findViewById(R.id.ll_one_select);
        this.autoRenewalTitle = findViewById(R.id.lord_join_auto_renewal_title_tv);
        this.autoRenewalPrice = findViewById(R.id.lord_join_auto_renewal_price);
        this.autoRenewalPriceDesc = findViewById(R.id.lord_join_auto_renewal_price_desc);
        this.autoRenewalEndDate = findViewById(R.id.lord_join_auto_renewal_end_date_tv);
        this.autoRenewalTag = findViewById(R.id.lord_join_auto_renewal_tag_tv);
        this.autoRecommend = findViewById(R.id.lord_join_auto_recommend_iv);
        this.continueTip = findViewById(R.id.tv_continue_tip);
        // The tip is only made visible for charge_type 103 options; tapping it opens the
        // continue-pay help dialog.
        this.continueTip.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JoinNobleActivity.this.showContinuePayHelpDialog();
                    }
                });
        TextView customerServiceTv = findViewById(R.id.join_lord_customer_service_tv);
        // Builds the customer-service line with its number part as a clickable span in the given
        // color. The setMovementMethod call below is what lets the TextView pass taps to that
        // span.
        SpannableString customerService =
                NobleSpanUtils.createClickableSpan(
                        "如有充值疑问，请联系客服400-1234-567", "400-1234-567", "#D4AD71");
        customerServiceTv.setMovementMethod(LinkMovementMethod.getInstance());
        customerServiceTv.setText(customerService);
        // A single loading dialog serves every pay attempt.
        this.payLoadingDialog = new LoadingDialog(this);
    }

    private void showContinuePayHelpDialog() {
        new ContinuePayHelpDialog(this).show();
    }

    private void initListeners() {
        // The back arrow only finishes the activity.
        findViewById(R.id.lord_title_back_image_view).setOnClickListener(view -> onBackClick(view));
        // Toggling the box stores the new state, then recomputes the still-pay line and the whole
        // summary for the selected option. It reads selectedPayInfo, which bindPayOptions sets
        // once data has arrived.
        this.integralCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        JoinNobleActivity.this.deductScoreChecked = isChecked;
                        JoinNobleActivity.this.updateStillPay(JoinNobleActivity.this.deductScoreChecked, JoinNobleActivity.this.selectedPayInfo.price, JoinNobleActivity.this.selectedPayInfo.deduct_noble_score, JoinNobleActivity.this.selectedPayInfo);
                        JoinNobleActivity.this.updatePaySummary(JoinNobleActivity.this.selectedPayInfo);
                    }
                });
        // All these views share onClick, which routes by view id and filters fast repeated taps.
        this.scoreTipsIv.setOnClickListener(this);
        this.twoRightLayout.setOnClickListener(this);
        this.twoLeftLayout.setOnClickListener(this);
        this.coinsChargeBtn.setOnClickListener(this);
        this.joinBtn.setOnClickListener(this);
        this.threeLeftLayout.setOnClickListener(this);
        this.threeMiddleLayout.setOnClickListener(this);
        this.threeRightLayout.setOnClickListener(this);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Builds four channel views and an "other" view of equal width, computed as (screen width −
     * 62dp) / 4. On a 1080px screen at density 3 that is (1080 − 186) / 4 = 223px. Every view
     * except the first also gets a 10dp (30px) margin. Only the first two channels and the other
     * view are added at first; the third and fourth stay detached until "other" is tapped.
     */
    private void initPayChannels(Context activity) {
        PaymentMoreShowModel firstChannelModel = PaymentModelFactory.create(4);
        PaymentMoreShowModel secondChannelModel = PaymentModelFactory.create(1);
        PaymentMoreShowModel thirdChannelModel = PaymentModelFactory.create(2);
        PaymentMoreShowModel fourthChannelModel = PaymentModelFactory.create(3);
        int itemWidth = (WindowUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 62.0f)) / 4;
        int margin = DensityUtils.dpToPx(activity, 10.0f);
        this.payChannelFirst = new VerticalPayChannelView(activity, firstChannelModel);
        this.payChannelFirst.setViewWidth(itemWidth, 0);
        this.payChannelSecond = new VerticalPayChannelView(activity, secondChannelModel);
        this.payChannelSecond.setViewWidth(itemWidth, margin);
        this.otherPayView = new VerticalPayOtherView(activity);
        this.otherPayView.setViewWidth(itemWidth, margin);
        this.payChannelThird = new VerticalPayChannelView(activity, thirdChannelModel);
        this.payChannelThird.setViewWidth(itemWidth, margin);
        this.payChannelFourth = new VerticalPayChannelView(activity, fourthChannelModel);
        this.payChannelFourth.setViewWidth(itemWidth, margin);
        this.payContainer.addView(this.payChannelFirst);
        this.payContainer.addView(this.payChannelSecond);
        this.payContainer.addView(this.otherPayView);
        // Starts with the second channel chosen and pay type 1, the same choice
        // selectPayChannel(1) makes. The coins balance container keeps its layout visibility until
        // a channel is picked.
        this.payChannelSecond.setChoice(true);
        this.joinPresenter.setPayType(1);
        // Each channel passes its position, 0 to 3, to selectPayChannel, which also forwards that
        // position to the presenter as the pay type.
        this.payChannelFirst.setOnClickListener(view -> onFirstPayChannelClick(view));
        this.payChannelSecond.setOnClickListener(view -> onSecondPayChannelClick(view));
        this.payChannelThird.setOnClickListener(view -> onThirdPayChannelClick(view));
        this.payChannelFourth.setOnClickListener(view -> onFourthPayChannelClick(view));
        // "Other" expands the list to all four pay channels.
        this.otherPayView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (JoinNobleActivity.this.payContainer != null) {
                            // removeAllViews also drops the other view itself, so after one tap
                            // the row holds just the four channels and has no way to collapse
                            // again.
                            JoinNobleActivity.this.payContainer.removeAllViews();
                            JoinNobleActivity.this.payContainer.addView(JoinNobleActivity.this.payChannelFirst);
                            JoinNobleActivity.this.payContainer.addView(JoinNobleActivity.this.payChannelSecond);
                            JoinNobleActivity.this.payContainer.addView(JoinNobleActivity.this.payChannelThird);
                            JoinNobleActivity.this.payContainer.addView(JoinNobleActivity.this.payChannelFourth);
                        }
                    }
                });
    }

    private void onFirstPayChannelClick(View view) {
        selectPayChannel(0);
    }

    private void onSecondPayChannelClick(View view) {
        selectPayChannel(1);
    }

    private void onThirdPayChannelClick(View view) {
        selectPayChannel(2);
    }

    private void onFourthPayChannelClick(View view) {
        selectPayChannel(3);
    }

    /**
     * Integer.parseInt throws NumberFormatException when the noblelevel extra is missing or not
     * numeric, so onCreate needs that extra as a digit string. Levels up to 1001 count as low.
     */
    private void initLowLevelFlag() {
        Intent intent = getIntent();
        this.isLowLevel = Integer.parseInt(intent.getStringExtra("noblelevel")) <= 1001;
    }

    /**
     * Both extras are parsed here; privilegeCount is used only in the join time tips.
     */
    private void initIntentParams() {
        Intent intent = getIntent();
        this.nobleLevel = Integer.parseInt(intent.getStringExtra("noblelevel"));
        this.privilegeCount = Integer.parseInt(intent.getStringExtra(PRIVILEGE_COUNT));
    }

    /**
     * Shows the contract confirm dialog once after askPayOrNot armed it. showContractConfirmDialog
     * clears the flag, so later resumes do nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.pendingContractCheck) {
            showContractConfirmDialog();
        }
    }

    /**
     * Called with the first option's noble_name once data arrives.
     */
    private void showJoinTimeTips(String lordLev) {
        this.joinTimeTips.setText(buildJoinTimeTips(lordLev, this.privilegeCount));
    }

    /**
     * Builds "lev：count" plus a resource suffix, styling only the "lev：count" part at 17dip and
     * bold. For lev "A" and count 7 the styled range is 0 to 3 ("A：7"), while the suffix keeps the
     * view's own style.
     */
    private SpannableString buildJoinTimeTips(String lev, int expiredays) {
        String str = lev + "：" + expiredays;
        SpannableString result = new SpannableString(str + getResources().getString(R.string.str_lord_level_suffix));
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and StyleSpan(1) uses Typeface.BOLD.
        result.setSpan(
                new AbsoluteSizeSpan(17, true), 0, str.length(), 33);
        result.setSpan(new StyleSpan(1), 0, str.length(), 33);
        return result;
    }

    /**
     * Hides the content behind the loading view until refreshNobleData shows it again. This runs
     * at start and again after each GiftWallTextEvent.
     */
    private void loadNobleInfo() {
        this.contentScrollView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.joinPresenter.requestNobleInfo(this.nobleLevel);
    }

    /**
     * Marks exactly one of the four channels as chosen and forwards the position as the pay type.
     * Only position 0 shows the coins balance container with its charge button. An out-of-range
     * position is styled like 0 but still reaches the presenter unchanged.
     */
    private void selectPayChannel(int position) {
        this.joinPresenter.setPayType(position);
        switch (position) {
            case 0:
                this.payChannelFirst.setChoice(true);
                this.payChannelSecond.setChoice(false);
                this.payChannelThird.setChoice(false);
                this.payChannelFourth.setChoice(false);
                this.coinsOverageContainer.setVisibility(View.VISIBLE);
                return;
            case 1:
                this.payChannelSecond.setChoice(true);
                this.payChannelFirst.setChoice(false);
                this.payChannelThird.setChoice(false);
                this.payChannelFourth.setChoice(false);
                this.coinsOverageContainer.setVisibility(View.GONE);
                return;
            case 2:
                this.payChannelThird.setChoice(true);
                this.payChannelFirst.setChoice(false);
                this.payChannelSecond.setChoice(false);
                this.payChannelFourth.setChoice(false);
                this.coinsOverageContainer.setVisibility(View.GONE);
                return;
            case 3:
                this.payChannelFourth.setChoice(true);
                this.payChannelFirst.setChoice(false);
                this.payChannelSecond.setChoice(false);
                this.payChannelThird.setChoice(false);
                this.coinsOverageContainer.setVisibility(View.GONE);
                return;
            default:
                this.payChannelFirst.setChoice(true);
                this.payChannelSecond.setChoice(false);
                this.payChannelThird.setChoice(false);
                this.payChannelFourth.setChoice(false);
                this.coinsOverageContainer.setVisibility(View.VISIBLE);
                return;
        }
    }

    /**
     * Selects the three-layout left card, which also serves the single-option layout. It checks
     * the card, refreshes the summary, switches contract mode for charge_type 103 and hands the
     * charge type and id to the presenter. A null option does nothing.
     */
    private void selectThreeLeftOption(NoblePayInfo payInfo) {
        if (payInfo != null) {
            checkThreeLeftOption(payInfo);
            updatePaySummary(payInfo);
            updateSignContractMode(payInfo.charge_type == 103);
            this.continueTip.setVisibility(payInfo.charge_type == 103 ? View.VISIBLE : View.GONE);
            this.joinPresenter.setChargeParams(payInfo.charge_type, payInfo.charge_id);
        }
    }

    /**
     * For charge_type 103 it hides the discount area and the first and fourth channels, leaving
     * only the second and third. If neither of those is chosen, performClick runs the second
     * channel's listener, that is selectPayChannel(1). Leaving contract mode shows the views again
     * but keeps the current channel choice.
     */
    private void updateSignContractMode(boolean isSignContract) {
        if (isSignContract) {
            this.discountContainer.setVisibility(View.GONE);
            this.payChannelFirst.setVisibility(View.GONE);
            this.payChannelFourth.setVisibility(View.GONE);
            if (!this.payChannelSecond.isChoice() && !this.payChannelThird.isChoice()) {
                this.payChannelSecond.performClick();
                return;
            }
            return;
        }
        this.discountContainer.setVisibility(View.VISIBLE);
        this.payChannelFirst.setVisibility(View.VISIBLE);
        this.payChannelFourth.setVisibility(View.VISIBLE);
    }

    /**
     * Serves both the three-layout middle card and the two-layout right card, which hold the same
     * payInfoList index 1. The check method picks the layout by list size.
     */
    private void selectTwoRightOrThreeMiddleOption(NoblePayInfo payInfo) {
        if (payInfo != null) {
            checkTwoRightOrThreeMiddleOption(payInfo);
            updateSignContractMode(payInfo.charge_type == 103);
            this.continueTip.setVisibility(payInfo.charge_type == 103 ? View.VISIBLE : View.GONE);
            this.joinPresenter.setChargeParams(payInfo.charge_type, payInfo.charge_id);
        }
    }

    /**
     * Requires the view to already have layout params, as views inflated from the layout do;
     * assigning them back makes the view lay out again.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Changes only the top margin, and only for LinearLayout.LayoutParams; any other params type
     * leaves the view as it is.
     */
    private void setTopMargin(View view, int marginTop) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(((LinearLayout.LayoutParams) params).leftMargin, marginTop, ((LinearLayout.LayoutParams) params).rightMargin, ((LinearLayout.LayoutParams) params).bottomMargin);
            view.setLayoutParams(params);
        }
    }

    /**
     * Left-margin counterpart of setTopMargin, with the same LinearLayout-only limit.
     */
    private void setLeftMargin(View view, int marginLeft) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).setMargins(marginLeft, ((LinearLayout.LayoutParams) params).topMargin, ((LinearLayout.LayoutParams) params).rightMargin, ((LinearLayout.LayoutParams) params).bottomMargin);
            view.setLayoutParams(params);
        }
    }

    /**
     * Styles the three-layout left card as checked and the other two as normal. It runs the same
     * way with a single option, because the three-layout views are only hidden then.
     */
    private void checkThreeLeftOption(NoblePayInfo payInfo) {
        applyCheckedStyle(
                this.threeLeftContainer,
                this.threeLeftLayout,
                this.threeLeftTitle,
                this.threeLeftPrice,
                this.threeLeftPriceDesc,
                this.threeLeftEndDate,
                this.discountInfoThreeLeft,
                this.threeLeftRecommend);
        applyNormalStyle(
                this.threeMiddleContainer,
                this.threeMiddleLayout,
                this.threeMiddleTitle,
                this.threeMiddlePrice,
                this.threeMiddlePriceDesc,
                this.threeMiddleEndDate,
                this.discountInfoThreeMiddle,
                this.threeMiddleRecommend);
        applyNormalStyle(
                this.threeRightContainer,
                this.threeRightLayout,
                this.threeRightTitle,
                this.threeRightPrice,
                this.threeRightPriceDesc,
                this.threeRightEndDate,
                this.discountInfoThreeRight,
                this.threeRightRecommend);
        updatePaySummary(payInfo);
    }

    /**
     * Enlarges a three-layout card to 153dp wide and 110dp tall with larger, brighter text. The
     * background comes from selectedPayInfo rather than a parameter, so callers set
     * selectedPayInfo first. The discount line reappears only if bindPayOptions left text in it.
     */
    private void applyCheckedStyle(RelativeLayout left, LinearLayout leftItem, TextView leftTitle, TextView leftPrice, TextView leftContent, TextView leftEndDate, TextView discount, ImageView recommend) {
        Resources res = getResources();
        setViewWidth(left, ChatDimenUtil.dpToPx(153.0f));
        setViewHeight(leftItem, ChatDimenUtil.dpToPx(110.0f));
        if (this.selectedPayInfo.is_recommend_switch) {
            leftItem.setBackground(res.getDrawable(R.drawable.join_lord_three_recommended_bg_checked));
        } else {
            leftItem.setBackground(res.getDrawable(R.drawable.join_lord_time_bg_checked));
        }
        setLeftMargin(leftTitle, ChatDimenUtil.dpToPx(25.0f));
        setTopMargin(leftTitle, ChatDimenUtil.dpToPx(15.0f));
        leftTitle.setTextColor(Color.parseColor("#FFFFFF"));
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        setLeftMargin(leftPrice, ChatDimenUtil.dpToPx(25.0f));
        setTopMargin(leftPrice, ChatDimenUtil.dpToPx(-2.0f));
        leftPrice.setTextColor(Color.parseColor("#ECC588"));
        leftPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0f);
        // Only the bottom padding of the description changes; the other three sides keep their
        // values.
        leftContent.setPadding(leftContent.getPaddingLeft(), leftContent.getPaddingTop(), leftContent.getPaddingRight(), ChatDimenUtil.dpToPx(6.0f));
        leftContent.setTextColor(Color.parseColor("#CCCCCC"));
        leftContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        setLeftMargin(leftEndDate, ChatDimenUtil.dpToPx(25.0f));
        setTopMargin(leftEndDate, ChatDimenUtil.dpToPx(-1.0f));
        leftEndDate.setTextColor(Color.parseColor("#CCCCCC"));
        leftEndDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        if (!TextUtils.isEmpty(discount.getText().toString())) {
            discount.setVisibility(View.VISIBLE);
        }
        setViewWidth(recommend, ChatDimenUtil.dpToPx(25.0f));
        setViewHeight(recommend, ChatDimenUtil.dpToPx(16.0f));
    }

    /**
     * Shrinks a card back to 130dp by 92dp with dimmer text and hides its discount line. The
     * recommended background is chosen by matching the passed layout against the left, middle and
     * right layouts and reading is_recommend_switch of payInfoList index 0, 1 or 2. The size
     * guards stop short lists from being indexed past their end.
     */
    private void applyNormalStyle(RelativeLayout right, LinearLayout rightItem, TextView rightTitle, TextView rightPrice, TextView rightContent, TextView rightEndDate, TextView discount, ImageView recommend) {
        Resources res = getResources();
        setViewWidth(right, ChatDimenUtil.dpToPx(130.0f));
        setViewHeight(rightItem, ChatDimenUtil.dpToPx(92.0f));
        if ((rightItem == this.threeLeftLayout && this.payInfoList.size() > 0 && this.payInfoList.get(0).is_recommend_switch) || ((rightItem == this.threeMiddleLayout && this.payInfoList.size() > 1 && this.payInfoList.get(1).is_recommend_switch) || (rightItem == this.threeRightLayout && this.payInfoList.size() > 2 && this.payInfoList.get(2).is_recommend_switch))) {
            rightItem.setBackground(res.getDrawable(R.drawable.join_lord_three_recommended_bg_normal));
        } else {
            rightItem.setBackground(res.getDrawable(R.drawable.join_lord_time_bg_normal));
        }
        setLeftMargin(rightTitle, ChatDimenUtil.dpToPx(17.0f));
        setTopMargin(rightTitle, ChatDimenUtil.dpToPx(11.0f));
        rightTitle.setTextColor(Color.parseColor("#AAAAAA"));
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        setLeftMargin(rightPrice, ChatDimenUtil.dpToPx(17.0f));
        setTopMargin(rightPrice, ChatDimenUtil.dpToPx(3.0f));
        rightPrice.setTextColor(Color.parseColor("#ECC588"));
        rightPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        rightContent.setPadding(rightContent.getPaddingLeft(), rightContent.getPaddingTop(), rightContent.getPaddingRight(), ChatDimenUtil.dpToPx(4.0f));
        rightContent.setTextColor(Color.parseColor("#999999"));
        rightContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        setLeftMargin(rightEndDate, ChatDimenUtil.dpToPx(17.0f));
        setTopMargin(rightEndDate, ChatDimenUtil.dpToPx(2.0f));
        rightEndDate.setTextColor(Color.parseColor("#999999"));
        rightEndDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        discount.setVisibility(View.GONE);
        setViewWidth(recommend, ChatDimenUtil.dpToPx(20.0f));
        setViewHeight(recommend, ChatDimenUtil.dpToPx(13.0f));
    }

    /**
     * With three or more options, the middle three-layout card is checked. Otherwise the two
     * layout is used: the right card grows to tallItemHeight with the checked look and the left
     * card shrinks to shortItemHeight. The left background reads payInfoList.get(0), so this
     * branch needs a non-empty list.
     */
    private void checkTwoRightOrThreeMiddleOption(NoblePayInfo payInfo) {
        if (payInfo != null) {
            if (this.payInfoList.size() >= 3) {
                applyNormalStyle(
                        this.threeLeftContainer,
                        this.threeLeftLayout,
                        this.threeLeftTitle,
                        this.threeLeftPrice,
                        this.threeLeftPriceDesc,
                        this.threeLeftEndDate,
                        this.discountInfoThreeLeft,
                        this.threeLeftRecommend);
                applyCheckedStyle(
                        this.threeMiddleContainer,
                        this.threeMiddleLayout,
                        this.threeMiddleTitle,
                        this.threeMiddlePrice,
                        this.threeMiddlePriceDesc,
                        this.threeMiddleEndDate,
                        this.discountInfoThreeMiddle,
                        this.threeMiddleRecommend);
                applyNormalStyle(
                        this.threeRightContainer,
                        this.threeRightLayout,
                        this.threeRightTitle,
                        this.threeRightPrice,
                        this.threeRightPriceDesc,
                        this.threeRightEndDate,
                        this.discountInfoThreeRight,
                        this.threeRightRecommend);
            } else {
                Resources res = getResources();
                setViewHeight(this.twoRightLayout, this.tallItemHeight);
                if (this.selectedPayInfo.is_recommend_switch) {
                    this.twoRightLayout.setBackground(res.getDrawable(R.drawable.join_lord_recommended_bg_checked));
                } else {
                    this.twoRightLayout.setBackground(res.getDrawable(R.drawable.join_lord_common_bg_checked));
                }
                if (!TextUtils.isEmpty(this.discountInfoTwoRight.getText().toString())) {
                    this.discountInfoTwoRight.setVisibility(View.VISIBLE);
                }
                setTopMargin(this.twoRightTitle, ChatDimenUtil.dpToPx(16.0f));
                this.twoRightTitle.setTextColor(res.getColor(R.color.white));
                this.twoRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                setViewWidth(this.recommendTwoRight, ChatDimenUtil.dpToPx(25.0f));
                setViewHeight(this.recommendTwoRight, ChatDimenUtil.dpToPx(16.0f));
                setTopMargin(this.twoRightPrice, ChatDimenUtil.dpToPx(7.0f));
                this.twoRightPrice.setTextColor(Color.parseColor("#ECC588"));
                this.twoRightPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
                setTopMargin(this.twoRightDate, ChatDimenUtil.dpToPx(3.0f));
                this.twoRightDate.setTextColor(Color.parseColor("#999999"));
                // setTextSize without a unit uses sp, unlike the dip sizes set around it.
                this.twoRightDate.setTextSize(13.0f);
                setViewHeight(this.twoLeftLayout, this.shortItemHeight);
                if (this.payInfoList.get(0).is_recommend_switch) {
                    this.twoLeftLayout.setBackground(res.getDrawable(R.drawable.join_lord_recommended_bg_normal));
                } else {
                    this.twoLeftLayout.setBackground(res.getDrawable(R.drawable.join_lord_common_bg_normal));
                }
                this.discountInfoTwoLeft.setVisibility(View.GONE);
                setTopMargin(this.twoLeftTitle, ChatDimenUtil.dpToPx(9.0f));
                this.twoLeftTitle.setTextColor(Color.parseColor("#aaaaaa"));
                this.twoLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                setTopMargin(this.twoLeftPrice, ChatDimenUtil.dpToPx(3.0f));
                this.twoLeftPrice.setTextColor(Color.parseColor("#ECC588"));
                this.twoLeftPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                setTopMargin(this.twoLeftDate, ChatDimenUtil.dpToPx(1.0f));
                this.twoLeftDate.setTextColor(Color.parseColor("#999999"));
                this.twoLeftDate.setTextSize(12.0f);
                setViewWidth(this.recommendTwoLeft, ChatDimenUtil.dpToPx(20.0f));
                setViewHeight(this.recommendTwoLeft, ChatDimenUtil.dpToPx(13.0f));
            }
            updatePaySummary(payInfo);
        }
    }

    /**
     * Serves both the two-layout left card (index 0) and the three-layout right card (index 2);
     * the check method tells them apart only by list size.
     */
    private void selectTwoLeftOrThreeRightOption(NoblePayInfo payInfo) {
        if (payInfo != null) {
            checkTwoLeftOrThreeRightOption(payInfo);
            updateSignContractMode(payInfo.charge_type == 103);
            this.continueTip.setVisibility(payInfo.charge_type == 103 ? View.VISIBLE : View.GONE);
            this.joinPresenter.setChargeParams(payInfo.charge_type, payInfo.charge_id);
        }
    }

    /**
     * Mirror of checkTwoRightOrThreeMiddleOption. With three or more options the right
     * three-layout card is checked; otherwise the two-layout left card becomes tall and checked
     * and the right card short. That branch reads payInfoList.get(1), so it needs at least two
     * options, as it has when bindPayOptions calls it for exactly two.
     */
    private void checkTwoLeftOrThreeRightOption(NoblePayInfo payInfo) {
        if (payInfo != null) {
            if (this.payInfoList.size() >= 3) {
                applyNormalStyle(
                        this.threeLeftContainer,
                        this.threeLeftLayout,
                        this.threeLeftTitle,
                        this.threeLeftPrice,
                        this.threeLeftPriceDesc,
                        this.threeLeftEndDate,
                        this.discountInfoThreeLeft,
                        this.threeLeftRecommend);
                applyNormalStyle(
                        this.threeMiddleContainer,
                        this.threeMiddleLayout,
                        this.threeMiddleTitle,
                        this.threeMiddlePrice,
                        this.threeMiddlePriceDesc,
                        this.threeMiddleEndDate,
                        this.discountInfoThreeMiddle,
                        this.threeMiddleRecommend);
                applyCheckedStyle(
                        this.threeRightContainer,
                        this.threeRightLayout,
                        this.threeRightTitle,
                        this.threeRightPrice,
                        this.threeRightPriceDesc,
                        this.threeRightEndDate,
                        this.discountInfoThreeRight,
                        this.threeRightRecommend);
            } else {
                Resources res = getResources();
                setViewHeight(this.twoLeftLayout, this.tallItemHeight);
                if (this.selectedPayInfo.is_recommend_switch) {
                    this.twoLeftLayout.setBackground(res.getDrawable(R.drawable.join_lord_recommended_bg_checked));
                } else {
                    this.twoLeftLayout.setBackground(res.getDrawable(R.drawable.join_lord_common_bg_checked));
                }
                if (!TextUtils.isEmpty(this.discountInfoTwoLeft.getText().toString())) {
                    this.discountInfoTwoLeft.setVisibility(View.VISIBLE);
                }
                setTopMargin(this.twoLeftTitle, ChatDimenUtil.dpToPx(16.0f));
                this.twoLeftTitle.setTextColor(res.getColor(R.color.white));
                this.twoLeftTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                setTopMargin(this.twoLeftPrice, ChatDimenUtil.dpToPx(7.0f));
                this.twoLeftPrice.setTextColor(Color.parseColor("#ECC588"));
                this.twoLeftPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
                setTopMargin(this.twoLeftDate, ChatDimenUtil.dpToPx(3.0f));
                this.twoLeftDate.setTextColor(Color.parseColor("#999999"));
                this.twoLeftDate.setTextSize(13.0f);
                setViewWidth(this.recommendTwoLeft, ChatDimenUtil.dpToPx(25.0f));
                setViewHeight(this.recommendTwoLeft, ChatDimenUtil.dpToPx(16.0f));
                setViewHeight(this.twoRightLayout, this.shortItemHeight);
                if (this.payInfoList.get(1).is_recommend_switch) {
                    this.twoRightLayout.setBackground(res.getDrawable(R.drawable.join_lord_recommended_bg_normal));
                } else {
                    this.twoRightLayout.setBackground(res.getDrawable(R.drawable.join_lord_common_bg_normal));
                }
                this.discountInfoTwoRight.setVisibility(View.GONE);
                setTopMargin(this.twoRightTitle, ChatDimenUtil.dpToPx(9.0f));
                this.twoRightTitle.setTextColor(Color.parseColor("#aaaaaa"));
                this.twoRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                setTopMargin(this.twoRightPrice, ChatDimenUtil.dpToPx(3.0f));
                this.twoRightPrice.setTextColor(Color.parseColor("#ECC588"));
                this.twoRightPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
                setTopMargin(this.twoRightDate, ChatDimenUtil.dpToPx(1.0f));
                this.twoRightDate.setTextColor(Color.parseColor("#999999"));
                this.twoRightDate.setTextSize(12.0f);
                setViewWidth(this.recommendTwoRight, ChatDimenUtil.dpToPx(20.0f));
                setViewHeight(this.recommendTwoRight, ChatDimenUtil.dpToPx(13.0f));
            }
            updatePaySummary(payInfo);
        }
    }

    /**
     * Stops event delivery and closes the charge, coins-short and score dialogs if they are
     * showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissCoinsChargeDialog();
        dismissCoinsShortDialog();
        dismissHalfScoreDialog();
    }

    private void showCoinsChargeDialog() {
        this.coinsChargeDialog = new NobleCoinsChargeDialog(this);
        this.coinsChargeDialog.show();
    }

    /**
     * Clears the field only while the dialog is showing; a dialog the user already closed stays
     * referenced until the next show replaces it.
     */
    private void dismissCoinsChargeDialog() {
        if (this.coinsChargeDialog != null && this.coinsChargeDialog.isShowing()) {
            this.coinsChargeDialog.dismiss();
            this.coinsChargeDialog = null;
        }
    }

    private void showCoinsShortDialog() {
        // Shown when joining fails with error code 30000.
        this.coinsShortDialog = new NobleCoinsShortDialog(this, getResources().getString(R.string.str_lord_coins_not_enough));
        this.coinsShortDialog.show();
    }

    private void dismissCoinsShortDialog() {
        if (this.coinsShortDialog != null && this.coinsShortDialog.isShowing()) {
            this.coinsShortDialog.dismiss();
            this.coinsShortDialog = null;
        }
    }

    /**
     * Shows the score rules of the first option, whichever option is selected. It does nothing
     * before any option has loaded.
     */
    private void showHalfScoreDialog() {
        if (!CollectionUtils.isEmpty(this.payInfoList)) {
            this.halfScoreDialog = new NobleHalfScoreDialog(this, this.payInfoList.get(0).noble_score_rules);
            this.halfScoreDialog.show();
        }
    }

    private void dismissHalfScoreDialog() {
        if (this.halfScoreDialog != null && this.halfScoreDialog.isShowing()) {
            this.halfScoreDialog.dismiss();
            this.halfScoreDialog = null;
        }
    }

    /**
     * The isShowing guard keeps repeated join taps from showing the dialog twice.
     */
    private void showPayLoading() {
        if (this.payLoadingDialog != null && !this.payLoadingDialog.isShowing()) {
            this.payLoadingDialog.show();
        }
    }

    @Override
    public void stopLoadingPay() {
        // Called on join failure and before the contract confirm dialog is armed.
        DialogHelper.dismissSafely(this.payLoadingDialog);
    }

    @Override
    public void askPayOrNot() {
        // Runs on the UI thread because it touches the dialog and the flag that onResume reads. It
        // only arms the confirm dialog; nothing appears until the next onResume.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JoinNobleActivity.this.stopLoadingPay();
                JoinNobleActivity.this.pendingContractCheck = true;
            }
        });
    }

    /**
     * Clears pendingContractCheck first, so one arm gives one dialog. The dialog ignores back and
     * outside touches, so the user must pick a button. The left ("not finished") button toasts a
     * retry hint and closes; the right ("finished") button closes and starts pollContractStatus.
     */
    private void showContractConfirmDialog() {
        this.pendingContractCheck = false;
        InkeDialogTwoButton askDialog = InkeDialogTwoButton.newInstance(this);
        askDialog.hideTitle();
        askDialog.setCancelable(false);
        askDialog.setCanceledOnTouchOutside(false);
        askDialog.setContent("是否完成签约并支付？");
        askDialog.setLeftBtnText("未完成");
        askDialog.setRightBtnText("已完成");
        askDialog.setOnKeyListener(null);
        askDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton twoButtonDialog) {
                ToastUtils.show("请再试一遍");
                askDialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton twoButtonDialog) {
                askDialog.dismiss();
                JoinNobleActivity.this.pollContractStatus();
            }
        });
        askDialog.show();
    }

    // Queries the contract status on each tick; the third tick is the last attempt.
    private void pollContractStatus() {
        // A non-cancelable loading dialog covers the poll. The timer runs 6000ms at a 2000ms
        // interval, and each onTick sends one status request.
        this.contractLoadingDialog = new LoadingDialog(this);
        this.contractLoadingDialog.setCancelable(false);
        this.contractLoadingDialog.setCanceledOnTouchOutside(false);
        this.contractLoadingDialog.show();
        this.contractCountDownTimer =
                new CountDownTimer(6000L, 2000L) {
                    // tickCount counts onTick calls. The request sent when it reaches maxTicks is
                    // the last one, and only that request's failure ends the poll with a toast.
                    private int tickCount = 0;
                    private int maxTicks = 3;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        this.tickCount++;
                        final boolean isLastTick = this.tickCount == this.maxTicks;
                        // Results are observed on the main thread, so the dialog, the toasts and
                        // finish all run there.
                        PayChoiceApi.getContractStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("PayChoicePresenter -> loadPaymentContractStatus") {
                            @Override
                            public void onNext(Object obj) {
                                handleResult((HttpResponse2) obj);
                            }

                            public void handleResult(HttpResponse2<RequestContractStatusResultEntity> result) {
                                // A failed or empty response is ignored unless it belongs to the
                                // last tick; earlier ones just wait for the next request.
                                if (!result.isSuccess() || result.getResultEntity() == null || result.getResultEntity().data == null) {
                                    if (isLastTick) {
                                        ToastUtils.show("请再试一遍");
                                        DialogHelper.dismissSafely(JoinNobleActivity.this.contractLoadingDialog);
                                    }
                                    return;
                                }
                                ContractStatus status = result.getResultEntity().data;
                                // The status checked follows the chosen channel: the third channel
                                // reads alipay_sign_info and the second reads weixin_sign_info. A
                                // true status cancels the timer, closes the dialog and finishes
                                // the activity. False on the last tick cancels and toasts a retry
                                // hint; false on an earlier tick waits.
                                if (JoinNobleActivity.this.payChannelThird != null && JoinNobleActivity.this.payChannelThird.isChoice() && status.alipay_sign_info != null) {
                                    if (status.alipay_sign_info.status) {
                                        // Cancelling stops both later ticks and onFinish, so no
                                        // more requests go out after a definite answer.
                                        JoinNobleActivity.this.contractCountDownTimer.cancel();
                                        DialogHelper.dismissSafely(JoinNobleActivity.this.contractLoadingDialog);
                                        JoinNobleActivity.this.finish();
                                    } else if (isLastTick) {
                                        JoinNobleActivity.this.contractCountDownTimer.cancel();
                                        DialogHelper.dismissSafely(JoinNobleActivity.this.contractLoadingDialog);
                                        ToastUtils.show("请再试一遍");
                                    }
                                }
                                // If neither channel is chosen, neither branch runs, and only
                                // onFinish closes the dialog.
                                if (JoinNobleActivity.this.payChannelSecond != null && JoinNobleActivity.this.payChannelSecond.isChoice() && status.weixin_sign_info != null) {
                                    if (status.weixin_sign_info.status) {
                                        JoinNobleActivity.this.contractCountDownTimer.cancel();
                                        DialogHelper.dismissSafely(JoinNobleActivity.this.contractLoadingDialog);
                                        JoinNobleActivity.this.finish();
                                    } else if (isLastTick) {
                                        JoinNobleActivity.this.contractCountDownTimer.cancel();
                                        DialogHelper.dismissSafely(JoinNobleActivity.this.contractLoadingDialog);
                                        ToastUtils.show("请再试一遍");
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        DialogHelper.dismissSafely(JoinNobleActivity.this.contractLoadingDialog);
                    }
                };
        this.contractCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        // Taps flagged by ClickUtils.isFastClick are ignored. Each card sets selectedPayInfo
        // before its select method, because the checked style reads it. Two-left and three-left
        // take index 0, two-right and three-middle take index 1, and three-right takes index 2,
        // each guarded by list size.
        if (!ClickUtils.isFastClick(v)) {
            int id = v.getId();
            if (R.id.lord_join_two_right_layout == id) {
                if (!CollectionUtils.isEmpty(this.payInfoList) && this.payInfoList.size() > 1) {
                    this.selectedPayInfo = this.payInfoList.get(1);
                    selectTwoRightOrThreeMiddleOption(this.payInfoList.get(1));
                }
            } else if (R.id.lord_join_two_left_layout == id) {
                if (!CollectionUtils.isEmpty(this.payInfoList)) {
                    this.selectedPayInfo = this.payInfoList.get(0);
                    selectTwoLeftOrThreeRightOption(this.payInfoList.get(0));
                }
            } else if (R.id.ll_three_left_container == id) {
                if (!CollectionUtils.isEmpty(this.payInfoList)) {
                    this.selectedPayInfo = this.payInfoList.get(0);
                    selectThreeLeftOption(this.payInfoList.get(0));
                    // Scrolls the three-card strip back to its start so the checked left card is
                    // in view.
                    this.threeSelectScroll.smoothScrollTo(0, 0);
                }
            } else if (R.id.ll_three_middle_container == id) {
                if (!CollectionUtils.isEmpty(this.payInfoList) && this.payInfoList.size() > 1) {
                    this.selectedPayInfo = this.payInfoList.get(1);
                    selectTwoRightOrThreeMiddleOption(this.payInfoList.get(1));
                }
            } else if (R.id.ll_three_right_container == id) {
                if (!CollectionUtils.isEmpty(this.payInfoList) && this.payInfoList.size() > 2) {
                    this.selectedPayInfo = this.payInfoList.get(2);
                    selectTwoLeftOrThreeRightOption(this.payInfoList.get(2));
                    // Scrolling by a full screen width reaches the far end, because
                    // HorizontalScrollView clamps the offset to its maximum.
                    this.threeSelectScroll.smoothScrollTo(WindowUtils.getScreenWidth(this), 0);
                }
            } else if (R.id.join_lord_coins_overage_charge_btn == id) {
                // Opens the coins charge dialog and sends the pay log with "1".
                showCoinsChargeDialog();
                NobleTrackSender.sendUserNoblePayLog("1");
            } else if (R.id.join_lord_score_tips_tv == id) {
                showHalfScoreDialog();
            } else if (R.id.join_lord_join_btn == id) {
                // The loading dialog stays up until stopLoadingPay or askPayOrNot closes it, or
                // joinNobleSuccess finishes the screen.
                showPayLoading();
                // charge_type 103 goes through continuePay without the deduction flag; any other
                // option, or no selection, goes through joinNoble with deductScoreChecked.
                if (this.selectedPayInfo == null || this.selectedPayInfo.charge_type != 103) {
                    this.joinPresenter.joinNoble(this, this.nobleLevel, this.deductScoreChecked);
                } else {
                    this.joinPresenter.continuePay(this, this.nobleLevel);
                }
                NobleTrackSender.sendUserNobleBuyLog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to the presenter so it can settle the pay flow.
        this.joinPresenter.onPayResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshNobleData(JoinNobleInfoEntity entity) {
        // A null entity or empty data closes the screen.
        if (entity == null || entity.data == null || entity.data.length < 1) {
            finish();
            return;
        }
        // Cleared first so a reload after a GiftWallTextEvent does not duplicate options.
        this.payInfoList.clear();
        for (NoblePayInfo info : entity.data) {
            if (info.is_show_switch) {
                this.payInfoList.add(info);
            }
            // card_name is overwritten for charge_types 103 (continuous monthly), 101 (monthly)
            // and 102 (quarterly), including entries filtered out above; other types keep the name
            // they came with.
            if (info.charge_type == 103) {
                info.card_name = "连续包月";
            } else if (info.charge_type == 101) {
                info.card_name = "月度";
            } else if (info.charge_type == 102) {
                info.card_name = "季度";
            }
        }
        int size = this.payInfoList.size();
        // If every entry was filtered out, nothing is bound and the loading view stays up.
        if (size > 0) {
            // Sorts by show_location_index ascending, so the left card holds the lowest index.
            Collections.sort(
                    this.payInfoList,
                    new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareLocation((NoblePayInfo) o1, (NoblePayInfo) o2);
                        }

                        public int compareLocation(NoblePayInfo l, NoblePayInfo r) {
                            if (l.show_location_index > r.show_location_index) {
                                return 1;
                            }
                            return -1;
                        }
                    });
            showJoinTimeTips(this.payInfoList.get(0).noble_name);
            // Exactly one card set is shown: size 1 gives the single card, 2 gives two cards, and
            // 3 or more gives the three-card strip, in which only the first three options are
            // bound.
            if (size == 1) {
                this.oneSelectLayout.setVisibility(View.VISIBLE);
                this.twoSelectLayout.setVisibility(View.GONE);
                this.threeSelectScroll.setVisibility(View.GONE);
            } else if (size == 2) {
                this.oneSelectLayout.setVisibility(View.GONE);
                this.twoSelectLayout.setVisibility(View.VISIBLE);
                this.threeSelectScroll.setVisibility(View.GONE);
            } else if (size >= 3) {
                this.oneSelectLayout.setVisibility(View.GONE);
                this.twoSelectLayout.setVisibility(View.GONE);
                this.threeSelectScroll.setVisibility(View.VISIBLE);
            }
            bindPayOptions();
            // Content replaces the loading view only on this path.
            this.contentScrollView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void joinNobleSuccess(BaseModel model) {
        // Toasts the success text ("opened successfully") and closes the screen.
        ToastUtils.show("开通成功");
        finish();
    }

    @Override
    public <T> void joinNobleFail(HttpResponse2<T> result) {
        // Closes the loading dialog first. It then shows the coins-short dialog for error code
        // 30000, the server message for any other error, or a generic failure string when there is
        // no response.
        stopLoadingPay();
        if (result != null) {
            if (result.getErrorCode() == 30000) {
                showCoinsShortDialog();
            } else {
                ToastUtils.show(result.getErrorMessage());
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.str_lord_join_fail));
        }
    }

    /**
     * Fills all three card sets from the first three options. Index 0 goes into the single card,
     * two-left and three-left views; index 1 into two-right and three-middle; index 2 into
     * three-right. Index 0 then becomes the selection, through the two-layout method for exactly
     * two options and the three-left method otherwise.
     */
    private void bindPayOptions() {
        Resources res = getResources();
        // End dates print as year年month月day日 in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        NoblePayInfo firstInfo = null;
        NoblePayInfo middleInfo = null;
        NoblePayInfo lastInfo = null;
        int payConfigSize = this.payInfoList.size();
        if (payConfigSize > 0) {
            firstInfo = this.payInfoList.get(0);
        }
        if (payConfigSize > 1) {
            middleInfo = this.payInfoList.get(1);
        }
        if (payConfigSize > 2) {
            lastInfo = this.payInfoList.get(2);
        }
        if (firstInfo != null) {
            // priceInfo is the resource text formatted with price and days. The price digits go in
            // the large price view, and the description gets what remains after String.replace
            // removes those digits. For example, price 30 gives firstPrice "30", and every "30" in
            // priceInfo is removed.
            String priceInfo = String.format(res.getString(R.string.str_lord_join_price), Integer.valueOf(firstInfo.price), Integer.valueOf(firstInfo.days));
            String firstPrice = Integer.toString(firstInfo.price);
            // end_date holds seconds; multiplying by 1000L gives milliseconds for Date in long
            // arithmetic.
            String firstEntDate = format.format(new Date(firstInfo.end_date * 1000L));
            this.autoRenewalPrice.setText(firstPrice);
            this.autoRenewalPriceDesc.setText(priceInfo.replace(firstPrice, ""));
            this.autoRenewalEndDate.setText(firstEntDate);
            this.autoRenewalTitle.setText(firstInfo.card_name);
            // The auto-renewal tag shows on the single card only for charge_type 103.
            this.autoRenewalTag.setVisibility(firstInfo.charge_type == 103 ? View.VISIBLE : View.GONE);
            this.autoRecommend.setVisibility(firstInfo.is_recommend_switch ? View.VISIBLE : View.GONE);
            this.twoLeftPrice.setText(firstPrice);
            this.twoLeftPriceValue.setText(priceInfo.replace(firstPrice, ""));
            this.twoLeftDate.setText(firstEntDate);
            this.twoLeftTitle.setText(firstInfo.card_name);
            this.recommendTwoLeft.setVisibility(firstInfo.is_recommend_switch ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(firstInfo.extra_given_desc)) {
                this.extraGivenDescTwoLeft.setVisibility(View.VISIBLE);
                this.extraGivenDescTwoLeft.setText(firstInfo.extra_given_desc);
            } else {
                this.extraGivenDescTwoLeft.setVisibility(View.GONE);
            }
            // With no discount text the line is hidden; otherwise applyStrikethrough fills it, and
            // the checked style later shows it only when text is present.
            if (firstInfo.discount_info == null || TextUtils.isEmpty(firstInfo.discount_info.discount_desc)) {
                this.discountInfoTwoLeft.setVisibility(View.GONE);
            } else {
                NobleSpanUtils.applyStrikethrough(this.discountInfoTwoLeft, firstInfo.discount_info.discount_desc, firstInfo.discount_info.delete_string);
            }
            this.threeLeftPrice.setText(firstPrice);
            this.threeLeftPriceDesc.setText(priceInfo.replace(firstPrice, ""));
            this.threeLeftEndDate.setText(firstEntDate);
            this.threeLeftTitle.setText(firstInfo.card_name);
            this.threeLeftRecommend.setVisibility(firstInfo.is_recommend_switch ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(firstInfo.extra_given_desc)) {
                this.threeLeftReward.setVisibility(View.VISIBLE);
                this.threeLeftReward.setText(firstInfo.extra_given_desc);
            } else {
                this.threeLeftReward.setVisibility(View.GONE);
            }
            if (firstInfo.discount_info == null || TextUtils.isEmpty(firstInfo.discount_info.discount_desc)) {
                this.discountInfoThreeLeft.setVisibility(View.GONE);
            } else {
                NobleSpanUtils.applyStrikethrough(this.discountInfoThreeLeft, firstInfo.discount_info.discount_desc, firstInfo.discount_info.delete_string);
            }
        }
        // Index 1 fills both the two-layout right card and the three-layout middle card, so either
        // layout shows the same option in that slot.
        if (middleInfo != null) {
            String priceInfo2 = String.format(res.getString(R.string.str_lord_join_price), Integer.valueOf(middleInfo.price), Integer.valueOf(middleInfo.days));
            String middlePrice = Integer.toString(middleInfo.price);
            String middleEntDate = format.format(new Date(middleInfo.end_date * 1000L));
            this.twoRightPrice.setText(middlePrice);
            this.twoRightPriceValue.setText(priceInfo2.replace(middlePrice, ""));
            this.twoRightDate.setText(middleEntDate);
            this.twoRightTitle.setText(middleInfo.card_name);
            this.recommendTwoRight.setVisibility(middleInfo.is_recommend_switch ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(middleInfo.extra_given_desc)) {
                this.extraGivenDescTwoRight.setVisibility(View.VISIBLE);
                this.extraGivenDescTwoRight.setText(middleInfo.extra_given_desc);
            } else {
                this.extraGivenDescTwoRight.setVisibility(View.GONE);
            }
            if (middleInfo.discount_info == null || TextUtils.isEmpty(middleInfo.discount_info.discount_desc)) {
                this.discountInfoTwoRight.setVisibility(View.GONE);
            } else {
                NobleSpanUtils.applyStrikethrough(this.discountInfoTwoRight, middleInfo.discount_info.discount_desc, middleInfo.discount_info.delete_string);
            }
            this.threeMiddlePrice.setText(middlePrice);
            this.threeMiddlePriceDesc.setText(priceInfo2.replace(middlePrice, ""));
            this.threeMiddleEndDate.setText(middleEntDate);
            this.threeMiddleTitle.setText(middleInfo.card_name);
            this.threeMiddleRecommend.setVisibility(middleInfo.is_recommend_switch ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(middleInfo.extra_given_desc)) {
                this.threeMiddleReward.setVisibility(View.GONE);
            } else {
                this.threeMiddleReward.setVisibility(View.VISIBLE);
                this.threeMiddleReward.setText(middleInfo.extra_given_desc);
            }
            if (middleInfo.discount_info == null || TextUtils.isEmpty(middleInfo.discount_info.discount_desc)) {
                this.discountInfoThreeMiddle.setVisibility(View.GONE);
            } else {
                NobleSpanUtils.applyStrikethrough(this.discountInfoThreeMiddle, middleInfo.discount_info.discount_desc, middleInfo.discount_info.delete_string);
            }
        }
        // Index 2 exists only in the three-card strip; a fourth or later option is never bound.
        if (lastInfo != null) {
            String priceInfo3 = String.format(res.getString(R.string.str_lord_join_price), Integer.valueOf(lastInfo.price), Integer.valueOf(lastInfo.days));
            String lastPrice = Integer.toString(lastInfo.price);
            this.threeRightPrice.setText(lastPrice);
            this.threeRightPriceDesc.setText(priceInfo3.replace(lastPrice, ""));
            String lastEntDate = format.format(new Date(lastInfo.end_date * 1000L));
            this.threeRightEndDate.setText(lastEntDate);
            this.threeRightTitle.setText(lastInfo.card_name);
            this.threeRightRecommend.setVisibility(lastInfo.is_recommend_switch ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(lastInfo.extra_given_desc)) {
                this.threeRightReward.setVisibility(View.GONE);
            } else {
                this.threeRightReward.setVisibility(View.VISIBLE);
                this.threeRightReward.setText(lastInfo.extra_given_desc);
            }
            if (lastInfo.discount_info == null || TextUtils.isEmpty(lastInfo.discount_info.discount_desc)) {
                this.discountInfoThreeRight.setVisibility(View.GONE);
            } else {
                NobleSpanUtils.applyStrikethrough(this.discountInfoThreeRight, lastInfo.discount_info.discount_desc, lastInfo.discount_info.delete_string);
            }
        }
        // Set before the select call because the checked style reads selectedPayInfo.
        this.selectedPayInfo = firstInfo;
        if (payConfigSize == 2) {
            selectTwoLeftOrThreeRightOption(firstInfo);
        } else {
            selectThreeLeftOption(firstInfo);
        }
    }

    /**
     * Makes payInfo the selection and redraws everything under the cards from it: the deduction
     * check box label, the still-pay line, the current noble coins and the two bonus lines. A null
     * option changes nothing.
     */
    private void updatePaySummary(NoblePayInfo payInfo) {
        if (payInfo != null) {
            getResources();
            this.selectedPayInfo = payInfo;
            // The label is empty when the summary or its deduct_desc is missing.
            if (payInfo.open_page_summary == null || TextUtils.isEmpty(payInfo.open_page_summary.deduct_desc)) {
                this.integralCheckBox.setText("");
            } else {
                this.integralCheckBox.setText(payInfo.open_page_summary.deduct_desc);
            }
            // Uses the current deductScoreChecked, so the still-pay line keeps the check box state
            // when the card changes.
            updateStillPay(this.deductScoreChecked, payInfo.price, payInfo.deduct_noble_score, payInfo);
            this.coinsOverageTv.setText(String.valueOf(payInfo.current_noble_coins));
            updateHanselScore(payInfo);
            updateHanselDiamond(payInfo);
        }
    }

    /**
     * Hidden with INVISIBLE, which keeps its space, when there is no summary or no text.
     * findNumberRange returns a start and a length, and the spans cover start to start+length in
     * color_151515 at 14dip. For range {4, 3}, characters 4 to 6 are styled.
     */
    private void updateHanselScore(NoblePayInfo payInfo) {
        if (payInfo == null || payInfo.open_page_summary == null) {
            this.hanselScoreTv.setVisibility(View.INVISIBLE);
            return;
        }
        String text = payInfo.open_page_summary.noble_score_desc;
        if (TextUtils.isEmpty(text)) {
            this.hanselScoreTv.setVisibility(View.INVISIBLE);
            return;
        }
        int[] numberRange = NobleSpanUtils.findNumberRange(text);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_151515)), numberRange[0], numberRange[0] + numberRange[1], 33);
        spannableString.setSpan(
                new AbsoluteSizeSpan(14, true), numberRange[0], numberRange[0] + numberRange[1], 33);
        this.hanselScoreTv.setText(spannableString);
        this.hanselScoreTv.setVisibility(View.VISIBLE);
    }

    /**
     * Same styling as updateHanselScore, but the text follows the deduction check:
     * give_gold_with_deduct_desc when checked and give_gold_desc when not.
     */
    private void updateHanselDiamond(NoblePayInfo payInfo) {
        if (payInfo == null || payInfo.open_page_summary == null) {
            this.hanselDiamondTv.setVisibility(View.INVISIBLE);
            return;
        }
        String text = this.deductScoreChecked ? payInfo.open_page_summary.give_gold_with_deduct_desc : payInfo.open_page_summary.give_gold_desc;
        if (TextUtils.isEmpty(text)) {
            this.hanselDiamondTv.setVisibility(View.INVISIBLE);
            return;
        }
        int[] numberRange = NobleSpanUtils.findNumberRange(text);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.color_151515)), numberRange[0], numberRange[0] + numberRange[1], 33);
        spannableString.setSpan(
                new AbsoluteSizeSpan(14, true), numberRange[0], numberRange[0] + numberRange[1], 33);
        this.hanselDiamondTv.setText(spannableString);
        this.hanselDiamondTv.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the summary's still-pay text, using the with-deduct variant when checked. The
     * over-limit hint depends on a locally computed amount, which is price minus deduct when
     * checked. For price 52000 and deduct 3000, checked gives 49000 and hides coinsOutrideTv,
     * while unchecked keeps 52000 and shows it. A missing summary or text hides both views.
     */
    private void updateStillPay(boolean checked, int price, int deduct, NoblePayInfo payInfo) {
        String text;
        if (payInfo == null || payInfo.open_page_summary == null) {
            this.chargeOverageTv.setVisibility(View.INVISIBLE);
            this.coinsOutrideTv.setVisibility(View.GONE);
            return;
        }
        if (checked) {
            price -= deduct;
            text = payInfo.open_page_summary.still_pay_with_deduct_desc;
        } else {
            text = payInfo.open_page_summary.still_pay_desc;
        }
        if (TextUtils.isEmpty(text)) {
            this.chargeOverageTv.setVisibility(View.INVISIBLE);
            this.coinsOutrideTv.setVisibility(View.GONE);
            return;
        }
        this.chargeOverageTv.setText(text);
        this.chargeOverageTv.setVisibility(View.VISIBLE);
        if (price >= 50000) {
            this.coinsOutrideTv.setVisibility(View.VISIBLE);
        } else {
            this.coinsOutrideTv.setVisibility(View.GONE);
        }
    }

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread. After a GiftWallTextEvent
     * the charge dialog closes and the options reload, which also resets the selection to the
     * first option.
     */
    public void onEventMainThread(GiftWallTextEvent event) {
        dismissCoinsChargeDialog();
        loadNobleInfo();
    }

    public void chargeSuccess() {}
}
