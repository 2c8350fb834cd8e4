package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;

import com.quavatro.cyvozo.business.audio.club.fight.entity.StateData;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The melee's gift task (3000-3200): the gems collected of the total, or the task's finish once it
 * is complete.
 */
public class ClubMeleeGiftTaskView extends ClubMeleeStageView {
    public ClubMeleeGiftTaskView(Context context) {
        super(context);
    }

    @Override
    protected void show(StateData state) {
        if (state.complete_task) {
            ImageLoader2.loadImage(state.task_finish_icon, iconView);
            titleText.setText(state.task_finish_tip);
        } else {
            ImageLoader2.loadImage(state.gift_icon, iconView);
            titleText.setText(state.gift_collect_tip);
        }
        tipText.setText(getResources().getString(R.string.melee_gift_count, state.collected_count, state.total_count));
    }
}
