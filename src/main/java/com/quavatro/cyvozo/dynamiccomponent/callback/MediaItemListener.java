/*
 * Callback for the media selection list: a text message, the new item list, or a changed current
 * position.
 */
package com.quavatro.cyvozo.dynamiccomponent.callback;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;

import java.util.List;

/**
 * 多媒体选取列表回调
 *
 */
public interface MediaItemListener {
    void onMessage(String msg);

    void onMediaChanged(List<IssueMediaItem> items);

    void onIndexChanged(int pos);
}
