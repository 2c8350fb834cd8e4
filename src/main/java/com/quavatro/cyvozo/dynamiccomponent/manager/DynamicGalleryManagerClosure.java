/*
 * An Rx callback that assigns each emitted list straight to the manager's items field. It replaces
 * the list by reference, without the copy that DynamicGalleryManager.setItems makes.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;

import java.util.List;

import rx.functions.Action1;

class DynamicGalleryManagerClosure implements Action1 {

    DynamicGalleryManager manager;

    DynamicGalleryManagerClosure(DynamicGalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public void call(Object t) {
        setItems((List<IssueMediaItem>) t);
    }

    public void setItems(List<IssueMediaItem> items) {
        manager.items = items;
    }

}
