/*
 * Fills the small card layout for a live room with the same fields as the large card: cover,
 * title, viewer count, host nick and portrait, status text, label and medal. The cover request is
 * a quarter of the width and the portrait is 36 by 36. bindData records the item in model only
 * after it checks the item, liveModel and creator for null. onClick either forwards the tap and
 * model to the ItemClickListener or opens the room through LiveNavigator. An item that fails those
 * checks leaves every view and model as they were.
 */
package com.quavatro.cyvozo.business.tab.newgame.viewholder;

import android.graphics.Typeface;
import android.text.TextUtils;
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
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.text.DecimalFormat;

public class SmallItemViewHolder extends com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder<CustomGameHomeModel> implements
        View.OnClickListener {

    /**
     * Optional; when present, it receives both cover and portrait taps instead of the direct
     * navigation.
     */
    private ItemClickListener adapter;

    private SimpleDraweeView cover = null;
    private SimpleDraweeView label = null;
    private TextView numText = null;
    private TextView nameText = null;
    private TextView titleText = null;
    private TextView statusText = null;
    private SimpleDraweeView medalImage = null;
    private SimpleDraweeView headImage = null;
    /**
     * Creator-supplied width; both the cover branch and the portrait fallback take a quarter of
     * it.
     */
    private int width = 0;
    /**
     * Read by onClick. The direct navigation path needs a successful bind before any tap.
     */
    private CustomGameHomeModel model;

    public SmallItemViewHolder(View itemView, int width, ItemClickListener adapter) {
        super(itemView);
        this.width = width;
        this.adapter = adapter;
        bindViews(itemView);
    }

    public static SmallItemViewHolder create(LayoutInflater inflater, ViewGroup viewGroup, int width, ItemClickListener adapter) {
        View view = inflater.inflate(R.layout.game_home_category_item, viewGroup, false);
        return new SmallItemViewHolder(view, width, adapter);
    }

    /**
     * Only cover and headImage get this holder as click listener, which is why onClick checks only
     * those two ids. The bold name typeface is set once here, not on every bind.
     */
    private void bindViews(View view) {
        cover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
        cover.setOnClickListener(this);
        label = (SimpleDraweeView) view.findViewById(R.id.iv_label);
        numText = (TextView) view.findViewById(R.id.tv_num);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText = (TextView) view.findViewById(R.id.tv_title);
        headImage = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        headImage.setOnClickListener(this);
        statusText = (TextView) view.findViewById(R.id.tv_status);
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
            // The cover URL is resolved for a quarter width at 16:9 with integer steps. Width 1080
            // gives 270 by 270/16*9 = 16*9 = 144, since 270/16 truncates to 16 before the
            // multiply.
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveHttpsInRange(data.liveModel.extra.cover, width / 4, width / 4 / 16 * 9);
            ImageLoader2.loadImage(cover, url, ImageRequest.CacheChoice.DEFAULT);
        } else {
            // The portrait fallback uses the same 270 by 144 size for width 1080, with
            // default_head as placeholder.
            ImageLoader2.loadImage(data.liveModel.creator.portrait, cover, R.drawable.default_head, width / 4, width / 4 / 16 * 9);
        }
        titleText.setText(data.liveModel.name);
        numText.setText(formatCount(data.liveModel.online_users));
        nameText.setText(data.liveModel.creator.nick);

        // Fixed 36 by 36 request, independent of width.
        ImageLoader2.loadImage(data.liveModel.creator.portrait, headImage, R.drawable.default_head, 36, 36);

        // Status text, label and medal are each hidden with GONE when their extra is absent, so
        // recycled cards do not show stale badges.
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

        // Two conditions must hold for the medal to show: a positive medal_id and a non-empty
        // picture URL for it. Otherwise the medal is hidden.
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
        // The listener path returns at once, so the id-based navigation runs only when no listener
        // was supplied.
        if (adapter != null) {
            adapter.onItemClick(v, model);
            return;
        }
        // Cover and portrait taps make an identical openLiveRoom call using the item's tab_key and
        // tag.
        int id = v.getId();
        if (id == R.id.iv_cover) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), model.liveModel, model.tab_key, model.tag, "");
        } else if (id == R.id.iv_head) {
            ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(itemView.getContext(), model.liveModel, model.tab_key, model.tag, "");
        }
    }

    /**
     * Below 10000 the count is printed as is. From 10000 up it is shown in units of 10000 with at
     * most one decimal and the suffix "万". For example, 56789 gives 5.6789, shown as "5.7万".
     */
    public String formatCount(int count) {
        if (count < 10000) return String.valueOf(count);
        DecimalFormat df = new DecimalFormat(".#");
        return df.format((float) count / 10000).concat("万");
    }

}
