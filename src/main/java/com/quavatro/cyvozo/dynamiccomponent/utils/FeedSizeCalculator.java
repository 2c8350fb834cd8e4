/*
 * Returns null when either video side or either screen side is zero, which makes
 * DynamicVideoUtil.layoutVideoView fall back. Otherwise it returns {width, height} in pixels,
 * which may exceed the screen on either axis.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;

/**
 * Feed 浏览模块通用尺寸计算器。
 * 根据视频原始宽高结合手机屏幕比例，计算等比例缩放后的展示宽高。
 */
public class FeedSizeCalculator implements RoomSurfaceControlLayout.SizeCalculator {

    @Override
    public int[] calculateSize(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) {
            return null;
        }

        final int screenWidth = AppContext.getScreenSize().getWidth();
        final int screenRealHeight = AppContext.getScreenSize().getHeight();

        if (screenRealHeight == 0 || screenWidth == 0) {
            return null;
        }

        int finalWidth, finalHeight;

        // 视频原始比例
        float videoRatio = videoHeight * 1.0f / videoWidth;
        // 屏幕比例
        float screenRatio = screenRealHeight * 1.0f / screenWidth;

        // With a 1080x2340 screen (ratio 2.17), a 1920x1080 video (ratio 0.5625) gets height 607
        // and a 74% gap, so it keeps width 1080. Ratio 2.0 gets height 2160 and a 7.7% gap, so it
        // becomes 1170x2340.
        if (videoRatio <= screenRatio) {
            // 视频相对较扁，以屏幕宽度为准
            finalHeight = (int) (screenWidth * videoRatio);
            float deltaRatio = (screenRealHeight - finalHeight) * 1.0f / screenRealHeight;
            if (deltaRatio < 0.2f) {
                // 扁度差异不大，接受屏幕高度，宽度顺延
                finalHeight = screenRealHeight;
                finalWidth = (int) (screenRealHeight / videoRatio);
            } else {
                finalWidth = screenWidth;
            }
        } else {
            // 视频相对较高，以屏幕高度为准
            finalWidth = (int) (screenRealHeight / videoRatio);
            float deltaRatio = (screenWidth - finalWidth) * 1.0f / screenWidth;
            if (deltaRatio < 0.2f) {
                // 高度差异不大，宽度接受屏幕宽度
                finalWidth = screenWidth;
                finalHeight = (int) (screenWidth * videoRatio);
            } else if (deltaRatio > 0.367f) {
                // 按屏幕高度的 16:9 比例计算展示宽度
                int windowWidth = (int) (screenRealHeight / 1.78f);
                finalHeight = (int) (windowWidth * videoRatio);
                finalWidth = windowWidth;
            } else {
                finalHeight = screenRealHeight;
            }
        }

        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("FeedSizeCalculator", "vW=" + videoWidth + " vH=" + videoHeight
                    + " vRatio=" + videoRatio + " sW=" + screenWidth
                    + " sH=" + screenRealHeight + " sRatio=" + screenRatio
                    + " fW=" + finalWidth + " fH=" + finalHeight);
        }

        return new int[]{finalWidth, finalHeight};
    }
}
