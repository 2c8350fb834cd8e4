/*
 * Bottom bar of the gift wall: it shows the balance, a charge button, an optional exchange button
 * with a red-dot badge, and the send button for the selected gift. Clicks go to a
 * GiftWallBottomListener set by the owner; charge and exchange clicks report tracking first.
 * setGift stores the gift that a send click hands on, and each send saves that gift's key as the
 * default. A first-charge layout can replace the normal bar. While it shows, the firstChargeShown
 * flag stops later setGift calls from switching back, until restoreDefaultLayout or
 * setHideFirstChargeItem clears the flag.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeUserModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallNetParam;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSourceMapper;
import com.cyvozo.gift.track.TrackHelper;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackDzEnter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayMore;
import com.quavatro.cyvozo.reddot.api.RedDotBadge;
import com.quavatro.cyvozo.reddot.api.RedDotService;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BottomView extends LinearLayout implements View.OnClickListener {
    /**
     * Persisted default gift key, starting at 0; each send click writes the sent gift's key here.
     */
    private PreferenceStore.LongPreference defaultGiftKey;
    protected GiftModel giftModel;
    protected String source;
    protected ValueSupplier<Object> callback;
    private Context context;
    private GiftWallBottomListener listener;
    private RedDotBadge redDotView;
    private View diamondLayout;
    private LinearLayout moreLayout;
    private TextView instChargeButton;
    private LinearLayout firstChargeLayout;
    private LinearLayout bottomLayout;
    protected View sendGiftButton;
    protected View chargeButton;
    protected TextView chargeText;
    protected ImageView firstChargeIcon;
    protected TextView balanceText;
    protected View exchangeButton;
    private TextView accountBalanceText;

    /**
     * At 1e8, formatBalance switches from 万 units to 亿 units.
     */
    double billionThreshold = 1e8;
    /**
     * True while the first-charge layout replaces the normal bar; setSendGiftVisibility reads it
     * before restoring the bar.
     */
    private volatile boolean firstChargeShown = false;

    @SuppressLint("ResourceType")
    public BottomView(Context context, String source, int dialogType, ValueSupplier<Object> callback) {
        super(context);
        // initViews runs last, after context, source and callback are set, so an override of it
        // can read them.
        defaultGiftKey = PreferenceStore.of("default_select_gift_key", 0L);
        this.context = context;
        this.source = source;
        this.callback = callback;
        initViews();
    }

    /**
     * A subclass returning false turns showFirstChargeItem and restoreDefaultLayout into no-ops.
     */
    protected boolean isFirstChargeEnabled() {
        return true;
    }

    public void setGiftWallBottomListener(GiftWallBottomListener listener) {
        this.listener = listener;
    }

    protected void initViews() {
        // Lays the bar out horizontally, at least 44dp high and vertically centred, then inflates
        // the layout into this view and wires the charge, instant charge, send and exchange
        // buttons to onClick.
        setOrientation(HORIZONTAL);
        setMinimumHeight(DensityUtils.dpToPx(getContext(), 44));
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.refactor_layout_giftwall_bottom, this);
        bottomLayout = (LinearLayout) findViewById(R.id.gift_wall_bottom_llyt);

        chargeButton = findViewById(R.id.btn_charge);
        chargeButton.setOnClickListener(this);
        chargeText = findViewById(R.id.charge_text);
        firstChargeIcon = findViewById(R.id.first_charge_icon);
        balanceText = findViewById(R.id.txt_account_balance);
        balanceText.setTextColor(Color.WHITE);

        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class)
                .loadTypeface(context.getAssets(), "DINCond-Bold-Num-Regular.ttf");
        // The number typeface is applied only if it loads; otherwise the default font stays.
        if (null != typeface) {
            balanceText.setTypeface(typeface);
        }

        sendGiftButton = findViewById(R.id.btn_gift_send);
        sendGiftButton.setOnClickListener(this);
        exchangeButton = findViewById(R.id.btn_excharge);
        exchangeButton.setOnClickListener(this);
        RedDotService redDotService = ServiceLocator.getInstance().getService(RedDotService.class);
        // The badge exists only when a red-dot service is found, and it starts hidden. Later code
        // therefore checks redDotView for null.
        if (redDotService != null) {
            redDotView = redDotService.createBadge(getContext(), exchangeButton, Gravity.TOP | Gravity.END);
            redDotView.setVisible(false);
            redDotView.dismiss();
        }
        diamondLayout = findViewById(R.id.ll_diamond);
        firstChargeLayout = (LinearLayout) findViewById(R.id.ll_first_charge);
        accountBalanceText = (TextView) findViewById(R.id.tv_account_balance);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        instChargeButton = (TextView) findViewById(R.id.btn_inst_charge);
        instChargeButton.setOnClickListener(this);
    }

    public View getCurrentRootView() {
        return bottomLayout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both charge buttons share one path. Tracking and the listener call run only when a
        // listener is set.
        if (id == R.id.btn_charge || id == R.id.btn_inst_charge) {
            onEmptyAction();
            if (listener != null) {
                trackFirstRecharge();
                listener.onChargeClicked();
            }
        } else if (id == R.id.btn_excharge) {
            // Reports the exchange entry and notifies the listener, then asks the service to
            // consume the red dot for this badge.
            if (listener != null) {
                trackDzEnter();
                listener.onExchangeClicked();
                RedDotService redDotService = ServiceLocator.getInstance().getService(RedDotService.class);
                if (redDotService != null && null != redDotView) {
                    redDotService.consumeRedDot("100402", redDotView);
                }
            }
        } else if (id == R.id.btn_gift_send) {
            // Sets the static GiftWallDelegate.isShowing flag before the send is handled.
            GiftWallDelegate.isShowing = true;
            onGiftSendClicked();
        }
    }

    private void onEmptyAction() {

    }

    private void onGiftSendClicked() {
        // Does nothing when no gift is selected. Otherwise it saves the gift's key as the default
        // and passes the gift to the listener, which must already be set because it is not
        // null-checked here.
        if (giftModel == null) {
            return;
        }
        defaultGiftKey.set(giftModel.getGiftKey());
        listener.onSendGift(giftModel);
    }

    /**
     * 是否允许展示兑换按钮
     */
    protected boolean isExchangeEnabled() {
        // When a subclass returns false, updateBalanceAndExchange always hides the exchange
        // button.
        return true;
    }

    /**
     * 钻石兑换
     */
    private void trackDzEnter() {
        TrackDzEnter trackDzEnter = new TrackDzEnter();
        // The entry value is mapped from the source string given at construction.
        trackDzEnter.enter = GiftWallSourceMapper.getSourceType(source);
        TrackHelper.report(trackDzEnter);
    }

    /**
     * 充值
     */
    private void trackFirstRecharge() {
        FirstChargeUserModel firstChargeUserModel = PayChargeManager.getInstance().getFirstChargeUser();
        String stage = "pub";
        // The stage is "first" only when the first-charge user data has status 1; missing data or
        // any other status gives "pub".
        if (firstChargeUserModel != null && firstChargeUserModel.data != null) {
            stage = firstChargeUserModel.data.status == 1 ? "first" : "pub";
        }

        TrackPayFirstRecharge track = new TrackPayFirstRecharge();
        track.enter = GiftWallSourceMapper.getSourceType(source);
        track.stage = stage;
        TrackHelper.report(track);
    }

    public void updateBalance(String balance, String extra) {
        // Both balance views get the same formatted text. balance must be numeric text, because
        // Double.parseDouble throws for anything else.
        if (balanceText != null) {

            String formatNumber = formatBalance(Double.parseDouble(balance));

            balanceText.setText(formatNumber);

            if (accountBalanceText != null) {
                accountBalanceText.setText(formatNumber);
            }
        }
    }

    /**
     * 更新余额及兑换钻石红点显示状态
     */
    public void updateBalanceAndExchange(String balance, String extra, boolean showExchangeRedDot) {
        String formatNumber = formatBalance(Double.parseDouble(balance));
        balanceText.setText(formatNumber);
        if (accountBalanceText != null) {
            accountBalanceText.setText(formatNumber);
        }
        // The button shows only when the red-dot flag is set and isExchangeEnabled is true. The
        // service updates the badge only on the switch from hidden to shown, and the badge view is
        // then hidden either way.
        if (showExchangeRedDot && isExchangeEnabled()) {
            if (exchangeButton.getVisibility() != View.VISIBLE) {
                RedDotService redDotService = ServiceLocator.getInstance().getService(RedDotService.class);
                if (redDotService != null && null != redDotView) {
                    redDotService.updateRedDot("100402", redDotView);
                }
            }
            exchangeButton.setVisibility(View.VISIBLE);
            if (null != redDotView) {
                redDotView.hide();
            }
        } else {
            // Otherwise the button is removed from the layout and the badge is fully dismissed.
            exchangeButton.setVisibility(View.GONE);
            if (null != redDotView) {
                redDotView.setVisible(false);
                redDotView.dismiss();
            }
        }
    }

    protected String formatBalance(double balance) {
        String formatNumber;
        // Below 100000 the value is cut to its integer, so 99999.9 gives "99999".
        if (balance < 100000) {
            formatNumber = String.valueOf((int) balance);
        } else if (balance >= 100000 && balance < 1000000) {
            DecimalFormat mFormat = new DecimalFormat("###.0");
            mFormat.setRoundingMode(RoundingMode.DOWN);
            formatNumber = mFormat.format(balance / 10000.0) + "万";
        } else if (balance >= 1000000 && balance < billionThreshold) {
            formatNumber = (int) (balance / 10000.0) + "万";
        } else if (balance >= billionThreshold && balance < (100.0 * billionThreshold)) {
            DecimalFormat mFormat = new DecimalFormat("###.0");
            mFormat.setRoundingMode(RoundingMode.DOWN);
            formatNumber = mFormat.format(balance / billionThreshold) + "亿";
        } else if (balance < (999.0 * billionThreshold)) {
            formatNumber = (int) (balance / billionThreshold) + "亿";
        } else {
            formatNumber = "999+亿";
        }
        return formatNumber;
    }

    public void updateChargeTip(int firstCharge) {
        // Codes 1 and 2 show the first-charge tip and code 3 shows the second-charge tip, both
        // with the icon and the highlighted background. Any other value, 0 included, restores the
        // plain charge text and background and hides the icon.
        if (firstCharge == 1
                || firstCharge == 2) {
            chargeText.setText(AppContext.getString(R.string.first_charge_tip));
            if (firstChargeIcon != null) {
                firstChargeIcon.setVisibility(View.VISIBLE);
            }
            chargeButton.setBackgroundResource(R.drawable.bg_shape_giftwall_first_charge_btn);
        } else if (firstCharge == 3) {
            chargeText.setText(AppContext.getString(R.string.second_charge_tip));
            if (firstChargeIcon != null) {
                firstChargeIcon.setVisibility(View.VISIBLE);
            }
            chargeButton.setBackgroundResource(R.drawable.bg_shape_giftwall_first_charge_btn);
        } else {
            chargeText.setText(AppContext.getString(R.string.charge_charge_tip));
            if (firstChargeIcon != null) {
                firstChargeIcon.setVisibility(View.GONE);
            }
            chargeButton.setBackgroundResource(R.drawable.bg_shape_giftwall_btn);
        }
    }

    public void setGift(GiftModel giftModel, boolean fromLock, boolean fromFans) {
        // The send button is enabled only when a gift is given and fromLock is true. A null gift
        // disables the button and leaves the diamond layout as it was.
        this.giftModel = giftModel;
        setSendGiftVisibility(View.VISIBLE);
        if (null == giftModel) {
            sendGiftButton.setEnabled(false);
        } else {
            sendGiftButton.setEnabled(fromLock);
            diamondLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setSendGiftVisibility(int status) {
        // Unless the first-charge layout is showing, this switches back to the normal bar; the
        // send button's visibility is set either way.
        if (firstChargeShown != true) {
            firstChargeLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        sendGiftButton.setVisibility(status);
    }

    public void setHideFirstChargeItem() {
        // Only clears the flag; the layouts change on the next setSendGiftVisibility call.
        firstChargeShown = false;
    }

    public void showFirstChargeItem(String moreUrl) {
        if (!isFirstChargeEnabled()) {
            return;
        }
        // Hides the normal bar and shows the first-charge layout, whose "more" area opens moreUrl
        // when tapped. The flag set here stops setGift from bringing the normal bar back.
        firstChargeShown = true;
        firstChargeLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        moreLayout.setOnClickListener(view -> openMoreWebPage(moreUrl, view));
    }

    private void openMoreWebPage(String moreUrl, View view) {
        // An empty or null URL does nothing.
        if (TextUtils.isEmpty(moreUrl)) {
            return;
        }

        GiftWallDelegate delegate = GiftWallSourceMapper.findGiftWallDelegate(this);
        // The tracking report is sent only when the enclosing delegate and its model are found,
        // but the web page opens either way.
        if (delegate != null && delegate.getGiftWallModel() != null) {
            GiftWallNetParam netParam = delegate.getGiftWallModel().netParam;
            TrackPayMore more = new TrackPayMore();
            more.live_id = netParam.liveId;
            more.live_uid = netParam.liveUid + "";
            more.url = moreUrl;
            TrackHelper.report(more);
        }
        WebKitParam param = new WebKitParam(moreUrl);
        ServiceLocator.getInstance()
                .buildRoute(getContext(), "inke://pname=web_view_activity")
                .withParam("WebKitParam", param)
                .navigate();
    }

    public void restoreDefaultLayout() {
        // Returns to the normal bar and clears the flag, unless first charge is turned off, in
        // which case nothing changes.
        if (!isFirstChargeEnabled()) {
            return;
        }
        firstChargeShown = false;
        firstChargeLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks the owner supplies for send, charge and exchange clicks. setGiftWallBottomListener
     * must be called before any send click.
     */
    public interface GiftWallBottomListener {
        void onSendGift(GiftModel giftModel);

        void onChargeClicked();

        void onExchangeClicked();
    }
}
