/*
 * Shows a fixed 280 by 360 dp first-charge dialog, filled with either the failed layout or the
 * success layout that carries the diamond and room-entry figures. Each show call cancels any
 * running animation, inflates a fresh layout, replaces the content view and shows the dialog only
 * if it is hidden, so one instance can switch between states. Clicks come back through onClick:
 * the get button starts a bobbing animation and notifies the FirstChargeListener, while the failed
 * and success buttons dismiss.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 首次充值弹出的三种状态的对话框
 */

public class FirstChargeDialog extends CommonDialog {

    private final String tag = FirstChargeDialog.class.getName();

    private Context context = null;

    private AnimationSet animationSet = null;
    private TranslateAnimation translateAnimation = null;
    private ImageView animatedIcon;
    private TextView statusText = null;
    /**
     * Must be set before the get button is clicked, because onClick calls it without a null check.
     */
    protected FirstChargeListener onBtnClickListener;

    public FirstChargeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showFailed() {
        cancelAnimation();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_firstcharge_failed, null);

        TextView btn = (TextView) view.findViewById(R.id.tv_first_charge_get_failed_btn);
        btn.setOnClickListener(this);

        showContent(view);
    }

    /**
     * money fills the diamond line and enterRoom fills the room-entry line of the success layout.
     */
    public void showSuccess(int money, int days, int enterRoom) {
        cancelAnimation();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_firstcharge_success, null);

        TextView btn = (TextView) view.findViewById(R.id.tv_first_charge_get_successed_btn);
        TextView tv_diamond = (TextView) view.findViewById(R.id.first_charge_reword_diamond);
        TextView tv_day = (TextView) view.findViewById(R.id.txt_enterroom_days);
        tv_diamond.setText(AppContext.getString(R.string.charge_view_dialog_first_charge_diamond, money));
        tv_day.setText(AppContext.getString(R.string.charge_view_dialog_first_charge_enterroom, enterRoom));

        btn.setOnClickListener(this);

        showContent(view);
    }

    /**
     * Reuses one AnimationSet that moves the view up 60 px and back over 1.5 s each way, repeating
     * until cancelAnimation runs.
     */
    private void startAnimation(View view) {
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
        }

        if (translateAnimation == null) {
            translateAnimation = new TranslateAnimation(0, 0, 0, -60);
        }

        translateAnimation.setDuration(1500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        animationSet.addAnimation(translateAnimation);
        animationSet.startNow();
        view.setAnimation(animationSet);
    }

    private void showLoadingState() {
        startAnimation(animatedIcon);
        statusText.setText(AppContext.getString(R.string.charge_view_dialog_get_loading));
        statusText.setBackgroundColor(0x00000000);
        statusText.setTextColor(Color.parseColor("#FFFE5D55"));
    }

    /**
     * Cancels the set and drops it so the next startAnimation builds a fresh one; the translate
     * animation itself is kept and reconfigured.
     */
    public void cancelAnimation() {
        if (animationSet != null) {
            animationSet.cancel();
            animationSet = null;
        }
    }

    /**
     * Width and height are converted from dp, so the box keeps the same physical size across
     * screen densities.
     */
    private void showContent(View view) {
        this.setContentView(view,
                new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 280), DensityUtils.dpToPx(context, 360)));

        showIfNeeded();
    }

    private void showIfNeeded() {
        if (!isShowing()) {
            show();
        }
    }

    public void setOnBtnClickListener(FirstChargeListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_first_charge_get_btn) {
            showLoadingState();
            onBtnClickListener.onGetButtonClick();
        } else if (id == R.id.tv_first_charge_get_failed_btn) {
            dismiss();
        } else if (id == R.id.tv_first_charge_get_successed_btn) {
            dismiss();
        }
    }

    public interface FirstChargeListener {
        public void onGetButtonClick();
    }
}
