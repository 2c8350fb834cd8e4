/*
 * List item that shows a card's text in a single title view. The title is shown only when the
 * card, its data and its text are all present and the text is not blank, and is hidden otherwise.
 * create inflates the row layout without attaching it to the parent.
 */
package com.quavatro.cyvozo.business.recommend.view.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

public class TextHolder extends ItemViewHolder<HomeRecCard> {

    private TextView titleView;

    public static TextHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_rec_text_holder, parent, false);
        return new TextHolder(view);
    }

    public TextHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
    }

    @Override
    public void bindData(HomeRecCard data, int position) {
        // A null card, null data or text rejected by StringUtils.isBlank all take the hidden
        // branch.
        if(data != null && data.data != null && !StringUtils.isBlank(data.data.text)) {
            // Visibility is set on both branches because a reused holder may still carry GONE from
            // an earlier card.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.data.text);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

}
