/*
 * Shows a horizontal strip of medal icons, capped in number by where it is shown, and ignores all
 * touch input. setData records the source in the shared field from and then refreshes the adapter.
 * The adapter's item count and each new view holder's icon size are both chosen from that field.
 * So from must be set before items are created, which setData does by assigning it ahead of
 * notifyDataSetChanged. Spacing between icons comes from a single item decoration added on the
 * first setData call.
 */
package com.quavatro.cyvozo.business.user.medal.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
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
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.MedalInfoModel;

import java.util.ArrayList;

public class MedalRecycleView extends RecyclerView {
    /**
     * Null until the first setData call; while null, getItemCount applies no cap and the
     * decoration has not been added yet.
     */
    public MedalFrom from;
    MedalAdapter adapter;

    public enum MedalFrom {
        USERHOME,
        USERDIALOG,
        USERTAB
    }

    public MedalRecycleView(Context context) {
        super(context);
        init();
    }

    public MedalRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedalRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // Lays items out left to right (horizontal, not reversed).
        this.setLayoutManager(new SafeLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new MedalAdapter(getContext());
        this.setAdapter(adapter);
    }

    public void setData(MedalFrom medalFrom, ArrayList<MedalInfoModel.MedalListItem> models) {
        // The decoration is added only while from is still null, so it is added once. Repeated
        // setData calls do not stack offsets, but a later call with a different source keeps the
        // spacing chosen on the first call.
        if (from == null) {
            if (MedalFrom.USERTAB == medalFrom) {
                this.addItemDecoration(new MedalItemDecoration(10));
            } else {
                this.addItemDecoration(new MedalItemDecoration(5));
            }
        }

        // Must be assigned before notifyDataSetChanged, because getItemCount and MedalViewHolder
        // read it during the refresh.
        from = medalFrom;
        adapter.setData(models);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false without calling super, so the list itself never scrolls or handles taps
        // and the event is left to its parent views.
        return false;
    }

    class MedalItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        MedalItemDecoration(int space) {
            // The dp value is converted to pixels once, at construction.
            spacing = DensityUtils.dpToPx(AppContext.getContext(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            // Position 0, and views with no adapter position (-1), get no offset, so gaps appear
            // only between icons. For example, at 5dp three icons get left offsets of 0, 5dp and
            // 5dp.
            if (pos <= 0) {
                return;
            }
            outRect.left = spacing;
        }
    }


    class MedalAdapter extends BaseRecyclerAdapter {

        MedalAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
            return new MedalViewHolder(mInflater.inflate(R.layout.layout_list_medal_item, parent, false));
        }

        public void bindItem(ItemViewHolder holder, int position) {
            holder.bindData(data.get(position), position);
        }

        @Override
        public int getItemCount() {
            // Caps the base count by source: USERHOME 8, USERDIALOG 4, USERTAB 3, and no cap while
            // from is null. For example, 10 medals from USERDIALOG show 4, and 2 medals show 2.
            int count = super.getItemCount();
            // 从用户主页进入
            if (MedalFrom.USERHOME == from) {
                count = count > 8 ? 8 : count;
            } else if (MedalFrom.USERDIALOG == from) {
                count = count > 4 ? 4 : count;
            } else if (MedalFrom.USERTAB == from) {
                count = count > 3 ? 3 : count;
            }
            return count;
        }

        class MedalViewHolder extends ItemViewHolder<MedalInfoModel.MedalListItem> {
            SimpleDraweeView icon;

            MedalViewHolder(View itemView) {
                super(itemView);
                icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_medal);

                LinearLayout.LayoutParams iconParam;
                // Icons are 24dp for USERHOME and 22dp otherwise. The size is fixed when the
                // holder is created, so a reused holder keeps its size even if from changes later.
                if (MedalFrom.USERHOME == from) {
                    iconParam = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 24.0f), DensityUtils.dpToPx(getContext(), 24.0f));
                } else {
                    iconParam = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 22.0f), DensityUtils.dpToPx(getContext(), 22.0f));
                }
                icon.setLayoutParams(iconParam);

            }

            @Override
            public void bindData(MedalInfoModel.MedalListItem object, int position) {
                // Binding is skipped for a null item or an item without medal data, and the holder
                // is left as it was.
                if (null == object || null == object.medal) {
                    return;
                }
                // Loads the medal's light_icon image into the drawee using the default cache
                // choice.
                ImageLoader2.loadImage(icon, object.medal.light_icon, ImageRequest.CacheChoice.DEFAULT);
            }
        }
    }
}
