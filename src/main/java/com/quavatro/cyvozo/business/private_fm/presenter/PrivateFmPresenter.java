/*
 * Drives the private FM screen. It fetches a live audio room over HTTP, pushes the host, tags and
 * follow state to the view, and plays the room's stream in a VideoPlayer. While a new stream
 * loads, the player is muted and a quiet local noise clip plays through FmAudioPlayManager; event
 * callbacks from the two players hand the sound over once both sides are ready. Each play method
 * calls stopPlay before fetching, which releases the player and unsubscribes the shared
 * CompositeSubscription that holds the fetch and the 5-second liveness poll. Lifecycle callbacks
 * register with EventBus and stop or restart playback depending on stopOnResume and the static
 * stopOnPause flag.
 */
package com.quavatro.cyvozo.business.private_fm.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.audio.link.domain.stream.StreamUrlBuilder;
import com.quavatro.cyvozo.business.fm.model.FmTrackReporter;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.private_fm.FmAudioPlayManager;
import com.quavatro.cyvozo.business.private_fm.PrivateFmAssetCopier;
import com.quavatro.cyvozo.business.private_fm.api.PrivateFmApi;
import com.quavatro.cyvozo.business.private_fm.bean.PrivateFmModelBean;
import com.quavatro.cyvozo.business.private_fm.bean.PrivateFmModelBean.TabBean;
import com.quavatro.cyvozo.business.private_fm.a.PrivateFmContract;
import com.quavatro.cyvozo.business.private_fm.event.PrivateFmStopEvent;
import com.quavatro.cyvozo.business.private_fm.view.PrivateFmActivity;
import com.quavatro.cyvozo.business.private_fm.view.VerticalDriverPlateView;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioFm;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import de.greenrobot.event.EventBus;

/**
 * Acts as lifecycle observer, tab listener and stream-player listener at once, so its callbacks
 * share the player, audioManager and model fields with the public commands.
 */
public class PrivateFmPresenter implements PrivateFmContract.PrivateFmLifecycleOwner, VerticalDriverPlateView.OnTabSelectedListener, VideoEvent.EventListener {
    private PrivateFmContract.PrivateFmView view;
    private PrivateFmApi api;
    private PrivateFmModelBean model;
    private VideoPlayer player;

    /**
     * attach copies the bundled noise clip to this path, and resetPlayer plays it from here
     * through the audio manager.
     */
    private final String noisePath = AppContext.getContext().getFilesDir().getAbsolutePath()  + File.separator +"audio/fm_noise.m4a";
    /**
     * When false, the next successful fetch shows the stopped state instead of starting the
     * stream, then sets this back to true, so only that one response is skipped.
     */
    public boolean autoPlay = true;
    /**
     * openLive sets this before leaving for a live room. onStop then stops playback, and onResume
     * restarts it.
     */
    private boolean stopOnResume = false;

    private String streamAddr;
    private FmAudioPlayManager audioManager;


    private DefaultSubscriber subscriber;
    private TabBean lastTab;

    /**
     * Time of the last successful fetch, or -1 before any; startPlay passes it to setStreamUrl.
     */
    private long lastFetchTime = -1;
    /**
     * Running counters sent in the TrackRadioFm event; the type of each response decides which
     * counter moves.
     */
    private int tagPosition = 0;
    private int roomPosition = 0;

    /**
     * Static, so every presenter shares it; onPause stops playback while it is set, and
     * stopForPause clears it.
     */
    public static boolean stopOnPause = false;
    /**
     * Only a type 0 response reads these, and it swaps in pendingLive and pendingTabKey only when
     * both are non-null.
     */
    public boolean pendingRoomSwitch = false;
    public LiveModel pendingLive = null;
    public String pendingTabKey = null;

    /**
     * stopPending is set when the stream player reports 602 or 604 before playReady is set;
     * playReady is set by the audio manager's event 18, or by its event 16 when stopPending is
     * clear.
     */
    private volatile boolean stopPending = false;
    private volatile boolean playReady = false;

    /**
     * Must run before any play call, since it creates api. It also copies the noise asset to
     * noisePath and switches Zego to its test environment when the saved channel env is 2.
     */
    public void attach(PrivateFmContract.PrivateFmView view, Activity activity) {
        this.view = view;
        api = new PrivateFmApi();
        if (ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv() == 2) {
            ZegoKeeper.setZegoTestEnv(true);
        }
        PrivateFmAssetCopier.copyAssetToFile(activity, "audio/fm_noise.m4a", noisePath);
        RoomManager.ins().isInRoom = false;
        setStopOnResume(false);
    }

