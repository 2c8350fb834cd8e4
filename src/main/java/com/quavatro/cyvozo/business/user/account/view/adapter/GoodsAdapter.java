package com.quavatro.cyvozo.business.user.account.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverShopInfo;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.List;

/**
 * The goods of a host's shop on the profile: one card per item (square picture, name, final
 * price), each itemWidth pixels wide.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {

    private final List<LiverShopInfo.GoodsItem> goods;
    private final int itemWidth;

    public GoodsAdapter(List<LiverShopInfo.GoodsItem> goods, int itemWidth) {
        this.goods = goods;
        this.itemWidth = itemWidth;
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsHolder(parent.getContext(), itemWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
        LiverShopInfo.GoodsItem item = goods.get(position);
        ImageLoader2.loadImage(item.pict_url, holder.picture);
        holder.name.setText(item.name);
        holder.price.setText(TextUtils.isEmpty(item.zk_final_price) ? "" : "¥" + item.zk_final_price);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    static class GoodsHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView picture;
        final TextView name;
        final TextView price;

        GoodsHolder(Context context, int width) {
            super(new LinearLayout(context));
            LinearLayout card = (LinearLayout) itemView;
            card.setOrientation(LinearLayout.VERTICAL);
            card.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            picture = new SimpleDraweeView(context);
            card.addView(picture, new LinearLayout.LayoutParams(width, width));
            name = new TextView(context);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.parseColor("#333333"));
            card.addView(name);
            price = new TextView(context);
            price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            price.setTextColor(Color.parseColor("#FF4E4E"));
            card.addView(price);
        }
    }
}
