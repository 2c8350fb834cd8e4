/*
 * Subtitle menu row whose click opens the about page, after which the base wrapper sends its menu
 * click track. No data is loaded; only the click handler is added to the inherited setup.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;

public class HelpItemWrapper extends SubtitleItemWrapper {

    protected HelpItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(v -> handleClick(v));
    }

    private void handleClick(View v) {
        PageNavigator.openAboutPage(itemView.getContext());
    }
}
