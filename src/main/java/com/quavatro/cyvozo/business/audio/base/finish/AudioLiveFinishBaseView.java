/*
 * Base for the live-finish view: it finds the room being closed, shows the room title or host nick
 * with a cover or portrait, and fetches end-of-live statistics for subclasses. loadLive first
 * tries the live held by RoomManager and otherwise runs a LiveInfoTask whose callback fills
 * liveModel and anchor. refreshLiveInfo then requests statistics, calls the onLiveInfoUpdated hook
 * and binds the header. A good statistics response reaches onStatisticLoaded. initViews must run
 * before binding, because the bind methods use the views it finds.
 */
package com.quavatro.cyvozo.business.audio.base.finish;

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
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment;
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
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class AudioLiveFinishBaseView extends CustomBaseViewLinear {

    protected SimpleDraweeView portraitBgView;
    protected SimpleDraweeView portraitView;
    protected TextView titleView;
    protected TextView nickView;

    protected View container;

    /**
     * Fragment that owns the page; loadLive sets it, and it supplies the handler and opens or
     * quits rooms.
     */
    protected AudioRoomBaseFragment operView = null;
    protected UserModel anchor = null;
    protected LiveModel liveModel = null;
    /**
     * Used only to run the fetch when RoomManager holds no matching live.
     */
    private LiveInfoTask roomBinder = null;


    /**
     * Unsubscribed as a group by cancelSubscriptions.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public AudioLiveFinishBaseView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        container = findViewById(R.id.live_finish_container);
        container.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });//防止点击穿透

        portraitView = findViewById(R.id.img_portrait);
        nickView = findViewById(R.id.tv_nick);
        portraitBgView = findViewById(R.id.img_portrait_bg);
        titleView = findViewById(R.id.tv_title);
    }

    public void setTitle(String text) {
        // Empty text leaves the current title in place.
        if (TextUtils.isEmpty(text)) return;
        titleView.setText(text);
    }


    /**
     * 载入直播间的初始化信息
     */
    public void loadLive(String liveId, AudioRoomBaseFragment operView, long startTime) {
        this.operView = operView;

        // 获取当前房间信息
        RoomManager roomMgr = RoomManager.ins();
        // The current live is reused when no id is given or its id matches ignoring case. For
        // example, liveId "AB12" matches a current live "ab12", while "cd34" falls through to the
        // fetch.
        if (roomMgr.currentLive != null
                && (TextUtils.isEmpty(liveId) || liveId.equalsIgnoreCase(roomMgr.currentLive
                .id))) {
            this.liveModel = roomMgr.currentLive;
            this.anchor = this.liveModel.creator;
            // Elapsed whole seconds since startTime, truncated; a start 90500 ms ago gives 90.
            long costTime = (System.currentTimeMillis() - startTime) / 1000;
            // Only this path calls onLiveFinished; the fetch path below reaches refreshLiveInfo
            // without it.
            this.onLiveFinished(anchor.id, liveId, costTime);
            this.refreshLiveInfo();
            return;
        }

        // Runs on the fragment's handler, and the result arrives in liveResultCallback.
        this.roomBinder = new LiveInfoTask(liveResultCallback, this.operView.handler);
        this.roomBinder.execute(liveId);
    }

    private ModelCallback<LiveResultModel> liveResultCallback = new ModelCallback<LiveResultModel>() {
        @Override
        public void onModelGotten(LiveResultModel object) {
            onLiveResult(object);
        }

        public void onLiveResult(LiveResultModel resultModel) {
            // A result without a live keeps any earlier liveModel and anchor; if there is still no
            // anchor, nothing is refreshed.
            if (resultModel.live != null) {
                liveModel = resultModel.live;
                anchor = liveModel.creator;
            }
            if (anchor == null) {
                return;
            }

            refreshLiveInfo();
        }

    };

    protected void refreshLiveInfo() {
        if (null != liveModel) {
            // Fire-and-forget request whose result goes to statisticCallback; it is skipped
            // without a liveModel, but the hook and binding below still run.
            LiveNetManager.getLiveStatistic(statisticCallback, liveModel.id).subscribe();
        }
        onLiveInfoUpdated();
        bindLiveInfo();
    }

    /**
     * 用户信息显示更新
     */
    protected void bindLiveInfo() {
        if (null == liveModel) {
            return;
        }
        // Audio club and four-person video rooms show the room's own title and cover, and each
        // falls back to the host's when empty; other lives show the host's nick and portrait
        // directly.
        if ((null != liveModel.room) && (liveModel.isAudioClub() || liveModel.isMulti4Video())) {
            if (!TextUtils.isEmpty(liveModel.room.title)) {
                nickView.setText(liveModel.room.title);
            } else {
                bindAnchorNick();
            }
            if (!TextUtils.isEmpty(liveModel.room.cover)) {
                // The cover path is resolved to a full url by HostResolver, then loaded sharp into
                // the portrait and blurred, with 20 passed to loadBlurImage, into the background.
                String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(liveModel.room.cover);
                ImageLoader2.loadImage(portraitView, url, ImageRequest.CacheChoice.DEFAULT);
                ImageLoader2.loadBlurImage(portraitBgView, url, ImageRequest.CacheChoice.DEFAULT, 20);
            } else {
                bindAnchorPortrait();
            }
        } else if (anchor != null) {
            bindAnchorNick();
            bindAnchorPortrait();
        }
    }

    private void bindAnchorNick() {
        if (anchor != null) {
            nickView.setText(anchor.nick);
        }
    }

    private void bindAnchorPortrait() {
        if (anchor != null) {
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolve(anchor.portrait);
            ImageLoader2.loadBlurImage(portraitBgView, url, ImageRequest.CacheChoice.DEFAULT, 20);
            ImageLoader2.loadImage(portraitView, url, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    public void cancelSubscriptions() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Raw HttpCallback; onSuccess casts the response to the statistics type.
     */
    private HttpCallback<HttpResponse2<LiveStatisticModel>> statisticCallback = new HttpCallback() {

        @Override
        public void onSuccess(HttpResponse response) {
            handleStatistic((HttpResponse2<LiveStatisticModel>) response);
        }

        public void handleStatistic(HttpResponse2<LiveStatisticModel> result) {
            LiveStatisticModel statistic = result.getResultEntity();

            // Nothing is delivered for a null entity or a non-zero dm_error, and onFail ignores
            // failures.
            if (statistic == null || statistic.dm_error != 0) {
                return;
            }
            onStatisticLoaded(statistic);
        }

        @Override
        public void onFail(int code, String msg) {

        }
    };

    /**
     * Called from loadLive only when the live was already in RoomManager, with the host's id, the
     * requested id (possibly empty) and the seconds since startTime.
     */
    protected abstract void onLiveFinished(int userId, String liveId, long costTime);

    /**
     * Receives only statistics whose dm_error is 0.
     */
    protected abstract void onStatisticLoaded(LiveStatisticModel statistic);

    /**
     * Hook run on each refresh, before the header is bound.
     */
    protected void onLiveInfoUpdated() {
    }

    protected void clearShareTips() {
        // Quits the room through the fragment; does nothing before loadLive has set it.
        if (operView == null) {
            return;
        }
        operView.quitRoom();
    }

    protected void followHost() {
        // Opens the host's room by anchor id, or the room owner's when there is no anchor or its
        // id is 0.
        if (anchor != null && anchor.id != 0) {
            operView.openRoom(anchor.id);
        } else if (liveModel != null && liveModel.room != null) {
            operView.openRoom(liveModel.room.owner);
        }
    }

}
