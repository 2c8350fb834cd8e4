/*
 * Requests pages of a room's charm contribution ranking, picking the period (day, week, month or
 * all) from tabType and always asking for the "income" list. It reuses the parent's paging and
 * callback flow, only replacing how a page is fetched, and disables owner and touch behaviour
 * after the parent's setup.
 */
package com.quavatro.cyvozo.business.audio.audience.view;

import android.content.Context;

import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;

import rx.Subscription;

/**
 * 魅力贡献榜
 */
public class SocialNormalCharmView extends SocialNormalContributorView {

    public SocialNormalCharmView(Context context) {
        super(context);
    }

    public SocialNormalCharmView(Context context,int type) {
        super(context,type);
    }

    @Override
    protected void initData() {
        // The flags are set after super.initData so these values override whatever the parent
        // assigned.
        super.initData();

        isOwner = false;
        touchEnabled = false;
    }

    @Override
    protected void requestContributors(final FirstPageCallback callback,int nextIndex, int pageSize) {
        // The callback hears that the request started even when the guard below returns without
        // sending anything.
        callback.onRequestStart();

        if(liveModel == null || liveModel.room == null) return;

        Subscription subscription = null;

        // tabType 1 to 4 map to day, week, month and all; any other value falls back to month.
        switch (tabType){
            case 1://日榜
                subscription = ContributeListApi.requestContributeList(callback,liveModel.room.id,nextIndex,"day","income").subscribe();
                break;
            case 2://周榜
                subscription = ContributeListApi.requestContributeList(callback,liveModel.room.id,nextIndex,"week","income").subscribe();
                break;
            case 3://月榜
                subscription = ContributeListApi.requestContributeList(callback,liveModel.room.id,nextIndex,"month","income").subscribe();
                break;
            case 4://总榜
                subscription = ContributeListApi.requestContributeList(callback,liveModel.room.id,nextIndex,"all","income").subscribe();
                break;
            default://月榜
                subscription = ContributeListApi.requestContributeList(callback,liveModel.room.id,nextIndex,"month","income").subscribe();
                break;
        }

        // Kept in the inherited subscription holder alongside the parent's own requests.
        this.subscription.add(subscription);
    }

}