    /**
     * Writes go through these synchronized setters, while the callbacks read the volatile fields
     * directly.
     */
    private synchronized void setStopPending(boolean value) {
        this.stopPending = value;
    }

    private synchronized void setPlayReady(boolean ready) {
        this.playReady = ready;
    }

    /**
     * Shows loading and clears both hand-off flags. With autoPlay on, the noise clip plays at
     * volume 0.05 and any existing player is muted until a callback restores volume 1.0.
     */
    private void resetPlayer() {
        if (this.view != null) {
            this.view.startLoading();
            setStopPending(false);
            setPlayReady(false);
            if (this.autoPlay) {
                // Play a quiet noise clip while the stream is muted and loading
                getAudioManager().setSource(noisePath);
                // Uses the field directly, because getAudioManager on the line above has just
                // filled it.
                this.audioManager.setVolume(0.05f);
                getAudioManager().resume();
                if (this.player != null) {
                    this.player.setVolume(0.0f);
                }
            }
        }
    }

    /**
     * Creates the manager lazily and wires its events into the hand-off with the stream player.
     * openCreatorProfile and onDestroy null it, so the next call builds a fresh one.
     */
    private FmAudioPlayManager getAudioManager() {
        if (this.audioManager == null) {
            this.audioManager = new FmAudioPlayManager(AppContext.getContext());
            this.audioManager.setEventListener(new VideoEvent.EventListener() {
                @Override
                public void onVideoEvent(int i) {
                    // Event 18 restores the stream volume, hides loading and marks playback ready,
                    // without checking stopPending.
                    if (i == 18) {
                        if (PrivateFmPresenter.this.player != null) {
                            PrivateFmPresenter.this.player.setVolume(1.0f);
                        }
                        if (PrivateFmPresenter.this.view != null) {
                            PrivateFmPresenter.this.view.stopLoading();
                        }
                        PrivateFmPresenter.this.setPlayReady(true);
                    } else if (i == 16) {
                        if (PrivateFmPresenter.this.stopPending && PrivateFmPresenter.this.player != null) {
                            PrivateFmPresenter.this.getAudioManager().stopAndGetPosition();
                            if (PrivateFmPresenter.this.player != null) {
                                PrivateFmPresenter.this.player.setVolume(1.0f);
                            }
                            if (PrivateFmPresenter.this.view != null) {
                                PrivateFmPresenter.this.view.stopLoading();
                            }
                        } else {
                            PrivateFmPresenter.this.setPlayReady(true);
                        }
                    }
                }
            });
        }
        return this.audioManager;
    }

