package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.dynamiccomponent.view.show.IssueProgressView;

/**
 * The list's placeholder row (view type 0) while a feed is being published: the publish progress
 * view, which follows the issue manager's upload progress and shows the feed's cover by itself.
 */
public class HallHeaderHolder extends ItemViewHolder<Object> {

    public static HallHeaderHolder create(LayoutInflater inflater, ViewGroup parent) {
        IssueProgressView progressView = new IssueProgressView(parent.getContext());
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HallHeaderHolder(progressView);
    }

    public HallHeaderHolder(IssueProgressView itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Object data, int position) {
    }
}
