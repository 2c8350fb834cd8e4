/*
 * Hosts the room's middle panel. initViews hands the room_district_b frame to a
 * PasteCardController and registers it at once. Both release and detaching from the window
 * unregister that controller. setData passes the live model on to it with no user.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * 直播间 中间板块
 */
public class RoomCenterView extends CustomBaseViewRelative {
    private PasteCardController districtBController;

    public RoomCenterView(Context context) {
        super(context);
    }

    public RoomCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_room_center;
    }

    @Override
    protected void initViews() {
        FrameLayout districtB = (FrameLayout) findViewById(R.id.room_district_b);
        // One controller is created per inflation, and it is registered before any setData call
        // can reach it.
        districtBController = new PasteCardController(districtB, false);
        districtBController.register();
    }

    public void release() {
        if (districtBController != null) {
            districtBController.unregister();
        }
    }

    public void setData(LiveModel liveModel) {
        // Needs initViews to have run, because the controller field is assigned only there; the
        // user argument is always passed as null.
        districtBController.bindLiveAndUser(liveModel, null);
    }

    public PasteCardController getDistrictBController() {
        return districtBController;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (districtBController != null) {
            districtBController.unregister();
        }
    }
}
