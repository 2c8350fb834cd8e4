/*
 * Shows a recommendation card's footer text in one TextView. createHolder inflates the footer
 * layout without attaching it to the parent, and bindData reads model, then data, then text
 * through an Optional chain.
 */
package com.quavatro.cyvozo.business.recommend.view.footer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

public class HomeRecFooterHolder extends ItemViewHolder<HomeRecCard> {

    TextView titleView;

    public HomeRecFooterHolder(View itemView) {
        super(itemView);
        titleView = findView(R.id.tv_txt);
    }

    public static ItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.home_rec_footer, parent, false);
        return new HomeRecFooterHolder(layout);
    }

    @Override
    public void bindData(HomeRecCard model, int position) {
        // The chain ends in orElse(""), so when no text can be read the view is set to an empty
        // string, clearing any text left from a recycled item.
        String text = Optional.ofNullable(model)
                .map(HomeRecFooterHolder::getData)
                .map(HomeRecFooterHolder::getText)
                .orElse("");
        titleView.setText(text);
    }

    private static CardData getData(HomeRecCard model) {
        return model.data;
    }

    private static String getText(CardData cardData) {
        return cardData.text;
    }
}
