/*
 * Builds a level-up reminder view whose badge, background, light, text and icons animate in
 * together, and forwards a tap on its button to a link. showRemind picks the badge and the visible
 * views from the tp value, stores the link on the button's tag, and starts one AnimatorSet
 * prepared in initViews. onClick reads that tag back, opens it through the router or as a web
 * page, then calls the RemindListener. cancelAnimations stops the set and drops it, which the
 * hosting dialogs do on dismiss.
 */
package com.quavatro.cyvozo.increase.level.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePrivilege;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * 用户升级提醒视图
 */
public class UserLevelRemindView extends CustomBaseViewRelative implements View.OnClickListener {

    private FrameLayout badgeFrame;
    private ImageView badgeImage;
    private ImageView bgImage;
    private ImageView lightImage;
    private RelativeLayout updateLayout;
    private TextView levelText;
    private TextView updateText;
    private TextView remindButton;
    private ImageView iconImage;
    private ImageView commonIconImage;
    private ImageView particleImage;

    /**
     * Built once in setupAnimations, started by each showRemind and set to null by
     * cancelAnimations.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator badgeScaleXIn;
    private ObjectAnimator badgeScaleXOut;
    private ObjectAnimator badgeScaleYIn;
    private ObjectAnimator badgeScaleYOut;
    private ObjectAnimator bgScaleX;
    private ObjectAnimator bgScaleY;
    private ObjectAnimator bgAlpha;
    private ObjectAnimator lightRotation;
    private ObjectAnimator lightAlpha;
    private ObjectAnimator updateScaleX;
    private ObjectAnimator updateScaleY;
    private ObjectAnimator updateTextAlpha;
    private ObjectAnimator iconAlpha;
    private ObjectAnimator commonIconAlpha;
    private ObjectAnimator particleAlpha;
    private ObjectAnimator remindButtonAlpha;

    private RemindListener listener;
    /**
     * The tp of the last showRemind call; onClick uses it to choose how to open the link.
     */
    private String levelType;

    /**
     * The listener is saved after super() runs. Layout inflation and initViews() happen inside
     * super, so nothing used during that setup may touch the listener.
     */
    public UserLevelRemindView(Context context, RemindListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_level_remind_view;
    }

    @Override
    protected void initViews() {
        badgeImage = (ImageView) findViewById(R.id.user_level_remind_badge_iv);
        bgImage = (ImageView) findViewById(R.id.user_level_remind_bg);
        lightImage = (ImageView) findViewById(R.id.user_level_remind_light);
        badgeFrame = (FrameLayout) findViewById(R.id.user_level_remind_badge);
        updateLayout = (RelativeLayout) findViewById(R.id.user_level_remind_update);
        remindButton = (TextView) findViewById(R.id.tv_level_remind);
        remindButton.setOnClickListener(this);

        iconImage = (ImageView) findViewById(R.id.img_user_level_remind_icon);
        commonIconImage = (ImageView) findViewById(R.id.img_user_level_remind_icon_common);
        particleImage = (ImageView) findViewById(R.id.img_user_level_remind_particle);

        levelText = (TextView) findViewById(R.id.user_level_remind_txt);
        updateText = (TextView) findViewById(R.id.user_level_update_txt);

        // The animators are built here, after every view they target has been looked up.
        setupAnimations();
    }

