/*
 * Shows up to ten recent chat entries in a rotating ViewFlipper, or a placeholder text view when
 * there are none. setData rebuilds the child views on each call and starts flipping, and
 * setEmptyText picks the placeholder wording. In normal mode the flipper clears and stops itself
 * on window detach; after setRecycleMode that is left to stopAndClear.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.guard.entity.GroupChatFlipperEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;

public class GroupChatViewFlipper extends CustomBaseViewFrameLayout {
    private ViewFlipper viewFlipper;
    private TextView emptyView;
    private boolean recycleMode;

    public GroupChatViewFlipper(Context ctx) {
        super(ctx);
    }

    public GroupChatViewFlipper(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_group_chat_view_flipper;
    }

    @Override
    protected void initViews() {
        viewFlipper = findViewById(R.id.view_flipper);
        emptyView = findViewById(R.id.empty_view);
    }

    public void setData(ArrayList<GroupChatFlipperEntity> data) {
        // Empty input only swaps visibility; children from an earlier call stay in the hidden
        // flipper.
        if (CollectionUtils.isEmpty(data)) {
            emptyView.setVisibility(VISIBLE);
            viewFlipper.setVisibility(GONE);
            return;
        }

        emptyView.setVisibility(GONE);
        viewFlipper.setVisibility(VISIBLE);
        viewFlipper.removeAllViews(); // 先清除之前的
        // The cap is applied before the null checks, so a null entry still uses one of the ten
        // slots: eleven items whose first item is null show nine views.
        final int count = getDisplayCount(data);
        for (int i = 0; i < count; i++) {
            if (data.get(i) != null) {
                GroupChatFlipperEntity item = data.get(i);

                final View flipperItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_flipper_item, null);
                SimpleDraweeView portraitImage = flipperItem.findViewById(R.id.user_portrait);
                TextView contentText = flipperItem.findViewById(R.id.tv_content);
                TextView nameText = flipperItem.findViewById(R.id.user_nickname);
                ImageLoader2.loadImage(item.portraitUrl, portraitImage, R.drawable.default_head, 27, 27);
                // The nickname gets a trailing colon only when it is present, so an entry without
                // a nick shows its content alone.
                if (!TextUtils.isEmpty(item.userNickName)) {
                    nameText.setText(item.userNickName + ":");
                }
                contentText.setText(item.content);
                viewFlipper.addView(flipperItem);
            }
        }

        // Each child stays on screen for 2000 ms before the next one flips in.
        viewFlipper.setFlipInterval(2000);
        viewFlipper.startFlipping();
    }

    public void setEmptyText(boolean isCurrentUserFansCard) {
        if (emptyView != null) {
            emptyView.setText(isCurrentUserFansCard ? "快去和大家打个招呼吧～" : "加入真爱团即可参与聊天");
        }
    }

    // at most 10 messages are shown
    private int getDisplayCount(ArrayList<GroupChatFlipperEntity> data) {
        // For 15 messages this returns 10; for 3 it returns 3.
        if (data.size() > 10) {
            return 10;
        }

        return data.size();
    }

    public void setRecycleMode() {
        recycleMode = true;
    }

    public void stopAndClear() {
        if (viewFlipper != null) {
            viewFlipper.removeAllViews();
            viewFlipper.stopFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skipped in recycle mode so a view attached again keeps its children; stopAndClear does
        // the same cleanup when called explicitly.
        if (viewFlipper != null && !recycleMode) {
            viewFlipper.removeAllViews();
            viewFlipper.stopFlipping();
        }
    }
}
