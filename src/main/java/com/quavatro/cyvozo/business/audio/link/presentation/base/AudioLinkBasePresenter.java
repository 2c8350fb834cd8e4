/*
 * Shared base for audio link presenters. It holds the live model, the activity, the listener, the
 * link state, the last update time and an AudioLinkStreamController created by init. Slot and link
 * queries go through the controller and return defaults (false, 0, -1 or an empty list) before
 * init or after release. It also provides helpers over MicSlotEntity lists that carry join times
 * across, look them up, sort by them and subtract one list from another.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkSlotsInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkEventListener;
import com.quavatro.cyvozo.business.audio.link.domain.stream.AudioLinkStreamController;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserListener;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkInfo;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AudioLinkBasePresenter implements View.OnClickListener, LinkEventListener {
    /**
     * This handler is static and shared by every instance, so releasing any presenter removes
     * callbacks that any instance posted.
     */
    protected static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public AudioLinkStreamController streamController;
    protected LiveModel liveModel;
    /**
     * Marked volatile so that values written through setLinkState or setLastUpdateTime are visible
     * to every thread that reads them.
     */
    protected volatile int linkState = 0;
    protected Activity activity;
    protected volatile long lastUpdateTime = 0;
    protected AudioRoomLinkUserListener userListener;

    public void init(LiveModel liveInfo, Activity activity, AudioRoomLinkUserListener userView, long lastTime) {
        this.activity = activity;
        this.liveModel = liveInfo;
        // Each call builds a new controller seeded with lastTime and gives it the same user view
        // as userListener.
        this.streamController = new AudioLinkStreamController(lastTime);
        this.userListener = userView;
        this.streamController.setUserView(userView);
    }

    public String getLiveId() {
        return this.liveModel == null ? null : this.liveModel.id;
    }

    public void release() {
        this.activity = null;
        this.liveModel = null;
        // A null token removes every queued callback and message on the shared handler.
        MAIN_HANDLER.removeCallbacksAndMessages(null);
        if (this.streamController != null) {
            // The controller is reset before it is dropped. After that, every delegating getter
            // sees null and returns its default.
            this.streamController.reset();
            this.streamController = null;
        }
        this.userListener = null;
        this.lastUpdateTime = 0;
    }

    @Override
    public void onClick(View v) {
    }

    protected void onSlotChanged(int userId, boolean join) {
        // The user's slot is removed from the controller whether join is true or false.
        if (this.streamController != null) {
            this.streamController.removeSlot(userId);
        }
    }

    @Override
    public void onSlotsInfo(LinkSlotsInfo message) {
    }

    protected boolean isLinkInfoValid(LinkInfo status) {
        if (this.streamController == null) {
            return false;
        }
        // The result is whatever addLink returns for this status, or false before init and after
        // release.
        return this.streamController.addLink(status);
    }

    public boolean hasSlot(int userId) {
        if (this.streamController == null) {
            return false;
        }
        return this.streamController.hasSlot(userId);
    }

    public int getLinkCount() {
        return this.streamController != null ? this.streamController.getLinkCount() : 0;
    }

    public LiveModel getLiveModel() {
        return this.liveModel;
    }

    public String getStreamAddr() {
        return this.liveModel != null ? this.liveModel.stream_addr : null;
    }

    public int findSlotByUserId(int userId) {
        if (this.streamController != null) {
            return this.streamController.findSlotByUserId2(userId);
        }
        // With no controller, -1 is returned and userId is logged.
        IKLog.info("AudioBLMM::findSlotByUserId() AudioLRC is null, return slot -1", Integer.valueOf(userId));
        return -1;
    }

    public void setAudioSid(int slot) {
        if (this.streamController != null) {
            this.streamController.setAudioSid(slot);
        }
    }

    public int getAudioSid() {
        if (this.streamController != null) {
            return this.streamController.getAudioSid();
        }
        return -1;
    }

    public List<MicSlotEntity> getLinkEntities() {
        List<MicSlotEntity> entities = this.streamController != null ? this.streamController.getLinkEntities() : null;
        // Never returns null. Without controller data it returns a new empty list.
        return entities == null ? new ArrayList<>(1) : entities;
    }

    protected void updateDisSlt(List<MicSlotEntity> lastSlotList, long lastUpdataTime) {
        if (lastSlotList != null && this.streamController != null) {
            this.streamController.updateDisSlt(lastSlotList, lastUpdataTime);
        }
    }

    // Carries join time and position over from matching entries of sourceList into destList.
    protected void collectStartTime(List<MicSlotEntity> sourceList, List<MicSlotEntity> destList) {
        // Both lists must be non-empty. Source entries with no user or a negative slot are logged
        // and skipped. Matches are found through MicSlotEntity.equals.
        if (!CollectionUtils.isEmpty(sourceList)) {
            if (!CollectionUtils.isEmpty(destList)) {
                int size = sourceList.size();
                for (int i = 0; i < size; i++) {
                    MicSlotEntity sourceEntity = sourceList.get(i);
                    if (sourceEntity == null || sourceEntity.slot < 0 || sourceEntity.user == null) {
                        IKLog.info("AudioBLMM::collectStartTime() userId=%s, slot=%s, continue;", Integer.valueOf(sourceEntity != null && sourceEntity.user != null ? sourceEntity.user.id : 0), sourceEntity == null ? "" : Integer.valueOf(sourceEntity.slot));
                    } else {
                        int position = destList.indexOf(sourceEntity);
                        if (position >= 0) {
                            MicSlotEntity destEntity = destList.get(position);
                            // Copies only when the destination entry exists, equals the source
                            // entry and the source joinTime is above 0. For example, a source
                            // joinTime of 1500 against a destination joinTime of 0 gives the
                            // destination 1500 plus the source position, while a source joinTime
                            // of 0 leaves the destination unchanged.
                            if (!(destEntity == null || !sourceEntity.equals(destEntity) || sourceEntity.joinTime <= 0)) {
                                destEntity.joinTime = sourceEntity.joinTime;
                                destEntity.position = sourceEntity.position;
                            }
                        }
                    }
                }
            }
        }
    }

    protected long findJoinTime(List<MicSlotEntity> list, int userId, int slot, long defaultValue) {
        // Returns the joinTime of the first entry that matches both the user id and the slot. An
        // empty list or no match returns defaultValue.
        if (CollectionUtils.isEmpty(list)) {
            return defaultValue;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MicSlotEntity entity = list.get(i);
            if (!(entity == null || entity.user == null || entity.user.id != userId || entity.slot != slot)) {
                return entity.joinTime;
            }
        }
        return defaultValue;
    }

    protected void sortByJoinTime(List<MicSlotEntity> list) {
        // Sorts ascending by joinTime, then by user id. For example, joinTimes 300 and 200 put the
        // 200 entry first. Ties where either user is null compare as equal. Any exception thrown
        // while sorting, such as from a null element, is swallowed.
        if (!CollectionUtils.isEmpty(list)) {
            try {
                Collections.sort(list, new Comparator<MicSlotEntity>() {
                    @Override
                    public int compare(MicSlotEntity lhs, MicSlotEntity rhs) {
                        if (lhs.joinTime != rhs.joinTime) {
                            return lhs.joinTime <= rhs.joinTime ? -1 : 1;
                        } else {
                            if (lhs.user == null || rhs.user == null) {
                                return 0;
                            }
                            return lhs.user.id <= rhs.user.id ? -1 : 1;
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public int getLinkState() {
        return this.linkState;
    }

    public void setLinkState(int state) {
        this.linkState = state;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    protected List<MicSlotEntity> excludeEntities(List<MicSlotEntity> source, List<MicSlotEntity> removed) {
        // Always returns a new list and leaves source unchanged. An empty source gives an empty
        // list, and removeAll drops every element equal to an element of removed.
        if (CollectionUtils.isEmpty(source)) {
            return new ArrayList<>(0);
        }
        List<MicSlotEntity> result = new ArrayList<>(source.size());
        result.addAll(source);
        if (CollectionUtils.isEmpty(removed)) {
            return result;
        }
        result.removeAll(removed);
        return result;
    }

    protected boolean contains(int[] ids, int ref) {
        // A linear scan. A null or empty array returns false.
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == ref) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void logMessage(String tag, Object data) {
        // The login uid, the live id and data serialized to JSON are logged under the tag. Any
        // exception here is caught, so logging never throws to the caller.
        try {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            IKLog.info(tag + ":cur_uid:%s:live_id:%s:msg:%s", Integer.valueOf(uid), getLiveId(), JsonUtils.toJson(data));
        } catch (Exception e) {
        }
    }
}