    private void setupAnimations() {
        animatorSet = new AnimatorSet();

        // The badge grows from nothing to 1.2 times its size in 240 ms. The 80 ms out animators
        // below then settle it to 1, so the pop lasts 320 ms.
        badgeScaleXIn = ObjectAnimator.ofFloat(badgeFrame, View.SCALE_X, 0, 1.2f);
        badgeScaleXIn.setInterpolator(new LinearInterpolator());
        badgeScaleXIn.setDuration(240);

        badgeScaleXOut = ObjectAnimator.ofFloat(badgeFrame, View.SCALE_X, 1.2f, 1);
        badgeScaleXOut.setInterpolator(new LinearInterpolator());
        badgeScaleXOut.setDuration(80);

        badgeScaleYIn = ObjectAnimator.ofFloat(badgeFrame, View.SCALE_Y, 0, 1.2f);
        badgeScaleYIn.setInterpolator(new LinearInterpolator());
        badgeScaleYIn.setDuration(240);

        badgeScaleYOut = ObjectAnimator.ofFloat(badgeFrame, View.SCALE_Y, 1.2f, 1);
        badgeScaleYOut.setInterpolator(new LinearInterpolator());
        badgeScaleYOut.setDuration(80);

        // One full turn every 13 seconds, repeating forever, so the set never finishes on its own
        // and needs cancelAnimations to stop it.
        lightRotation = ObjectAnimator.ofFloat(lightImage, View.ROTATION, 0, 360);
        lightRotation.setDuration(13 * 1000);
        lightRotation.setInterpolator(new LinearInterpolator());
        lightRotation.setRepeatCount(ObjectAnimator.INFINITE);

        lightAlpha = ObjectAnimator.ofFloat(lightImage, View.ALPHA, 0, 1);
        lightAlpha.setInterpolator(new LinearInterpolator());
        lightAlpha.setDuration(300);

        bgScaleX = ObjectAnimator.ofFloat(bgImage, View.SCALE_X, 0, 1);
        bgScaleX.setInterpolator(new LinearInterpolator());
        bgScaleX.setDuration(300);

        bgScaleY = ObjectAnimator.ofFloat(bgImage, View.SCALE_Y, 0, 1);
        bgScaleY.setInterpolator(new LinearInterpolator());
        bgScaleY.setDuration(300);

        bgAlpha = ObjectAnimator.ofFloat(bgImage, View.ALPHA, 0, 1);
        bgAlpha.setInterpolator(new LinearInterpolator());
        bgAlpha.setDuration(300);

        updateScaleX = ObjectAnimator.ofFloat(updateLayout, View.SCALE_X, 0, 1);
        updateScaleX.setInterpolator(new LinearInterpolator());
        updateScaleX.setDuration(300);

        updateScaleY = ObjectAnimator.ofFloat(updateLayout, View.SCALE_Y, 0, 1);
        updateScaleY.setInterpolator(new LinearInterpolator());
        updateScaleY.setDuration(300);

        updateTextAlpha = ObjectAnimator.ofFloat(updateText, View.ALPHA, 0, 1);
        updateTextAlpha.setInterpolator(new LinearInterpolator());
        updateTextAlpha.setDuration(300);

        iconAlpha = ObjectAnimator.ofFloat(iconImage, View.ALPHA, 0, 1);
        iconAlpha.setInterpolator(new LinearInterpolator());
        iconAlpha.setDuration(300);

        commonIconAlpha = ObjectAnimator.ofFloat(commonIconImage, View.ALPHA, 0, 1);
        commonIconAlpha.setInterpolator(new LinearInterpolator());
        commonIconAlpha.setDuration(300);

        // No interpolator is set here, so this uses the animator default, which accelerates then
        // decelerates. With REVERSE it fades from 0 to 1 and back, two seconds each way, without
        // end.
        particleAlpha = ObjectAnimator.ofFloat(particleImage, View.ALPHA, 0, 1);
        particleAlpha.setDuration(2 * 1000);
        particleAlpha.setRepeatCount(ObjectAnimator.INFINITE);
        particleAlpha.setRepeatMode(ObjectAnimator.REVERSE);

        remindButtonAlpha = ObjectAnimator.ofFloat(remindButton, View.ALPHA, 0, 1);
        remindButtonAlpha.setInterpolator(new LinearInterpolator());
        remindButtonAlpha.setDuration(300);

        // play(...).with(...) starts animators together, and after() holds the badge settle until
        // the grow ends. No other group uses after(), so all of them start at time zero alongside
        // the badge.
        animatorSet.play(badgeScaleXIn).with(badgeScaleYIn);
        animatorSet.play(badgeScaleXOut).with(badgeScaleYOut).after(badgeScaleXIn);
        animatorSet.play(bgScaleY).with(bgScaleX).with(bgAlpha);
        animatorSet.play(lightRotation).with(lightAlpha);
        animatorSet.play(updateScaleX).with(updateScaleY).with(updateTextAlpha);
        animatorSet.play(iconAlpha).with(commonIconAlpha);

        animatorSet.play(particleAlpha);
        animatorSet.play(remindButtonAlpha);
    }

