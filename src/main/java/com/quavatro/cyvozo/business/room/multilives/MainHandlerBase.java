/*
 * Gives subclasses one shared Handler that posts work to the main thread.
 */
package com.quavatro.cyvozo.business.room.multilives;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerBase {
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());;

}
