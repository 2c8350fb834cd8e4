/*
 * Groups two callback interfaces: one for video start and progress events with optional size,
 * video manager and player hooks, and one for seat, love value, rank list and link-state updates
 * plus the current link info.
 */
package com.quavatro.cyvozo.business.video.multi;

import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankModel;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.List;

public interface MultiVideoCallbacks {

    interface MultiVideoListener {
        void onStart();
        void onProgress(int progress);
        default void onSizeChanged(int size){

        }
        /**
         * Implementations that do not override these return null, so callers must check before
         * use.
         */
        default VideoManager getVideoManager(){
            return null;
        }

        default VideoPlayer getVideoPlayer(){
            return null;
        }
    }

    interface MultiLinkDataListener {

        void onSeatChanged(int type);

        void onLoveValueUpdated(MakeFriendAudiosLoveValue model);

        void onRankListUpdated(List<MakeFriendRankModel> model);

        void onLinkStateChanged(boolean b, MicSlotEntity got2ndLinkInfo);

        MicSlotEntity getAudioLinkInfo();

    }

}
