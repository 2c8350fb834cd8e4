package com.quavatro.cyvozo.business.audio.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeD;

import de.greenrobot.event.EventBus;

/**
 * Base for the audio room screens (audience room and recording room): portrait only, screen kept
 * on, the subclass's enter animation, and the live and room type that the room fragments read.
 */
public abstract class AudioRoomBaseActivity extends CyvoZoBaseActivity {
    public static final int ROOM_TYPE = 0;
    public static final int RECORD_ROOM_TYPE = 2;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new ReservedTypeD());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        keepScreenOn();
        this.initWindowEnterAnim();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public abstract void initWindowEnterAnim();

    public abstract LiveModel getCurrentLiveModel();

    public abstract int getRoomType();
}
