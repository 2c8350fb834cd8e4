/*
 * Lets a viewer pick and pay for a tier on one of two tabs: the guard tab (showPageType true)
 * shows the groupValueItems row and pays through presenter.pay, while the fan tab shows the
 * valueItemViews row plus a pay-method row and pays through presenter.buy. setData creates and
 * starts the presenter, and the public bind, set and update methods fill in tiers, balance, texts
 * and pay options. The bind methods cache each tier's privilege list in privilegeMap by busi_code,
 * and selecting a tier shows that list in the icons row. EventBus is registered while the view is
 * attached; on detach it is unregistered and the presenter is released.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.commercial.pay.ChargeRouter;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansChargeListEntity;
import com.quavatro.cyvozo.business.room.guard.event.GuardOpenEvent;
import com.quavatro.cyvozo.business.room.guard.event.GuardRefreshEvent;
import com.quavatro.cyvozo.business.room.guard.presentation.FansGuardBuyPresenter;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansBuyContract;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.GuardBuyIconsView;
import com.quavatro.cyvozo.business.room.guard.utils.HtmlUtils;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 守护购买自定义View
 */
public class FansGuardBuyView extends FansTeamCounter implements View.OnClickListener, FansBuyValueItemView.OnValueItemClickListener, FansTeamPayItemView.PayItemClickListener {

    /**
     * Created in setData and null until then; several handlers check it so that taps or updates
     * arriving earlier do nothing.
     */
    private FansGuardBuyPresenter presenter;
    private TextView typeFansView;
    private TextView typeGroupView;
    private TextView promptText;
    private LinearLayout exceptionContainer;
    private LinearLayout normalContainer;
    private boolean buyEnabled = false;

    private FansTeamPayItemView payWxItem;
    private FansTeamPayItemView payZfbItem;
    private FansTeamPayItemView payJdItem;
    private FansTeamPayItemView payDiaItem;
    private ImageView ruleIcon;
    private TextView ruleTextView;

    /**
     * Host callback for the rule overlays and for hiding the loading state; it may stay null, and
     * every use below checks it first.
     */
    private FansBuyContract.FansBuyPresenterApi fansCardCallback;

    /**
     * Flags from the last updateSelection call; switchType replays them on each tab switch so the
     * fan tab's pay rows are rebuilt.
     */
    private boolean hasFansLevel = false;
    private boolean hasGroupLevel = false;
    //现金支付和钻石支付方式布局
    private LinearLayout moneyPayContainer;
    private LinearLayout diamondPayContainer;
    //粉丝团和守护的档位布局
    private LinearLayout fansLevelContainer;
    private LinearLayout groupLevelContainer;

    /**
     * Three slots each, matching the fixed limit of 3 in the bind methods: groupValueItems is
     * filled by bindFansCharges, valueItemViews by bindGroupCharges and bindDiamondCharges.
     */
    private GuardBuyValueItemView[] groupValueItems;
    private FansBuyValueItemView[] valueItemViews;

    private LinearLayout payContainer;
    private TextView diamondNumView; //余额
    private LinearLayout diamondContainer;

    private GuardBuyIconsView iconsView;

    private LinearLayout iconsContainer;

    private Button guardBuyButton;//购买按钮

    //标记是否是粉丝团用户
    private boolean isFansMember = false;

    /**
     * True while the guard tab is shown, false for the fan tab; it decides pay versus buy in buy()
     * and which rule callback a rule tap fires.
     */
    public boolean showPageType = false;
    //各档位的特权介绍，按busi_code存放
    public SparseArray<List<FansChargeListEntity.PrivilegeInfoItemEntity>> privilegeMap = new SparseArray<>();

    public FansGuardBuyView(Context context) {
        super(context);
    }

