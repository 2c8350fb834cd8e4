package com.quavatro.cyvozo.business.fmroom.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.fmroom.contract.FmRoomContract;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserFansRequestParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanListModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Feeds the FM room's host card (FmRoomContract.FmRoomView): how many listen, the host's fans,
 * whether the viewer follows the host, and the time the room has been live (liveTimeRunnable,
 * once a second from loadLiveInfo).
 */
public class AudienceInfoPresenter {
    private final FmRoomContract.FmRoomView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private long liveStartMillis;

    public final Runnable liveTimeRunnable = new Runnable() {
        @Override
        public void run() {
            long seconds = Math.max(0L, (System.currentTimeMillis() - liveStartMillis) / 1000L);
            view.showToast(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            view.runDelayed(this, 1000L);
        }
    };

    public AudienceInfoPresenter(FmRoomContract.FmRoomView view) {
        this.view = view;
    }

    /** Loads the room's listener count and starts the live-time clock. */
    public void loadLiveInfo(String liveId) {
        liveStartMillis = System.currentTimeMillis();
        view.runDelayed(liveTimeRunnable, 0L);
        Subscription subscription = LiveNetManager.getLiveUsers(liveId, 0, 0, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LiveUsersResultModel model = response == null || !response.isSuccess() ? null : response.getResultEntity();
                    if (model != null) {
                        view.showLiveUsers(model);
                    }
                }, error -> {
                });
        subscriptions.add(subscription);
    }

    public void loadFansNum(int userId) {
        UserFansRequestParams params = new UserFansRequestParams();
        params.id = userId;
        params.start = 0;
        params.count = 1;
        Subscription subscription = ServiceLocator.getInstance().getService(UserInfoService.class)
                .getFans(params, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((HttpResponse2<UserFollowingOrFanListModel> response) -> {
                    UserFollowingOrFanListModel model = response == null || !response.isSuccess() ? null : response.getResultEntity();
                    if (model != null) {
                        view.setFansNumView(model.total);
                    }
                }, error -> {
                });
        subscriptions.add(subscription);
    }

    /** Hides the follow button when the viewer already follows the user. */
    public void checkFollowState(long userId) {
        RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = String.valueOf(userId);
        ServiceLocator.getInstance().getService(UserInfoService.class).loadUserRelation(params, new UserRelationListener() {
            @Override
            public void onRelationLoaded(UserRelationModel model) {
                if (model != null && model.dm_error == 0) {
                    view.setVisible(AppUtils2.isFollowing(model.relation));
                }
            }

            @Override
            public void onRelationError(int code, String message) {
            }
        });
    }

    public void destroy() {
        subscriptions.clear();
    }
}
