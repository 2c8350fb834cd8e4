package com.quavatro.cyvozo.business.room.ui.thirdScreen.popWindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.cyvozo.business.room.ui.thirdScreen.bean.SpecificFocusInfo;
import com.quavatro.cyvozo.business.user.account.OtherUserHomeActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The menu a row of the anchor's special-focus list opens: its view option opens that anchor's page.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveSpecificFocusWindowTest extends BackendSupport {
    @Test
    public void theViewOptionOpensTheAnchorsPage() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpecificFocusInfo.SpecificFocusAnchorInfo anchor = new SpecificFocusInfo.SpecificFocusAnchorInfo();
        anchor.uid = 10002;
        RemoveSpecificFocusWindow window = new RemoveSpecificFocusWindow(activity);
        window.setAnchorInfo(anchor);

        window.getContentView().findViewById(R.id.tv_lookOverInfo).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherUserHomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(10002, page.getIntExtra(OtherUserHomeActivity.USERID, 0));
    }
}