    public FansGuardBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_fans_group_buy;
    }

    @Override
    protected void initViews() {
        typeFansView = (TextView) findViewById(R.id.type_fans);
        typeFansView.setOnClickListener(this);
        typeGroupView = (TextView) findViewById(R.id.type_group);
        typeGroupView.setOnClickListener(this);
        promptText = (TextView) findViewById(R.id.prompt_text);

        // The length 3 must match the limit used by bindGroupCharges and bindDiamondCharges, which
        // index this array for slots 0 to 2.
        valueItemViews = new FansBuyValueItemView[3];
        valueItemViews[0] = (FansBuyValueItemView) findViewById(R.id.fans_value_1);
        valueItemViews[1] = (FansBuyValueItemView) findViewById(R.id.fans_value_2);
        valueItemViews[2] = (FansBuyValueItemView) findViewById(R.id.fans_value_3);

        payWxItem = (FansTeamPayItemView) findViewById(R.id.pay_wx);
        payZfbItem = (FansTeamPayItemView) findViewById(R.id.pay_zfb);
        payJdItem = (FansTeamPayItemView) findViewById(R.id.pay_jd);
        payDiaItem = (FansTeamPayItemView) findViewById(R.id.pay_dia);
        ruleIcon = (ImageView) findViewById(R.id.image_view_icon_rule);
        ruleIcon.setOnClickListener(this);
        ruleTextView = (TextView) findViewById(R.id.text_view_rule);
        ruleTextView.setOnClickListener(this);

        exceptionContainer = (LinearLayout) findViewById(R.id.content_exception_container);
        normalContainer = (LinearLayout) findViewById(R.id.content_normal_container);

        moneyPayContainer = (LinearLayout) findViewById(R.id.pay_item_container_money);
        diamondPayContainer = (LinearLayout) findViewById(R.id.pay_item_container_diamond);

        fansLevelContainer = (LinearLayout) findViewById(R.id.ll_fans_level_container);
        groupLevelContainer = (LinearLayout) findViewById(R.id.ll_groud_level_container);

        // Same three-slot rule for the guard row, indexed by bindFansCharges through
        // bindGroupItem.
        groupValueItems = new GuardBuyValueItemView[3];
        groupValueItems[0] = (GuardBuyValueItemView) findViewById(R.id.groud_level_1);
        groupValueItems[1] = (GuardBuyValueItemView) findViewById(R.id.groud_level_2);
        groupValueItems[2] = (GuardBuyValueItemView) findViewById(R.id.groud_level_3);

        payContainer = (LinearLayout) findViewById(R.id.pay_container);
        diamondNumView = (TextView) findViewById(R.id.diamond_num);
        diamondContainer = (LinearLayout) findViewById(R.id.ll_diamond_container);
        // Tapping the balance area opens the charge page, handled in onClick.
        diamondContainer.setOnClickListener(this);

        iconsView = (GuardBuyIconsView) findViewById(R.id.guard_icons_view);
        iconsContainer = (LinearLayout) findViewById(R.id.guard_icons_container);
        guardBuyButton = (Button) findViewById(R.id.guard_buy_btn);
        guardBuyButton.setOnClickListener(this);
    }

    /**
     * Each call builds a new presenter for toUid and starts it; isCurrentAnchor is not used here.
     */
    public void setData(int toUid, boolean isCurrentAnchor) {
        presenter = new FansGuardBuyPresenter(this, toUid);
        presenter.start();
    }


    // 设置初始按钮状态
    public void setShowPageType(boolean result) {
        // Before setData the presenter is null, so only the flag is stored and the tabs are not
        // redrawn; afterwards switchType applies it and replays updateSelection.
        this.showPageType = result;
        if (null != presenter) {
            switchType(showPageType, false);
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it meets an Activity, and
     * returns null if the chain ends first, as with an application context.
     */
    public static Activity findActivity(View v) {
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 设置presenter，用于对外部的回调。
     *
     * @param presenter
     */
    public void setFansCardDialogPresenter(FansBuyContract.FansBuyPresenterApi presenter) {
        fansCardCallback = presenter;
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils.isFastClick reports the tap, so none of the branches below
        // run for it.
        if (ClickUtils.isFastClick(v)) return;
        if (v.getId() == R.id.type_fans || v.getId() == R.id.type_group) {
            // Passes true only for the guard tab view; the false second argument keeps the
            // updateSelection replay on.
            switchType(v.getId() == R.id.type_group, false);
        }else if (v.getId() == R.id.guard_buy_btn) {
            // 如果是粉丝团用户 非团中页面，单独提示
            if (isFansMember && !showPageType) {
                ToastUtils.show("你已经是永久真爱粉了，无需再次购买");
                return;
            }
            buy();
        } else if (v.getId() == R.id.image_view_icon_rule || v.getId() == R.id.text_view_rule) {

            //设置蒙层展示
            if (fansCardCallback != null) {

                // The rule shown follows the current tab: the guard rule when showPageType is
                // true, the fan rule otherwise.
                if (showPageType) {
                    fansCardCallback.showGuardRule();
                } else {
                    fansCardCallback.showFansRule();
                }
            }

        } else if (v.getId() == R.id.error_img) {
            if (presenter != null) {
                // Retries loading from the error state by starting the same presenter again.
                presenter.start();
            }
        } else if (v.getId() == R.id.ll_diamond_container) {
            // Opens the charge page with two fixed tag strings handed to ChargeRouter.
            ChargeRouter.gotoChargePage(getContext(), "fans_card", "no_money");
        }
    }

    /**
     * 绑定付费列表
     *
     * @param chargeList
     */
    public void bindFansCharges(List<FansChargeListEntity.DiaCharge> chargeList, int selectedId) {

        // A null or empty list returns without touching the slots, so they keep what they showed
        // before.
        if (CollectionUtils.isEmpty(chargeList)) {
            return;
        }

        // Always walks three slots so that slots past the list are explicitly hidden; entries
        // beyond the third are ignored.
        int limit = 3;
        int itemCount = chargeList.size();
        for (int i = 0; i < limit; ++i) {

            if (i < itemCount && chargeList.get(i) != null && chargeList.get(i).payments != null) {
                // Only busi_code 50, 100 and 300 are cached; other codes still get a slot, but
                // showPrivilege hides the icons for them. These keys differ from the 1 to 4 used
                // by the fan-tab bind methods, so both sets can share privilegeMap, whose entries
                // are only added or replaced, never cleared.
                if (chargeList.get(i).extend != null && !CollectionUtils.isEmpty(chargeList.get(i).extend.privilege_introdution)) {
                    int busiCode = chargeList.get(i).busi_code;
                    switch (busiCode) {
                        case 50:
                            privilegeMap.put(50, chargeList.get(i).extend.privilege_introdution);
                            break;
                        case 100:
                            privilegeMap.put(100, chargeList.get(i).extend.privilege_introdution);
                            break;
                        case 300:
                            privilegeMap.put(300, chargeList.get(i).extend.privilege_introdution);
                            break;
                    }
                }

                // bindGroupItem also highlights the slot whose id equals selectedId and runs
                // selectGroupValue for it.
                bindGroupItem(itemCount, i, chargeList.get(i).id, selectedId,
                        chargeList.get(i).name,
                        chargeList.get(i).pay_money,
                        chargeList.get(i).text,
                        chargeList.get(i).busi_code);

            } else {
                //不够三个，隐藏剩余的项
                bindGroupItem(itemCount, i, -1, -1, "", 0, "", 0);
            }
        }
    }


    /**
     * 切换显示不同类型的守护：
     * type=true 守护
     * type=false 粉丝团
     */
    private void switchType(boolean type, boolean fromUpdateSelection) {
        // showPageType is updated first so buy() and the rule links follow the new tab at once.
        showPageType = type;
        if (type) {
            selectTab(typeGroupView, typeFansView);
            toggleVisibility(groupLevelContainer, fansLevelContainer);
            // The pay-method row shows only on the fan tab.
            payContainer.setVisibility(View.GONE);
        } else {
            selectTab(typeFansView, typeGroupView);
            toggleVisibility(fansLevelContainer, groupLevelContainer);
            payContainer.setVisibility(View.VISIBLE);
        }
        // Both callers here pass false, so every tab switch replays updateSelection with the
        // cached flags.
        if (!fromUpdateSelection) {
            updateSelection(hasFansLevel, hasGroupLevel);
        }

    }


    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Posts GuardOpenEvent on the default EventBus for other subscribers, then hides the host's
     * loading state.
     */
    public void onBuySuccess() {
        ToastUtils.show(AppContext.getString(R.string.guard_buy_success));
        EventBus.getDefault().post(new GuardOpenEvent());
        notifyBuyFinished();
    }


    /**
     * Gives the selected tab a bottom indicator drawable and dark text, and strips the drawable
     * and greys the other, so exactly one tab looks active.
     */
    private void selectTab(TextView selectedTv, TextView selectNoTv) {

        selectedTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.icon_type_selected));
        selectedTv.setTextColor(Color.parseColor("#333333"));

        selectNoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        selectNoTv.setTextColor(Color.parseColor("#999999"));

    }

    private void toggleVisibility(View showView, View hideView) {
        showView.setVisibility(VISIBLE);
        hideView.setVisibility(GONE);
    }


    /**
     * Routes by tab: presenter.pay for the guard tab, presenter.buy for the fan tab; setData must
     * have run because presenter is used directly.
     */
    private void buy() {
        if (showPageType) { // 直接支付
            presenter.pay(getContext());
        } else {
            presenter.buy(getContext());
        }
    }

    /**
     * 充值成功后，消除loading
     */
    public void notifyBuyFinished() {
        if (fansCardCallback != null) {
            fansCardCallback.hideLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes onAttachedToWindow: releases the presenter, then unregisters from EventBus.
        if (presenter != null) {
            presenter.release();
        }
        unregisterEventBus();
    }

    public void setExceptionShown(boolean shouldShowException) {
        // Exactly one of the exception and normal containers is visible after each call.
        if (shouldShowException) {
            exceptionContainer.setVisibility(View.VISIBLE);
            normalContainer.setVisibility(View.GONE);
        } else {
            exceptionContainer.setVisibility(View.GONE);
            normalContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The tab is read from fansLevelContainer's visibility, not showPageType. On the fan tab the
     * two flags pick the pay rows and a default method: neither flag shows the exception state;
     * only hasFansCard shows diamond pay and selects code 4; only showFansType shows money pay and
     * selects code 1; both show both rows and select code 4.
     */
    public void updateSelection(boolean hasFansCard, boolean showFansType) {
        // Stored before the branches because showDiamondPay reads hasFansLevel, and switchType
        // later replays these values.
        hasFansLevel = hasFansCard;
        hasGroupLevel = showFansType;
        if (fansLevelContainer.getVisibility() == VISIBLE) {
            if (!hasFansLevel && !hasGroupLevel) {
                setExceptionShown(true);
            } else if (!hasGroupLevel) {//只展示钻石支付方式，默认选中钻石
                setExceptionShown(false);
                showDiamondPay(true);
                showMoneyPay(false);
                onPayItemClick(4);
            } else if (!hasFansLevel) {
                setExceptionShown(false);
                showDiamondPay(false);
                showMoneyPay(true);
                onPayItemClick(1);
            } else {
                setExceptionShown(false);
                showMoneyPay(true);
                showDiamondPay(true);
                onPayItemClick(4);
            }
        } else { // 守护
            // On the guard tab the presenter is asked for the tier list instead; nothing happens
            // before setData.
            if (presenter != null) {
                presenter.showWeekCharges();
            }
        }
    }

    @Override
    public void onPayItemClick(int itemCode) {
        // Only records the method and moves the highlight when a presenter exists, so before
        // setData no item changes.
        if (presenter != null) {
            presenter.setPayType(itemCode);
            setPaySelect(itemCode);
        }
    }


    public void setFansType(boolean isFansMember) {
        this.isFansMember = isFansMember;
    }

    public void setDisNum(String num) {
        // Null or empty text is ignored and the previous balance stays shown.
        if (!TextUtils.isEmpty(num)) {
            diamondNumView.setText(num);
        }

    }

    public void setShowText(String text, String promptText) {
        // Each text is applied on its own and only when non-empty, so either can be updated alone.
        if (!TextUtils.isEmpty(text)) {
            guardBuyButton.setText(text);//购买按钮
        }
        if (!TextUtils.isEmpty(promptText)) {
            this.promptText.setText(promptText);
        }
    }

    /**
     * 显示或隐藏钻石支付方式，显示时还需允许钻石支付
     *
     * @param showdiaPay
     */
    private void showDiamondPay(boolean showdiaPay) {
        // Shown only when requested and hasFansLevel is true; the item is bound with code 4, the
        // code onPayItemClick and setPaySelect use for the diamond item.
        if (showdiaPay && hasFansLevel) {
            diamondPayContainer.setVisibility(View.VISIBLE);
            payDiaItem.setData(R.drawable.zz, AppContext.getString(R.string.conversion_diamond));
            // 直接为钻石
            payDiaItem.setListener(4, this);
        } else {
            diamondPayContainer.setVisibility(View.GONE);
        }
    }

    private void showMoneyPay(boolean showMoneyPay) {

        if (showMoneyPay) {
            // Codes 1, 2 and 3 are bound to the three money items in this order; setPaySelect maps
            // the same codes back to highlight them.
            moneyPayContainer.setVisibility(View.VISIBLE);
            payWxItem.setData(R.drawable.zz, AppContext.getString(R.string.charge_view_wechat_pay));
            payWxItem.setListener(1, this);

            payZfbItem.setData(R.drawable.zz, AppContext.getString(R.string.charge_view_ali_pay));
            payZfbItem.setListener(2, this);

            payJdItem.setData(R.drawable.zz, AppContext.getString(R.string.charge_view_jd_pay));
            payJdItem.setListener(3, this);
        } else {
            moneyPayContainer.setVisibility(View.GONE);
        }
    }


    private void showPrivilege(int busiCode) {
        // busiCode 0 is what blank slots are bound with, so it, like any code without a cached
        // list, hides the icon row; otherwise the cached list for that code is shown.
        if (busiCode == 0 || privilegeMap.get(busiCode) == null) {
            iconsContainer.setVisibility(GONE);
            return;
        }
        iconsContainer.setVisibility(VISIBLE);
        iconsView.setPrivileges(privilegeMap.get(busiCode));
    }


    @Override
    public void onValueItemClick(int chargeItemId, int busiCode) {
        // The privilege row updates even without a presenter; the presenter selection and
        // highlight follow only after setData. Runs for taps and for the preselected slot in
        // bindValueItem.
        showPrivilege(busiCode);
        if (presenter != null) {
            presenter.selectChargeItem(chargeItemId, busiCode);
            setValueSelect(chargeItemId);
        }
    }


    /**
     * Listener for guard-tab slots, also run by bindGroupItem for the preselected slot: it updates
     * the privilege row, passes the chosen id to the presenter, and highlights the matching slot.
     */
    public void selectGroupValue(int chargeItemId, int busiCode) {
        showPrivilege(busiCode);
        presenter.selectPayItem(chargeItemId);
        if (presenter != null) {
            for (int i = 0; i < groupValueItems.length; i++) {
                // Hidden slots are skipped and keep their previous state; among visible ones only
                // the slot whose getGuardValueId matches is highlighted.
                if (groupValueItems[i].getVisibility() == VISIBLE) {
                    if (groupValueItems[i].getGuardValueId() == chargeItemId) {
                        groupValueItems[i].setSelect();
                    } else {
                        groupValueItems[i].setNormal();
                    }
                }
            }
        }
    }

    /**
     * 设置fansCharge list
     *
     * @param list
     */
    public void bindGroupCharges(List<FansChargeListEntity.DiaCharge> list, int selectedId) {

        // Same three-slot walk as bindFansCharges, but it fills valueItemViews and caches
        // privileges under busi_code 1 to 4.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        int limit = 3;
        int itemCount = list.size();
        for (int i = 0; i < limit; ++i) {

            if (i < itemCount && list.get(i) != null && list.get(i).extend != null && !CollectionUtils.isEmpty(list.get(i).extend.privilege_introdution)) {
                int busiCode = list.get(i).busi_code;
                switch (busiCode) {
                    case 1:
                        privilegeMap.put(1, list.get(i).extend.privilege_introdution);
                        break;
                    case 2:
                        privilegeMap.put(2, list.get(i).extend.privilege_introdution);
                        break;
                    case 3:
                        privilegeMap.put(3, list.get(i).extend.privilege_introdution);
                        break;
                    case 4:
                        privilegeMap.put(4, list.get(i).extend.privilege_introdution);
                        break;
                }
            }

            // A slot is bound only when its entry and payments exist; pay_money goes through
            // HtmlUtils.formatLevelHtml, which is why bindValueItem takes a CharSequence.
            if (i < itemCount && list.get(i) != null && list.get(i).payments != null) {
                bindValueItem(itemCount, i, list.get(i).id, selectedId,
                        list.get(i).name,
                        HtmlUtils.formatLevelHtml(list.get(i).pay_money),
                        list.get(i).text,
                        list.get(i).busi_code);
            } else {
                //不够三个，隐藏剩余的项
                bindValueItem(itemCount, i, -1, -1, "", "", "", 0);
            }
        }
    }

    /**
     * Fills the same valueItemViews as bindGroupCharges, so whichever runs last decides the
     * fan-tab slots; pay_money here goes through HtmlUtils.formatNumberHtml.
     */
    public void bindDiamondCharges(List<FansChargeListEntity.DiaCharge> list, int selectedId) {
        if (CollectionUtils.isEmpty(list)) return;

        int limit = 3;
        int itemCount = list.size();
        for (int i = 0; i < limit; ++i) {

            if (i < itemCount && list.get(i) != null && list.get(i).extend != null && !CollectionUtils.isEmpty(list.get(i).extend.privilege_introdution)) {
                int busiCode = list.get(i).busi_code;
                switch (busiCode) {
                    case 1:
                        privilegeMap.put(1, list.get(i).extend.privilege_introdution);
                        break;
                    case 2:
                        privilegeMap.put(2, list.get(i).extend.privilege_introdution);
                        break;
                    case 3:
                        privilegeMap.put(3, list.get(i).extend.privilege_introdution);
                        break;
                    case 4:
                        privilegeMap.put(4, list.get(i).extend.privilege_introdution);
                        break;
                }
            }

            // Any slot within the list size is bound here; payments is not consulted.
            if (i < itemCount) {
                bindValueItem(itemCount, i, list.get(i).id, selectedId,
                        list.get(i).name,
                        HtmlUtils.formatNumberHtml(list.get(i).pay_money),
                        list.get(i).text,
                        list.get(i).busi_code);

            } else {
                //不够三个，隐藏剩余的项
                bindValueItem(itemCount, i, -1, -1, "", "", "", 0);
            }
        }
    }

    /**
     * Shows and fills a slot inside the list and attaches the listener with its id; the slot whose
     * id equals selectedId is highlighted and run through onValueItemClick so privileges and
     * presenter match. Example: ids 11, 12, 13 with selectedId 12 highlight slot 1 and call
     * onValueItemClick(12, its busi_code).
     */
    private void bindValueItem(int itemCount, int i, int id, int selectedId, String levelName, CharSequence payMoney, String day, int busiCode) {
        if (i < itemCount) {
            valueItemViews[i].setVisibility(VISIBLE);

            valueItemViews[i].setData(levelName, payMoney, day, busiCode);
            if (id == selectedId) {
                valueItemViews[i].setSelect();
                valueItemViews[i].setListener(id, this);
                onValueItemClick(id, busiCode);
            } else {
                valueItemViews[i].setNormal();
                valueItemViews[i].setListener(id, this);
            }

        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so the remaining slots do not
            // shift.
            valueItemViews[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Guard-tab counterpart of bindValueItem; the preselected slot goes through selectGroupValue,
     * which also sets the presenter's pay item.
     */
    private void bindGroupItem(int itemCount, int i, int id, int selectedId, String levelName, int payMoney, String day, int busiCode) {

        if (i < itemCount) {
            groupValueItems[i].setVisibility(VISIBLE);

            groupValueItems[i].setData(levelName, payMoney, day, busiCode);
            if (id == selectedId) {
                groupValueItems[i].setSelect();
                groupValueItems[i].setListener(id, this::selectGroupValue);
                selectGroupValue(id, busiCode);
            } else {
                groupValueItems[i].setListener(id, this::selectGroupValue);
                groupValueItems[i].setNormal();
            }

        } else {
            groupValueItems[i].setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Maps codes 1 to 4 onto the four pay items so exactly one is highlighted; any other code,
     * such as 0, leaves all four normal.
     */
    public void setPaySelect(int selectId) {
        setPayItemsSelected(selectId == 1 ? true : false, selectId == 2 ? true : false,
                selectId == 3 ? true : false, selectId == 4 ? true : false);
    }

    /**
     * Highlights the visible fan-tab slot whose getValueId equals valueId and resets the other
     * visible ones; if none matches, every visible slot ends normal.
     */
    public void setValueSelect(int valueId) {

        for (int i = 0; i < valueItemViews.length; i++) {
            if (valueItemViews[i].getVisibility() == VISIBLE) {
                if (valueItemViews[i].getValueId() == valueId) {
                    valueItemViews[i].setSelect();
                } else {
                    valueItemViews[i].setNormal();
                }
            }
        }

    }

    @Override
    public void refresh() {
        // Reloads by starting the presenter again, so setData must have run first.
        presenter.start(); //重新加载数据
    }

    private void setPayItemsSelected(boolean wxSelected, boolean zfbSelected, boolean jdSelected, boolean diaSelected) {
        if (wxSelected) {
            payWxItem.setSelect();
        } else {
            payWxItem.setNormal();
        }

        if (zfbSelected) {
            payZfbItem.setSelect();
        } else {
            payZfbItem.setNormal();
        }
        if (jdSelected) {
            payJdItem.setSelect();
        } else {
            payJdItem.setNormal();
        }
        if (diaSelected) {
            payDiaItem.setSelect();
        } else {
            payDiaItem.setNormal();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregisterEventBus in onDetachedFromWindow.
        registerEventBus();
    }


    private void registerEventBus() {
        // The isRegistered check keeps repeated attaches from registering this view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 处理隐藏键盘的场景
     *
     * @param event
     */
    public void onEventMainThread(GuardRefreshEvent event) {
        // EventBus delivers GuardRefreshEvent here on the main thread by this method's name; it
        // hides the soft keyboard for this view's window, using the Activity found by
        // findActivity.
        KeyboardUtils.hideKeyboardFromWindow(findActivity(this), getWindowToken());
    }

    @Override
    protected int getFansTeamCounterTag() {
        return 4;
    }


}
