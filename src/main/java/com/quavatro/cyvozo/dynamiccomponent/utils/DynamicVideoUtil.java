/*
 * Sizes the view that plays a feed video and shows its cover. layoutVideoView first asks a shared
 * FeedSizeCalculator. When that returns null and the video width is nonzero, it falls back to the
 * screen-based container from computeVideoContainerSize2, fitted by computePicSize2. When the
 * width is zero it only sets a 16:9 portrait height. Sizes travel as int arrays of {width,
 * height}.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentDataEntity;
import com.quavatro.cyvozo.logger.IKLog;

public class DynamicVideoUtil {
    /**
     * Created lazily on the first layoutVideoView call and reused for every later call.
     */
    private static FeedSizeCalculator sizeCalculator;

    /**
     * 根据高宽比计算正确的显示宽高
     *
     * @param imgWHRatio 高宽比
     * @param width      容器宽度
     * @param height     容器高度
     * @return 正确的宽高
     */
    public static int[] computePicSize2(float imgWHRatio, int width, int height) {
        int[] WH = new int[2];
        if (imgWHRatio == 0) return WH;

        int boundaryWidth = width;
        int boundaryHeight = height;

        // Starts by filling the container width, so height is ratio times width. A ratio of 0.5625
        // in a 1080-wide container gives 1080x607, even if that exceeds the container height.
        float tmpHeight = imgWHRatio * boundaryWidth;
        float tmpWidth = boundaryWidth;
        if (ServiceLocator.getInstance().isDebug())
            Log.d("DynamicVideoUtil", "computePicSize() init hwRatio, tmpHeight, tmpWidth=" + imgWHRatio + "," + tmpHeight + "," + tmpWidth);

        // Only tall sources, with a ratio above 1.6, that come out shorter than the container are
        // stretched to its full height, keeping the ratio. Ratio 1.7 in a 1080x2000 container
        // gives height 2000 and width 2000/1.7 = 1176, wider than the container.
        if (imgWHRatio > 1.6) {
            if (tmpHeight < boundaryHeight) {
                //要保持高宽比,因此不会导致只改变高度,宽度不变造成图片的图变形
                tmpWidth = boundaryHeight / imgWHRatio;
                tmpHeight = boundaryHeight;
            }
        }

        if (ServiceLocator.getInstance().isDebug())
            Log.d("DynamicVideoUtil", "computePicSize() after cal tmpHeight,tmpWidth=" + tmpHeight + "," + tmpWidth);

        WH[0] = (int) (tmpWidth);
        WH[1] = (int) (tmpHeight);
        return WH;
    }

    /**
     * 获取视频容器的正确尺寸（屏幕尺寸）
     *
     * @return 视频容器的正确尺寸
     */
    public static int[] computeVideoContainerSize2(Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bar areas, which getMetrics leaves out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AppContext.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            AppContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        int realHeight = h;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            realHeight -= StatusBarUtil.getStatusBarHeight(c);
        }
        // 屏幕高宽比超过16:9时额外减去49dp
        if (((float) h) / w - 1.7777778f > 0)
            realHeight -= DensityUtils.dpToPx(c, 49.0f);
        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("DynamicVideoUtil computeVideoContainerSize() after cal screenWidth:%s screenRealHeight:%s", w, realHeight);
        return new int[]{w, realHeight};
    }

    /**
     * 根据视频宽高比布局视频view
     *
     * @param view        播放视频的view（TextureView or SurfaceView）
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     * @param screenWidth 屏幕宽度
     */
    public static void layoutVideoView(View view, int videoWidth, int videoHeight, int screenWidth) {
        if (sizeCalculator == null) {
            sizeCalculator = new FeedSizeCalculator();
        }
        int[] size = sizeCalculator.calculateSize(videoWidth, videoHeight);
        int maxHeight;

        // A null size means the video or screen size had a zero side. With a nonzero video width
        // the fallback always yields an array, so maxHeight only matters when videoWidth is 0.
        if (size == null) {
            if (videoWidth != 0) {
                int[] containerSize = computeVideoContainerSize2(view.getContext());
                int[] videoSize = computePicSize2(videoHeight / (float) videoWidth, containerSize[0], containerSize[1]);
                size = videoSize;
                maxHeight = (int) (videoHeight * screenWidth / (float) videoWidth);
            } else {
                // 16*1080/9 = 1920 for a 1080-wide screen.
                maxHeight = 16 * screenWidth / 9;
            }
        } else {
            maxHeight = 16 * screenWidth / 9;
        }

        view.setVisibility(View.VISIBLE);
        // The view must already have layout params; both branches write into them in place.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (size != null) {
            layoutParams.height = size[1];
            layoutParams.width = size[0];
        } else {
            // Only the height is set here; the width keeps whatever the layout gave it.
            view.getLayoutParams().height = maxHeight;
        }
        if (ServiceLocator.getInstance().isDebug())
            Log.d("DynamicVideoUtil", "videoWidth=" + videoWidth + " videoHeight=" + videoHeight + " screenWidth=" + screenWidth + " layoutParams.height=" + layoutParams.height + " layoutParams.width=" + layoutParams.width);
    }

    public static void loadCoverImage(SimpleDraweeView preView, DynamicAttachmentDataEntity mData) {
        // The cover is shown only on long screens with a non-empty cover url, and is hidden
        // otherwise.
        if (!ScreenLayoutUtil.isLongScreen()
                || mData == null
                || TextUtils.isEmpty(mData.cover)) {
            preView.setVisibility(View.GONE);
        } else {
            preView.setVisibility(View.VISIBLE);
            DynamicImageLoader.setDensityScale(1.5f);
            DynamicImageLoader.load(preView, mData.cover);
        }
    }
}
