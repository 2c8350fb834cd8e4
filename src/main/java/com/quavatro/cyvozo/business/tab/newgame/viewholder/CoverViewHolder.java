/*
 * Shows a fixed-size cover tile; tapping it opens GameSubHallActivity with the item's menuTabs.
 * create sizes the root to half the given width by a 16:9 cover height plus 45 dp. initViews gives
 * the cover the same half-width 16:9 box. bindData only records the item and loads no image. A tap
 * does nothing unless the bound item has menu tabs and the holder has a context.
 */
package com.quavatro.cyvozo.business.tab.newgame.viewholder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.tab.newgame.activity.GameSubHallActivity;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;

public class CoverViewHolder extends ItemViewHolder<CustomGameHomeModel> implements
        View.OnClickListener {

    private RelativeLayout rootLayout = null;
    private SimpleDraweeView cover = null;
    private int width = 0;
    private CustomGameHomeModel model;

    public CoverViewHolder(View itemView, int width) {
        super(itemView);
        this.width = width;
        initViews();
    }

    public static CoverViewHolder create(LayoutInflater inflater, ViewGroup viewGroup, int width) {
        View view = inflater.inflate(R.layout.game_home_category_cover, viewGroup, false);
        // Width 1080 gives a root 540 wide and 540/16*9 = 297 px plus 45 dp (converted to px)
        // high.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 2, width / 2 / 16 * 9 + DensityUtils.dpToPx(viewGroup.getContext(), 45.0f));
        view.setLayoutParams(layoutParams);
        return new CoverViewHolder(view, width);
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findView(R.id.rl_root);
        // Taps are taken on rl_root, not on the cover view.
        rootLayout.setOnClickListener(this);
        cover = (SimpleDraweeView) findView(R.id.iv_cover);
        // The cover reuses the root's half-width 16:9 integer calculation, without the extra 45
        // dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 2, width / 2 / 16 * 9);
        cover.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // The tab check is repeated here because model is null whenever the last bind had no tabs.
        // The intent carries the tab list as "menus" and the value "game" as "from".
        if (model != null && model.menuTabs != null && model.menuTabs.size() > 0 && getContext() != null) {
            Intent intent = new Intent(getContext(), GameSubHallActivity.class);
            intent.putExtra("menus", model.menuTabs);
            intent.putExtra("from", "game");
            getContext().startActivity(intent);
        }
    }

    @Override
    public void bindData(CustomGameHomeModel data, int position) {
        if (data == null) {
            return;
        }
        // An empty or missing menuTabs clears model, so a recycled holder does not keep the
        // previous item's model and a tap does nothing.
        if (data.menuTabs == null || data.menuTabs.size() == 0) {
            model = null;
            return;
        }
        model = data;
    }
}
