package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The anchor's gold count in an audio room or record (RoomAccountView) that the room reads again
 * after the viewer sent a gift.
 */
public class RoomGoldCountView extends RoomAccountView {
    private int boundCreatorId;
    private LiveModel boundLive;

    public RoomGoldCountView(Context context) {
        super(context);
    }

    public RoomGoldCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindAccount(int creatorId, LiveModel liveModel) {
        this.boundCreatorId = creatorId;
        this.boundLive = liveModel;
        super.bindAccount(creatorId, liveModel);
    }

    /** Reads the bound anchor's account again; nothing happens before bindAccount. */
    public void refresh() {
        if (boundCreatorId != 0) {
            super.bindAccount(boundCreatorId, boundLive);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
