/*
 * Shows a fixed heading row in the follow list. The factory inflates the title layout and sets its
 * text once, and bindData does nothing, so a recycled holder keeps the text it was created with.
 */
package com.quavatro.cyvozo.business.follow.live.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;

public class FollowRecTitleHolder extends ItemViewHolder {

    /**
     * The text is set only here, so each distinct heading needs its own holder.
     */
    public static FollowRecTitleHolder create(LayoutInflater inflater, ViewGroup parent, String content) {
        View itemView = inflater.inflate(R.layout.item_follow_living_rec_title, parent, false);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_title_text);
        textView.setText(content);
        return new FollowRecTitleHolder(itemView);
    }

    public FollowRecTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Object data, int position) {

    }
}
