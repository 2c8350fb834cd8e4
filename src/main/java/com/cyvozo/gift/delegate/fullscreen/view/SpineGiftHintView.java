/*
 * Shows a sender hint while a spine gift plays. showHint fills the avatar, nickname and message
 * from a SpineHintModel, prepares a sideways scroll for long messages, then starts one animator
 * set built once in initViews. The set grows the background and avatar in, fades the texts in and
 * fades the whole container out near the end. Its listener resets alpha and visibility so every
 * showHint starts from the same state. Tapping the avatar reports a profile track event and posts
 * a request to show the sender's user dialog.
 */
package com.cyvozo.gift.delegate.fullscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.spine.entity.SpineHintModel;
import com.cyvozo.gift.track.TrackHelper;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;

/**
 * the hint view when playing spine gift animation
 */

public class SpineGiftHintView extends CustomBaseViewRelative implements View.OnClickListener {

    /**
     * Whole hint; its alpha is faded out by containerFadeOut and set back to 1 before every run.
     */
    private RelativeLayout container;
    private RelativeLayout headContainer;
    private ImageView backgroundImage;
    private ImageView headStrokeImage;

    private SimpleDraweeView headImage;
    private TextView senderNameText;
    private TextView messageText;


    private AnimatorSet animatorSet;
    private ObjectAnimator containerFadeOut;
    private ObjectAnimator senderNameFadeIn;
    private ObjectAnimator messageFadeIn;

    /**
     * Last model passed to showHint; onClick reads its sender.
     */
    private SpineHintModel hintModel;

    private AnimatorSet.Builder animatorBuilder;

    /**
     * Scroll of the current message, kept so the next showHint can cancel it before resetting
     * translationX.
     */
    private ObjectAnimator scrollAnimator;

    public SpineGiftHintView(Context context) {
        super(context);
    }

