package com.quavatro.cyvozo.dynamiccomponent.adapter.holder;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.ListConveneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.convene.SquareConveneEntity;

/**
 * The recommend list's convene row (view type 10003, first in the list): one line per open
 * convene with its title and how many have joined.
 */
public class EffectPanelHolder extends ItemViewHolder<SquareConveneEntity> {

    private final LinearLayout container;

    public static EffectPanelHolder create(LayoutInflater inflater, ViewGroup parent, String pageName, String tag) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new EffectPanelHolder(root);
    }

    private EffectPanelHolder(LinearLayout root) {
        super(root);
        this.container = root;
    }

    @Override
    public void bindData(SquareConveneEntity data, int position) {
        container.removeAllViews();
        if (data == null || data.convene_list == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, container.getResources().getDisplayMetrics());
        for (ListConveneEntity convene : data.convene_list) {
            if (convene == null) {
                continue;
            }
            TextView line = new TextView(container.getContext());
            line.setPadding(padding, padding / 2, padding, padding / 2);
            line.setTextColor(Color.parseColor("#333333"));
            line.setText(container.getContext().getString(R.string.feeds5_convene_line, convene.title, convene.active_num));
            container.addView(line);
        }
    }
}