    /**
     * A true argument unfollows and tracks action 2; false follows and tracks action 1. The
     * listener is built once, on first use, and passes each new follow status to the view.
     */
    public void toggleFollow(boolean follow) {
        if (this.model == null || this.model.live_info == null || this.model.live_info.creator == null) {
            return;
        }
        TrackFollowUserAction event = new TrackFollowUserAction();
        event.action = String.valueOf(follow ? 2 : 1);
        event.follow_uid = String.valueOf(model.live_info.creator.id);
        event.obj_id = String.valueOf(model.live_info.id);
        event.role = "liver";
        event.obj_type = "audiolive";
        event.pos = "FM";
        event.token = "";
        TrackDispatcher.track(event);

        if (followListener == null) {
            followListener = new FollowStatusListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFollowStatus(boolean status) {
                    if (view != null) {
                        view.onFollow(status);
                    }
                }

                @Override
                public void onFollowNum(int num) {

                }

                @Override
                public void onFail() {

                }
            };
        }
        if (follow) {
            ServiceLocator.getInstance().getService(UserInfoService.class).unfollow(model.live_info.creator, followListener).subscribe(new DefaultSubscriber("unfollowUser error"));
        } else {
            ServiceLocator.getInstance().getService(UserInfoService.class).follow(model.live_info.creator, followListener).subscribe(new DefaultSubscriber("unfollowUser error"));
        }
    }

    private FollowStatusListener followListener;

    /**
     * Each play method stops the current stream, shows loading and then fetches. The response type
     * (0, 1 or 2) decides how onResponse moves the position counters.
     */
    public void playRandom() {
        stopPlay();
        resetPlayer();
        api.fetchPrivateFm(0, "",0).subscribe(createFetchSubscriber());
    }

    /**
     * Does nothing before the first successful fetch. onVideoEvent calls it for events 19 and 200,
     * and checkLiveStatus calls it when alive is 0.
     */
    public void playSameTab() {
        if (model != null) {
            stopPlay();
            resetPlayer();
            api.fetchPrivateFm(2, model.tab_key, getCreatorId()).subscribe(createFetchSubscriber());
        }
    }

    /**
     * Works like playSameTab but sends type 1 and the given tab, still with the current host uid.
     */
    public void playTab(String tab) {
        if (model != null) {
            stopPlay();
            resetPlayer();
            api.fetchPrivateFm(1, tab, getCreatorId()).subscribe(createFetchSubscriber());
        }
    }


    /**
     * Releases and drops the audio manager before opening the profile; the stream player is not
     * touched here.
     */
    public void openCreatorProfile(Context context) {
        if (this.model != null && this.model.live_info != null && this.model.live_info.creator != null) {
            getAudioManager().release();
            this.audioManager = null;
            ServiceLocator.getInstance().getService(UserNavigator.class).openOtherHomeByModel(context, this.model.live_info.creator, "", "", true, false);
            TrackUserProfile model = new TrackUserProfile();
            model.enter = "FM";
            model.obj_uid = String.valueOf(this.model.live_info.creator.id);
            TrackDispatcher.track(model);
        }

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("PrivateFmPresenter", "onStart");
        }
        // Registered here and unregistered in onStop, so PrivateFmStopEvent is handled only
        // between start and stop.
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("PrivateFmPresenter", "onResume");
        }

        // Set when the user came back from a room opened by openLive: the presenter shows loading
        // and the noise clip again, then restarts the saved stream.
        if (this.stopOnResume) {
            IKLog.verbose("PrivateFmPresenter", "needStopPlayByGotoRoom");

            resetPlayer();
            startPlay();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("PrivateFmPresenter", "onPause");
        }

        if (stopOnPause) {
            stopForPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("PrivateFmPresenter", "onStop");
        }

        // Either flag stops the stream and the clip and shows the stopped status; onResume
        // restarts playback only for stopOnResume.
        if (this.stopOnResume || stopOnPause) {
            stopPlay();
            if (this.audioManager != null) {
                this.audioManager.stopAndGetPosition();
            }
            this.view.setStopStatus();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("PrivateFmPresenter", "onDestroy");
        }

        // Releases the player and the subscriptions, then the audio manager. It then drops the
        // view, so later callbacks that check for a view find none.
        stopPlay();
        if (this.audioManager != null) {
            this.audioManager.stopAndGetPosition();
            this.audioManager.release();
            this.audioManager = null;
        }
        this.view = null;
    }

    /**
     * Shared by onPause and the EventBus stop event. Clearing the static flag means a later pause
     * only stops playback if something sets it again.
     */
    private void stopForPause() {
        stopPlay();
        if (this.audioManager != null) {
            this.audioManager.stopAndGetPosition();
        }
        this.view.setStopStatus();
        stopOnPause = false;
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread method name.
     */
    public void onEventMainThread(PrivateFmStopEvent event) {
        stopForPause();
    }

    /**
     * Each step checks for null first, so this also works when nothing is playing. The composite
     * is set to null after unsubscribing because an unsubscribed CompositeSubscription
     * unsubscribes anything added later; createFetchSubscriber and scheduleRefresh then create a
     * new one.
     */
    public void stopPlay() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("PrivateFmPresenter", " stopPlay");
        }
        if (this.audioManager != null) {
            this.audioManager.stopAndGetPosition();
        }

        // Stops the player only if it is playing, then detaches the listener and releases it;
        // startPlay builds a new player through initPlayerIfNeeded.
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.stop();
            }

            this.player.setEventListener(null);
            this.player.release();
            this.player = null;
        }

        if (this.subscriptions != null && !this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
            this.subscriptions = null;
        }
    }

    /**
     * Holds the current fetch subscriber and every liveness poll started by startPlay. It is null
     * after stopPlay until one of them creates it again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Rebuilds streamAddr through StreamUrlBuilder from the creator id (or an empty string), so
     * model and streamAddr should come from a fetch or restoreState first.
     */
    public void startPlay() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("PrivateFmPresenter", " startPlay mStreamAddr:" + this.streamAddr);
        }
        initPlayerIfNeeded();
        this.streamAddr = StreamUrlBuilder.build(getCreator() != null ? String.valueOf(getCreator().id) : "", this.streamAddr);
        if (!TextUtils.isEmpty(this.streamAddr)) {
            // useDtls receives the creator id, or 0 when there is no creator.
            int useDtls = 0;
            if (getCreator() != null) {
                useDtls = getCreator().id;
            }
            player.setEventListener(this);
            player.setStreamUrl(this.streamAddr, false, useDtls, this.lastFetchTime, true);
            if (!player.isPlaying()) {
                player.start();
            }
        }
        // Each call clears stopOnResume and adds one more 5-second liveness poll; earlier polls
        // end only when stopPlay unsubscribes them.
        setStopOnResume(false);

        scheduleRefresh();
    }

    /**
     * Saves the address and the parcelable model under STREAM_ADDR and DATA, the keys restoreState
     * reads back.
     */
    public void saveState(Bundle outState) {
        if (outState != null) {
            if (!TextUtils.isEmpty(this.streamAddr)) {
                outState.putString("STREAM_ADDR", this.streamAddr);
            }
            if (this.model != null) {
                outState.putParcelable("DATA",this.model);
            }
        }
    }

    /**
     * The model's live_info.stream_addr wins over the saved STREAM_ADDR when it is present.
     * Playback starts at once if either source gives a non-empty address.
     */
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            streamAddr = savedState.getString("STREAM_ADDR");
            model = savedState.getParcelable("DATA");
            if(model != null && model.live_info != null && !TextUtils.isEmpty(model.live_info.stream_addr)){
                streamAddr = model.live_info.stream_addr;
            }
            if (!TextUtils.isEmpty(streamAddr)) {
                startPlay();
            }
        }
    }

    private UserModel getCreator() {
        if (this.model != null && this.model.live_info != null) {
            return this.model.live_info.creator;
        }
        return null;
    }

    /**
     * Sends empty strings when the live room or the creator is missing; true reports play, false
     * reports stop.
     */
    public void reportPlayState(boolean isImmediately) {
        String live_id = "";
        String live_uid = "";
        if (this.model != null && this.model.live_info != null) {
            live_id = this.model.live_info.id;
            UserModel creator = this.model.live_info.creator;

            if (creator != null) {
                live_uid = String.valueOf(creator.id);
            }
        }
        FmTrackReporter.trackRadioFmPlay(live_id, live_uid, isImmediately ? "play" : "stop");
    }

    public LiveModel getLiveInfo() {
        if (this.model != null) {
            return this.model.live_info;
        }
        return null;
    }

    public String getTabKey() {
        if (this.model != null) {
            return this.model.tab_key;
        }
        return null;
    }

    /**
     * Returns 0 when no host is known, the same uid that playRandom sends.
     */
    private int getCreatorId() {
        if (this.model == null || this.model.live_info == null || this.model.live_info.creator == null) {
            return 0;
        }
        return this.model.live_info.creator.id;
    }

    @Override
    public void onTabSelected(TabBean tab) {
        // A null tab or a repeat of lastTab is ignored. The pending fetch subscriber is
        // unsubscribed first, so its response is no longer delivered over the new tab's response.
        if (tab != null && !tab.equals(this.lastTab)) {
            lastTab = tab;
            if (subscriber != null) {
                subscriber.unsubscribe();
            }
            playTab(tab.tab_key);
        }
    }

    private TabBean currentTab;

    /**
     * Creates the subscriber for one fetch and keeps it in subscriber for onTabSelected. It also
     * adds it to subscriptions, creating the composite again if stopPlay nulled it.
     */
    private DefaultSubscriber createFetchSubscriber() {
        subscriber = new DefaultSubscriber("PrivateFmModelBean") {
            @Override
            public void onNext(Object o) {
                // Casts the raw item and hands it to onResponse, which does all the work.
                onResponse((HttpResponse) o);
            }

            public void onResponse(HttpResponse<PrivateFmModelBean> o) {
                super.onNext(o);
                // A failed response, or one without a body, goes to onError and leaves model and
                // the counters untouched; debug builds also show the error message in a toast.
                if (!o.isSuccess() || o.getResultEntity() == null) {
                    this.onError(new Throwable());
                    if (ServiceLocator.getInstance().isDebug()) {
                        ToastUtils.show("Error:" + ((HttpResponse) o).getErrorMessage());
                    }
                    return;
                }

                TrackRadioFm track = new TrackRadioFm();
                // Counter example, starting from 0 and 0: a type 0 response gives tag 1 and room
                // 1, then type 2 gives tag 1 and room 2, then type 1 gives tag 2 and room 1.
                lastFetchTime = System.currentTimeMillis();
                model = o.getResultEntity();
                switch (model.type) {
                    case 2:{
                        roomPosition += 1;
                        break;
                    }
                    case 1:{
                        tagPosition += 1;
                        roomPosition = 1;
                        break;
                    }
                    case 0:{
                        tagPosition += 1;
                        roomPosition += 1;
                        // For a type 0 response, the pending room and tab replace the fetched ones
                        // when both are set, and both pending values are then cleared.
                        if (pendingRoomSwitch && pendingLive != null && pendingTabKey != null) {
                            model.tab_key = pendingTabKey;
                            model.live_info = pendingLive;
                            pendingTabKey = null;
                            pendingLive = null;
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (!CollectionUtils.isEmpty(model.tags)) {
                    if (model.tab_key != null) {
                        // Rotate the tags so that the current tab and the ones after it come first
                        boolean pos = false;
                        int index = -1;
                        // Example: tags A, B, C, D with tab_key C. A and B are appended; C resets
                        // index to 0 and goes first; D goes in at index 1; the result is C, D, A,
                        // B. With no match the order stays as it was.
                        List<TabBean> list = new ArrayList<>();
                        for (TabBean item : model.tags) {
                            // The matching tag also becomes currentTab, sets the view background
                            // and provides the tracked tag_id.
                            if (model.tab_key.equals(item.tab_key)) {
                                pos = true;
                                index = 0;
                                currentTab = item;
                                view.setBackground(currentTab);
                                track.tag_id = item.name;
                            }
                            if (pos) {
                                list.add(index++, item);
                            } else {
                                list.add(item);
                            }
                        }
                        // Only a type 0 response keeps the rotated order and pushes the tag list
                        // to the view; other types leave the tags as received.
                        if (model.type == 0) {
                            model.tags = list;
                        }
                    }
                    if (model.type == 0) {
                        view.setTagList(model.tags);
                    }
                }

                // Only a relation of mutual or following counts as followed; anything else,
                // including null, shows not followed.
                if (!"mutual".equals(model.relation) && !"following".equals(model.relation)) {
                    view.onFollow(false);
                } else {
                    view.onFollow(true);
                }

                // Only a non-empty stream_addr changes streamAddr and then starts or skips
                // playback; a host without one still updates the host info.
                if (model.live_info != null) {
                    track.live_id = String.valueOf(model.live_info.id);
                    view.setHostInfo(model.live_info);
                    if (!TextUtils.isEmpty(model.live_info.stream_addr)) {
                        streamAddr = model.live_info.stream_addr;
                        if (autoPlay) {
                            startPlay();
                        } else {
                            view.setStopStatus();
                            autoPlay = true;
                        }
                    }
                    if (model.live_info.creator != null) {
                        track.live_uid = String.valueOf(model.live_info.creator.id);
                    }
                }

                track.tag_pos = String.valueOf(tagPosition);
                track.room_pos = String.valueOf(roomPosition);
                TrackDispatcher.track(track);
                // followPending asks for one play report after the next successful response and is
                // cleared once the report is sent.
                if (followPending) {
                    reportPlayState(true);
                    followPending = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscriber);
        return subscriber;
    }

    @Override
    public void onVideoEvent(int event) {
        // Events 19 and 200 fetch the same tab again, while 602 and 604 take part in the hand-off
        // with the noise clip. The other listed events only log in debug builds.
        switch (event) {
            case 3:
                if (ServiceLocator.getInstance().isDebug())
                    IKLog.verbose("VideoEvent.NETWORK_ERROR");
                break;
            case 4:
                if (ServiceLocator.getInstance().isDebug())
                    IKLog.verbose("\u5df2\u7ecf\u7ed3\u675f\u76f4\u64ad\u4e86");
                break;
            case 19:
                if (ServiceLocator.getInstance().isDebug())
                    IKLog.verbose("onVideoEvent---> STREAM_COMPLETE");
                playSameTab();
                break;
            case 200:
                playSameTab();
                break;
            case 502:
                if (ServiceLocator.getInstance().isDebug())
                    IKLog.verbose(" PLYAER_SWITCH_URL_EVENT");
                break;
            case 602:
            case 604:
                // Unmute the stream only once the noise clip is done, otherwise wait for it
                if (playReady) {
                    view.stopLoading();
                    getAudioManager().stopAndGetPosition();
                    player.setVolume(1.0f);
                } else {
                    // The stream stays muted, and stopPending lets the audio manager's event 16
                    // finish the switch.
                    player.setVolume(0.0f);
                    setStopPending(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps an existing player; a player created here sends its events to onVideoEvent.
     */
    private void initPlayerIfNeeded() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("initPlayerIfNeed()");
        }
        if (player == null) {
            player = new VideoPlayer(AppContext.getApplication(), 0, 1L);
            player.setEventListener(this);
        }
    }

    /**
     * Sets stopOnResume before opening the room, so onStop stops FM playback and onResume restarts
     * it on return.
     */
    public void openLive(PrivateFmActivity activity) {
        if (model != null && model.live_info != null) {
            setStopOnResume(true);
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(activity, this.model.live_info, "FM", 0);
        }
    }

    public void setStopOnResume(boolean value) {
        this.stopOnResume = value;
    }


    /**
     * Asks for the stat of the current room; when the response reports alive 0, it fetches again
     * with playSameTab.
     */
    private void checkLiveStatus() {
        if (this.model != null && this.model.live_info != null) {
            LiveNetManager.getLiveStat(null, model.live_info.id, model.live_info.stream_addr, "audiolive", model.live_info.multi).subscribe(new DefaultSubscriber("checkLiveStatus error") {
                @Override
                public void onNext(Object o) {
                    HttpResponse<LiveStatModel> response2 = (HttpResponse) o;
                    super.onNext(response2);
                    LiveStatModel model = response2.getResultEntity();
                    if (model != null && model.alive == 0) {
                        playSameTab();
                    }
                }
            });
        }
    }

    private void scheduleRefresh() {
        // Ticks every 5 seconds and drops ticks under backpressure. Because observeOn comes before
        // doOnNext, each tick runs onRefreshTick on the io scheduler.
        Subscription swatchSubscription = Observable.interval(5L, TimeUnit.SECONDS).onBackpressureDrop().observeOn(rx.schedulers.Schedulers.io()).doOnNext(aLong -> {
            PrivateFmPresenter.this.onRefreshTick(aLong);
        }).subscribe(new DefaultSubscriber("定时器错误 私人电台"));
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        subscriptions.add(swatchSubscription);
    }

    private void onRefreshTick(Long aLong) {
        checkLiveStatus();
    }

    public boolean followPending = false;

    /**
     * Returns the key after the current tab, or the first tag's key when the current tab is last
     * or not found. It returns an empty string when there is no model, tab_key or tag list. With
     * tags C, D, A, B, tab_key C gives D and tab_key B gives C.
     */
    public String getNextTabKey() {
        if (model == null || model.tab_key == null || CollectionUtils.isEmpty(model.tags)) {
            return "";
        }
        List<TabBean> list = model.tags;
        for (ListIterator iterator = list.listIterator(); iterator.hasNext();) {
            TabBean bean = (TabBean) iterator.next();
            if (model.tab_key.equals(bean.tab_key) && iterator.hasNext()) {
                return ((TabBean) iterator.next()).tab_key;
            }
        }
        return list.get(0).tab_key;
    }

    /**
     * Sets the fade duration and the failure image on the hierarchy before loading cover_url.
     */
    public void loadCover(SimpleDraweeView ivCover, String cover_url, int duration, Resources resources, int resId) {
        ivCover.getHierarchy().setFadeDuration(duration);
        ivCover.getHierarchy().setFailureImage(resId);
        ivCover.setImageURI(cover_url);
    }
}
