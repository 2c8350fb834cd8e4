/*
 * Pairs a sender controller, which starts sending to a given stream URL and can be muted, with a
 * room stream controller built for a room id, which takes slot users and toggles pulling. Callers
 * turn pulling on with startPublishing, feed slot changes through updateLinkUsers, start sending
 * with sendStreamMessage, and stop with stopPublishing or stopStreaming. destroy and
 * releaseRoomStream null their controller, after which every method touching that controller does
 * nothing and getVideoManager returns null.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.club;

import android.app.Activity;

import com.quavatro.cyvozo.business.audio.link.domain.entity.LinkSlotsInfo;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.domain.stream.AudioLinkSenderController;
import com.quavatro.cyvozo.business.audio.link.domain.stream.AudioLinkStreamController;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserCallback;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

import java.util.List;

public class ClubStreamManager {
    private AudioLinkSenderController audioStream;
    private AudioLinkStreamController roomStream;

    public ClubStreamManager(Activity activity, long roomId) {
        this.audioStream = new AudioLinkSenderController(activity);
        this.roomStream = new AudioLinkStreamController(roomId);
    }

    /**
     * The listener is handed straight to the sender controller and not stored here, so calls after
     * destroy have no effect.
     */
    public void setAudioCallback(AudioLinkSenderController.SidListener sidListener) {
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        if (audioLinkSenderController != null) {
            audioLinkSenderController.setSidListener(sidListener);
        }
    }

    public void setStreamStopListener(AudioLinkSenderController.StreamStopListener streamPushStopListener) {
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        if (audioLinkSenderController != null) {
            audioLinkSenderController.setStreamListener(streamPushStopListener);
        }
    }

    /**
     * The same callback goes to both controllers, so one user view receives events from sending
     * and from the room stream.
     */
    public void bindLinkUser(AudioRoomLinkUserCallback callback) {
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        if (audioLinkSenderController != null) {
            audioLinkSenderController.setUserView(callback);
        }
        AudioLinkStreamController audioLinkStreamController = this.roomStream;
        if (audioLinkStreamController != null) {
            audioLinkStreamController.setUserView(callback);
        }
    }

    public boolean isStreaming() {
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        if (audioLinkSenderController != null) {
            return audioLinkSenderController.isSending();
        }
        return false;
    }

    /**
     * Releases the sender only while it is sending, whereas stopPublishing releases it
     * unconditionally; the room stream is reset in both cases.
     */
    public void stopStreaming() {
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        if (audioLinkSenderController != null && audioLinkSenderController.isSending()) {
            this.audioStream.release();
        }
        AudioLinkStreamController audioLinkStreamController = this.roomStream;
        if (audioLinkStreamController != null) {
            audioLinkStreamController.reset();
        }
    }

    public VideoManager getVideoManager() {
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        if (audioLinkSenderController != null) {
            return audioLinkSenderController.getVideoManager();
        }
        return null;
    }

    /**
     * Pull is disabled before pull mode is switched off, the reverse of the order used in
     * startPublishing.
     */
    public void stopPublishing() {
        AudioLinkStreamController audioLinkStreamController = this.roomStream;
        if (audioLinkStreamController != null) {
            audioLinkStreamController.setPullEnabled(false);
            this.roomStream.switchPullMode(false);
        }
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        if (audioLinkSenderController != null) {
            audioLinkSenderController.release();
        }
    }

    /**
     * linkSlotsInfo is dereferenced whenever the room stream exists, so it must be non-null until
     * releaseRoomStream runs. Slot users and their timestamp are applied before the links are
     * added and pull mode is switched on.
     */
    public void startPublishing(LiveModel liveModel, LinkSlotsInfo linkSlotsInfo) {
        AudioLinkStreamController audioLinkStreamController = this.roomStream;
        if (audioLinkStreamController != null) {
            audioLinkStreamController.setPullEnabled(true);
            this.roomStream.updateClubDisSlt(linkSlotsInfo.users, linkSlotsInfo.timestamp);
            this.roomStream.addLinks(linkSlotsInfo.users, liveModel);
            this.roomStream.switchPullMode(true);
        }
    }

    /**
     * Applies the same slot update as startPublishing but leaves the pull settings as they are.
     */
    public void updateLinkUsers(LiveModel liveModel, List<MicSlotEntity> users, long timestamp) {
        AudioLinkStreamController audioLinkStreamController = this.roomStream;
        if (audioLinkStreamController != null) {
            audioLinkStreamController.updateClubDisSlt(users, timestamp);
            this.roomStream.addLinks(users, liveModel);
        }
    }

    public void setMicEnabled(boolean enabled) {
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        // The XOR is true only when the current muted flag differs from enabled, and setMuted then
        // receives enabled itself; muted true with enabled true makes no call, while muted false
        // with enabled true calls setMuted(true).
        if (audioLinkSenderController != null && audioLinkSenderController.isMuted() ^ enabled) {
            this.audioStream.setMuted(enabled);
        }
    }

    public void sendStreamMessage(String streamUrl, int streamType) {
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        if (audioLinkSenderController != null) {
            audioLinkSenderController.startSend(streamUrl, streamType);
        }
    }

    /**
     * Disposes only the sender; the room stream has to be released separately through
     * releaseRoomStream.
     */
    public void destroy() {
        AudioLinkSenderController audioLinkSenderController = this.audioStream;
        if (audioLinkSenderController != null) {
            audioLinkSenderController.dispose();
            this.audioStream = null;
        }
    }

    public void releaseRoomStream() {
        AudioLinkStreamController audioLinkStreamController = this.roomStream;
        if (audioLinkStreamController != null) {
            audioLinkStreamController.reset();
            this.roomStream = null;
        }
    }
}
