/*
 * Builds an Android StateListDrawable selector from skin images. buildSelector looks up a file URI
 * for each resource id through SkinConfigManager, and loadState loads each bitmap asynchronously
 * with ImageLoader2 into its own one-state slot. As each image arrives, a fresh selector is
 * assembled from the slots loaded so far and handed to the caller's listener. Nothing is returned
 * synchronously.
 */
package com.quavatro.cyvozo.business.skin.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.skin.model.SkinConfigManager;

public class StateDrawableBuilder {

    private static void loadState(final int[] states, final int width, final int height, String url, final StateListDrawable drawable, final DrawableReadyListener listener) {
        if (states == null || StringUtils.isBlank(url)) {
            return;
        }
        // The URL's hash code is the load id. The callback compares against it so that results
        // delivered for other ids are ignored; two URLs with equal hash codes would share an id.
        final int key = url.hashCode();
        ImageLoader2.loadBitmap(key, url, width, height, new ImageLoader2.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(int id, Bitmap bmp) {
                if (id != key || bmp == null) {
                    return;
                }
                // Each drawable passed here holds a single state; buildSelector orders the states.
                drawable.addState(states, new BitmapDrawable(bmp));
                if (listener != null) {
                    // The listener fires once per loaded state, each time with a new selector in
                    // array order, so it may be called several times and sees a partly filled
                    // selector until the last call.
                    listener.onLoaded(drawable);
                }
            }
        });
    }

    public static void buildSelector(final int[][] states, final int width, final int height, int[] resourceIds, final DrawableReadyListener listener) {
        // states[i] pairs with resourceIds[i], so a null array or mismatched lengths build nothing
        // and never call the listener.
        if (resourceIds == null || states == null || states.length != resourceIds.length) {
            return;
        }
        final StateListDrawable[] slots = new StateListDrawable[states.length];
        // Shared by every callback of this call; it records which slots already hold a bitmap.
        final boolean[] ready = new boolean[states.length];
        for (int i = 0; i < states.length; i++) {
            int[] state = states[i];
            final int index = i;
            String url = SkinConfigManager.getInstance().getResourceUri(resourceIds[i]);
            // A blank URI ends the whole call: loads already started for earlier indexes still
            // run, and later indexes are never requested.
            if (StringUtils.isBlank(url)) {
                return;
            }
            slots[i] = new StateListDrawable();
            loadState(state, width, height, url, slots[i], new DrawableReadyListener() {
                @Override
                public void onLoaded(StateListDrawable loaded) {
                    ready[index] = true;
                    StateListDrawable drawable = new StateListDrawable();
                    // Slots are added in array order, and a StateListDrawable picks the first
                    // state set that matches. More specific sets, such as pressed, must therefore
                    // come before general ones like the empty default set.
                    for (int j = 0; j < ready.length; j++) {
                        if (ready[j]) {
                            drawable.addState(states[j], slots[j]);
                        }
                    }
                    if (listener != null) {
                        listener.onLoaded(drawable);
                    }
                }
            });
        }
    }

    public interface DrawableReadyListener {
        void onLoaded(StateListDrawable stateListDrawable);
    }
}
