/*
 * Callback for picking a local video, given as an entity, a file path, or a video type index.
 */
package com.quavatro.cyvozo.dynamiccomponent.callback;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.LocalVideo;

public interface LocalVideoListener {
    void selectVideo(LocalVideo video);
    void selectPath(String path);
    void selectIndex(int addIssueVideoType);
}
