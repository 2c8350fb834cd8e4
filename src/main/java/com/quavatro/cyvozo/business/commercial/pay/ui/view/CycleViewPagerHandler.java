/*
 * A Handler subclass that only stores a context; the no-argument super constructor binds it to the
 * current thread's Looper.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

    Context context;

    public CycleViewPagerHandler(Context context) {
        super();
        this.context = context;
    }
}
