/*
 * Shows a list of DynamicMessageEntity posts as cover tiles in a RecyclerView, ranking-style: the
 * first three positions get a decoration drawable and a visible like count, and later ones hide
 * both. onBindViewHolder goes through bindItemViewHolder, which checks the position against the
 * list. bindItem then fills the tile from the entity's first attachment. A click on the cover is
 * passed with its position to the OnItemClickListener given at construction. The list is held by
 * reference from setEntities and read by getItemCount and binding.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AggregatePageAdapter extends RecyclerView.Adapter<AggregatePageAdapter.AggregatePageViewHolder> {

    private LayoutInflater inflater;

    /**
     * Holds the caller's list itself, not a copy; null means an empty adapter.
     */
    private ArrayList<DynamicMessageEntity> entities;
    private OnItemClickListener listener;

    public AggregatePageAdapter(Context context,OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public AggregatePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AggregatePageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindItemViewHolder(holder, position);
    }

    /**
     * Only the position reaches the listener; the clicked view is not passed on.
     */
    private void dispatchClick(int position, View view) {
        listener.onItemClick(position);
    }

    @SuppressLint("SetTextI18n")
    private void bindItem(AggregatePageViewHolder holder, int position) {
        DynamicMessageEntity entity = entities.get(position);
        if (entity == null) {
            return;
        }
        // Rank decoration goes by absolute position: 0, 1 and 2 each pick their own drawable and
        // show the count, and any other position hides both, which also resets a recycled view
        // that earlier showed a top tile.
        switch (position) {
            case 0:
                holder.decorationView.setVisibility(View.VISIBLE);
                holder.decorationView.setImageResource(R.drawable.first_decoration);
                holder.loveCountText.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.decorationView.setVisibility(View.VISIBLE);
                holder.decorationView.setImageResource(R.drawable.second_decoration);
                holder.loveCountText.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.decorationView.setVisibility(View.VISIBLE);
                holder.decorationView.setImageResource(R.drawable.third_decoration);
                holder.loveCountText.setVisibility(View.VISIBLE);
                break;
            default:
                holder.decorationView.setVisibility(View.GONE);
                holder.loveCountText.setVisibility(View.GONE);
                break;
        }

        // Counts above 10000 are shown in units of ten thousand with two decimals and the 万
        // suffix, e.g. 12345 gives 1.2345 and the text 1.23万; exactly 10000 still prints 10000.
        if (entity.like_num > 10000) {
            float loveCountFloat = (float) entity.like_num / 10000f;
            DecimalFormat df = new DecimalFormat("0.00");
            String format = df.format(loveCountFloat);
            holder.loveCountText.setText(format+"万");
        }else {
            holder.loveCountText.setText(String.valueOf(entity.like_num));
        }

        // The requested cover size is a quarter of the screen width in pixels, e.g. 1080 gives
        // 270, used for both sides.
        int coverSize = DensityUtils.getScreenWidth(AppContext.getContext()) / 4;

        // Without a user, content or at least one attachment the method returns before touching
        // the cover, after the like count has already been set.
        if (entity.user == null || entity.content == null || CollectionUtils.isEmpty(entity.content.attachments)) {
            return;
        }

        final DynamicAttachmentEntity attach = entity.content.attachments.get(0);
        if (attach == null || attach.data == null) {
            return;
        }
        // type 1 shows the image itself, other types show the gif cover or the static cover
        if (attach.type == 1) {
            String imgUrl = attach.data.url;
            imgUrl = ServiceLocator.getInstance().getService(HostResolver.class)
                    .resolveHttpsInRange(imgUrl, coverSize, coverSize);
            ImageLoader2.loadImage(holder.coverView, imgUrl, ImageRequest.CacheChoice.DEFAULT);
        } else {
            // With no gif cover, the static cover URL goes through the same host resolution as
            // images; otherwise the gif URL is loaded as is through a Fresco controller that plays
            // its animation automatically.
            if(TextUtils.isEmpty(attach.data.gif_cover)){
                String imgUrl = attach.data.cover;
                imgUrl = ServiceLocator.getInstance().getService(HostResolver.class)
                        .resolveHttpsInRange(imgUrl, coverSize, coverSize);
                ImageLoader2.loadImage(holder.coverView, imgUrl, ImageRequest.CacheChoice.DEFAULT);
            }else {
                String imgGifUrl = attach.data.gif_cover;
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(imgGifUrl))
                        .setAutoPlayAnimations(true)
                        .build();
                holder.coverView.setController(draweeController);
            }
        }
    }

    /**
     * Every row uses the same layout and holder; viewType is not consulted.
     */
    public AggregatePageViewHolder createItemViewHolder(ViewGroup parent,int viewType){
        return new AggregatePageViewHolder(inflater.inflate(R.layout.component_item_aggregate_page, parent, false));
    }

    /**
     * Binds only when a list exists and the position lies inside it. The click listener captures
     * the position at bind time, so it reports that index even if items later move without a
     * rebind.
     */
    public void bindItemViewHolder(AggregatePageViewHolder coverView, @SuppressLint("RecyclerView") final int position){
        if (entities != null && position < entities.size()) {
            bindItem(coverView, position);
            coverView.coverView.setOnClickListener(view -> {
                dispatchClick(position, view);
            });
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    public void setEntities(ArrayList<DynamicMessageEntity> entities) {
        this.entities = entities;
    }

    public ArrayList<DynamicMessageEntity> getEntities() {
        return entities;
    }

    /**
     * Caches the cover, like count and decoration views, looked up once per inflated row.
     */
    static class AggregatePageViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView coverView;
        private TextView loveCountText;
        private ImageView decorationView;

        AggregatePageViewHolder(View itemView) {
            super(itemView);
            this.coverView = (SimpleDraweeView) itemView.findViewById(R.id.aggregate_page_cover);
            this.loveCountText = (TextView) itemView.findViewById(R.id.aggregate_page_love_num);
            this.decorationView = (ImageView) itemView.findViewById(R.id.top_decoration);
        }
    }

    /**
     * Receives the adapter position of a tapped cover.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
