/*
 * Declares one accessor through which implementers hand out their VideoManager.
 */
package com.quavatro.cyvozo.business.social.room.activity;

import com.quavatro.meelivevideo.VideoManager;

public interface VideoManagerProvider {

    VideoManager getVideoManager();

}
