/*
 * Base for the panel shown when a live session ends. It finds the shared title, nick and portrait
 * views, obtains the live model and its creator, then requests viewing statistics. loadLive reuses
 * the live held by RoomManager when the id matches or is empty. Otherwise it fetches the live with
 * LiveInfoTask, whose callback feeds the same requestStatistics path. requestStatistics triggers
 * onDataReady and bindUserInfo at once, and passes the statistics to the subclass through
 * bindStatistic only if they arrive without error.
 */
package com.quavatro.cyvozo.business.game.live.finish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.game.base.BaseFragment;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class GameLiveFinishBaseView extends CustomBaseViewLinear {
    private static final String TAG = "GameLiveFinishBaseView";

    protected View containerView;

    protected TextView titleView;

    protected TextView nickView;

    protected SimpleDraweeView portraitView;

    protected SimpleDraweeView portraitBgView;

    protected BaseFragment callback = null;

    protected UserModel user = null; // 主播

    protected LiveModel liveModel = null;

    private LiveInfoTask liveFetcher = null;

    private CompositeSubscription subscription = new CompositeSubscription();

    public GameLiveFinishBaseView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

        containerView = findViewById(R.id.live_finish_container);
        // Consumes every touch on the container so presses do not reach views behind the panel.
        containerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        portraitView = (SimpleDraweeView) findViewById(R.id.img_portrait);
        nickView = (TextView) findViewById(R.id.tv_nick);
        portraitBgView = (SimpleDraweeView) findViewById(R.id.img_portrait_bg);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    public void setTitle(String title) {
        // An empty or null title leaves the existing text in place.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        titleView.setText(title);
    }


    public void loadLive(String liveId, BaseFragment callback) {
        this.callback = callback;

        // Matching is case-insensitive, and an empty id accepts whatever live is current. When
        // this check fails, callback must be non-null, since its handler is used for the fetch.
        if(RoomManager.ins().currentLive != null
                && (TextUtils.isEmpty(liveId) || liveId.equalsIgnoreCase(RoomManager.ins().currentLive.id)))
        {
            liveModel = RoomManager.ins().currentLive;
            user = liveModel.creator;
            requestStatistics();
            return;
        };

        liveFetcher = new LiveInfoTask(liveResultCallback, this.callback.handler);
        liveFetcher.execute(liveId);
    }

    private ModelCallback<LiveResultModel> liveResultCallback = new ModelCallback<LiveResultModel>() {

        @Override
        public void onModelGotten(LiveResultModel model) {
            handleLiveResult(model);
        }

        public void handleLiveResult(LiveResultModel resp) {
            // A response without a live keeps any earlier model and creator, and statistics are
            // only requested once a creator is known.
            if (resp.live != null) {
                liveModel = resp.live;
                user = liveModel.creator;
            }

            if (user != null) {
                requestStatistics();
            }
        }

    };

    private void requestStatistics() {
        // Without a live model no statistics request is sent, but the user info is still bound.
        if (liveModel != null) {
            LiveNetManager.getLiveStatistic(statisticCallback, liveModel.id).subscribe();
        }

        // These run immediately, without waiting for the statistics response.
        onDataReady();
        bindUserInfo();
    }


    private HttpCallback<HttpResponse2<LiveStatisticModel>> statisticCallback = new HttpCallback<HttpResponse2<LiveStatisticModel>>() {

        @Override
        public void onSuccess(HttpResponse2<LiveStatisticModel> resp) {
            handleStatistic(resp);
        }

        public void handleStatistic(HttpResponse2<LiveStatisticModel> resp) {
            LiveStatisticModel model = resp.getResultEntity();
            // A null entity or a non-zero dm_error is ignored, leaving the statistic views
            // unchanged; failures reported to onFail are ignored as well.
            if (model == null || model.dm_error != 0) {
                return;
            }
            bindStatistic(model);
        }

        @Override
        public void onFail(int errCode, String err) {
        }
    };

    protected abstract void bindStatistic(LiveStatisticModel model);

    protected void bindUserInfo() {
        if (user != null) {
            nickView.setText(user.nick);

            // The same resolved URL feeds both images; the background copy is blurred with radius
            // 20.
            final String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait);
            ImageLoader2.loadBlurImage(portraitBgView, url, ImageRequest.CacheChoice.DEFAULT, 20);

            ImageLoader2.loadImage(portraitView, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    /**
     * Hook for subclasses, called from requestStatistics after the live model and creator are set.
     */
    protected void onDataReady() {
    }

    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    protected void onCloseClick() {
        // Does nothing until loadLive has supplied a fragment.
        if (callback == null) return;
        callback.init();
    }

    protected void openUserHome() {
        if (user != null) {
            // Passes the creator's id to the fragment's updateProgress.
            callback.updateProgress(user.id);
        }
    }
}
