/*
 * A Runnable that, each time it runs, posts a CountEvent carrying the count fixed at construction
 * to the default EventBus.
 */
package com.quavatro.cyvozo.legacy;

import com.quavatro.cyvozo.business.room.ui.event.CountEvent;

class AppCoreComponentClosure4 implements Runnable {
    final AppCoreComponent component;
    final int count;

    AppCoreComponentClosure4(final AppCoreComponent component, final int count) {
        this.component = component;
        this.count = count;
    }

    @Override
    public void run() {
        de.greenrobot.event.EventBus.getDefault().post(new CountEvent(this.count));
    }
}
