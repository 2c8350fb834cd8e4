/*
 * Shows the charge row of the menu and keeps its prompt text in sync with the user's first-charge
 * status. initView sets the click handler and creates a CompositeSubscription, then requests the
 * status. onResume, onRefresh and onNetworkAvailable request it again, and each request's
 * subscription is added to the same composite until onDestroy unsubscribes them all. A successful
 * response with data switches the prompt between the first-charge text and the plain recharge
 * text. Clicking opens a page, reports a first-recharge track and stores a per-user flag.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeUserModel;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.usercenter.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FirstChargeItemWrapper extends BaseItemWrapper {

    FirstChargeItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();

        accountView = (TextView) itemView.findViewById(R.id.txt_my_account);
        promptView = (TextView) itemView.findViewById(R.id.tv_charge_prompt);

        // This goes through the base setOnClickListener, so a menu click track is also sent after
        // onChargeClick.
        setOnClickListener(v -> onChargeClick(v));

        subscriptions = new CompositeSubscription();
        loadFirstChargeInfo();
    }

    /**
     * Opens a page through PageNavigator with source uc and action click_charge, then reports a
     * first-recharge track with enter uc and stage pub. Finally it sets a per-user preference
     * whose key is the uid followed by is_click_dot (e.g. uid 1001 gives "1001is_click_dot"); the
     * preference defaults to false and is set to true here.
     */
    private void onChargeClick(View v) {
        PageNavigator.openFeedbackPage(itemView.getContext(), "uc", "click_charge");

        TrackPayFirstRecharge track = new TrackPayFirstRecharge();
        track.enter = "uc";
        track.stage = "pub";
        EventTrackerAltTwo.track(track);

        // 点击后,去掉点点
        PreferenceStore.of(
                ServiceLocator.getInstance().getService(LoginService.class).getUid() + "is_click_dot",
                false
        ).set(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFirstChargeInfo();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadFirstChargeInfo();
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        loadFirstChargeInfo();
    }

    private void loadFirstChargeInfo() {
        Subscription subscription = PayChargeManager.getInstance().requestFirstChargeUser()
                .subscribe(rsp -> onFirstChargeResponse(rsp), Iterables.errorLogger("getCharge"));
        // Once onDestroy has unsubscribed the composite, RxJava unsubscribes any subscription
        // added later straight away.
        subscriptions.add(subscription);
    }

    private void onFirstChargeResponse(HttpResponse2 response) {
        // A failed response, or one without a model or data, leaves the prompt as it was.
        if (response.isSuccess()) {
            FirstChargeUserModel firstChargeUserModel = (FirstChargeUserModel) response.getResultEntity();
            if (firstChargeUserModel == null || firstChargeUserModel.data == null) {
                return;
            }
            FirstChargeUserModel.Data data = firstChargeUserModel.data;
            onFirstChargeData(data);
        }
    }

    private void onFirstChargeData(FirstChargeUserModel.Data data) {
        int status = data.status;
        // Status 1 or 2 shows the first-charge prompt. Any other value, e.g. 0, shows the plain
        // recharge prompt.
        boolean show_prompt = status == 1 || status == 2;
        setPromptText(show_prompt);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_item_my_account;
    }

    /**
     * 设置账户文本, 末尾加 " 钻石"
     * @param account 账户数值文本
     */
    void setAccountText(String account) {
        accountView.setText(account + " 钻石");
    }

    /**
     * 设置提示文本
     * @param can_first_charge true: 显示"首充有礼", false: 显示"去充值"
     */
    private void setPromptText(boolean can_first_charge) {
        if (can_first_charge) {
            promptView.setText("首充有礼");
        } else {
            promptView.setText("去充值");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    private TextView accountView;
    private TextView promptView;

    private CompositeSubscription subscriptions;
}
