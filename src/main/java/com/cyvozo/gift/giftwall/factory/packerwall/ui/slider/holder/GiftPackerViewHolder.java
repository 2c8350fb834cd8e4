/*
 * Binds a gift tile: icon, name, two labels looked up through the resource manager, price,
 * backpack count and expiry, and the selected look. Tiles whose gift has a positive gold value
 * join the shared CountdownManager under the key "gift_item"; bindData configures that countdown
 * only while the manager is idle. Each tick fades out whichever of valueContainer or expireText is
 * showing, flips valueVisible when the fade ends, and fades the other view in, so the two take
 * turns in one slot. Binding a selected tile starts a breathing animation on the icon and posts
 * its GiftModel on the default EventBus.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.countdown.CountdownManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GiftPackerViewHolder extends ItemViewHolder<PackersModel> implements CountdownManager.CountdownListener {

    public static final int LAYOUT_ID = R.layout.refactor_layout_gift_page_item_normal;

    private TextView nameText;                   //name
    private View shadeView;                      //shadow
    private TextView valueText;
    private ImageView balanceIcon;
    private TextView bagNumText;
    private SimpleDraweeView labelA;
    private SimpleDraweeView labelC;
    private SimpleDraweeView giftIcon;
    private View valueContainer;
    private TextView expireText;

    /**
     * Both animators are built on the first tick and reused for the holder's lifetime, so their
     * listeners are attached only once.
     */
    private ValueAnimator fadeOutAnimator = null;
    private ValueAnimator fadeInAnimator = null;
    /**
     * True while the price container is the view in turn. The fade methods read it to pick their
     * target, and the end of each fade-out flips it.
     */
    private boolean valueVisible = false;
    private Animation breathAnim;

    public GiftPackerViewHolder(View itemView) {
        super(itemView);
        this.nameText = (TextView) itemView.findViewById(R.id.txt_gift_name);
        this.shadeView = itemView.findViewById(R.id.gift_wall_item_shade);
        this.valueText = (TextView) itemView.findViewById(R.id.txt_gift_value);
        this.balanceIcon = (ImageView) itemView.findViewById(R.id.img_balance_icon);
        this.bagNumText = (TextView) itemView.findViewById(R.id.gift_bag_num);
        this.labelA = (SimpleDraweeView) itemView.findViewById(R.id.img_gift_label_A);
        this.labelC = (SimpleDraweeView) itemView.findViewById(R.id.img_gift_label_C);
        this.giftIcon = (SimpleDraweeView) itemView.findViewById(R.id.img_gift_icon);
        this.valueContainer = itemView.findViewById(R.id.value_container);
        this.expireText = (TextView) itemView.findViewById(R.id.txt_expire_date);

    }

    @Override
    public void bindData(PackersModel packersModel, int position) {
        if (packersModel == null) {
            return;
        }
        GiftModel model = packersModel.getGiftModel();

        /**
         * register and unregister listener
         */
        if (model != null && model.gold > 0) {
            // The countdown is configured only while the manager is idle, so binding more tiles
            // does not reset a running one. Each priced tile then adds itself as a listener under
            // the same key.
            if (CountdownManager.getInstance().isIdle()) {
                CountdownManager.getInstance().setCountdown("gift_item", 5, 5, TimeUnit.SECONDS);
            }
            CountdownManager.getInstance().addListener("gift_item", this);
        } else {
            // A holder rebound to a gift without positive gold, or to an item with no gift model,
            // stops receiving ticks.
            CountdownManager.getInstance().removeListener("gift_item", this);
        }
        if (model == null) {
            return;
        }

        /**
         * display  GiftIcon
         */
        if (!TextUtils.isEmpty(model.gift_url)) {
            // When gift_url is empty, no load is issued, and the icon keeps whatever it showed
            // before.
            ImageLoader2.loadImage(model.gift_url, giftIcon, 0, 70, 44);
        }

        /**
         * display  GiftName
         */

        nameText.setText(model.gift_name);
        /**
         * display  LabelA, LabelC
         */
        int icon_id_A = model.icon_id_A;
        // Each label id is resolved to a URL string by the resource manager. An empty result hides
        // that label.
        String iconUrlA = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(icon_id_A);
        if (!TextUtils.isEmpty(iconUrlA)) {
            ImageLoader2.loadImage(iconUrlA, labelA);
            labelA.setVisibility(View.VISIBLE);
        } else {
            labelA.setVisibility(View.GONE);
        }
        int icon_id_C = model.icon_id_C;
        String iconUrlC = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(icon_id_C);
        if (!TextUtils.isEmpty(iconUrlC)) {
            ImageLoader2.loadImage(iconUrlC, labelC);
            labelC.setVisibility(View.VISIBLE);
        } else {
            labelC.setVisibility(View.GONE);
        }
        /**
         * display  balance
         */
        if (model.gold_type == 1) {
            valueText.setTextColor(Color.parseColor("#80FFFFFF"));
            balanceIcon.setImageResource(R.drawable.pay_diamond2);
            balanceIcon.setVisibility(View.VISIBLE);
            String balanceText = String.valueOf(model.gold);
            valueText.setText(balanceText);
        } else {
            balanceIcon.setVisibility(View.GONE);
            valueText.setText("");
        }

        /**
         * display bag item count
         */
        if (model.bag_item != null) {
            // A bag item with num zero or below hides the count. When its tp is 2, it also
            // replaces the price set above with the used-up text.
            if (model.bag_item.num <= 0) {
                bagNumText.setVisibility(View.GONE);
                if (model.bag_item.tp == 2) {
                    balanceIcon.setVisibility(View.GONE);
                    valueText.setTextColor(Color.parseColor("#80FFFFFF"));
                    valueText.setText(R.string.room_giftwall_bag_item_over_value);
                }
            } else {
                // A stocked bag item shows its count and expiry and hides label C, even if it was
                // shown above. valueContainer's alpha is set to 1 or 0 from valueVisible, so the
                // rebound tile matches the current phase of the fade cycle.
                bagNumText.setVisibility(View.VISIBLE);
                labelC.setVisibility(View.GONE);
                valueContainer.setAlpha(valueVisible ? 1 : 0);

                String influence = String.valueOf(model.bag_item.num);
                bagNumText.setText(influence);
                // For example, num 3 gives the count text "3". The formatted expiry date is put
                // into the bag item description string.
                String desc = String.format(AppContext.getString(R.string.room_giftwall_bag_item_desc_value), formatExpireDate(model.bag_item.et));
                expireText.setVisibility(View.VISIBLE);
                expireText.setText(desc);
            }
        } else {
            // Without a bag item, both the count and the expiry line are hidden.
            bagNumText.setVisibility(View.GONE);
            expireText.setVisibility(View.GONE);
        }

        /**
         * update selected state
         */
        updateSelection(packersModel);
    }

    //Convert expiration time of item
    private String formatExpireDate(long et) {
        // et is treated as seconds. The Calendar round trip returns it unchanged, and it is
        // multiplied by 1000 only when formatted. For example, et = 86400 formats as month 01, day
        // 02 in UTC, with the pattern's literal characters between them. The default time zone
        // applies.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(et);
        long cTimeInMillis = calendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.US);
        return dateFormat.format(cTimeInMillis * 1000L);
    }

    private void updateSelection(PackersModel packersModel) {
        // Unselected restores the normal shade and stops the animation. Selected uses the pressed
        // shade, starts the animation, and posts the GiftModel every time a selected item is
        // bound.
        if (!packersModel.isSelect()) {
            shadeView.setBackgroundResource(R.drawable.gift_wall_item_unpressed);
            stopBreathAnimation();
        } else {
            shadeView.setBackgroundResource(R.drawable.gift_wall_package_item_pressed);
            startBreathAnimation();
            EventBus.getDefault().post(packersModel.getGiftModel());
        }
    }

    private void startBreathAnimation() {
        // The animation is loaded once per holder and reused on later selections.
        if (breathAnim == null) {
            breathAnim = AnimationUtils.loadAnimation(getContext(), R.anim.gift_breath_anim);
        }
        giftIcon.startAnimation(breathAnim);
    }

    private void stopBreathAnimation() {
        // Nothing needs stopping if this holder never loaded the animation.
        if (breathAnim != null) {
            breathAnim.cancel();
            giftIcon.clearAnimation();
        }
    }

    @Override
    public void onTick() {
        // Each countdown tick starts one fade-out and fade-in swap between the price and the
        // expiry date.
        startFadeOut();
    }

    private void startFadeIn() {
        if (fadeInAnimator == null) {
            fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
            // The fade-in runs for 800 ms, from alpha 0 to 1.
            fadeInAnimator.setDuration(800);
            fadeInAnimator.addUpdateListener(animation -> applyFadeInAlpha(animation));
        }
        fadeInAnimator.start();
    }

    private void applyFadeInAlpha(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        // Runs after the fade-out has flipped valueVisible, so it brightens the view that was
        // hidden.
        if (valueVisible) {
            valueContainer.setAlpha(alpha);
        } else {
            expireText.setAlpha(alpha);
        }
    }

    // fades out the shown view, then toggles between value and expire date and fades in
    private void startFadeOut() {
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
            fadeOutAnimator.setDuration(800);
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    valueContainer.setAlpha(0f);
                }
            });
            fadeOutAnimator.addUpdateListener(animation -> {
                applyFadeOutAlpha(animation);
            });
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Flipping before the fade-in makes the other view its target. For example,
                    // with valueVisible true, valueContainer fades out, the flag becomes false,
                    // and expireText fades in.
                    valueVisible = !valueVisible;
                    startFadeIn();
                }
            });
        }
        fadeOutAnimator.start();
    }

    private void applyFadeOutAlpha(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        // Reads valueVisible before the flip, so it dims the view currently in turn.
        if (valueVisible) {
            valueContainer.setAlpha(alpha);
        } else {
            expireText.setAlpha(alpha);
        }
    }
}
