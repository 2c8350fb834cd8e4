/*
 * Static helpers that switch room audio on or off the speakerphone through the system
 * AudioManager, and sync link-mic seats from a room status model into the shared
 * AudioUserLinkPresenter. Each audio method looks up AudioManager on every call. syncLinkUsers
 * acts only for the room the presenter currently holds, and ends by passing the status version to
 * the presenter as the seat version.
 */
package com.quavatro.cyvozo.business.audio.link.domain.speaker;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

/**
 * 语聊房声音助手类.
 */
public class AudioRouteHelper {
    /**
     * volatile, so a change made on one thread is seen by reads on other threads.
     */
    public static volatile boolean enabled = true;

    public static void setSpeakerOn(final boolean isSpeakerOn) {
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(isSpeakerOn);
        }
    }

    /**
     * 设置扬声器模式
     */
    public static void setSpeakerState(boolean isMicOpened) {
        // The speakerphone is on exactly when the mic is open.
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(isMicOpened);
        }
    }

    public static void resetAudioMode() {
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // The speakerphone is switched on before the mode goes back to normal; a
                // NullPointerException from either call is caught and printed.
                audioManager.setSpeakerphoneOn(true); //设置扬声器开
                audioManager.setMode(AudioManager.MODE_NORMAL);//设置模式普通
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public static void syncLinkUsers(LiveStatModel model, LiveModel liveModel) {
        if (liveModel == null) {
            return;
        }
        LiveModel curLiveModel = AudioUserLinkPresenter.getInstance().getLiveModel();
        // Status for another room, or for a presenter with no room or an empty room id, is
        // ignored.
        if (curLiveModel == null || TextUtils.isEmpty(curLiveModel.id) || !curLiveModel.id.equals(liveModel.id)) {
            return;
        }
        // A mute value of 1 marks self as muted; any other value clears it.
        AudioUserLinkPresenter.getInstance().setSelfMuted(model.mute == 1);
        List<LiveLinkModel> linkList = model.mker;
        if (!CollectionUtils.isEmpty(linkList)) {
            if (!AudioUserLinkPresenter.getInstance().isStreamActive()) { //连麦拉流未成功时，才执行同步
                int size = linkList.size();
                for (int i = 0; i < size; i++) {
                    LiveLinkModel item = linkList.get(i);
                    if (item.user != null) {
                        // The logged-in uid is looked up again for each seat.
                        int selfId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                        if (item.user.id == selfId) { //把第一次获取到的连麦状态在自己是连麦的情况下停掉
                            AudioUserLinkPresenter.getInstance().stopLinkSlot(item);
                            continue;
                        }
                    }
                    // item.user is null for an empty seat, which has nothing to start and is skipped.
                    if (item.user == null) {
                        continue;
                    }
                    // Seats of other users are started first and then given their mute state.
                    AudioUserLinkPresenter.getInstance().syncLinkStart(item, liveModel, model.version);
                    AudioUserLinkPresenter.getInstance().setSlotState(item.user.id, item.mute);
                }
            }
        }
        // Runs whenever the room matches, even with no seats or with an active stream; the long
        // version is narrowed to int, which keeps only its low 32 bits.
        AudioUserLinkPresenter.getInstance().onStreamSlotChanged((int) model.version);
    }
}
