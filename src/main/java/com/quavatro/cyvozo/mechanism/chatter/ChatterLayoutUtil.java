/*
 * Sizes chat layout from the shorter screen side multiplied by a scale factor held in a static
 * field, which callers can change at runtime; the scale is forced to 1.0 while the room fragment
 * reports full screen.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;

public class ChatterLayoutUtil {
    private static float scale = 0.77f;
    public static int getScaledMinSide(){
                // Uses the shorter side so the result does not depend on orientation: on a
                // 1080x1920 screen with the default scale, 1080 × 0.77 = 831.6, truncated to 831.
                int minSize = AppContext.getDisplayMetrics().widthPixels > AppContext.getDisplayMetrics().heightPixels ? AppContext.getDisplayMetrics().heightPixels : AppContext.getDisplayMetrics().widthPixels;
                return (int) (minSize * getScale());

    }

    public static float getScale() {
        // The full-screen flag takes priority over any value stored through setScale, but it does
        // not reset the stored scale.
        if(CreateRoomFragment.isFullScreen){
            return 1.0f;
        }
        return scale;
    }

    public  static void  setScale(float scale1) {
        scale = scale1;
    }
}
