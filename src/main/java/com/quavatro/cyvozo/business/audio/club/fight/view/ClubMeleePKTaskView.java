package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.StateData;
import com.quavatro.cyvozo.business.audio.club.fight.util.ScoreFormatter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The melee's final duel (5000, 5100): its state and prompt, and each side's score against the
 * target.
 */
public class ClubMeleePKTaskView extends CustomBaseViewFrameLayout {
    private SimpleDraweeView iconView;
    private TextView titleText;
    private TextView tipText;

    public ClubMeleePKTaskView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_melee_stage_view;
    }

    @Override
    protected void initViews() {
        iconView = (SimpleDraweeView) findViewById(R.id.melee_stage_icon);
        titleText = (TextView) findViewById(R.id.melee_stage_title);
        tipText = (TextView) findViewById(R.id.melee_stage_tip);
    }

    public void updateData(MeleeDataModel model) {
        if (model == null || model.data == null || model.data.state_data == null) {
            return;
        }
        StateData state = model.data.state_data;
        ImageLoader2.loadImage(state.final_duel_icon, iconView);
        titleText.setText(state.final_duel_state_tip);
        tipText.setText(getResources().getString(R.string.melee_duel_score, state.final_duel_prompt_tip,
                ScoreFormatter.formatCount(state.our_side_score), ScoreFormatter.formatCount(state.other_side_score),
                ScoreFormatter.formatCount(state.target_score)));
    }
}
