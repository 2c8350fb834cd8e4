/*
 * Holds a feed adapter with its rows and a background VideoPlayer. clearCacheAndNotify drops the
 * saved message-state bundle for the feed's source and redraws the list. playCache asks the player
 * to cache a media URL under a tag derived from that URL, and release frees the player.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.recycleview.adapter.InkeBaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageState;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.List;

import okio.ByteString;

public class FeedVideoCache {

    private InkeBaseRecyclerAdapter adapter;

    private List<ItemData> items;

    private String source;

    private VideoPlayer videoPlayer;

    public FeedVideoCache(InkeBaseRecyclerAdapter adapter, List<ItemData> items, String source) {
        this.adapter = adapter;
        this.items = items;
        this.source = source;
        // The player is built from the application context when the cache is constructed, and
        // release frees it.
        videoPlayer = new VideoPlayer(AppContext.getContext());
    }

    /**
     * With no rows, nothing is removed and the adapter is not notified.
     */
    public void clearCacheAndNotify() {
        if (CollectionUtils.isEmpty(items))
            return;

        // Only the source "user_feed" selects the user-feed key; every other source, null
        // included, selects the feed-list key.
        String key = TextUtils.equals(source, "user_feed") ? "key_from_user_feed" : "key_from_feed_list";
        if (DynamicMessageState.INSTANCE.getBundle(key) != null) {
            DynamicMessageState.INSTANCE.removeBundle(key);
        }
        adapter.notifyDataSetChanged();
    }

    public void release() {
        videoPlayer.release();
    }

    public void playCache(String mediaUrl) {
        // An empty or null URL is ignored, so no tag is computed from it.
        if (TextUtils.isEmpty(mediaUrl))
            return;
        String tag = hashUrl(mediaUrl);
        videoPlayer.playCacheBackground(tag, mediaUrl);
    }

    /**
     * The tag is the MD5 of the URL's UTF-8 bytes as 32 lowercase hex characters, so the same URL
     * always maps to the same tag.
     */
    private String hashUrl(String mediaUrl) {
        return ByteString.encodeUtf8(mediaUrl).md5().hex();
    }
}
