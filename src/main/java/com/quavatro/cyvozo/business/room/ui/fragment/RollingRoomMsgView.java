package com.quavatro.cyvozo.business.room.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The rolling message strip under the creator's public chat: a one-line text bound to the room it
 * belongs to.
 */
public class RollingRoomMsgView extends TextView {
    private LiveModel liveModel;

    public RollingRoomMsgView(Context context) {
        super(context);
    }

    public RollingRoomMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
