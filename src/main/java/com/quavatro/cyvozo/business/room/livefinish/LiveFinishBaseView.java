/*
 * Base for end-of-live summary views. When liveResultCallback receives a result, it stores the
 * live and its creator, requests statistics and a page of contributions, then calls onDataReady
 * and bindUser. Both requests are subscribed without waiting. Their callbacks pass successful
 * results to showStatistic and showContributions, which subclasses implement. Contributions
 * accumulate across pages in a private list, and hasMore is cleared when a page comes back short.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoContriModel;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoModel;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class LiveFinishBaseView extends CustomBaseViewLinear {


    private static final String TAG = "LiveFinishBaseView";

    protected RoomFragmentView roomFragment = null;

    protected SimpleDraweeView backgroundView;
    protected SimpleDraweeView avatarView;
    protected TextView nickView;
    protected TextView titleView;

    /**
     * A page shorter than this is taken as the last one.
     */
    protected final int pageSize = 20;
    /**
     * refreshLiveInfo requests this page, and nothing in this class changes it.
     */
    protected int page = 0;
    protected UserModel user = null;
    protected LiveModel live = null;

    private LiveInfoTask roomHelper = null;
    /**
     * Holds the blurred-background image loads started by bindUser.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Every successful page is appended here, and the whole accumulated list is passed to
     * showContributions each time.
     */
    private List<LiveFinishInfoContriModel> contributions = new ArrayList<>();


    public LiveFinishBaseView(Context context) {
        super(context);
    }

    /**
     * A null or empty value keeps the current title. titleView must already be assigned.
     */
    public void setTitle(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        this.titleView.setText(uid);
    }

    /**
     * 直播信息model回掉
     */
    private ModelCallback<LiveResultModel> liveResultCallback = new ModelCallback<LiveResultModel>() {
        @Override
        public void onModelGotten(LiveResultModel model) {
            handleLiveResult(model);
        }

        public void handleLiveResult(LiveResultModel model) {
            // When the result carries no live, the earlier live and user remain. If a user was set
            // before, the refresh still runs with the old data.
            if (model.live != null) {
                live = model.live;
                user = model.live.creator;
            }
            if (user != null) {
                refreshLiveInfo();
            }
        }
    };

    /**
     * The network calls run only when a live exists. onDataReady and bindUser always run, right
     * after the requests are sent and before any reply arrives.
     */
    private void refreshLiveInfo() {
        if (live != null) {
            LiveNetManager.getLiveStatistic(statisticCallback, live.id).subscribe();
            loadContributions(page);
        }

        onDataReady();
        bindUser();
    }

    protected void onDataReady() {
    }

    /**
     * Sends the logged-in uid, the page, pageSize and the live id. It reads live.id, so callers
     * must ensure live is set, as refreshLiveInfo does.
     */
    protected void loadContributions(int page) {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LiveNetManager.getLiveFinishInfo(contributionCallback, uid, page, pageSize, live.id, true).subscribe();
    }

    private HttpCallback<HttpResponse2<LiveFinishInfoModel>> contributionCallback = new HttpCallback<HttpResponse2<LiveFinishInfoModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveFinishInfoModel> response) {
            onContributionsLoaded(response);
        }

        public void onContributionsLoaded(HttpResponse2<LiveFinishInfoModel> response) {
            LiveFinishInfoModel infoModel = response.getResultEntity();
            // Only a non-null result with dm_error 0 is used. Other responses and onFail change
            // nothing, so hasMore and the list stay as they were.
            if (infoModel != null && infoModel.dm_error == 0) {
                // Example: a page of 20 keeps hasMore true, while a page of 7 clears it.
                if (infoModel.contributions.size() < pageSize) {
                    hasMore = false;
                }
                contributions.addAll(infoModel.contributions);

                showContributions(contributions);
            }
        }

        @Override
        public void onFail(int code, String msg) {
        }
    };

    /**
     * 用户信息绑定
     */
    protected void bindUser() {
        if (user != null) {
            nickView.setText(user.nick);

            // The same resolved URL feeds both the blurred background (radius argument 20) and the
            // avatar.
            String iconUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait);

            Subscription subscription = ImageLoader2.loadBlurImage(backgroundView, iconUrl, ImageRequest.CacheChoice.DEFAULT, 20);
            subscriptions.add(subscription);
            ImageLoader2.loadImage(avatarView, iconUrl, ImageRequest.CacheChoice.DEFAULT);

        }
    }

    private HttpCallback<HttpResponse2<LiveStatisticModel>> statisticCallback = new HttpCallback<HttpResponse2<LiveStatisticModel>>() {
        @Override
        public void onSuccess(HttpResponse2<LiveStatisticModel> response) {
            onStatisticLoaded(response);
        }

        public void onStatisticLoaded(HttpResponse2<LiveStatisticModel> response) {
            LiveStatisticModel statisticModel = response.getResultEntity();
            // As with contributions, only dm_error 0 reaches the subclass.
            if (statisticModel != null && statisticModel.dm_error == 0) {
                showStatistic(statisticModel);
            }
        }

        @Override
        public void onFail(int code, String msg) {
        }
    };

    protected abstract void showStatistic(LiveStatisticModel statisticModel);

    /**
     * Starts true and is only ever cleared, never set back to true here.
     */
    protected boolean hasMore = true;

    protected abstract void showContributions(List<LiveFinishInfoContriModel> contributions);

}
