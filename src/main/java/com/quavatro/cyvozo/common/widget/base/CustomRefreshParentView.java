/*
 * Adds pull-to-refresh to the widget view base by registering a PullRefreshDelegate wired to the
 * subclass's refresh id, onRefresh and checkCanRefresh. It then looks that delegate up in the
 * lifecycle registry to start a refresh on every resume and to stop one on request.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.common.widget.refresh.PullRefreshDelegate;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class CustomRefreshParentView extends InkeBaseWidgetView {

    public CustomRefreshParentView(Context context) {
        super(context);
    }

    public CustomRefreshParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshDelegate getPullReflashView() {
        return lifecycle.find(PullRefreshDelegate.class);
    }

    protected void stopPullRefresh() {
        lifecycle.find(PullRefreshDelegate.class).stopRefresh();
    }

    @Override
    public void registerHandlers(LifecycleRegistry registry) {
        // This runs from the superclass constructor, before subclass field initializers, so
        // getRefreshId must not depend on subclass fields.
        registry.register(new PullRefreshDelegate(this, getRefreshId(), this::onRefresh, this::checkCanRefresh));
    }

    @Override
    public void onResume() {
        // Does nothing if the layout had no view with the refresh id.
        lifecycle.find(PullRefreshDelegate.class).startRefresh();
    }

    @Override
    public void onPause() {
    }

    public abstract int getRefreshId();

    public abstract void onRefresh(PtrFrameLayout ptrFrameLayout);

    public abstract boolean checkCanRefresh();
}
