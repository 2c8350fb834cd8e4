/*
 * Sizes the video surface for the portrait display mode, reading the fields
 * StreamLayoutAdapter.storeParams set just before. A PK layout is used only when a PK manager is
 * set and PkFlags reports active. In that case the manager is paused, and the surface is sized and
 * placed from the manager's window top, video size and overlay type. A main-thread task then runs
 * 500 ms later. Otherwise the surface simply fills the usable area.
 */
package com.quavatro.cyvozo.business.room.ui.widget.activity.base;

import com.quavatro.cyvozo.business.room.roompk.manager.PkFlags;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.Size;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.roompk.util.PKDebugLog;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class PortraitStreamLayoutAdapter extends StreamLayoutAdapter {

   @Override
   protected void layoutActual2() {
      PKDebugLog.logTrace("zlf:PortraitStreamLayoutAdapter:layoutActual() called " +
            (pkManager != null ? "mRoomUserPkManager.isPKing()=" + PkFlags.isActive() : "mRoomUserPkManager==null"));
      // A null manager always falls back to the normal layout, whatever PkFlags reports.
      boolean isPKing = pkManager != null && PkFlags.isActive();
      if (isPKing) {
         // PK work is paused before the resize. After 500 ms on the main thread, resumePkLayout
         // calls updateMineSide on the manager, if one is still set.
         pkManager.onPause();
         layoutWithPk2();
         AndroidSchedulers.mainThread().createWorker().schedule(this::resumePkLayout, 500L, TimeUnit.MILLISECONDS);
      } else {
         layoutWithNormal2();
      }
   }

   /**
    * Re-checks pkManager because a later applyLayout can store a different manager, or null,
    * during the 500 ms delay.
    */
   private void resumePkLayout() {
      if (pkManager != null) {
         pkManager.updateMineSide();
      }
   }

   /**
    * Fills the usable area and resets the top margin to 0, clearing any margin a PK layout set.
    * The status bar height is applied as a translation only when useStatusBarOffset is set, so the
    * layout size stays the same either way.
    */
   private void layoutWithNormal2() {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceLayout.getLayoutParams();
      layoutParams.width = usableWidth;
      layoutParams.height = usableHeight;
      layoutParams.topMargin = 0;
      surfaceLayout.setLayoutParams(layoutParams);
      surfaceLayout.setRealHW(displayMode, usableWidth, usableHeight, videoWidth, videoHeight);
      int translationY = useStatusBarOffset ? statusBarHeight : 0;
      surfaceLayout.setTranslationY(translationY);
      PKDebugLog.logTrace("zlf:PortraitStreamLayoutAdapter:layoutWithNormal() called     this.mUseableWidth=" + usableWidth + "  this.mUseableHeight="
            + usableHeight + "    this.mVideoWidth=" + videoWidth + "  this.mVideoHeight=" + videoHeight);
   }

   /**
    * Places the surface for PK mode using the manager's window top, video size and overlay
    * gravity, and shifts it by the status bar height only in immersive rooms.
    */
   private void layoutWithPk2() {
      FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) ((FrameLayout) this.surfaceLayout.getParent()).getLayoutParams();
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.surfaceLayout.getLayoutParams();
      boolean shouldOffsetPk = RoomActivityHelper.isImmersive();
      int translationY = shouldOffsetPk ? statusBarHeight : 0;
      int marginTop = pkManager.getWindowTop2(AppContext.getContext());
      // If the parent's and the surface's top margins already add up to the manager's window top,
      // the surface keeps its own margin so the offset is not counted twice; for example, parent
      // 100, child 0 and window top 100 keep a margin of 0.
      if (parentLayoutParams != null && layoutParams != null && parentLayoutParams.topMargin + layoutParams.topMargin == marginTop) {
         PKDebugLog.logTrace("zlf:PortraitStreamLayoutAdapter:layoutWithPk()_Do_not_Need_To_Adjust parentTop = "
                  + parentLayoutParams.topMargin
                  + " childTop = "
                  + layoutParams.topMargin
                  + " marginTop = "
                  + marginTop
                  + "translationY = "
                  + translationY);
         marginTop = layoutParams.topMargin;
      }
      // The video size comes from the adapted screen width rather than usableWidth, together with
      // the usable height.
      Size videoSize = pkManager.computeVideoSize(ScreenLayoutUtil.getAdaptedWidth(), usableHeight);
      int width = videoSize.getWidth();
      int height = videoSize.getHeight();
      int gravity = pkManager.getOverlayType();
      layoutParams.width = width;
      layoutParams.height = height;
      layoutParams.gravity = gravity;
      layoutParams.topMargin = marginTop;
      surfaceLayout.setLayoutParams(layoutParams);
      // setRealHW gets mode 3 when useStatusBarOffset is set and 0 otherwise, while the
      // translation below follows the immersive check instead.
      int realHWMode = useStatusBarOffset ? 3 : 0;
      surfaceLayout.setRealHW(realHWMode, width, height, videoWidth, videoHeight);
      surfaceLayout.setTranslationY(translationY);
      PKDebugLog.logTrace("zlf:PortraitStreamLayoutAdapter:layoutWithPk() called     width=" + width + "  height=" + height + "    gravity=" + gravity
            + "  marginTop=" + marginTop + " videoWidth=" + videoWidth + " videoHeight=" + videoHeight);
   }
}
