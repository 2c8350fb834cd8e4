package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;

import com.quavatro.cyvozo.business.audio.club.fight.MeleeViewController;
import com.quavatro.cyvozo.business.audio.club.fight.entity.StateData;
import com.quavatro.cyvozo.business.audio.club.fight.util.ScoreFormatter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The melee's end (7000, 8000): the ranking result and the round's MVP. A tap closes the panel.
 */
public class ClubMeleeResultView extends ClubMeleeStageView {
    private MeleeViewController controller;

    public ClubMeleeResultView(Context context, MeleeViewController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setOnClickListener(v -> {
            if (controller != null) {
                controller.hideMeleeView();
            }
        });
    }

    @Override
    protected void show(StateData state) {
        titleText.setText(state.rank_result_tip);
        if (state.mvp_user != null) {
            ImageLoader2.loadImage(state.mvp_user.icon, iconView);
            tipText.setText(getResources().getString(R.string.melee_mvp, state.mvp_user.name,
                    ScoreFormatter.formatCount(state.mvp_user.contribute)));
        } else {
            tipText.setText("");
        }
    }
}
