/*
 * Chooses a portrait or landscape surface sizer by display mode and gives both a shared layout
 * step. applyLayout passes the arguments through a Forwarder, which first stores them into the
 * protected fields and then calls the subclass's layoutActual2, so the fields are always set
 * before any layout code reads them. Each call replaces every stored value, including the PK
 * manager.
 */
package com.quavatro.cyvozo.business.room.ui.widget.activity.base;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomUserPkManager;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;

/**
 * 适配竖屏、横屏视频布局
 */
public abstract class StreamLayoutAdapter {

   // 1 表示横屏，其余为竖屏
   public static StreamLayoutAdapter create(int displayMode) {
      if (displayMode != 1) {
         return new PortraitStreamLayoutAdapter();
      } else {
         return new LandscapeStreamLayoutAdapter();
      }
   }

   /**
    * Lives only for one applyLayout call; its runLayout keeps the store-then-layout order the
    * subclasses depend on.
    */
   private static final class Forwarder {

      private StreamLayoutAdapter owner;

      private Forwarder(StreamLayoutAdapter owner) {
         this.owner = owner;
      }

      private void runLayout(RoomSurfaceControlLayout surfaceLayout,
                             int usableHeight, boolean fullscreen,
                             int videoWidth, int videoHeight,
                             int displayMode, boolean useStatusBarOffset,
                             RoomUserPkManager pkManager) {
         forwardParams(surfaceLayout, usableHeight, fullscreen, videoWidth, videoHeight, displayMode, useStatusBarOffset, pkManager);

         layoutActual();
      }

      private void forwardParams(RoomSurfaceControlLayout surfaceLayout, int usableHeight, boolean fullscreen, int videoWidth, int videoHeight,
                                 int displayMode, boolean useStatusBarOffset, RoomUserPkManager pkManager) {
         owner.storeParams(surfaceLayout, usableHeight, fullscreen, videoWidth, videoHeight, displayMode, useStatusBarOffset, pkManager);
      }

      private void layoutActual() {
         owner.layoutActual2();
      }
   }


   protected RoomSurfaceControlLayout surfaceLayout;
   protected int usableWidth;
   protected int usableHeight;
   protected boolean fullScreen;
   protected int videoWidth;
   protected int videoHeight;
   protected int statusBarHeight;
   protected boolean useStatusBarOffset;
   protected int displayMode;
   protected RoomUserPkManager pkManager;

   protected StreamLayoutAdapter() {
   }

   /**
    * The width is never passed in: storeParams derives it from the screen, and a usableHeight of 0
    * means use the screen height.
    */
   public void applyLayout(RoomSurfaceControlLayout surfaceLayout, int usableHeight,
                           boolean fullScreen, int vw, int vh, int displayMode,
                           boolean useStatusBarOffset, RoomUserPkManager pkManager) {
      Forwarder proxy = new Forwarder(this);
      proxy.runLayout(surfaceLayout, usableHeight, fullScreen, vw, vh, displayMode, useStatusBarOffset, pkManager);
   }

   protected void storeParams(RoomSurfaceControlLayout surfaceLayout, int usableHeight, boolean fullScreen,
                              int vw, int vh, int displayMode, boolean useStatusBarOffset, RoomUserPkManager pkManager) {
      this.surfaceLayout = surfaceLayout;
      this.fullScreen = fullScreen;
      // A zero height falls back to the screen height read through the surface's context.
      if (usableHeight == 0) {
         usableHeight = DensityUtils.getScreenHeight(surfaceLayout.getContext());
      }
      int usableWidth = DensityUtils.getScreenWidth(surfaceLayout.getContext());
      // If the screen width reads as 0, the app-wide screen size supplies it instead.
      if (usableWidth == 0) {
         usableWidth = AppContext.getScreenSize().getWidth();
      }
      // On long screens the width is derived from the usable height, replacing either width read
      // above.
      if (ScreenLayoutUtil.isLongScreen()) {
         usableWidth = ScreenLayoutUtil.computeHeightForWidth(usableHeight);
      }
      this.usableWidth = usableWidth;
      this.usableHeight = usableHeight;
      this.videoWidth = vw;
      this.videoHeight = vh;
      // The status bar height is read on every call, whether or not the offset is used.
      this.statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
      this.displayMode = displayMode;
      this.useStatusBarOffset = useStatusBarOffset;
      this.pkManager = pkManager;
   }


   protected abstract void layoutActual2();
}
