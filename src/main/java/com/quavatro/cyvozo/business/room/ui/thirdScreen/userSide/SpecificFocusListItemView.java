/*
 * One avatar cell in the special-focus list. setData stores an anchor and treats it as live when
 * live_id is non-empty. refresh then loads the creator's portrait and nickname and, if animation
 * is enabled, starts or stops a looping Lottie indicator. A null anchor turns the cell into an
 * empty slot with the default head and no name. Only the two-argument constructor can enable the
 * animation; the XML constructors leave showLiveAnimation false.
 */
package com.quavatro.cyvozo.business.room.ui.thirdScreen.userSide;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.room.ui.thirdScreen.bean.SpecificFocusInfo;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class SpecificFocusListItemView extends LinearLayout {

    private Context context;
    private View rootView;

    private SpecificFocusInfo.SpecificFocusAnchorInfo anchorInfo;
    /**
     * Keeps its previous value when setData receives null. refresh ignores it in that case and
     * passes false.
     */
    private boolean isLive;
    private SimpleDraweeView headView;
    private LottieAnimationView livingAnimation;
    private TextView nameView;
    private boolean showLiveAnimation;

    public SpecificFocusListItemView(Context context, boolean showLiveAnimation) {
        super(context);
        this.showLiveAnimation = showLiveAnimation;
        this.init(context);
    }

    public SpecificFocusListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public SpecificFocusListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.inflateViews();
    }

    private void inflateViews() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout, so rootView is this view itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.third_screen_specific_focus_item, this);
        headView = (SimpleDraweeView) rootView.findViewById(R.id.simpleDraweeView_specificFocusHead);
        livingAnimation = (LottieAnimationView) rootView.findViewById(R.id.lottie_specificFocusLivingAnimation);
        // Looping is set once here, so the indicator keeps playing for as long as the anchor
        // counts as live.
        livingAnimation.loop(true);
        nameView = (TextView) rootView.findViewById(R.id.tv_specificFocusName);
    }

    public void setData(SpecificFocusInfo.SpecificFocusAnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
        if (this.anchorInfo != null) {
            this.isLive = !TextUtils.isEmpty(this.anchorInfo.live_id);
        }
        this.refresh();
    }

    public SpecificFocusInfo.SpecificFocusAnchorInfo getData() {
        return anchorInfo;
    }

    public void refresh() {
        if (this.anchorInfo != null) {
            // Only the anchor is null-checked, so info and its creator must both be non-null here.
            UserModel user = anchorInfo.info.creator;

            headView.setTag(System.currentTimeMillis() + "");
            // Loads the portrait at 60 by 60, with the default head as the placeholder.
            ImageLoader2.loadImage(user.portrait, headView, R.drawable.specific_focus_default_head, 60, 60);

            nameView.setVisibility(View.VISIBLE);
            nameView.setText(anchorInfo.info.creator.nick);

            if (showLiveAnimation) {
                updateLiveAnimation(isLive);
            }
        } else {
            headView.setTag(System.currentTimeMillis() + "");
            // With an empty URL only the default head placeholder remains, which replaces any
            // portrait shown before.
            ImageLoader2.loadImage("", headView, R.drawable.specific_focus_default_head, 60, 60);

            nameView.setVisibility(View.GONE);

            if (showLiveAnimation) {
                updateLiveAnimation(false);
            }
        }
    }

    public void updateLiveAnimation(boolean isLive) {
        // The isAnimating checks make repeated refreshes idempotent. A live anchor whose animation
        // is already running is not restarted, and a non-live anchor whose animation is already
        // stopped is left as it is.
        if (isLive && !livingAnimation.isAnimating()) {
            livingAnimation.setVisibility(View.VISIBLE);
            livingAnimation.playAnimation();
        } else if (!isLive && livingAnimation.isAnimating()) {
            livingAnimation.setVisibility(View.GONE);
            livingAnimation.cancelAnimation();
        }
    }
}
