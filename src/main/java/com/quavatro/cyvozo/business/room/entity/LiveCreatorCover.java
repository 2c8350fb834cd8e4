/*
 * Turns a list of image strings into display items, and only the first usable image is marked
 * selected.
 */
package com.quavatro.cyvozo.business.room.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class LiveCreatorCover extends BaseModel {
    public ArrayList<String> images;

    public List<LiveCreatorCoverItem> toLiveCreatorCoverItemList() {
        List<LiveCreatorCoverItem> list = new ArrayList<LiveCreatorCoverItem>();
        // When CollectionUtils reports the list empty, an empty, non-null list comes back.
        if (CollectionUtils.isEmpty(images)) {
            return list;
        }
        int index = 0;
        for (String image : images) {
            // Null or empty strings are skipped without advancing index. For example, ["", "a",
            // "b"] makes "a" the selected item and leaves "b" unselected.
            if (TextUtils.isEmpty(image)) {
                continue;
            }
            LiveCreatorCoverItem item = new LiveCreatorCoverItem();
            item.image = image;
            item.selector = index == 0;
            list.add(item);
            index += 1;
        }
        return list;
    }

    @Override
    public String toString() {
        return "LiveCreatorCover{images=" + images + "}";
    }

    /**
     * One image paired with its selected flag; toString prints the image only.
     */
    public static class LiveCreatorCoverItem {
        public String image;
        public boolean selector;

        @Override
        public String toString() {
            return "LiveCreatorCoverItem{image='" + image + "'}";
        }
    }
}
