/*
 * Stores each list it receives as an RxJava Action1 directly into the given GalleryManager's
 * mediaItems field.
 */
package com.quavatro.cyvozo.business.gallery;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;

import java.util.List;

import rx.functions.Action1;

class GalleryManager$1 implements Action1<List<IssueMediaItem>> {
    GalleryManager galleryManager;

    GalleryManager$1(GalleryManager galleryManager) {
        this.galleryManager = galleryManager;
    }

    @Override
    public void call(List<IssueMediaItem> items) {
        setMediaItems(items);
    }

    public void setMediaItems(List<IssueMediaItem> mediaItems) {
        // Keeps the reference itself, so null or empty lists are stored too.
        galleryManager.mediaItems = mediaItems;
    }
}
