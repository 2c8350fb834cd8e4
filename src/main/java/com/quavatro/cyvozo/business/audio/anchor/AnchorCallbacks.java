/*
 * Callback contract for delivering a loaded list of strings, used here for room titles.
 */
package com.quavatro.cyvozo.business.audio.anchor;

import java.util.List;

public interface AnchorCallbacks {
    /**
     * 回调
     */
    interface StringListCallback {
        void onLoaded(List<String> titles);
    }
}
