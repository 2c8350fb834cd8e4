/*
 * Shows the recent visitors row, with new or total visitor counts in the subtitle. Requests are
 * sent from initView and again on onResume, onRefresh and onNetworkAvailable, all collected in one
 * CompositeSubscription that onDestroy unsubscribes. Clicking opens the report page for source uc.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorSummaryEntity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.usercenter.R;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class RecentVisitorItemWrapper extends SubtitleItemWrapper {

    RecentVisitorItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();

        setOnClickListener(v -> onVisitorClick(v));

        subscriptions = new CompositeSubscription();
        // Built once here, so every request in loadVisitorSummary passes the same handler to
        // doOnNext.
        visitorCallback = rsp -> onSummaryResult(rsp);
        loadVisitorSummary();
    }

    private void onVisitorClick(View v) {
        PageNavigator.openReportPage(itemView.getContext(), "uc", "1");
    }

    private void onSummaryResult(HttpResponse2<RecentVisitorSummaryEntity> response) {
        // The subtitle changes only when the response succeeds, its dm_error is 0 and a current
        // user exists; otherwise the previous subtitle stays.
        if (response != null && response.isSuccess()) {
            RecentVisitorSummaryEntity model = response.getResultEntity();
            if (model != null && model.dm_error == 0) {
                // Responses that arrive while UserInfoService has no current user are ignored.
                if (ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser() != null) {
                    bindVisitor(model.visitor);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        loadVisitorSummary();
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        loadVisitorSummary();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadVisitorSummary();
    }

    private void loadVisitorSummary() {
        Subscription subscription = ServiceLocator.getInstance().getService(UserApiService.class).getRecentVisitors()
                .doOnNext(visitorCallback)
                .subscribe(new DefaultSubscriber("RecentVisitorItemWrapper.getRecentVisitorSummary()"));
        subscriptions.add(subscription);
    }

    /**
     * New visitors take priority: new_count 3 shows "+3" in business_charge_confirm color,
     * whatever the total. With no new visitors, total_count 7 shows "7" in inke_color_127. With
     * both counts at 0 or below, the subtitle is GONE and gives up its space.
     */
    private void bindVisitor(RecentVisitorSummaryEntity.Visitor visitor) {
        if (subtitleView == null) {
            return;
        }
        final Resources res = subtitleView.getContext().getResources();
        int color;
        if (visitor.new_count > 0) {
            subtitleView.setVisibility(View.VISIBLE);
            color = res.getColor(R.color.business_charge_confirm);
            subtitleView.setTextColor(color);
            subtitleView.setText("+" + visitor.new_count);
        } else if (visitor.total_count > 0) {
            subtitleView.setVisibility(View.VISIBLE);
            color = res.getColor(R.color.inke_color_127);
            subtitleView.setTextColor(color);
            subtitleView.setText(String.valueOf(visitor.total_count));
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    private CompositeSubscription subscriptions;

    private Action1<HttpResponse2<RecentVisitorSummaryEntity>> visitorCallback;

}
