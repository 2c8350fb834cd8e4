/*
 * Placeholder list item for card types the current build cannot display. Binding leaves the
 * inflated layout as it is. A tap shows an upgrade hint and logs a card click using the tab key
 * and the current card, both inherited fields. create inflates the layout without attaching it to
 * the parent and wraps it in a new holder.
 */
package com.quavatro.cyvozo.business.recommend.view.nosupport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.recommend.view.holder.LiveCardHolder;

public class NoSupportHolder extends LiveCardHolder {

    public static NoSupportHolder create(LayoutInflater inflater, ViewGroup parent, Context context, String tabKey, String tabStyle) {
        View view = inflater.inflate(R.layout.home_rec_no_support_holder, parent, false);
        return new NoSupportHolder(view, context, tabKey, tabStyle);
    }

    public NoSupportHolder(View view, Context context, String tabKey, String tabStyle) {
        super(view, context, tabKey, tabStyle);
    }

    @Override
    protected void bindCard(HomeRecCard card) {

    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(AppContext.getString(R.string.tips_up_version));
        // The click is logged even though the card cannot be opened.
        LegacyTrackers.sendCardClickLog(tabKey, currentCard);
    }

}
