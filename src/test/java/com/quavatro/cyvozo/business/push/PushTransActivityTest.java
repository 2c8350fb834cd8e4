package com.quavatro.cyvozo.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavatro.cyvozo.business.login.ui.DeviceManagerActivity;
import com.quavatro.cyvozo.business.push.base.passthrough.PushTransActivity;
import com.wellara.core.framework.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A push opened from the notification lands on the "push_trans" page, which opens the page the push names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTransActivityTest {

    @Test
    public void opensThePageThePushNamesWithItsExtrasAndFinishes() {
        assertEquals(PushTransActivity.class.getName(), ServiceLocator.getInstance().getActivityClassName("push_trans"));
        Intent push = new Intent();
        push.putExtra(PushTransActivity.PUSH_TO_WHERE, DeviceManagerActivity.class.getName());
        push.putExtra("uid", 42);

        PushTransActivity activity = Robolectric.buildActivity(PushTransActivity.class, push).setup().get();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceManagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42, opened.getIntExtra("uid", 0));
        assertTrue(activity.isFinishing());
    }
}
