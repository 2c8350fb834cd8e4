package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;

/**
 * The feed cells of the topic lists, by item type (DynamicItemConverter's, for content source 3):
 * text 1000, audio 1001, video 1002 and 1005, audio banner 1003, picture banner 1004.
 */
public final class FeedHolderFactory {

    private static final String FROM = "topic_gather";
    private static final String SOURCE = "topic";

    private FeedHolderFactory() {
    }

    public static ItemViewHolder create(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1001:
                return AudioHolder.create(inflater, parent, FROM, SOURCE);
            case 1002:
            case 1005:
                return VideoHolder.create(inflater, parent, FROM, SOURCE);
            case 1003:
                return BannerAudioHolder.create(inflater, parent, FROM, SOURCE);
            case 1004:
                return BannerPicHolder.create(inflater, parent, FROM, SOURCE);
            default:
                return PlaceholderHolder.create(inflater, parent, FROM, SOURCE);
        }
    }
}
