package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.MeleeViewController;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.StateData;
import com.quavatro.cyvozo.business.audio.club.fight.util.ScoreFormatter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The melee's end (7000, 8000): the ranking result and the round's MVP. A tap closes the panel.
 */
public class ClubMeleeResultView extends CustomBaseViewFrameLayout {
    private SimpleDraweeView iconView;
    private TextView titleText;
    private TextView tipText;
    private MeleeViewController controller;

    public ClubMeleeResultView(Context context, MeleeViewController controller) {
        super(context);
        this.controller = controller;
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
        setOnClickListener(v -> {
            if (controller != null) {
                controller.hideMeleeView();
            }
        });
    }

    public void updateData(MeleeDataModel model) {
        if (model == null || model.data == null || model.data.state_data == null) {
            return;
        }
        StateData state = model.data.state_data;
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
