/*
 * Shared base for gift cell holders that binds the icon, the name and a selection shade. On
 * selection it starts a pulsing icon animation and posts events on the default EventBus. bindData
 * resolves the icon URL, sets the name and then applies updateSelection, which is public so a
 * caller can refresh only the selection state. The shade and icon views are dereferenced without
 * null checks, so subclass layouts need them.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.holder.item;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RedPacketSelectEvent;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import de.greenrobot.event.EventBus;

public abstract class BaseGiftItemViewHolder extends ItemViewHolder {


    protected Animation breathAnim;

    protected TextView nameView;
    protected SimpleDraweeView iconView;
    protected View shadeView;

    public BaseGiftItemViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        nameView = (TextView) itemView.findViewById(R.id.txt_gift_name);
        iconView = (SimpleDraweeView) itemView.findViewById(R.id.img_gift_icon);
        shadeView = itemView.findViewById(R.id.gift_wall_item_shade);
    }

    @Override
    public void bindData(Object o, int position) {
        IKLog.verbose("BaseItemViewHolder:setModel:: %s", o);

        if (o == null) {
            return;
        }

        GiftModel model = (GiftModel) o;
        // A URL registered with the resource manager under the model's resId and the "-gift_url"
        // key wins. An empty result falls back to model.gift_url, and if both are empty the icon
        // is left untouched.
        String giftIconUrl = ServiceLocator.getInstance()
                .getService(ResourceManagerService.class)
                .getString(model.resId, "-gift_url");
        if (TextUtils.isEmpty(giftIconUrl)) {
            giftIconUrl = model.gift_url;
        }

        if (!TextUtils.isEmpty(giftIconUrl)) {
            ImageLoader2.loadImage(giftIconUrl, iconView, 0, 70, 44);
        }

        if (nameView != null) {
            nameView.setText(model.gift_name);
        }

        updateSelection(model);

    }

    public void updateSelection(GiftModel giftModel) {

        IKLog.verbose("onChooseGift:giftModel:: %s", giftModel);

        if (giftModel == null) {
            return;
        }

        // Because bindData ends here, every bind of a selected model posts the model again, plus a
        // RedPacketSelectEvent when gift_type is 4.
        if (!giftModel.isSelected) {
            shadeView.setBackgroundResource(R.drawable.gift_wall_item_unpressed);
            stopBreathAnimation();
        } else {
            shadeView.setBackgroundResource(R.drawable.gift_wall_item_pressed);
            startBreathAnimation();
            if (giftModel.gift_type == 4) {
                EventBus.getDefault().post(new RedPacketSelectEvent());
            }
            EventBus.getDefault().post(giftModel);
        }
    }

    private void startBreathAnimation() {
        // The animation is loaded once and reused, and stopping it before it was ever started does
        // nothing.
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
