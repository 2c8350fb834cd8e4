/*
 * Shows the row for the user's own posts, with the total count of posts in the subtitle. On
 * initView, onResume, onRefresh and onNetworkAvailable it requests the logged-in user's dynamic
 * message list. Each response is first reported as a feed-request track with timing and then used
 * to update the subtitle. All request subscriptions go into one CompositeSubscription that
 * onDestroy unsubscribes. Clicking opens the detail page for the logged-in uid, with this screen's
 * class name as the source, and reports a feed publish track.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonObject;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.me.view.MineView;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageListEntity;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedRequest;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserFeedPub;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MyPublishItemWrapper extends SubtitleItemWrapper {

    MyPublishItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();

        setOnClickListener(v -> onPublishClick(v));

        subscriptions = new CompositeSubscription();
        loadDynamicCount();
    }

    private void onPublishClick(View v) {
        int my_uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        PageNavigator.openDetailPage(itemView.getContext(), my_uid, MineView.class.getSimpleName());
        TrackUserFeedPub track = new TrackUserFeedPub();
        EventTrackerAltTwo.track(track);
    }

    @Override
    public void onRefresh() {
        loadDynamicCount();
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        loadDynamicCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDynamicCount();
    }

    private void loadDynamicCount() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The uid is read at call time, so a change of logged-in user is picked up on the next
        // load.
        loadDynamicPage(uid, "");
    }

    public void loadDynamicPage(final int uid, String cursor) {
        long start = System.currentTimeMillis();
        // The two doOnNext steps run in order for each response, so the track's duration is taken
        // before the subtitle is updated. Errors reach the DefaultSubscriber tagged with this
        // class's request name.
        Subscription subscription = ServiceLocator.getInstance().getService(UserApiService.class).getDynamicMessages("0", uid, cursor)
                .doOnNext(rsp -> trackUserTimeline(start, rsp))
                .doOnNext(rsp -> onDynamicListResult(rsp))
                .subscribe(new DefaultSubscriber("MyPublishItemWrapper_reqDynamicListData"));
        subscriptions.add(subscription);
    }

    private static void trackUserTimeline(long start, HttpResponse2<DynamicMessageListEntity> response) {
        trackFeed("FEED_USER_TIMELINE", start, response);
    }

    private void onDynamicListResult(HttpResponse2<DynamicMessageListEntity> response) {
        if (response.isSuccess()) {
            DynamicMessageListEntity result = response.getResultEntity();
            showDynamicCount(result);
        }
    }

    private void showDynamicCount(DynamicMessageListEntity result) {
        // A null result, or a row without a subtitle view, leaves the subtitle untouched.
        if (result == null || subtitleView == null) {
            return;
        }
        // A zero or negative total hides the subtitle but keeps its space; a positive total makes
        // it visible again.
        if (result.all_total <= 0) {
            subtitleView.setVisibility(View.INVISIBLE);
        } else {
            // E.g. all_total 12 shows "12条动态".
            subtitleView.setText(result.all_total + "条动态");
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    /**
     * Builds a feed-request track for any dynamic list response. url_key is the given key, url is
     * what ServiceApi maps that key to, errcode and errmsg come from the response, and duration_ms
     * is the time since start as a string. custom holds JSON with pageNum, the number of entries
     * in result.data, or 0 when the result or its data is null or empty. E.g. start 1000 ms, now
     * 1350 ms and 20 entries give duration_ms "350" and custom {"pageNum":20}.
     */
    public static void trackFeed(String key, long start, HttpResponse2<DynamicMessageListEntity> response) {
        TrackFeedRequest track = new TrackFeedRequest();
        String url_key = key;
        track.url_key = url_key;
        ServiceApi service = ServiceLocator.getInstance().getService(ServiceApi.class);
        track.url = service.lookup(url_key);
        int errcode = response.getErrorCode();
        String errmsg = response.getErrorMessage();
        String duration_ms = String.valueOf(System.currentTimeMillis() - start);
        track.errcode = String.valueOf(errcode);
        track.errmsg = errmsg;
        track.duration_ms = duration_ms;
        int pageNum = 0;
        DynamicMessageListEntity result = response.getResultEntity();
        if (result != null && !CollectionUtils.isEmpty(result.data)) {
            pageNum = result.data.size();
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("pageNum", pageNum);
        track.custom = custom.toString();
        EventTrackerAltTwo.track(track);
    }

    private CompositeSubscription subscriptions;
}
