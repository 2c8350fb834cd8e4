/*
 * A VideoManager whose startSend, after the base call, also records the push URL as RoomManager's
 * publish_addr.
 */
package com.quavatro.cyvozo.business.room.ui;

import android.content.Context;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.meelivevideo.VideoManager;

public class VideoManagerWrapper extends VideoManager{

    public VideoManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public synchronized void startSend(String url, boolean useMaskUrls) {
        super.startSend(url, useMaskUrls);

        // Set only after the base call returns, so if super.startSend throws, the previous address
        // is kept.
        RoomManager.ins().publish_addr=url;

    }
}
