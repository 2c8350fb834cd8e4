package com.quavatro.cyvozo.business.room.ui.livePreviewWindow;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * What a small preview window over a room shows: the other live (its kind: 1 video, 2 audio), who
 * is in it and its stream, the room it is shown over, where it was opened from (1 notice, 2 float,
 * 3 room jump, 4 chat) and, for a broadcast, its type and source.
 */
public class LivePreviewConfig {
    public int liveType;
    public int sourceType;
    public LiveModel previewLiveModel;
    public LiveModel liveModel;
    public UserModel previewUser;
    public String streamUrl;
    public UserModel ownerUser;
    public int broadcastType;
    public int broadcastSource;

    public LivePreviewConfig(int liveType, int sourceType, LiveModel previewLiveModel, LiveModel liveModel,
                             UserModel previewUser, String streamUrl, UserModel ownerUser, int broadcastType,
                             int broadcastSource) {
        this.liveType = liveType;
        this.sourceType = sourceType;
        this.previewLiveModel = previewLiveModel;
        this.liveModel = liveModel;
        this.previewUser = previewUser;
        this.streamUrl = streamUrl;
        this.ownerUser = ownerUser;
        this.broadcastType = broadcastType;
        this.broadcastSource = broadcastSource;
    }
}
