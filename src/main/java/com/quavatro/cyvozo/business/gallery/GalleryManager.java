/*
 * Keeps one shared, lazily created list of gallery media items that callers fill, read and finally
 * clear. setMediaItems copies a non-empty input into the owned list, getMediaItems can first clear
 * each item's selected and disabled flags, and release unsubscribes the held subscription and
 * drops the list. The nested comparator orders items by date, newest first.
 */
package com.quavatro.cyvozo.business.gallery;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;

public class GalleryManager {

    private Subscription subscription;

    List<IssueMediaItem> mediaItems;

    private GalleryManager() {

    }

    private static class SingletonHolder {
        /**
         * Created when getInstance first touches SingletonHolder; JVM class initialization
         * guarantees a single instance without extra locking.
         */
        private static final GalleryManager INSTANCE = new GalleryManager();
    }

    //单例模式，对外提供一个获取单例的方法
    public static final GalleryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<IssueMediaItem> getMediaItems(boolean reset) {
        if(reset)
        {
            if(!CollectionUtils.isEmpty(mediaItems))
            {
                // Reset changes the stored items in place, so lists returned earlier also see the
                // cleared flags; null entries are skipped.
                for (IssueMediaItem item:mediaItems) {
                    if(item == null)
                    {
                        continue;
                    }
                    item.isSelected = false;
                    item.disable = false;
                }
            }

        }
        return mediaItems;
    }

    public void setMediaItems( List<IssueMediaItem> mediaItems) {
        // Null or empty input is ignored and the previous items are kept.
        if(CollectionUtils.isEmpty(mediaItems))
        {
            return;
        }
        if(this.mediaItems == null)
        {
            this.mediaItems = new ArrayList<>();
        }
        this.mediaItems.clear();
        this.mediaItems.addAll(mediaItems);
    }

    static class ItemCompartor implements Serializable,Comparator<IssueMediaItem> {


        @Override
        public int compare(IssueMediaItem o1, IssueMediaItem o2) {
            if(o1 == null || o2 == null)
            {
                return 0;
            }
            if(o1.date == null || o2.date==null)
            {
                return 0;
            }
            // Arguments are swapped to sort descending; a null item or a null date compares as
            // equal.
            return o2.date.compareTo(o1.date);
        }
    }

    public void release()
    {
        if(subscription != null)
        {
            subscription.unsubscribe();
            subscription = null;
        }
        if(mediaItems != null)
        {
            mediaItems.clear();
            // After release, getMediaItems returns null until items are set again.
            mediaItems = null;
        }
    }
}
