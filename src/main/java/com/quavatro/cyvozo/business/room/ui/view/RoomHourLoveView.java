package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The room's strip under the users bar that holds the guard (fans team) entry of the live's
 * creator. It shows once a live is bound.
 */
public class RoomHourLoveView extends LinearLayout {
    private final RoomGuardView guardView;
    private LiveModel liveModel;

    public RoomHourLoveView(Context context) {
        this(context, null);
    }

    public RoomHourLoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        guardView = new RoomGuardView(context);
        guardView.setVisibility(View.GONE);
        addView(guardView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public RoomGuardView getGuardView() {
        return guardView;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        setVisibility(liveModel != null ? View.VISIBLE : View.GONE);
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }
}
