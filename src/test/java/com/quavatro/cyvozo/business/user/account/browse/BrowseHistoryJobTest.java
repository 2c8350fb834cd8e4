package com.quavatro.cyvozo.business.user.account.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.base.ui.dialog.DeleteDataConfirmDialog;
import com.quavatro.cyvozo.business.recent.browse.UserBrowserActivity;
import com.quavatro.cyvozo.business.user.account.browse.model.BrowseHistoryModelImpl;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.phonevr.host.BackendSupport;
import com.wellara.core.framework.ServiceLocator;

import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The browse history: a user whose page (his info) was opened is listed by the history page, and one
 * deleted from it leaves the other page of the pages seen too. Cai's one seed visit is to Ada's page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryJobTest extends BackendSupport {
    @Before
    public void caiOpensBensPage() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10003);
        UserInfoReqParam viewed = new UserInfoReqParam();
        viewed.id = 10002;
        assertTrue(answer(ServiceLocator.getInstance().getService(UserInfoService.class).getUserInfo(viewed, null)
                ).isSuccess());
    }

    @Test
    public void aUserWhosePageWasOpenedIsListed() throws InterruptedException {
        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        awaitFrames(() -> shows(activity.getWindow().getDecorView(), "Ben"));
    }

    @Test
    public void aUserDeletedFromTheBrowseHistoryLeavesThePagesSeenToo() throws InterruptedException {
        assertTrue(answer(new BrowseHistoryModelImpl().deleteBrowse(10001)).isSuccess());

        View screen = Robolectric.buildActivity(UserBrowserActivity.class).setup().get().getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "Ben"));
        assertFalse(shows(screen, "Ada"));
    }

    @Test
    public void aRowLongPressedAndConfirmedIsDeletedFromTheBrowseHistory() throws InterruptedException {
        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        awaitFrames(() -> shows(screen, "Ben"));

        assertTrue(screen.findViewById(R.id.ll_content).performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeleteDataConfirmDialog && dialog.isShowing());
        dialog.findViewById(com.quavatro.cyvozo.base.ui.R.id.btn_confirm).performClick();

        awaitFrames(() -> !shows(screen, "Ben"));
    }
}