    public void showRemind(int level, String content, String level_url, String tp) {
        // Kept for onClick; a tp other than the two handled values changes no view but still
        // starts the animations.
        this.levelType = tp;

        if ("ulu".equals(tp)) {
            // Only this branch writes the level number; the other branch leaves levelText as it
            // was.
            levelText.setText(level + "");
            badgeImage.setImageResource(R.drawable.user_level_remind_badge);
            // Missing content or link hides the text, icon and button and shows the plain icon
            // instead, so there is nothing to tap.
            if (StringUtils.isEmpty((CharSequence) content) || StringUtils.isEmpty((CharSequence) level_url)) {
                updateText.setVisibility(GONE);
                iconImage.setVisibility(GONE);
                remindButton.setVisibility(GONE);
                commonIconImage.setVisibility(VISIBLE);
            } else {
                updateText.setVisibility(VISIBLE);
                iconImage.setVisibility(VISIBLE);
                remindButton.setVisibility(VISIBLE);
                commonIconImage.setVisibility(GONE);
                updateText.setText(content);
                // The tag carries the link to onClick; it is set only when the button is visible.
                remindButton.setTag(level_url);
            }
        } else if ("uulp".equals(tp)) {
            badgeImage.setImageResource(R.drawable.new_expensive_remind_badge);
            if (StringUtils.isEmpty((CharSequence) content) || StringUtils.isEmpty((CharSequence) level_url)) {
                updateText.setVisibility(GONE);
                iconImage.setVisibility(GONE);
                remindButton.setVisibility(GONE);
                // Unlike the first branch, this hides the plain icon too, leaving the badge and
                // its effects alone.
                commonIconImage.setVisibility(GONE);
            } else {
                // These fresh wrap-content params replace the text's layout-file params and center
                // it in its parent.
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(CENTER_IN_PARENT);
                updateText.setLayoutParams(lp);
                updateText.setVisibility(VISIBLE);
                iconImage.setVisibility(GONE);
                remindButton.setVisibility(VISIBLE);
                commonIconImage.setVisibility(GONE);
                updateText.setText(content);
                remindButton.setTag(level_url);
            }
        }
        // Starts every animator from its first value, so each call replays the full entrance.
        animatorSet.start();
    }

    public void cancelAnimations() {
        // Because of the null check, repeated calls do nothing after the first.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /** Told when the user followed the remind's link, so its host can close. */
    public interface RemindListener {
        void onRemind();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_level_remind) {
            // The link set by showRemind; an empty or missing tag stops here without notifying the
            // listener.
            String url = (String) v.getTag();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if ("uulp".equals(levelType)) {
                // The router service is looked up at click time. When it is missing no link opens,
                // but the privilege event is still tracked and the listener is still called.
                RouterApi routerApi = com.wellara.core.framework.ServiceLocator.getInstance().getService(RouterApi.class);
                if (routerApi != null) {
                    routerApi.open(getContext(), url, UserLevelRemindView.class.getName());
                }
                RoomTracker.track(new TrackLivePrivilege());
            } else {
                // Any other tp, including ulu, opens the link as a web page.
                WebKitParam param = new WebKitParam(url, true);
                DMGT.gotoWebKit(getContext(), param);
            }
            // Both hosting dialogs dismiss themselves in response.
            if (listener != null) {
                listener.onRemind();
            }

        }
    }
}
