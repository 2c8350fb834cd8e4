package com.quavatro.cyvozo.teenmodecomponent.helper;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;

/**
 * Closes the pages opened for teen mode: the components listening for "close_teen_mode_activity"
 * finish them.
 */
public class TeenModeCloser {

    public static void close(Context context) {
        ServiceLocator.getInstance().postEvent("close_teen_mode_activity");
    }
}
