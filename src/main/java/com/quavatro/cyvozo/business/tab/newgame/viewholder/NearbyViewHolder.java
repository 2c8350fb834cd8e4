/*
 * Fills a "nearby" entry: up to three head images plus a distance text and a content text taken
 * from nearBody. A tap on rl_root opens GameSubHallActivity with the item's menuTabs. bindData
 * records model only for items with non-empty menuTabs; after that, a missing nearBody leaves the
 * images and texts unchanged while taps already use the new item's tabs. The intent here carries
 * only "menus" and no "from" extra.
 */
package com.quavatro.cyvozo.business.tab.newgame.viewholder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.tab.newgame.activity.GameSubHallActivity;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class NearbyViewHolder extends ItemViewHolder<CustomGameHomeModel> implements
        View.OnClickListener {

    private RelativeLayout rootLayout = null;
    private SimpleDraweeView cover = null;
    private int width = 0;
    /**
     * Holds the last bound item that had non-empty menuTabs. An item without tabs returns before
     * this is assigned, so the earlier value stays in place.
     */
    private CustomGameHomeModel model;
    private TextView numText = null;
    private TextView contentText = null;
    private SimpleDraweeView headImage1 = null;
    private SimpleDraweeView headImage2 = null;
    private SimpleDraweeView headImage3 = null;

    public NearbyViewHolder(View itemView, int width) {
        super(itemView);
        this.width = width;
        initViews();
    }

    public static NearbyViewHolder create(LayoutInflater inflater, ViewGroup viewGroup, int width) {
        View view = inflater.inflate(R.layout.game_home_category_nearby, viewGroup, false);
        return new NearbyViewHolder(view, width);
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findView(R.id.rl_root);
        rootLayout.setOnClickListener(this);
        cover = (SimpleDraweeView) findView(R.id.iv_cover);
        numText = (TextView) findView(R.id.tv_num);
        contentText = (TextView) findView(R.id.tv_content);
        headImage1 = (SimpleDraweeView) findView(R.id.iv_head1);
        headImage2 = (SimpleDraweeView) findView(R.id.iv_head2);
        headImage3 = (SimpleDraweeView) findView(R.id.iv_head3);
    }

    @Override
    public void onClick(View v) {
        if (model != null && model.menuTabs != null && model.menuTabs.size() > 0 && getContext() != null) {
            Intent intent = new Intent(getContext(), GameSubHallActivity.class);
            intent.putExtra("menus", model.menuTabs);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void bindData(CustomGameHomeModel data, int position) {
        if (data == null) {
            return;
        }
        // Items without tabs are skipped completely, including their nearBody content.
        if (data.menuTabs == null || data.menuTabs.size() == 0) {
            return;
        }
        // Assigned before the nearBody check, so a tap works even when there is nothing to
        // display.
        model = data;

        if (data.nearBody == null) {
            return;
        }

        // Images fill the head slots in order. With two images, headImage1 and headImage2 are
        // loaded, and headImage3 is not touched and keeps whatever it showed before.
        if (data.nearBody.body != null && data.nearBody.body.images != null && data.nearBody.body.images.size() > 0) {
            ImageLoader2.loadImage(data.nearBody.body.images.get(0), headImage1);
            if (data.nearBody.body.images.size() > 1) {
                ImageLoader2.loadImage(data.nearBody.body.images.get(1), headImage2);
            }
            if (data.nearBody.body.images.size() > 2) {
                ImageLoader2.loadImage(data.nearBody.body.images.get(2), headImage3);
            }
        }
        // The texts are set whenever nearBody is non-null, even when body or its images are
        // missing.
        numText.setText(data.nearBody.distance_content);
        contentText.setText(data.nearBody.content);
    }
}
