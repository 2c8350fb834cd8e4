/*
 * Header view above the contributor list that shows the total gift coins for one link. setData
 * stores the live and link models and sends a rank-in request for that single link. The first
 * rtc_in entry of a successful answer sets the total text on the main thread. Each request's
 * subscription goes into one CompositeSubscription, which release cancels.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiInDetail;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiInResult;
import com.quavatro.cyvozo.business.room.multilives.entity.RoomMultiRankInRequestItem;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MultiGiftContributorListHeader extends CustomBaseViewLinear {
    private LiveLinkModel linkModel;
    private LiveModel liveModel;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TextView totalCoinView;

    public MultiGiftContributorListHeader(Context context) {
        super(context);
        // The header starts hidden, and setShown is private and called only here, with false.
        setShown(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multi_gift_contributor_header;
    }

    @Override
    protected void initViews() {
        this.totalCoinView = (TextView) findViewById(R.id.txt_total_coin);
    }

    /**
     * Each call sends a new request without cancelling earlier ones, so when several are in
     * flight, the last answer to arrive sets the text.
     */
    public void setData(LiveModel liveModel, LiveLinkModel liveLinkModel) {
        this.linkModel = liveLinkModel;
        this.liveModel = liveModel;
        getMultiIn();
    }

    private void getMultiIn() {
        // No request is made until the live model, the link and the link's user are all present.
        if (this.liveModel != null && this.linkModel != null && this.linkModel.user != null) {
            List arrayList = new ArrayList();
            RoomMultiRankInRequestItem requestItem = new RoomMultiRankInRequestItem();
            requestItem.setLiveid(this.liveModel.id);
            requestItem.setLink_id(this.linkModel.link_id);
            requestItem.setLink_uid(this.linkModel.user.id);
            arrayList.add(requestItem);
            Subscription subscription = MultiLinkNetManager.requestRoomIn(arrayList, null).filter(new Func1<HttpResponse2<RoomMultiInResult>, Boolean>() {
                @Override
                public Boolean call(HttpResponse2<RoomMultiInResult> response) {
                    // Failed or empty answers are dropped here, so the map below can take element
                    // 0 of rtc_in without a bounds check.
                    if (response == null || !response.isSuccess() || response.getResultEntity() == null || response.getResultEntity().getRtc_in() == null || response.getResultEntity().getRtc_in().size() <= 0) {
                        return Boolean.valueOf(false);
                    }
                    return Boolean.valueOf(true);
                }
            }).map(new Func1<HttpResponse2<RoomMultiInResult>, MultiInDetail>() {
                @Override
                public MultiInDetail call(HttpResponse2<RoomMultiInResult> response) {
                    return response.getResultEntity().getRtc_in().get(0);
                }
            }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<MultiInDetail>() {
                @Override
                public void call(MultiInDetail multiInDetail) {
                    if (multiInDetail != null) {
                        MultiGiftContributorListHeader.this.totalCoinView.setText(AppContext.getString(R.string.room_contributors_contribution_all, Long.valueOf(multiInDetail.getIn_gold())));
                    }
                }
            }).subscribe();
            this.subscriptions.add(subscription);
        }
    }

    /**
     * After unsubscribe, a CompositeSubscription stays closed: any request that setData starts
     * later is unsubscribed as soon as it is added.
     */
    public void release() {
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
    }

    private void setShown(boolean shown) {
        if (shown) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
