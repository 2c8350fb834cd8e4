/*
 * Shows a horizontal strip of medal icons whose display context, the from field, decides the gap
 * between icons, icon size and the maximum count. setData adds a spacing decoration on its first
 * call, stores from, hands the list to the adapter and refreshes it. The adapter's count cap and
 * the holder's icon size both read the outer from field, which setData assigns before
 * notifyDataSetChanged. Every touch is refused by dispatchTouchEvent, so the strip neither scrolls
 * nor handles taps itself.
 */
package com.quavatro.cyvozo.business.me.view.medal;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.common.plugin.model.MedalInfoModel;
import com.quavatro.cyvozo.usercenter.R;

import java.util.ArrayList;

public class MedalRecycleView extends RecyclerView {
    MedalAdapter adapter;
    public MedalFrom from;

    public enum MedalFrom {
        USERHOME, USERDIALOG, USERTAB
    }

    public MedalRecycleView(Context context) {
        super(context);
        init();
    }

    public MedalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedalRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        adapter = new MedalAdapter(getContext());
        setAdapter(adapter);
    }

    public void setData(MedalFrom from, ArrayList<MedalInfoModel.MedalListItem> medals) {
        // The decoration is added only while from is still null, so the first context fixes the
        // spacing for good. A first call with USERTAB gives 10dp, and a later USERHOME call keeps
        // 10dp.
        if (this.from == null) {
            if (MedalFrom.USERTAB == from)
                addItemDecoration(new MedalSpacingDecoration(10));
            else
                addItemDecoration(new MedalSpacingDecoration(5));
        }
        this.from = from;
        adapter.setData(medals);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns false without calling super, so neither the list nor its children receive touches.
     * Taps fall through to the enclosing view's own touch handling instead.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //禁止指令滑动
        return false;
    }

    class MedalAdapter extends BaseRecyclerAdapter {

        MedalAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding goes through bindItem, which passes the adapter's data entry at that
            // position to the holder.
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.layout_list_medal_item, parent, false);
            return new MedalViewHolder(view);
        }

        public void bindItem(ItemViewHolder holder, int position) {
            holder.bindData(data.get(position), position);
        }

        @Override
        public int getItemCount() {
            // Caps the visible count per context: 8 for USERHOME, 4 for USERDIALOG and 3 for
            // USERTAB. With 10 medals in USERDIALOG, 4 are shown. While from is null the count is
            // not capped.
            int count = super.getItemCount();
            if (MedalFrom.USERHOME == from) {
                if (count > 8)
                    count = 8;
            } else if (MedalFrom.USERDIALOG == from) {
                if (count > 4)
                    count = 4;
            } else if (MedalFrom.USERTAB == from) {
                if (count > 3)
                    count = 3;
            }

            return count;
        }

        class MedalViewHolder extends ItemViewHolder<MedalInfoModel.MedalListItem> {
            SimpleDraweeView iconView;

            MedalViewHolder(View itemLayout) {
                super(itemLayout);
                iconView = (SimpleDraweeView) itemLayout.findViewById(R.id.iv_medal);
                LinearLayout.LayoutParams params;
                // Icons are 24dp square for USERHOME and 22dp otherwise. The size is fixed when
                // the holder is created.
                if (MedalFrom.USERHOME == from) {
                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(itemView.getContext(), 24), DensityUtils.dpToPx(itemView.getContext(), 24));
                } else {
                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(itemView.getContext(), 22), DensityUtils.dpToPx(itemView.getContext(), 22));
                }
                iconView.setLayoutParams(params);
            }

            @Override
            public void bindData(MedalInfoModel.MedalListItem item, int position) {
                // A null item or a null medal leaves the icon untouched.
                if (null == item || null == item.medal) return;
                ImageLoader2.loadImage(iconView, item.medal.light_icon, ImageRequest.CacheChoice.DEFAULT);
            }
        }
    }

    class MedalSpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        MedalSpacingDecoration(int spacing) {
            // Converted from dp to pixels once, using the application context.
            this.spacing = DensityUtils.dpToPx(AppContext.getContext(), spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            // Position 0 and views with no adapter position (-1) get no offset, so the gap appears
            // only between icons.
            if (pos <= 0) return;
            outRect.left = spacing;
        }
    }
}
