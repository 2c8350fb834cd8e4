package com.quavatro.cyvozo.business.user.account.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.user.account.model.LevelAchieveItemModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * The level badges of a profile (wealth, host level): icon and name; a tap opens the badge's link.
 */
public class LevelAchieveAdapter extends BaseRecyclerAdapter<ItemData> {

    public LevelAchieveAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int type) {
        return new LevelHolder(viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemData item = getItem(position);
        if (item != null && item.getData() instanceof LevelAchieveItemModel) {
            ((LevelHolder) holder).bindData((LevelAchieveItemModel) item.getData(), position);
        }
    }

    static class LevelHolder extends ItemViewHolder<LevelAchieveItemModel> {
        private final SimpleDraweeView icon;
        private final TextView name;

        LevelHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
            icon = new SimpleDraweeView(context);
            root.addView(icon, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            name.setTextColor(Color.parseColor("#666666"));
            root.addView(name);
        }

        @Override
        public void bindData(LevelAchieveItemModel model, int position) {
            ImageLoader2.loadImage(model.icon, icon);
            name.setText(model.name);
            itemView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(model.local_link)) {
                    DMGT.gotoWebKit(v.getContext(), new WebKitParam(model.local_link));
                }
            });
        }
    }
}
