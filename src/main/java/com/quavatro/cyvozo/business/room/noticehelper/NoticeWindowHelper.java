/*
 * Works out the geometry of the live preview window and posts PreviewParams on the EventBus to
 * show or hide it. Sizes are dp values converted to pixels on first use and cached in static
 * fields; each is recomputed while it is still zero or negative. showNotice waits for the view to
 * be laid out by posting to it, reads the view's screen position and anchors the window just below
 * it. dismissPreview posts a hide request.
 */
package com.quavatro.cyvozo.business.room.noticehelper;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.LivePreviewConfig;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewParams;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import de.greenrobot.event.EventBus;

public class NoticeWindowHelper {

    private static final String TAG = "a";

    /**
     * Cached pixel sizes; 0 means not yet computed.
     */
    private static int width;
    private static int height;
    private static int marginLeft;
    private static int marginRight;
    private static int offsetX;
    private static int offsetY;

    private NoticeWindowHelper() {

    }

    public static Point getAnchorPoint() {
        // 10 dp becomes 30 px on a density-3 screen.
        if (offsetX <= 0) {
            offsetX = DensityUtils.dpToPx(AppContext.getApplication(), 10F);
        }
        if (offsetY <= 0) {
            offsetY = DensityUtils.dpToPx(AppContext.getApplication(), 135F);
        }
        return new Point(offsetX, offsetY);
    }

    public static Rect getWindowBounds() {
        if (width <= 0) {
            width = DensityUtils.dpToPx(AppContext.getApplication(), 98F);
        }
        if (height <= 0) {
            height = DensityUtils.dpToPx(AppContext.getApplication(), 54F);
        }
        if (marginLeft <= 0) {
            marginLeft = DensityUtils.dpToPx(AppContext.getApplication(), 25F);
        }
        if (marginRight <= 0) {
            marginRight = DensityUtils.dpToPx(AppContext.getApplication(), 25F);
        }
        int screenWidth = WindowUtils.getScreenWidth(AppContext.getApplication());
        int screenHeight = WindowUtils.getScreenHeight(AppContext.getApplication());
        // Example at density 2 on a 1080x1920 screen: width 196, height 108 and margins of 50 give
        // Rect(50, 196, 1030, 1812); the top edge takes the width value.
        return new Rect(marginLeft, width, screenWidth - marginRight, screenHeight - height);
    }

    /**
     * Shows the live preview window anchored below the given view once it has been laid out.
     */
    public static void showNotice(final View view, final Context context, final RoomLiveNotice notice, final String streamAddr, final boolean fullScreen) {

        if (notice == null || notice.mReceiverInfo == null || context == null || view == null) {
            return;
        }

        final int broadcastType = NoticeTrackHelper.broadcastType(notice.actionType);
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                // The window is shown only when both coordinates are non-negative, so a view
                // placed past the top or left screen edge shows nothing.
                location[0] = -1;
                location[1] = -1;
                view.getLocationOnScreen(location);
                if (location[0] >= 0 && location[1] >= 0) {
                    // The anchor sits 25 px right of the view and 6 px below its bottom, in raw
                    // pixels; a view at (100, 300) with height 40 gives (125, 346).
                    showPreviewWindow(fullScreen, broadcastType, notice.src, notice.live, new Point(location[0] + 25, location[1] + view.getHeight() + 6), notice.mReceiverInfo.streamType, streamAddr, notice.senderInfo, notice.mReceiverInfo.userInfo);
                }
            }
        });
    }

    private static void showPreviewWindow(boolean fullScreen, int type, int src, LiveModel liveModel, Point anchorPoint, int streamType, String streamAddr, UserModel sender, UserModel receiver) {

        Rect windowBounds = getWindowBounds();
        // The current room's live model is passed along with the target.
        LivePreviewConfig livePreviewConfig = new LivePreviewConfig(streamType, 1, liveModel, RoomManager.ins().currentLive, receiver, streamAddr, sender, type, src);

        NoticeLog.logText(TAG, "type=" + streamType);
        NoticeLog.logText(TAG, "streamAddr=" + streamAddr);
        NoticeLog.logText(TAG, "x=" + anchorPoint.x);
        NoticeLog.logText(TAG, "y=" + anchorPoint.y);
        NoticeLog.logObject(TAG + "liveModel=", liveModel);
        NoticeLog.logObject(TAG + "receiver=", receiver);
        NoticeLog.logObject(TAG + "sender=", sender);
        PreviewParams params = new PreviewParams(true, livePreviewConfig, windowBounds, anchorPoint, false, fullScreen, 400, false);

        EventBus.getDefault().post(params);
    }

    public static void dismissPreview() {
        // A hide request; its duration and jump flag are set after it is built.
        PreviewParams params = new PreviewParams(false);
        params.duration = 400;
        params.jumpFlag = false;
        EventBus.getDefault().post(params);
    }
}