    public SpineGiftHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_spine_hint;
    }

    @Override
    protected void initViews() {
        container = (RelativeLayout) findViewById(R.id.container_spine_hint);
        headContainer = (RelativeLayout) findViewById(R.id.head_container_spine_hint);

        backgroundImage = (ImageView) findViewById(R.id.img_spine_hint_bg);
        headStrokeImage = (ImageView) findViewById(R.id.img_spine_hint_head_storke);

        headImage = (SimpleDraweeView) findViewById(R.id.img_spine_hint_head);
        headImage.setOnClickListener(this);

        senderNameText = (TextView) findViewById(R.id.tv_spine_hint_sender_name);
        messageText = (TextView) findViewById(R.id.tv_spine_hint_sender_message);

        // The animators target the views found above, so they are built only after every lookup.
        buildAnimators();
    }


    //set up animations
    private void buildAnimators() {
        animatorSet = new AnimatorSet();

        // Background and avatar grow from zero over 600 ms, the avatar in both axes and the
        // background only horizontally.
        ObjectAnimator bgWidthAnim = ObjectAnimator.ofFloat(backgroundImage, View.SCALE_X, 0, 1);
        bgWidthAnim.setDuration(600);

        ObjectAnimator headWidthAnim = ObjectAnimator.ofFloat(headContainer, View.SCALE_X, 0, 1);
        headWidthAnim.setDuration(600);

        ObjectAnimator headHeightAnim = ObjectAnimator.ofFloat(headContainer, View.SCALE_Y, 0, 1);
        headHeightAnim.setDuration(600);

        senderNameFadeIn = ObjectAnimator.ofFloat(senderNameText, View.ALPHA, 0, 1);
        senderNameFadeIn.setDuration(100);
        senderNameFadeIn.setStartDelay(600);

        messageFadeIn = ObjectAnimator.ofFloat(messageText, View.ALPHA, 0, 1);
        messageFadeIn.setDuration(1);
        messageFadeIn.setStartDelay(650);

        // All members start together, so their start delays give the timeline: growth 0 to 600 ms,
        // name fade 600 to 700 ms, message shown at 650 ms, container fade-out 5250 to 5500 ms; a
        // run lasts 5.5 s.
        containerFadeOut = ObjectAnimator.ofFloat(container, View.ALPHA, 1, 0);
        containerFadeOut.setDuration(250);
        containerFadeOut.setStartDelay(5_250);

        //animator play sequence
        animatorBuilder = animatorSet.play(bgWidthAnim)
                .with(headWidthAnim)
                .with(headHeightAnim)
                .with(senderNameFadeIn)
                .with(messageFadeIn)
                .with(containerFadeOut);

        // Start and end bracket each run: start shows the images and makes the container opaque,
        // end sets both texts back to alpha 0 and hides the images, so the next run fades the
        // texts in from hidden.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setAlpha(1);
                messageText.setSelected(true);

                backgroundImage.setVisibility(View.VISIBLE);
                headImage.setVisibility(View.VISIBLE);
                headStrokeImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                senderNameText.setAlpha(0);
                messageText.setAlpha(0);
                messageText.setSelected(true);
                backgroundImage.setVisibility(View.INVISIBLE);
                headImage.setVisibility(View.INVISIBLE);
                headStrokeImage.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void showHint(SpineHintModel hintModel) {
        // Without a sender there is nothing to show, so the call returns before touching any view
        // or the stored model.
        if (hintModel == null || hintModel.senderUser == null) {
            return;
        }

        this.hintModel = hintModel;

        //top avatar
        if (!StringUtils.isEmpty(hintModel.senderUser.portrait)) {
            // Avatar is requested at 38 by 38; with an empty portrait the image view is not
            // reloaded.
            ImageLoader2.loadImage(hintModel.senderUser.portrait, headImage, 0, 38, 38);
        }
        //sender name
        senderNameText.setText(hintModel.senderUser.nick);
        // full message
        messageText.setText(hintModel.hintContent);

        // A scroll left over from the previous hint is stopped and the text moved back to its
        // origin before any new measurement.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        messageText.setTranslationX(0f);

        //scroll message when it's too long
        if (!TextUtils.isEmpty(hintModel.hintContent) && hintModel.hintContent.length() > 11) {
            // getMessageMaxWidth is in dp and converted to pixels here.
            int maxWidth = DensityUtils.dpToPx(AppContext.getContext(), getMessageMaxWidth());
            // Measuring with two zero specs, which are UNSPECIFIED, lets messageText report its
            // full text width rather than a width limited by the layout.
            this.measure(0, 0);

            int messageActualWidth = messageText.getMeasuredWidth();
            // Distance is the overflow plus 5 px: at 130 dp and density 2, maxWidth is 260 px, so
            // a 400 px message slides to -145 px over 4.5 s.
            if (messageActualWidth > 0 && messageActualWidth > maxWidth) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(messageText, "translationX",
                        0f, -(messageActualWidth - maxWidth + 5));
                animator.setDuration(4500);

                // The scroll animator runs alongside the set and is replaced by the next hint.
                scrollAnimator = animator;
            }
        }

        //play animations
        container.setAlpha(1);
        animatorSet.start();
        // The scroll has no start delay, so it begins together with the set.
        if (scrollAnimator != null) {
            scrollAnimator.start();
        }
    }

    //width for message text
    public int getMessageMaxWidth() {
        return 130;
    }

    @Override
    public void onClick(View v) {
        // Only the avatar has this listener, registered in initViews.
        if (v.getId() == R.id.img_spine_hint_head) {
            if (hintModel != null && hintModel.senderUser != null) {
                // Tracking is reported before the dialog request, with the sender id as a string
                // and the entry fixed to gift.
                TrackUserProfile trackUserProfile = new TrackUserProfile();
                trackUserProfile.obj_uid = String.valueOf(hintModel.senderUser.id);
                trackUserProfile.enter = "gift";
                TrackHelper.report(trackUserProfile);

                if (hintModel.senderUser != null) {
                    ServiceLocator.getInstance().postEvent("event_show_userdialog", hintModel.senderUser);
                }
            }
        }
    }
}
