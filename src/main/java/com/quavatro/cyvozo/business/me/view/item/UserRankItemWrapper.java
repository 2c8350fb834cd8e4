/*
 * Shows the user's level row: the subtitle holds the level text, with a red dot badge attached
 * when a RedDotService is available. initView fetches the rank for the logged-in uid and the level
 * page switch. onRefresh and onNetworkAvailable fetch both again, and bindUser sets the level
 * straight from a UserModel. The switch decides what a click opens, either the in-app privilege
 * module or a web level page. A click then consumes the red dot when one exists, and rank
 * subscriptions are released in onDestroy.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.me.model.UserRankApi;
import com.quavatro.cyvozo.business.user.account.model.entity.UserRankResultModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.reddot.api.RedDotBadge;
import com.quavatro.cyvozo.reddot.api.RedDotService;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class UserRankItemWrapper extends SubtitleItemWrapper {

    UserRankItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();
        RedDotService redDotService = ServiceLocator.getInstance().getService(RedDotService.class);
        if (redDotService != null) {
            // The badge is placed at the start of the subtitle, centered vertically. It is updated
            // for the same key that onItemClick consumes.
            redDot = redDotService.createBadge(itemView.getContext(), subtitleView, Gravity.START | Gravity.CENTER_VERTICAL);
            redDotService.updateRedDot("200201", redDot);
        }

        loadLevelSwitch();

        // redDotService is captured as it was here and may be null, so onItemClick checks it
        // before consuming the dot.
        setOnClickListener(v -> onItemClick(redDotService, v));

        // Created before the first rank request, which loadUserRank adds to it.
        subscriptions = new CompositeSubscription();
        loadUserRank(ServiceLocator.getInstance().getService(LoginService.class).getUid());
    }

    private void onItemClick( RedDotService redDotService, View v) {
        /*
         等级详情页开关: 开启时详情页采用 RN 方式显示, 关闭时打开 web 等级页.
         */
        if (levelPageEnabled) {
            PageNavigator.isPageAvailable(itemView.getContext(), "inke://pname=rn&moduleName=MyPrivilege", "uc");
        } else {
            // Without a ServiceApi nothing opens, but the red dot below is still consumed.
            ServiceApi service = ServiceLocator.getInstance().getService(ServiceApi.class);
            if (service != null) {
                //web跳转
                String link = service.lookup("RANK_INFO_PAGE");
                String title = AppContext.getString(R.string.userhome_my_level);
                // The web page gets the url mapped to RANK_INFO_PAGE, the my-level string as
                // title, and source uc.
                WebKitParam webParam = new WebKitParam(link, title);
                webParam.setFrom("uc");
                PageNavigator.openWebPage(itemView.getContext(), webParam);
            }
        }

        if (redDot != null && redDotService != null) { //红点不为空时, 消除红点
            redDotService.consumeRedDot("200201", redDot);
        }
    }

    private void loadLevelSwitch() {
        // 请求等级详情页开关, 决定点击时打开的页面
        SwitchInfoService switchService = ServiceLocator.getInstance().getService(SwitchInfoService.class);
        if (switchService == null) {
            return;
        }
        // observeOn moves handling to the main thread, so levelPageEnabled is set there. Errors go
        // to the DefaultSubscriber tagged getLevelUrlSwitch.
        switchService.getSwitchOptions().observeOn(AndroidSchedulers.mainThread()).doOnNext(rsp -> {
            handleLevelSwitch(rsp);
        }).subscribe(new DefaultSubscriber("getLevelUrlSwitch"));
    }

    private void handleLevelSwitch(HttpResponse2 response) {
        // Null, failed or empty responses keep the current flag. A successful result without info
        // turns the flag off; otherwise the flag follows info.isOpen().
        if (response == null || response.getResultEntity() == null || !response.isSuccess()) {
            return;
        }

        SwitchResultModel result = (SwitchResultModel) response.getResultEntity();
        levelPageEnabled = result.info != null && result.info.isOpen();
    }

    /**
     * Defaults to true, so clicks before any switch response open the privilege module. Its
     * initializer runs after the base constructor has called initView.
     */
    private boolean levelPageEnabled = true;

    public void setLevelText(int level) {
        // E.g. level 15 shows "15 级".
        String levelText = level + " 级";
        subtitleView.setText(levelText);
    }

    @Override
    public void bindUser(UserModel user) {
        super.bindUser(user);
        // A null user leaves the current level text.
        if (user != null) {
            setLevelText(user.level);
        }
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        loadUserRank(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        loadLevelSwitch();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadUserRank(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        loadLevelSwitch();
    }

    private void loadUserRank(int uid) {
        Subscription subscription = UserRankApi.fetchRank(uid)
                .doOnNext(response -> onUserRankResult(response))
                .subscribe(new DefaultSubscriber("MyViewModelImpl getUserRank()"));
        subscriptions.add(subscription);
    }

    private void onUserRankResult(HttpResponse2<UserRankResultModel> response) {
        if (response != null && response.isSuccess()) {
            UserRankResultModel result = response.getResultEntity();
            // The level is updated only when the response succeeds, dm_error is 0, rank is present
            // and a current user exists.
            if (result != null && result.rank != null && result.dm_error == 0) {
                if (ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser() != null) {
                    setLevelText(result.rank.level);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    private CompositeSubscription subscriptions;

    /**
     * 红点
     */
    private RedDotBadge redDot;

}
