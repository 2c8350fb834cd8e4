package com.quavatro.cyvozo.business.fmroom.feed;

import static org.junit.Assert.assertEquals;

import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.SubModuleManager;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The FM room's share part, taken through the room's life as the FM room fragment dispatches it: a
 * share that ends after the viewer left the room for the share app and came back is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class FmShareRoomJobTest {
    @Test
    public void theFmRoomReportsAShareThatEndsAfterTheViewerCameBack() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        SubModuleManager room = new SubModuleManager(
                Collections.<RoomSubModuleListener>singletonList(new FmShareRoomPresenter(null)));
        room.dispatchStart();
        room.dispatchResume();
        // the viewer goes to the share app and comes back
        room.dispatchPause();
        room.dispatchStop();
        room.dispatchStart();
        room.dispatchResume();

        ShareResultCenter.publish(new ShareResult(1, 0, ""));
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
