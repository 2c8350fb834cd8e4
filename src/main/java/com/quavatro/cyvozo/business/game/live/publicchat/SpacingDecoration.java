/*
 * Item decoration that leaves a fixed gap above every RecyclerView row.
 */
package com.quavatro.cyvozo.business.game.live.publicchat;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "b";

    /**
     * The constructor always overwrites this 1 dp default; RoomChatHistoryView passes 3 dp.
     */
    private int spacing = (int) AndroidUnit.DP.toPx(1);

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //每个item顶部留出间距
        outRect.top = spacing;
    }
}
