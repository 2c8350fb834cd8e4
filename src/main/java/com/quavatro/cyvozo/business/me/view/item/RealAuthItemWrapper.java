/*
 * Shows the identity verification row. It fetches the user's auth info on initView, onResume,
 * onRefresh and onNetworkAvailable and binds it, hiding the whole row when the info is incomplete.
 * Subscriptions share one CompositeSubscription that is released in onDestroy. Clicking opens the
 * flagged page for source uc, passing false when LegacyApiFacade is enabled and true otherwise.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.api.entity.AuthInfoModel;
import com.quavatro.cyvozo.component.navigation.LegacyApiFacade;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.usercenter.R;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RealAuthItemWrapper extends SubtitleItemWrapper {
    RealAuthItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();

        setOnClickListener(v -> onAuthClick(v));

        subscriptions = new CompositeSubscription();

        loadAuthInfo();
    }

    private void onAuthClick(View v) {
        openAuthPage();
    }

    private void openAuthPage() {
        if (LegacyApiFacade.isEnabled()) {
            PageNavigator.openPageFlag(itemView.getContext(), "uc", false);
        } else {
            PageNavigator.openPageFlag(itemView.getContext(), "uc", true);
        }
    }

    @Override
    public void onRefresh() {
        loadAuthInfo();
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        loadAuthInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAuthInfo();
    }


    private void loadAuthInfo() {
        // The cast to HttpCallback picks the getAuthInfo overload with that parameter type. The
        // response is handled through the returned observable.
        Subscription subscription = ServiceLocator.getInstance().getService(UserApiService.class).getAuthInfo(((HttpCallback) null))
                .doOnNext(rsp -> onAuthInfoResult(rsp))
                .subscribe(new DefaultSubscriber("RealAuthItemWrapper.getAuthInfo()"));
        subscriptions.add(subscription);
    }

    private void onAuthInfoResult(HttpResponse2 getAuthResp) {
        // Only the entity is checked, not isSuccess, so any non-null entity is bound.
        if (getAuthResp.getResultEntity() != null) {
            bindAuthInfo((AuthInfoModel) getAuthResp.getResultEntity());
        }
    }

    /**
     * Expects a non-null authInfo. Missing data, an empty auth_url or empty tips set the row to
     * GONE. Otherwise the row is shown again with tips as its title, so a later complete response
     * restores a row hidden earlier.
     */
    public void bindAuthInfo(AuthInfoModel authInfo) {
        if (authInfo.data == null || TextUtils.isEmpty(authInfo.data.auth_url) || TextUtils.isEmpty(authInfo.data.tips)) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);

            titleView.setText(authInfo.data.tips);
            // is_auth 1 also calls release on RoomHost and shows the verified text in
            // inke_color_127. Any other value shows the unverified text in base_ft_color_35.
            if (authInfo.data.is_auth == 1) {
                ServiceLocator.getInstance().getService(RoomHost.class).release();
                subtitleView.setText(R.string.already_verify);
                subtitleView.setTextColor(itemView.getContext().getResources().getColor(R.color.inke_color_127));
            } else {
                subtitleView.setText(R.string.un_verify);
                subtitleView.setTextColor(itemView.getContext().getResources().getColor(R.color.base_ft_color_35));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    private CompositeSubscription subscriptions;
}
