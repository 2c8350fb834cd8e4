/*
 * Base for delegates: every lifecycle callback keeps its empty default, while view lookups and
 * context are forwarded to the host passed in.
 */
package com.quavatro.cyvozo.common.widget.delegate;

import android.content.Context;
import android.view.View;

public class LifecycleViewDelegate implements WidgetLifecycle, ViewHost {

    protected ViewHost host;

    public LifecycleViewDelegate(ViewHost host) {
        this.host = host;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return host.findViewById(id);
    }

    @Override
    public Context getContext() {
        return host.getContext();
    }
}
