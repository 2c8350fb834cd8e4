/*
 * Base for menu rows with a subtitle: it finds the subtitle view and applies the item's configured
 * text and colour, leaving layout defaults where either is empty.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.usercenter.R;

public class SubtitleItemWrapper extends BaseItemWrapper {

    protected TextView subtitleView;

    protected SubtitleItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();
        subtitleView = (TextView) itemView.findViewById(R.id.sub_title_tv);

        // A null subtitle keeps the layout's text and colour.
        if (item.subtitle == null) return;
        if (!TextUtils.isEmpty(item.subtitle.text)) {
            subtitleView.setText(item.subtitle.text);
        }
        if (!TextUtils.isEmpty(item.subtitle.color)) {
            int defaultColor = itemView.getResources().getColor(R.color.inke_color_127);
            // An unparseable colour falls back to inke_color_127.
            subtitleView.setTextColor(ColorUtils.parseColorOr(item.subtitle.color, defaultColor));
        }

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNetworkAvailable() {

    }
}
