/*
 * Shows a vertical, centered list of privilege rows, each with an icon, a title and a description,
 * built from charge-list privilege items. Every setPrivileges call clears the inner layout and
 * inflates the rows again, so the view shows only the latest list.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.buy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansChargeListEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class GuardBuyIconsView extends LinearLayout {

    private LinearLayout contentLayout;
    private LayoutInflater inflater;

    public GuardBuyIconsView(Context context) {
        super(context);
        init();
    }

    public GuardBuyIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuardBuyIconsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here, so the inner vertical layout is always the single child
     * that rows are added to, filling this view in both directions.
     */
    private void init() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        inflater = LayoutInflater.from(getContext());
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }


    @SuppressLint("ClickableViewAccessibility")
    public void setPrivileges(List<FansChargeListEntity.PrivilegeInfoItemEntity> items) {
        contentLayout.removeAllViews();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        List<View> views = new ArrayList<>(items.size());
        for (FansChargeListEntity.PrivilegeInfoItemEntity item : items) {
            if (item == null) {
                continue;
            }
            // Inflating against contentLayout without attaching gives each row LinearLayout margin
            // params from its XML, which the second loop casts to MarginLayoutParams.
            View itemRoot = inflater.inflate(R.layout.item_guard_buy_icon, contentLayout, false);
            SimpleDraweeView iconImage = itemRoot.findViewById(R.id.item_icon);
            // No placeholder resource is given, and the icon is requested at 60 by 60.
            ImageLoader2.loadImage(item.icon, iconImage, 0, 60, 60);
            TextView titleText = itemRoot.findViewById(R.id.item_title);
            titleText.setText(item.title);
            TextView explainText = itemRoot.findViewById(R.id.item_explain);
            explainText.setText(item.des);
            views.add(itemRoot);
        }
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            view.setLayoutParams(params);
            contentLayout.addView(view);
        }
    }

}
