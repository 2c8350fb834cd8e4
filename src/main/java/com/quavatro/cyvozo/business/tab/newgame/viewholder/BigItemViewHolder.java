/*
 * Fills the large card layout for a live room: cover image, title, viewer count, host nick and
 * portrait, and an optional status text, label image and medal. bindData stores the item in model,
 * and onClick reads it later. Taps on the cover or host portrait go to the ItemClickListener when
 * one was given; otherwise they open the room through LiveNavigator. Binding stops before touching
 * any view when the item, its liveModel or its creator is null, so the holder keeps the previous
 * item's content and model.
 */
package com.quavatro.cyvozo.business.tab.newgame.viewholder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.game.resource.GameResourceManager;
import com.quavatro.cyvozo.business.tab.newgame.adapter.ItemClickListener;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.text.DecimalFormat;

public class BigItemViewHolder extends ItemViewHolder<CustomGameHomeModel> implements
        View.OnClickListener {

    /**
     * When non-null, it takes every cover and portrait tap in place of the built-in navigation
     * below.
     */
    private ItemClickListener adapter;

    private SimpleDraweeView cover = null;
    private SimpleDraweeView label = null;
    private TextView statusText = null;
    private TextView numText = null;
    private TextView nameText = null;
    private TextView titleText = null;
    private SimpleDraweeView headImage = null;
    private SimpleDraweeView medalImage = null;
    /**
     * Width given by the creator; bindData derives the cover request size from it.
     */
    private int width = 0;
    /**
     * Set only after bindData's null checks pass. The fallback path in onClick needs at least one
     * successful bind first.
     */
    private CustomGameHomeModel model;

    public BigItemViewHolder(View itemView, int width, ItemClickListener adapter) {
        super(itemView);
        this.width = width;
        this.adapter = adapter;
        bindViews(itemView);
    }

    public static BigItemViewHolder create(LayoutInflater inflater, ViewGroup viewGroup, int width, ItemClickListener adapter) {
        View view = inflater.inflate(R.layout.game_home_category_bigitem, viewGroup, false);
        return new BigItemViewHolder(view, width, adapter);
    }

    /**
     * Only the cover and the head portrait use this holder as click listener, so onClick only ever
     * sees those two ids.
     */
    private void bindViews(View view) {
        cover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
        cover.setOnClickListener(this);
        label = (SimpleDraweeView) view.findViewById(R.id.iv_label);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        numText = (TextView) view.findViewById(R.id.tv_num);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText = (TextView) view.findViewById(R.id.tv_title);
        headImage = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        headImage.setOnClickListener(this);
        medalImage = (SimpleDraweeView) view.findViewById(R.id.iv_medal);
    }

    @Override
    public void bindData(CustomGameHomeModel data, int position) {
        if (data == null) {
            return;
        }
        if (data.liveModel == null) {
            return;
        }

        if (data.liveModel.creator == null) {
            return;
        }

        model = data;
        if (data.liveModel.extra != null && !TextUtils.isEmpty(data.liveModel.extra.cover)) {
            // With a cover URL, the request is sized to half the width at 16:9 using integer
            // steps. Width 1080 gives 540 wide and 540/16*9 = 33*9 = 297 high, because the
            // division truncates before multiplying.
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(data.liveModel.extra.cover, width / 2, width / 2 / 16 * 9);
            ImageLoader2.loadImage(cover, url, ImageRequest.CacheChoice.DEFAULT);
        } else {
            // Without a cover, the host portrait is used at a quarter width. Width 1080 gives 270
            // by 270/16*9 = 16*9 = 144.
            ImageLoader2.loadImage(data.liveModel.creator.portrait, cover, R.drawable.default_head, width / 4, width / 4 / 16 * 9);
        }

        titleText.setText(data.liveModel.name);
        numText.setText(formatCount(data.liveModel.online_users));
        nameText.setText(data.liveModel.creator.nick);

        // The portrait is requested at a fixed 48 by 48, whatever the width.
        ImageLoader2.loadImage(data.liveModel.creator.portrait, headImage, R.drawable.default_head, 48, 48);

        // Each optional extra is checked on its own and set to GONE when absent, so a reused card
        // does not keep the previous room's badge.
        if (data.liveModel.extra != null && !TextUtils.isEmpty(data.liveModel.extra.mark_title)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(data.liveModel.extra.mark_title);
        } else {
            statusText.setVisibility(View.GONE);
        }

        if (data.liveModel.extra != null && !TextUtils.isEmpty(data.liveModel.extra.mark_bg)) {
            label.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(data.liveModel.extra.mark_bg, label);
        } else {
            label.setVisibility(View.GONE);
        }

        // The medal shows only when medal_id is positive and GameResourceManager returns a
        // non-empty URL for it; in both other cases it is hidden.
        if (data.liveModel.extra != null && data.liveModel.extra.medal_id > 0) {
            String uri = GameResourceManager.getPicUrl(data.liveModel.extra.medal_id);
            if (!TextUtils.isEmpty(uri)) {
                ImageLoader2.loadImage(uri, medalImage);
                medalImage.setVisibility(View.VISIBLE);
            } else {
                medalImage.setVisibility(View.GONE);
            }
        } else {
            medalImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // With a listener, the id checks below are skipped entirely.
        if (adapter != null) {
            adapter.onItemClick(v, model);
            return;
        }
        // Both ids lead to the same openLiveRoom call, with the item's tab_key and tag and an
        // empty last argument.
        int id = v.getId();
        if (id == R.id.iv_cover) {
            Log.i("game", model.tab_key + "----" + model.tag);
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), model.liveModel, model.tab_key, model.tag, "");
        } else if (id == R.id.iv_head) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), model.liveModel, model.tab_key, model.tag, "");
        }
    }

    /**
     * Counts under 10000 are shown as plain digits. Larger counts are divided by 10000 and
     * formatted with ".#" plus "万". For example, 12345 becomes 1.2345 and shows as "1.2万", and
     * 123456 shows as "12.3万".
     */
    public String formatCount(int count) {
        if (count < 10000) return String.valueOf(count);
        DecimalFormat df = new DecimalFormat(".#");
        return df.format((float) count / 10000).concat("万");
    }

}
