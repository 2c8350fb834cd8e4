package com.quavatro.cyvozo.business.user.edit.mineliked.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.user.edit.mineliked.model.LikeItemModel;
import com.quavatro.cyvozo.business.user.edit.mineliked.model.LikedModel;

import java.util.List;

/**
 * One row of the "things I like" card: the category title in the row's colour, then each liked
 * item as a word in a flowing line. A row of one's own page and of another user's page differ only
 * in the empty tip.
 */
public class LikedItemLayout extends LinearLayout {

    private final boolean isMy;
    private final TextView titleView;
    private final FlowLayout contentLayout;

    public LikedItemLayout(Context context, boolean isMy) {
        super(context);
        this.isMy = isMy;
        setOrientation(VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout = new FlowLayout(context);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLikedModel(LikedModel model) {
        titleView.setText(model.getTitle());
        titleView.setTextColor(model.getColorRes());
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), model.isLast() ? 0 : dp(8));
        contentLayout.removeAllViews();
        List<LikeItemModel> contents = model.getContents();
        if (contents == null) {
            return;
        }
        for (LikeItemModel item : contents) {
            TextView word = new TextView(getContext());
            word.setText(item.getContent());
            word.setTextColor(model.getColorRes());
            word.setPadding(dp(6), dp(2), dp(6), dp(2));
            contentLayout.addView(word, new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** No row has any item: this row says so. */
    public void showEmptyTip() {
        TextView tip = new TextView(getContext());
        tip.setText(isMy ? "还没有添加喜欢的内容，点击添加" : "TA还没有添加喜欢的内容");
        contentLayout.addView(tip, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
