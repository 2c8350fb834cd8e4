/*
 * Routes callbacks from CyvoZoBaseActivity to sharing, permission and photo-capture handling
 * through one static instance, which register installs on the activity base class. New intents go
 * to the Weibo handler of ShareResultCenter, and each permission result becomes an ImageStateEvent
 * on the default EventBus. Activity results go first to ShareResultCenter and then to the
 * captured-image dispatch.
 */
package com.quavatro.cyvozo.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResultCenter;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.mechanism.event.ImageStateEvent;

import de.greenrobot.event.EventBus;

/**
 * Shared singleton installed on CyvoZoBaseActivity to route intents, permission and activity
 * results.
 */
public class CommonActivityHandler implements CyvoZoBaseActivity.ActivityHandler {
    private static final CommonActivityHandler INSTANCE = new CommonActivityHandler();

    public static void register() {
        CyvoZoBaseActivity.setActivityHandler(INSTANCE);
    }

    @Override
    public void onNewIntent(CyvoZoBaseActivity activity, Intent intent) {
        ShareResultCenter.handleWeiboIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(CyvoZoBaseActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Pairs permissions[i] with grantResults[i], so both arrays are expected to have the same
        // length; one event is posted per permission.
        for (int i = 0, n = permissions.length; i < n; i++) {
            EventBus.getDefault().post(new ImageStateEvent(permissions[i], grantResults[i]));
        }
    }

    @Override
    public void onActivityResult(final CyvoZoBaseActivity activity, int requestCode, int resultCode, Intent data) {
        // share sdk
        ShareResultCenter.onActivityResult(requestCode, resultCode, data);

        dispatchCapturedImage(activity, requestCode, resultCode, data);
    }


    private static void dispatchCapturedImage(final CyvoZoBaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Nothing is dispatched for a result other than OK, or when the activity holds no capture
        // path.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (TextUtils.isEmpty(activity.getImageCapturePath()))
            return;
        // A Handler bound to the main looper is passed to AppUtils2 together with the path.
        Handler handler = new Handler(Looper.getMainLooper());
        // Hands the captured photo on according to the request that took it
        switch (requestCode) {
            // Request codes 8, 9, 13 and 14 are passed on unchanged, 1001 maps to 1 and 2035 maps
            // to 3. Any code not listed is ignored.
            case 8:
                AppUtils2.showPicDialogDelayed(activity, activity.getImageCapturePath(), handler, 8);
                break;
            case 9:
                AppUtils2.showPicDialogDelayed(activity, activity.getImageCapturePath(), handler, 9);
                break;
            case 13:
                AppUtils2.showPicDialogDelayed(activity, activity.getImageCapturePath(), handler, 13);
                break;
            case 14:
                AppUtils2.showPicDialogDelayed(activity, activity.getImageCapturePath(), handler, 14);
                break;
            case 1001:
                AppUtils2.showPicDialogDelayed(activity, activity.getImageCapturePath(), handler, 1);
                break;
            case 1002:
                // Chat photos are not shown here but posted as im_chat_photo_event, with the path
                // as the only argument.
                ServiceLocator.getInstance().postEvent("im_chat_photo_event", new Object[]{activity.getImageCapturePath()});
                break;
            case 2035:
                AppUtils2.showPicDialogDelayed(activity, activity.getImageCapturePath(), handler, 3);
                break;
        }
    }
}
