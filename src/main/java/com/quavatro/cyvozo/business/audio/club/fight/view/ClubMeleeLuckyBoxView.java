package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.ClubFightManager;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.StateData;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * The melee's lucky box (4000-4200): the closed box while it waits (4000), then the box opening
 * with the task's result. Each stage's cartoon plays once.
 */
public class ClubMeleeLuckyBoxView extends CustomBaseViewFrameLayout {
    private TextView titleText;
    private TextView tipText;
    private SVGAImageView boxView;
    private ClubFightManager.FightCallback callback;
    private int playedState;

    public ClubMeleeLuckyBoxView(Context context, ClubFightManager.FightCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_melee_stage_view;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.melee_stage_title);
        tipText = (TextView) findViewById(R.id.melee_stage_tip);
        boxView = (SVGAImageView) findViewById(R.id.melee_stage_svga);
        boxView.setVisibility(View.VISIBLE);
        titleText.setText(R.string.melee_lucky_box);
    }

    public void updateData(MeleeDataModel model) {
        if (model == null || model.data == null || model.data.state_data == null) {
            return;
        }
        StateData state = model.data.state_data;
        boolean waiting = model.data.state == 4000;
        tipText.setText(waiting ? state.task_preview_tip : state.task_result_tip);
        if (playedState != model.data.state && callback != null) {
            playedState = model.data.state;
            callback.playSvga(boxView, waiting ? state.treasure_cartoon : state.treasure_open_cartoon);
        }
    }
}
