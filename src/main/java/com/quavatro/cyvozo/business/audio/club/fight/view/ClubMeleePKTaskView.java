package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;

import com.quavatro.cyvozo.business.audio.club.fight.entity.StateData;
import com.quavatro.cyvozo.business.audio.club.fight.util.ScoreFormatter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The melee's final duel (5000, 5100): its state and prompt, and each side's score against the
 * target.
 */
public class ClubMeleePKTaskView extends ClubMeleeStageView {
    public ClubMeleePKTaskView(Context context) {
        super(context);
    }

    @Override
    protected void show(StateData state) {
        ImageLoader2.loadImage(state.final_duel_icon, iconView);
        titleText.setText(state.final_duel_state_tip);
        tipText.setText(getResources().getString(R.string.melee_duel_score, state.final_duel_prompt_tip,
                ScoreFormatter.formatCount(state.our_side_score), ScoreFormatter.formatCount(state.other_side_score),
                ScoreFormatter.formatCount(state.target_score)));
    }
}
