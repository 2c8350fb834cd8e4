package com.quavatro.cyvozo.business.room.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.freegift.holder.FreeGiftInfoHolder;
import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftInfoModel;
import com.quavatro.cyvozo.businessspecific.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * The room's bottom bar: the free gift countdown, stopped, runs again when the free gift is started.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomOperViewTest {
    @Test
    public void theFreeGiftCountdownRunsAgainWhenStarted() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomOperView bar = new RoomOperView(activity, null);
        activity.setContentView(bar);
        bar.setupFreeGift(new FrameLayout(activity));
        FreeGiftInfoHolder shown = new FreeGiftInfoHolder();
        shown.hasInfo = true;
        shown.info = new FreeGiftInfoModel.FreeGiftInfoEntity();
        shown.info.icon_status = 1;
        EventBus.getDefault().post(shown);

        bar.stopFreeGift();
        bar.startFreeGift();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);

        TextView countDown = bar.findViewById(R.id.tv_count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertEquals("299999s", countDown.getText().toString());
    }
}
