package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * The melee's matching stage (1000): an opponent is being looked for, and for how long.
 */
public class ClubMeleeMatingView extends CustomBaseViewFrameLayout {
    private TextView titleText;
    private TextView tipText;

    public ClubMeleeMatingView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_melee_stage_view;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.melee_stage_title);
        tipText = (TextView) findViewById(R.id.melee_stage_tip);
        titleText.setText(R.string.melee_matching);
    }

    public void setData(MeleeDataModel model) {
        if (model == null || model.data == null || model.data.time_data == null) {
            return;
        }
        tipText.setText(getResources().getString(R.string.melee_matching_time, model.data.time_data.match_take_up_duration));
    }
}
