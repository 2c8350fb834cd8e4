/*
 * Shows the load-more footer row. The factory inflates its layout into parent without attaching
 * it, and both setup and bindData do nothing, so its look comes entirely from the layout file.
 */
package com.quavatro.cyvozo.business.recommend.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

/**
 * 类描述：加载更多
 */
public class LoadHolder extends ItemViewHolder<HomeRecCard> {

    public static LoadHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.home_homie_and_friend_load_holder, parent, false);
        return new LoadHolder(itemView);
    }

    private LoadHolder(View itemView) {
        super(itemView);

        setup();
    }

    private void setup() {
    }

    /**
     * The card and position are ignored; the row looks the same on every bind.
     */
    @Override
    public void bindData(HomeRecCard item, int position) {
    }
}
