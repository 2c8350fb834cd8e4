/*
 * Holds the client-side state of an audio club room and loads that state over HTTP. The occupied
 * mic slots are kept twice: as an ordered list and as a SparseArray index. updateLinks and
 * applyLinkModels always rebuild both together, then pass the list to every registered
 * LinkListListener. Network helpers either subscribe at once and report through a callback, or
 * return an unsubscribed Observable that the caller must subscribe to. checkVersion and
 * checkGameStateVersion only compare against the stored value. The guards move forward only when a
 * caller also calls setVersion or setGameStateVersion.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.club;

import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownTime;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownTimeModel;
import com.quavatro.cyvozo.business.audio.audience.net.SocialLiveNetManager;
import com.quavatro.cyvozo.business.audio.club.domain.ClubLogger;
import com.quavatro.cyvozo.business.audio.club.domain.api.AudioClubNetManager;
import com.quavatro.cyvozo.business.audio.club.domain.entity.AudioClubLinkStateModle;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubCurrentBackgroundModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubGameStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.ClubPermissionModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.GameSelectStateModel;
import com.quavatro.cyvozo.business.audio.club.domain.entity.GameStateDateModel;
import com.quavatro.cyvozo.business.audio.club.domain.event.LinkStateEvent;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgGameEndModel;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.multilives.model.ManageItemModel;
import com.quavatro.cyvozo.business.video.multi.view.MultiVideoContainerView;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;

public class AudioClubPresenter {

    /**
     * Keyed by each entity's state field. getLinkBySlot and the list builders read and write
     * through this key.
     */
    private SparseArray<MicSlotEntity> linksBySlot = new SparseArray<>();
    /**
     * Kept in the order received. It is cleared together with linksBySlot in every rebuild and in
     * reset, so the two always describe the same set.
     */
    private List<MicSlotEntity> links = new ArrayList<>();
    private List<AudioClubCallbacks.LinkListListener> listeners = new ArrayList<>();
    /**
     * Public as well as volatile, so it can be written directly without setVersion. The volatile
     * modifier makes each write visible to other threads reading it.
     */
    public volatile long version = 0;
    private int mode;
    private LiveModel liveModel;
    private boolean ready;// 是否准备好
    private boolean enabled = true;
    private int linkState;
    private long clubId;
    private int pageIndex = 0;
    /**
     * The value -1 means no seat is selected.
     */
    private int selectedSlot = -1;//选中的麦位
    private int pendingSlot = -1;

    // 游戏
    private int gameMode = 0;
    private List<GameSelectStateModel> gameSelectStates;
    private List<GameSelectStateModel> gameSelectHistory;
    private ClubGvgGameEndModel gvgGameEnd;
    private long gameStateVersion = 0;
    /**
     * Self's mute state on the seat (1 muted, 0 not) and the wall-clock time self got on a seat.
     */
    private int selfMute;
    private long linkStartTime;

    public AudioClubPresenter() {
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;

    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Delegates to the static ClubPermissionManager, so the answer reflects whatever permission
     * model was last stored, for example by loadPermissionInfo.
     */
    public boolean isGameAvailable() {
        return ClubPermissionManager.isManager();
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * An equal version passes; only an older one is rejected. With a stored value of 5, an
     * incoming 4 returns false and logs, while 5 or 6 returns true. Nothing is stored here.
     */
    public boolean checkVersion(long version) {
        if (version < this.version) {
            ClubLogger.log("AudioClubPresenter", "CurrentVersion = " + this.version + " > version = " + version + " DO NOT NEED PROCESS");
            return false;
        }
        return true;
    }

    /**
     * Updates the field, then AudioLinkStateManager's mode, then posts LinkStateEvent. An EventBus
     * subscriber that reads back getLinkState therefore sees the new value.
     */
    public void setLinkState(int state) {
        this.linkState = state;
        AudioLinkStateManager.getInstance().setMode(linkState);
        EventBus.getDefault().post(new LinkStateEvent(state));
    }

    public int getLinkState() {
        return linkState;
    }

    /**
     * Only state 2 counts as linked. getMyLink returns null for every other state.
     */
    public boolean isLinked() {
        return linkState == 2;
    }

    public long getClubId() {
        return clubId;
    }

    public void setClubId(long clubId) {
        this.clubId = clubId;
    }

    /**
     * Subscribes immediately. On success it replaces the whole slot list from the model's mker
     * field, and only then reports mid to callBack. On failure it only logs, leaving the slots
     * unchanged and the callback uncalled.
     */
    public void loadLinkState(String creatorId, int clubId, final AudioClubCallbacks.LinkInfoCallback callBack) {
        AudioClubNetManager.getAudioClubLinkState(creatorId, clubId, new HttpCallback<HttpResponse2<AudioClubLinkStateModle>>() {
            @Override
            public void onSuccess(HttpResponse2<AudioClubLinkStateModle> baseModel) {
                if (baseModel != null && baseModel.getResultEntity() != null) {
                    AudioClubLinkStateModle audioClubLinkStateModle = baseModel.getResultEntity();
                    if (audioClubLinkStateModle != null) {
                        IKLog.info("AudioClubPresenter", "getLinkStateInfo", JsonUtils.toJson(audioClubLinkStateModle));
                        applyLinkModels(audioClubLinkStateModle.mker);
                        if (callBack != null) {
                            callBack.onGotLinkInfoCallBack(audioClubLinkStateModle.mid);
                        }
                    }
                }
            }

            @Override
            public void onFail(int error_code, String message) {
                ClubLogger.log("AudioClubPresenter", "getClubLinkInfo Fail");
            }
        }).subscribe(new DefaultSubscriber<HttpResponse2<AudioClubLinkStateModle>>("AudioClubPresenter_getLinkStateInfo"));
    }

    public void loadPermissionInfo(int clubId, String liveId, final AudioClubCallbacks.PermissionListener callBack) {
        AudioClubNetManager.getClubPermission(clubId, liveId, new HttpCallback<HttpResponse2<ClubPermissionModel>>() {
            @Override
            public void onSuccess(HttpResponse2<ClubPermissionModel> baseModel) {
                if (baseModel != null && baseModel.getResultEntity() != null) {
                    ClubPermissionModel model = baseModel.getResultEntity();
                    ClubPermissionManager.setPermission(model);
                    if (model != null && callBack != null) {
                        callBack.onPermissionChange();
                    }
                }
            }

            @Override
            public void onFail(int error_code, String message) {
                ClubLogger.log("AudioClubPresenter", "getPermissionInfo Fail");
            }
        }).subscribe(new DefaultSubscriber<HttpResponse2<ClubPermissionModel>>("AudioClubPresenter getPermissionInfo reqClubPermission "));
    }

    /**
     * Returns a cold Observable, and nothing is requested until it is subscribed. getLiveId and
     * getMaxSeats are read when this method is called, not at subscribe time. A response missing
     * its entity or result is filtered out, so the subscriber gets no item rather than an error.
     */
    public Observable<ClubGameStateModel> loadGameState() {
        return AudioClubNetManager.getBlindDate(getLiveId(), getMaxSeats())
                .filter(response -> response != null && response.getResultEntity() != null && response.getResultEntity().result != null)
                .map(HttpResponse2::getResultEntity)
                .map(model -> {
                    ClubGameStateModel stateModel = new ClubGameStateModel();
                    stateModel.pid = model.result.pid;
                    stateModel.mid = model.result.mid;
                    // data is always set. When the response has no data, the model carries an
                    // empty GameStateDateModel instead of null.
                    stateModel.data = new GameStateDateModel();
                    if (null != model.result.data) {
                        stateModel.data.rs = model.result.data.rs;
                        stateModel.data.rp = model.result.data.rp;
                        stateModel.data.end_second = model.result.data.end_second;
                    }
                    return stateModel;
                });
    }

    /**
     * Subscribes immediately, and results reach only the supplied callback. With no live model,
     * the request goes out with an empty live id.
     */
    public void loadCurrentBackground(HttpCallback<HttpResponse2<ClubCurrentBackgroundModel>> callback) {
        AudioClubNetManager.getClubCurrentBackground(getLiveId(), callback)
                .subscribe(new DefaultSubscriber<HttpResponse2<ClubCurrentBackgroundModel>>("AudioClubPresenter getSocialCurrentBackground"));
    }

    /**
     * A null or empty input still notifies listeners, passing the now-empty list. Two entities
     * with the same state key both stay in links, but the later one wins in linksBySlot. For
     * example, states 3 and 3 give two list entries and one index entry.
     */
    public void updateLinks(List<MicSlotEntity> entities) {
        links.clear();
        linksBySlot.clear();

        if (CollectionUtils.isEmpty(entities)) {
            notifyListeners(links);
            return;
        }

        links.addAll(entities);
        for (int index = 0; index < links.size(); index++) {
            MicSlotEntity entity = links.get(index);
            linksBySlot.put(entity.state, entity);
        }
        notifyListeners(links);
    }

    /**
     * Negative keys return null without a lookup. Missing keys also return null from
     * SparseArray.get.
     */
    public MicSlotEntity getLinkBySlot(int slot) {
        if (slot < 0) {
            return null;
        }
        return linksBySlot.get(slot);
    }

    /**
     * Scans in list order and returns the first entity whose user id matches. Entries with no user
     * are skipped.
     */
    public MicSlotEntity getLinkByUserId(int userId) {
        if (userId < 0) {
            return null;
        }
        for (MicSlotEntity entity : links) {
            if (entity != null && entity.user != null) {
                if (userId == entity.user.id) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself. A caller that changes it changes the presenter's state,
     * and the next update clears it.
     */
    public List<MicSlotEntity> getLinks() {
        return links;
    }

    /**
     * Builds a new list on every call, empty when there are no links, with field pairings that
     * mirror those in applyLinkModels.
     */
    public List<LiveLinkModel> getLiveLinkModels() {
        List<LiveLinkModel> linkModels = new ArrayList<>();

        if (CollectionUtils.isEmpty(links)) {
            return linkModels;
        }

        for (int i = 0; i < links.size(); i++) {
            MicSlotEntity entity = links.get(i);
            LiveLinkModel linkModel = new LiveLinkModel();
            linkModel.user = entity.user;
            linkModel.slot = entity.slot;
            linkModel.link_id = entity.roomId;
            linkModel.addr = entity.liveId;
            linkModel.location = entity.friendRandId;
            linkModel.dis_slt = entity.state;
            linkModel.mute = entity.position;
            linkModel.start_time = entity.joinTime;
            linkModel.seat_type = entity.muteState;
            linkModels.add(linkModel);
        }
        return linkModels;
    }

    /**
     * Like updateLinks, an empty or null input clears the list and notifies listeners.
     */
    private void applyLinkModels(List<LiveLinkModel> microphones) {
        links.clear();

        linksBySlot.clear();
        if (CollectionUtils.isEmpty(microphones)) {
            notifyListeners(links);
            return;
        }

        for (int index = 0; index < microphones.size(); index++) {
            LiveLinkModel liveLinkModel = microphones.get(index);
            MicSlotEntity entity = new MicSlotEntity();
            entity.slot = liveLinkModel.slot;
            entity.roomId = liveLinkModel.link_id;
            entity.position = liveLinkModel.mute;
            entity.state = liveLinkModel.dis_slt;
            entity.friendRandId = liveLinkModel.location;
            entity.user = liveLinkModel.user;
            entity.joinTime = liveLinkModel.start_time;
            entity.liveId = liveLinkModel.pull_addr;
            entity.label = liveLinkModel.pull_cdn;
            entity.muteState = liveLinkModel.seat_type;
            links.add(entity);
            linksBySlot.put(entity.state, entity);
        }
        notifyListeners(links);
    }

    /**
     * Returns null when the room is not linked, even if the user appears in the list. It matches
     * against LoginService's current uid.
     */
    public MicSlotEntity getMyLink() {
        if (CollectionUtils.isEmpty(links)) {
            return null;
        }
        if (!isLinked()) {
            return null;
        }
        for (int index = 0; index < links.size(); index++) {
            MicSlotEntity entity = links.get(index);
            LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
            int uid = service.getUid();
            if (entity.user != null && entity.user.id == uid) {
                return entity;
            }
        }
        return null;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    /**
     * Falls back to an empty string when no live model is set, and network calls then send that
     * empty id.
     */
    public String getLiveId() {
        return Optional.ofNullable(liveModel)
                .map(model -> model.id)
                .orElse("");
    }

    /**
     * Delegates to ClubWidgetHelper.getRoomType with the current live model, which may be null.
     */
    public int getMaxSeats() {
        return ClubWidgetHelper.getRoomType(liveModel);
    }

    /**
     * Falls back to "normal" with no live model; getSubLiveType falls back to "four" in the same
     * way.
     */
    public String getLiveType() {
        return liveModel != null ? liveModel.live_type : "normal";
    }

    public String getSubLiveType() {
        return liveModel != null ? liveModel.sub_live_type : "four";
    }

    /**
     * Returns the slot field of the first entity owned by the current uid, or -1. Unlike
     * getMyLink, it ignores the link state.
     */
    public int getMySlot() {
        for (MicSlotEntity e : links) {
            if (e.user != null && (e.user.id) == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
                return e.slot;
            }
        }
        return -1;
    }

    /**
     * Same search as getMySlot, but returns the state field, which is the key used in linksBySlot.
     */
    public int getMyDisSlot() {
        for (MicSlotEntity e : links) {
            if (e.user != null && (e.user.id) == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
                return e.state;
            }
        }
        return -1;
    }


    /**
     * Passes the same list instance to every listener in registration order.
     */
    private void notifyListeners(List<MicSlotEntity> entities) {
        if (null == entities) {
            entities = new ArrayList<>();
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onLinksChanged(entities);
        }
    }

    /**
     * Removing first keeps duplicates out, and re-adding moves an existing listener to the end of
     * the notification order.
     */
    public void addListener(AudioClubCallbacks.LinkListListener listener) {
        listeners.remove(listener);
        listeners.add(listener);
    }

    public void removeListener(AudioClubCallbacks.LinkListListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops every listener and all slot data. Version, link state, live model, club id and game
     * fields are left as they are.
     */
    public void reset() {
        listeners.clear();
        links.clear();
        linksBySlot.clear();
        this.pendingSlot = 0;
        this.setPageIndex(0);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean containsUser(int uid) {
        if (CollectionUtils.isEmpty(links)) {
            return false;
        }
        for (int i = 0; i < links.size(); i++) {
            MicSlotEntity entity = links.get(i);
            if (entity.user == null) {
                continue;
            }
            if (entity.user.id == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fewer than 8 links means not full. Exactly 8 is full unless some entity has state 0; for
     * example, 8 links with one state 0 returns false. More than 8 always returns true.
     */
    public boolean isFull() {
        if (CollectionUtils.isEmpty(links)) {
            return false;
        }

        if (links.size() < 8) {
            //链接数小于8，没有满
            return false;
        }
        if (links.size() == 8) {
            //如果等于8，就需要去判断其中是否存在为空的mic
            for (int i = 0; i < links.size(); i++) {
                MicSlotEntity entity = links.get(i);
                if (entity.state == 0) {
                    //存在无主麦位，还没有满
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }


    public int getPageIndex() {
        return pageIndex;
    }


    public void setSelectedSlot(int selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    public int getSelectedSlot() {
        return selectedSlot;
    }

    public void setPendingSlot(int pendingSlot) {
        this.pendingSlot = pendingSlot;
    }

    public int getPendingSlot() {
        return this.pendingSlot;
    }

    public boolean getGameMode() {
        return gameMode == 1;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public List<GameSelectStateModel> getGameSelectStates() {
        return this.gameSelectStates;
    }

    public void setGameSelectStates(List<GameSelectStateModel> states) {
        this.gameSelectStates = states;
    }

    public void setGameSelectHistory(List<GameSelectStateModel> models) {
        this.gameSelectHistory = models;
    }

    public List<GameSelectStateModel> getGameSelectHistory() {
        return this.gameSelectHistory;
    }

    public void setGameStateVersion(long gameStateVersion) {
        this.gameStateVersion = gameStateVersion;
    }

    /**
     * Uses the same rule as checkVersion, but against gameStateVersion, and it never stores the
     * incoming value.
     */
    public boolean checkGameStateVersion(long version) {
        if (version < this.gameStateVersion) {
            ClubLogger.log("AudioClubPresenter", "mGameStateVersion = " + this.gameStateVersion + " > gameStateVersion = " + version + " DO NOT NEED PROCESS");
            return false;
        }
        return true;
    }

    public void setSelfMute(int selfMute) {
        this.selfMute = selfMute;
    }

    public void setLinkStartTime(long linkStartTime) {
        this.linkStartTime = linkStartTime;
    }

    public long getLinkStartTime() {
        return linkStartTime;
    }

    public ClubGvgGameEndModel getGvgGameEnd() {
        return gvgGameEnd;
    }

    public void setGvgGameEnd(ClubGvgGameEndModel gvgGameEnd) {
        this.gvgGameEnd = gvgGameEnd;
    }

    /**
     * Returns the Observable from setManageAction without subscribing, so the request only happens
     * once the caller subscribes.
     */
    public Observable<HttpResponse2<ManageItemModel>> loadManageItemsByType(String liveId, int uid, String action, HttpCallback<HttpResponse2<ManageItemModel>> callback) {
        return AudioClubNetManager.setManageAction(liveId, uid, action, callback);
    }

    /**
     * Returns getManagerItem's Observable unsubscribed, and the caller must subscribe.
     */
    public Observable<HttpResponse2<ManageItemModel>> loadManageItems(String uid, int linkRoomId, HttpCallback<HttpResponse2<ManageItemModel>> callback) {
        return AudioClubNetManager.getManagerItem(uid, linkRoomId, callback);
    }

    /**
     * Does nothing when the live model or its room is missing. Otherwise it sends the id, live
     * type, seat count and current page index, and handles each response in onCloseRoomResult.
     */
    public void closeRoom(AudioClubCallbacks.ShutDownListener shutDownListener) {
        if (liveModel == null || liveModel.room == null) {
            return;
        }
        LiveNetManager.closeRoom(liveModel.id, liveModel.live_type, getMaxSeats(), getPageIndex())
                .doOnNext(response -> onCloseRoomResult(shutDownListener, response))
                .subscribe(new DefaultSubscriber<>("AudioMoreManageDialog-->closeRoom"));
    }

    /**
     * Ignores a null response or entity, and calls shutDown only on a successful entity with a
     * non-null listener.
     */
    private static void onCloseRoomResult(AudioClubCallbacks.ShutDownListener shutDownListener, HttpResponse2<? extends BaseModel> response) {
        if (response == null || response.getResultEntity() == null) {
            return;
        }
        if (response.getResultEntity().isSuccess() && shutDownListener != null) {
            shutDownListener.shutDown();
        }
    }

    /**
     * Returns startMeleeMatch's Observable unsubscribed. loadMeleeProps likewise returns
     * cancelMeleeMatch's.
     */
    public Observable<HttpResponse2<MeleeDataModel>> loadMeleeData(String liveId, HttpCallback<HttpResponse2<MeleeDataModel>> callback) {
        return AudioClubNetManager.startMeleeMatch(liveId, callback);
    }

    public Observable<HttpResponse2<MeleeDataModel>> loadMeleeProps(String liveId, HttpCallback<HttpResponse2<MeleeDataModel>> callback) {
        return AudioClubNetManager.cancelMeleeMatch(liveId, callback);
    }

    /**
     * Uses the liveModel argument, not the stored field, and skips the request when it is null.
     * The listener is called only when the nested data is present. Failures are silently ignored.
     */
    public void loadCountDownState(LiveModel liveModel, MultiVideoContainerView.TimeGetListener listener) {
        if (liveModel == null) {
            return;
        }
        SocialLiveNetManager.getCountDownState(liveModel.id, new HttpCallback<HttpResponse<SocialCountDownTimeModel>>() {
            @Override
            public void onSuccess(HttpResponse<SocialCountDownTimeModel> resultModel) {
                if (resultModel != null && resultModel.getResultEntity() != null && resultModel.getResultEntity().data != null) {
                    SocialCountDownTime countDownTime = resultModel.getResultEntity().data;
                    if (listener != null) {
                        listener.onTimeGet(countDownTime);
                    }
                }
            }

            @Override
            public void onFail(int error_code, String message) {

            }
        }).subscribe(new DefaultSubscriber<HttpResponse<SocialCountDownTimeModel>>("SocialRoomCountDownDialog ---> getCountDownState"));
    }
}
