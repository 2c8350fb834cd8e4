/*
 * Shows a menu row that opens the fan group page on tap and replaces its subtitle with the number
 * of fan teams the user has joined. initView, onRefresh, onNetworkAvailable and onResume each
 * reload the count for the logged-in uid through loadFanTeam. It keeps only successful responses
 * and hands their result entity to showFanTeamCount. Requests are collected in one
 * CompositeSubscription created in initView and unsubscribed in onDestroy.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.view.LayoutInflater;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.domain.FanTeamNetManager;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.me.entity.MineFansItemEntity;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserGuardFans;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.usercenter.R;

import java.text.MessageFormat;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FanTeamItemWrapper extends SubtitleItemWrapper {

    private CompositeSubscription fanTeamSubscriptions;

    FanTeamItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();

        setOnClickListener(v -> onFanTeamClick(v));
        // Must exist before the loadFanTeam call on the next line adds to it.
        fanTeamSubscriptions = new CompositeSubscription();
        loadFanTeam(ServiceLocator.getInstance().getService(LoginService.class).getUid());
    }

    private void onFanTeamClick(View v) {
        // Sends the tracking event first, then opens the fixed route with source tag uc.
        EventTrackerAltTwo.track(new TrackUserGuardFans());
        String url = "inke://pname=rn&moduleName=FansGroup&disablepopgesture=1";
        PageNavigator.openPageWithTwoParams(itemView.getContext(), url, "uc");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fanTeamSubscriptions.unsubscribe();
    }

    @Override
    public void onRefresh() {
        loadFanTeam(ServiceLocator.getInstance().getService(LoginService.class).getUid());
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        loadFanTeam(ServiceLocator.getInstance().getService(LoginService.class).getUid());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFanTeam(ServiceLocator.getInstance().getService(LoginService.class).getUid());
    }

    private void showFanTeamCount(MineFansItemEntity fansBean) {
        // A positive total_count fills argument {0} of the string resource; MessageFormat formats
        // the number by the default locale, so 1234 may appear as 1,234. A null entity, null data
        // or a count of zero or less restores the item's configured subtitle text.
        if (fansBean != null && fansBean.data != null && fansBean.data.total_count > 0) {
            String count = AppContext.getContext().getString(R.string.join_fan_team_setting_text);
            subtitleView.setText(MessageFormat.format(count, fansBean.data.total_count));
        } else {
            subtitleView.setText(item.subtitle.text);
        }
    }

    private void loadFanTeam(int myuid) {
        // Null or unsuccessful responses are filtered out and errors reach an empty handler, so in
        // both cases the subtitle keeps its current text.
        Subscription sub = FanTeamNetManager.loadFansTeam(myuid)
                .filter((resp2) -> isResponseOk(resp2))
                .map(HttpResponse2::getResultEntity)
                .subscribe(
                        fansBean -> showFanTeamCount(fansBean),
                        throwable -> { }
                );
        fanTeamSubscriptions.add(sub);
    }

    private static Boolean isResponseOk(HttpResponse2 response) {
        return response != null && response.isSuccess();
    }
}
