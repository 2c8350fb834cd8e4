/*
 * Shows the end-of-list footer. The factory inflates the no-more layout into parent without
 * attaching it, and bindData ignores both card and position, so every bind shows the same static
 * view defined in the layout file.
 */
package com.quavatro.cyvozo.business.recommend.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

/**
 * 类描述：没有更多
 */
public class LoadFinishHolder extends ItemViewHolder<HomeRecCard> {

    public static LoadFinishHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.home_homie_and_friend_load_finish_holder, parent, false);
        return new LoadFinishHolder(itemView);
    }

    private LoadFinishHolder(View itemView) {
        super(itemView);

        setup();
    }

    /**
     * An empty hook that the constructor runs once.
     */
    private void setup() {
    }

    @Override
    public void bindData(HomeRecCard item, int position) {
    }
}
