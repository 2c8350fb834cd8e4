/*
 * Binds one GiftModel into a gift-wall cell: label images, price, sponsor avatar, a ViewFlipper of
 * names and an animated new-gift background. bindData resets each reused view before filling it,
 * builds one or two name TextViews through createNameView, and starts flipping only when two
 * exist. A new gift that was never selected gets an auto-playing Fresco background from
 * setupBackgroundController. Once selected, that background fades out through startBreathAnimation
 * and the gift id is recorded in SelectedGiftStore, so later bindings of that id skip the
 * background setup. The controller and the fade animation are created once per holder and reused
 * across bindings.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.holder.item;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftTabManager;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.SelectedGiftStore;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

public class GiftNameFlipperHolder extends BaseGiftItemViewHolder {

    public static final int LAYOUT_ID = R.layout.refactor_layout_gift_page_item_name_flipper;

    protected TextView giftValueText;
    protected ImageView balanceIcon;
    protected SimpleDraweeView labelA;
    protected SimpleDraweeView labelC;
    private SimpleDraweeView background;
    private SimpleDraweeView sponsorIcon;
    private ViewFlipper nameFlipper;
    /**
     * Fresco controller for the new-gift background; stays null until the first new-gift binding
     * with a non-empty background URI, then is reused by every later binding of this holder.
     */
    private DraweeController controller;
    /**
     * Fade-out animation, loaded lazily by startBreathAnimation and shared across bindings.
     */
    protected Animation backgroundOutAnim;

    public GiftNameFlipperHolder(View view) {
        super(view);
        this.giftValueText = (TextView) view.findViewById(R.id.txt_gift_value);
        this.balanceIcon = (ImageView) view.findViewById(R.id.img_balance_icon);
        this.labelA = (SimpleDraweeView) view.findViewById(R.id.img_gift_label_A);
        this.labelC = (SimpleDraweeView) view.findViewById(R.id.img_gift_label_C);
        this.background = (SimpleDraweeView) view.findViewById(R.id.gift_background);
        this.sponsorIcon = (SimpleDraweeView) view.findViewById(R.id.iv_sponsor);
        this.nameFlipper = (ViewFlipper) view.findViewById(R.id.name_flipper);
        // The in and out animations are set once here, so every flip in every later binding uses
        // the same alpha transitions.
        this.nameFlipper.setInAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.text_alpha_in));
        this.nameFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.text_alpha_out));
    }

    @Override
    public void bindData(Object data, int position) {
        super.bindData(data, position);
        if (data == null) {
            return;
        }
        GiftModel giftModel = (GiftModel) data;

        int id_A = giftModel.icon_id_A;
        // The label icon id is resolved to an image key through ResourceManagerService, and an
        // empty key hides the label; both branches set visibility because the holder is reused for
        // other gifts.
        String keyA = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(id_A);
        if (!TextUtils.isEmpty(keyA)) {
            ImageLoader2.loadImage(keyA, this.labelA);
            this.labelA.setVisibility(View.VISIBLE);
        } else {
            this.labelA.setVisibility(View.GONE);
        }

        int id_C = giftModel.icon_id_C;
        String keyC = ServiceLocator.getInstance().getService(ResourceManagerService.class).getString(id_C);
        if (!TextUtils.isEmpty(keyC)) {
            ImageLoader2.loadImage(keyC, this.labelC);
            this.labelC.setVisibility(View.VISIBLE);
        } else {
            this.labelC.setVisibility(View.GONE);
        }

        // Value text and diamond icon are set only when gold_type is 1; otherwise they are
        // cleared and hidden.
        if (giftModel.gold_type == 1) {
            this.giftValueText.setTextColor(Color.parseColor("#80FFFFFF"));
            this.balanceIcon.setImageResource(R.drawable.pay_diamond2);
            this.balanceIcon.setVisibility(View.VISIBLE);
            this.giftValueText.setText(String.valueOf(giftModel.gold));
        } else {
            this.balanceIcon.setVisibility(View.GONE);
            this.giftValueText.setText("");
        }
        // Hidden first so a reused cell never keeps an earlier sponsor's avatar; it is shown again
        // only when the portrait string is non-empty.
        this.sponsorIcon.setVisibility(View.GONE);
        UserModel sponsor = giftModel.name_user_info;
        if (sponsor != null) {
            if (!TextUtils.isEmpty(sponsor.portrait)) {
                this.sponsorIcon.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(sponsor.portrait, this.sponsorIcon, R.drawable.default_head, 17, 17);
            }
        }
        // Stops flipping and drops the previous binding's names, which would otherwise pile up on
        // reuse; auto-start stays off unless two names are added below.
        this.nameFlipper.stopFlipping();
        this.nameFlipper.removeAllViews();
        this.nameFlipper.setAutoStart(false);
        // A selected gift shows a single name, name_gift_name falling back to gift_name. An
        // unselected gift shows gift_name and then name_gift_name if present, for example two
        // names that alternate every 2500 ms.
        if (giftModel.isSelected) {
            String name_gift_name = giftModel.name_gift_name;
            if (TextUtils.isEmpty(name_gift_name)) {
                name_gift_name = giftModel.gift_name;
            }
            TextView nameView1 = this.createNameView(name_gift_name);
            this.nameFlipper.addView(nameView1);
        } else {
            TextView nameView1 = this.createNameView(giftModel.gift_name);
            this.nameFlipper.addView(nameView1);
            if (!TextUtils.isEmpty(giftModel.name_gift_name)) {
                TextView nameView2 = this.createNameView(giftModel.name_gift_name);
                this.nameFlipper.addView(nameView2);
            }
        }
        // Only flip when there is more than one name to show
        if (this.nameFlipper.getChildCount() >= 2) {
            this.nameFlipper.setAutoStart(true);
            this.nameFlipper.setFlipInterval(2500);
            this.nameFlipper.startFlipping();
        }
        // An unselected new gift gets the background only if its id is not in SelectedGiftStore,
        // so it is not set up again after selection; a selected gift fades the background only if
        // this holder already built a controller with an animatable.
        if (giftModel.is_new_gift == 1 && !giftModel.isSelected && !SelectedGiftStore.getInstance().isSelected(giftModel.id)) {
            this.setupBackgroundController(this.background);
            this.background.setVisibility(View.VISIBLE);
        } else if (controller != null && controller.getAnimatable() != null && giftModel.isSelected) {
            this.startBreathAnimation();
            controller.getAnimatable().stop();
        }
        // A new gift is remembered once it has been selected
        if (giftModel.is_new_gift == 1 && giftModel.isSelected) {
            SelectedGiftStore.getInstance().addSelectedGift(giftModel.id);
        }

    }

    /**
     * Builds one flipper child: a null or empty name becomes empty text, shown bold at 10sp on one
     * line and ellipsized at the end.
     */
    private TextView createNameView(String name1) {
        TextView view = new TextView(this.getContext());
        boolean isTextEmpty = TextUtils.isEmpty(name1);
        view.setText(isTextEmpty ? "" : name1);
        view.setSingleLine(true);
        view.setTextColor(Color.parseColor("#E6FFFFFF"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setIncludeFontPadding(false);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    private void setupBackgroundController(SimpleDraweeView background) {
        // Does nothing when no new-gift background URI is configured, and builds the controller
        // only once per holder; with autoplay on, an animated image starts as soon as it loads.
        boolean isGiftEmpty = GiftTabManager.getInstance().getNewGiftBackground().isEmpty();
        if (isGiftEmpty) {
            return;
        }
        Uri uri = Uri.parse(GiftTabManager.getInstance().getNewGiftBackground());
        if (this.controller != null) {
            return;
        }
        this.controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        background.setController(this.controller);
    }

    private void startBreathAnimation() {
        if (backgroundOutAnim == null) {
            backgroundOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.gift_background_out);
        }
        background.startAnimation(backgroundOutAnim);
        // Fill-after keeps the background in the animation's final state after it ends instead of
        // snapping back.
        backgroundOutAnim.setFillAfter(true);
    }
}
