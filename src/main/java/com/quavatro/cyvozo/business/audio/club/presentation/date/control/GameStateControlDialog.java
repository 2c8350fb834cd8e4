/*
 * Shows a bottom-anchored panel with a step indicator and one action button. The caller sets the
 * current step, the button label and the click listener after construction, and the dialog keeps
 * no other state of its own.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.StepView;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * <p>Description:告知管理按钮 </p>
 */
public class GameStateControlDialog extends CommonDialog {

    private final StepView setStep;
    private final TextView stepButton;

    public GameStateControlDialog(Context context) {
        super(context, R.style.ActionChooseDialog);

        // Sizes the window to full width and 180dp high, pinned to the bottom and raised 45dp;
        // this is skipped when the dialog has no window.
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = (int) AndroidUnit.DP.toPx(180f);
            params.gravity = Gravity.BOTTOM;
            params.y = DensityUtils.dpToPx(context, 45);

            window.setAttributes(params);
        }

        // The two views are looked up only after the layout is set, so both fields are ready
        // before any setter runs.
        setContentView(R.layout.layout_game_control);
        setStep = findViewById(R.id.step_view);
        stepButton = findViewById(R.id.btn_step);
    }

    public void setStep(int step) {
        setStep.setStep(step);
    }

    public void setOnPushStage(View.OnClickListener onClickListener) {
        stepButton.setOnClickListener(onClickListener);
    }

    public void setButtonText(String text) {
        stepButton.setText(text);
    }
}
