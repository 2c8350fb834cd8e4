/*
 * Binds a backpack item tile. It shows the item's type name and name as title and subtitle, each
 * hidden when empty. It also shows a marker when the item is in use, a pressed shade with a
 * breathing icon animation when selected, and a small picture fetched through
 * ResourceManagerService. The bound model is kept in a field and passed as the request tag, so the
 * asynchronous bitmap callback can check that the holder still shows the same item.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

public class PackerItemViewHolder extends ItemViewHolder<PackersModel> {
    public static final int LAYOUT_ID = R.layout.packers_refactor_layout_gift_page_item_normal;

    private TextView titleText;
    private TextView subtitleText;
    private ImageView iconView;
    private TextView typeIconText;
    private View shadeView;

    private Animation breathAnim;
    /**
     * Holds the model most recently bound; the bitmap callback compares it by reference with the
     * tag it gets back.
     */
    private PackersModel packersModel;

    public PackerItemViewHolder(View itemView) {
        super(itemView);
        this.titleText = (TextView) itemView.findViewById(R.id.txt_packers_title);
        this.iconView = (ImageView) itemView.findViewById(R.id.img_gift_icon);
        this.typeIconText = (TextView) itemView.findViewById(R.id.gift_type_icon);
        this.subtitleText = (TextView) itemView.findViewById(R.id.txt_packers_subtitle);
        this.shadeView = itemView.findViewById(R.id.packers_wall_item_shade);
    }

    @Override
    public void bindData(PackersModel packersModel, int position) {
        if (packersModel == null) {
            return;
        }

        this.packersModel = packersModel;

        if (TextUtils.isEmpty(packersModel.getItem_type_name())) {
            this.titleText.setVisibility(View.GONE);
        } else {
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(packersModel.getItem_type_name());
        }

        if (TextUtils.isEmpty(packersModel.getItem_name())) {
            this.subtitleText.setVisibility(View.GONE);
        } else {
            this.subtitleText.setVisibility(View.VISIBLE);
            this.subtitleText.setText(packersModel.getItem_name());
        }

        // Selection here changes only the shade and the icon animation; unlike the gift tile, no
        // event is posted.
        if (!packersModel.isSelect()) {
            shadeView.setBackgroundResource(R.drawable.gift_wall_item_unpressed);
            stopBreathAnimation();
        } else {
            shadeView.setBackgroundResource(R.drawable.gift_wall_package_item_pressed);
            startBreathAnimation();
        }

        // Only getUsing() == 1 shows the marker. INVISIBLE keeps the marker's space in the layout,
        // so the tile's layout does not shift.
        if (packersModel.getUsing() == 1) {
            typeIconText.setVisibility(View.VISIBLE);
        } else {
            typeIconText.setVisibility(View.INVISIBLE);
        }

        // the bound model is the tag, so a recycled holder ignores stale results
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(this.packersModel.getSmall_pic_res_id(), new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int requestCode, Bitmap bitmap, Object tag) {
                if (tag != PackerItemViewHolder.this.packersModel) {
                    return;
                }
                // An invalid bitmap leaves the previous image in place; it does not clear it.
                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    iconView.setImageBitmap(bitmap);
                }
            }
        }, this.packersModel);
    }

    private void startBreathAnimation() {
        // Loaded once and reused. stopBreathAnimation only cancels it if this holder has loaded
        // it.
        if (breathAnim == null) {
            breathAnim = AnimationUtils.loadAnimation(getContext(), R.anim.gift_breath_anim);
        }
        iconView.startAnimation(breathAnim);
    }

    private void stopBreathAnimation() {
        if (breathAnim != null) {
            breathAnim.cancel();
            iconView.clearAnimation();
        }
    }
}
