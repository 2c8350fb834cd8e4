/*
 * Sizes the video surface for the landscape display mode. When not full screen it fills the usable
 * area; in full screen it takes the full usable width at a 16:9 height, centred.
 */
package com.quavatro.cyvozo.business.room.ui.widget.activity.base;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

public class LandscapeStreamLayoutAdapter extends StreamLayoutAdapter {

   @Override
   protected void layoutActual2() {

      Log.d("LandscapeStreamLayoutAd", "layoutActual() called");
      if (!fullScreen) {
         FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceLayout.getLayoutParams();
         layoutParams.width = usableWidth;
         layoutParams.height = usableHeight;
         surfaceLayout.setLayoutParams(layoutParams);
         surfaceLayout.setRealHW(usableWidth, usableHeight, videoWidth, videoHeight);
      } else {
         FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceLayout.getLayoutParams();
         layoutParams.width = usableWidth;
         // The divide runs before the multiply in int arithmetic, so a width of 1080 gives 1080 /
         // 16 = 67, then 67 * 9 = 603 rather than 607.
         layoutParams.height = usableWidth / 16 * 9;
         layoutParams.gravity = Gravity.CENTER;
         surfaceLayout.setLayoutParams(layoutParams);
         surfaceLayout.setRealHW(usableWidth, usableWidth / 16 * 9, videoWidth, videoHeight);
      }
   }


}
