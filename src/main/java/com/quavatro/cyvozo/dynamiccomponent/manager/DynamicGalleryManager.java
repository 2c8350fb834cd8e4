/*
 * Keeps the media items for the paged gallery in a process-wide singleton, created lazily through
 * the holder class. setItems copies a non-empty list into the manager's own list. getItems can
 * clear each item's selection and disable flags before returning that same list. release
 * unsubscribes the held subscription and drops the items.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;

/**
 * 动态分页相册管理
 */
public class DynamicGalleryManager {

    private Subscription subscription;
    /**
     * Package-visible so DynamicGalleryManagerClosure can assign it directly, bypassing the copy
     * in setItems.
     */
    List<IssueMediaItem> items;

    /**
     * Sorts newest date first; when either item or either date is null it reports equal, so null
     * dates are not ordered.
     */
    static class ItemCompartor implements Serializable, Comparator<IssueMediaItem> {
        @Override
        public int compare(IssueMediaItem lhs, IssueMediaItem rhs) {
            if (null == lhs || null == rhs || lhs.date == null || rhs.date == null)
                return 0;

            return rhs.date.compareTo(lhs.date);
        }
    }

    private DynamicGalleryManager() {
    }

    private static class InstanceHolder {
        private static final DynamicGalleryManager INSTANCE = new DynamicGalleryManager();
    }

    public static final DynamicGalleryManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public List<IssueMediaItem> getItems(boolean reset) {
        // The live list is returned, not a copy, and it is null until items are set.
        if (reset && !CollectionUtils.isEmpty(items)) {
            for (IssueMediaItem item : items) {
                if (item == null) {
                    continue;
                }
                item.isSelected = false;
                item.disable = false;
            }
        }
        return items;
    }

    public void setItems(List<IssueMediaItem> items) {
        // A null or empty input is ignored, so the previous items stay as they were.
        if (CollectionUtils.isEmpty(items))
            return;

        if (this.items == null) {
            this.items = new ArrayList<IssueMediaItem>();
        }
        this.items.clear();
        this.items.addAll(items);
    }

    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (items != null) {
            items.clear();
            // Nulled after clearing, so the next setItems creates a new list.
            this.items = null;
        }
    }
}
