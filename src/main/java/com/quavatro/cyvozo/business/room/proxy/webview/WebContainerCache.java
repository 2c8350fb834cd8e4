/*
 * Keeps one FloatingWindowWebContainer per Context, keyed by System.identityHashCode of that
 * context. obtain either returns the cached container, detached from its old parent and reset, or
 * creates and stores a new one. remove drops a container by key and releases its web view, so
 * callers must pass the same identity hash that obtain used.
 */
package com.quavatro.cyvozo.business.room.proxy.webview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowWebContainer;
import com.quavatro.cyvozo.logger.IKLog;

public class WebContainerCache {

    private static class InstanceHolder {
        private static WebContainerCache instance = new WebContainerCache();
    }

    public static WebContainerCache getInstance() {
        return InstanceHolder.instance;
    }

    // One container per context, keyed by the context's identity hash
    private SparseArray<FloatingWindowWebContainer> containers;

    private WebContainerCache() {
    }

    public FloatingWindowWebContainer obtain(Context mContext) {
        // The map is created on the first obtain. SparseArray is not thread-safe, and nothing here
        // is synchronized, so all calls must come from one thread.
        if (containers == null) {
            containers = new SparseArray<>();
        }

        // Two distinct contexts with the same identity hash would map to the same container.
        int key = System.identityHashCode(mContext);
        FloatingWindowWebContainer container = containers.get(key);
        if (container != null) {
            // A view can have only one parent, so the container is removed from its previous
            // parent before the caller adds it again.
            detachFromParent(container);
            container.reset();
            IKLog.info("=room-webview=get=reuse=", key);
        } else {
            container = new FloatingWindowWebContainer(mContext);
            containers.put(key, container);
            IKLog.info("=room-webview=get=new=", key);
        }
        return container;
    }

    private void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        }
    }

    public void remove(int hashcode) {
        // Before any obtain, there is nothing to remove. With an unknown key, get returns null and
        // release does nothing.
        if (containers == null) {
            return;
        }
        FloatingWindowWebContainer mContainer = containers.get(hashcode);
        containers.remove(hashcode);
        // The container is released but not detached from any parent view here.
        release(mContainer);
        IKLog.info("=room-webview=remove=remain=", hashcode, containers.size());
    }

    private void release(FloatingWindowWebContainer container) {
        if (container == null) {
            return;
        }
        container.releaseWebView();
    }
}
