/*
 * One page of the emoji wall: a RecyclerView whose flexbox layout places items left to right and
 * wraps them into rows, fed by an EmojiAdapter that shares the wall config. setData swaps in a
 * page's models and redraws them. A tap on an item hands that item's model to the config's
 * onEmojiClick action, which does nothing unless one was set.
 */
package com.quavatro.cyvozo.wall;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.req.EmojiResourceModel;

import java.util.List;

public class EmojiPageView extends FrameLayout {

    private final EmojiWallView.EmojiWallConfig config;
    private RecyclerView recyclerView;

    public EmojiPageView(Context context, EmojiWallView.EmojiWallConfig config) {
        super(context);

        this.config = config;

        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

        // The list's own size does not depend on its contents, so RecyclerView can skip relaying
        // itself out when items change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration decoration = new SpacingDecoration();
        recyclerView.addItemDecoration(decoration);
        addView(recyclerView);

        disableItemAnimator();

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        // Row direction with wrapping and start alignment fills a row until the items' total width
        // passes the page width. With items sized to width / columns, that gives columns items per
        // row.
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);

        EmojiAdapter adapter = new EmojiAdapter(getContext(), config);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemViewHolder itemViewHolder, int position) {
                // The model is looked up by position in the adapter's current data at the moment
                // the click arrives.
                config.onEmojiClick.call(adapter.getData().get(position));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Turns off change animations on the default animator, so rebinding after setData redraws
     * items in place; any other animator is left as it is.
     */
    private void disableItemAnimator() {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public void setData(List<EmojiResourceModel> models) {
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        adapter.setData(models);
        adapter.notifyDataSetChanged();
    }

    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Each item gets 12 dp above and below and none at the sides, so the horizontal space
            // stays exactly width / columns per item.
            outRect.top = outRect.bottom = (int) (AndroidUnit.DP.toPx(12.0F));
        }
    }
}
