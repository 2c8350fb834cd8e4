/*
 * Lets the user pick male or female by tapping one of two framed options, highlighting the chosen
 * one and dimming the other. Each tap that is not a repeat applies the selection. It then sends
 * the resulting gender code to a PerfectDataPresenter created for that tap.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.R;

public class PerfectDataStepFirstView extends BaseStepView implements View.OnClickListener {
    private FrameLayout maleLayout;
    private ImageView maleIcon;
    private TextView maleText;
    private FrameLayout femaleLayout;
    private ImageView femaleIcon;
    private TextView femaleText;

    /**
     * Starts as the "not chosen" code listed in the comment above selectFemale, and changes only
     * through selectMale or selectFemale.
     */
    private String gender = "3";

    public PerfectDataStepFirstView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_prefect_date_step_first_view;
    }

    @Override
    protected void initViews() {
        this.maleLayout = findViewById(R.id.fl_login_perfect_data_step_first_male);
        this.maleIcon = findViewById(R.id.iv_login_perfect_data_step_first_male);
        this.maleText = findViewById(R.id.tv_login_perfect_data_step_first_male);
        this.femaleLayout = findViewById(R.id.fl_login_perfect_data_step_first_female);
        this.femaleIcon = findViewById(R.id.iv_login_perfect_data_step_first_female);
        this.femaleText = findViewById(R.id.tv_login_perfect_data_step_first_female);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
    }

    /**
     *  gender: 0:女, 1:男, 3:未选择
     */
    private void selectFemale() {
        // The chosen option gets full icon alpha and white text. The other is reset to the neutral
        // background, half alpha and the translucent colour. selectMale mirrors this.
        femaleLayout.setBackgroundResource(R.drawable.perfectdata_woman_bg);
        femaleIcon.setAlpha(1f);
        femaleText.setTextColor(getContext().getResources().getColor(R.color.color_ffffffff));

        maleLayout.setBackgroundResource(R.drawable.perfectdata_gender_bg);
        maleIcon.setAlpha(0.5f);
        maleText.setTextColor(getContext().getResources().getColor(R.color.color_4cffffff));

        this.gender = "0";
    }

    private void selectMale() {
        maleLayout.setBackgroundResource(R.drawable.perfectdata_man_bg);
        maleIcon.setAlpha(1f);
        maleText.setTextColor(getContext().getResources().getColor(R.color.color_ffffffff));

        femaleLayout.setBackgroundResource(R.drawable.perfectdata_gender_bg);
        femaleIcon.setAlpha(0.5f);
        femaleText.setTextColor(getContext().getResources().getColor(R.color.color_4cffffff));

        this.gender = "1";
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside ClickUtils' 500 window are dropped before any state change or
        // presenter call.
        if (ClickUtils.isFastClick(500L, v)) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.fl_login_perfect_data_step_first_male) {
            selectMale();
        } else if (id == R.id.fl_login_perfect_data_step_first_female) {
            selectFemale();
        }
        // The gender is sent even when the tapped view matched neither id. In that case it is the
        // previous value, or "3" if nothing was chosen yet.
        final PerfectDataPresenter presenter = new PerfectDataPresenter(this);
        presenter.updateGender(gender);
    }

}
