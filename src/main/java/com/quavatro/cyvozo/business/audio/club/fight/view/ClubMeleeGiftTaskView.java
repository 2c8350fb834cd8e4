package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.StateData;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The melee's gift task (3000-3200): the gems collected of the total, or the task's finish once it
 * is complete.
 */
public class ClubMeleeGiftTaskView extends CustomBaseViewFrameLayout {
    private SimpleDraweeView iconView;
    private TextView titleText;
    private TextView tipText;

    public ClubMeleeGiftTaskView(Context context) {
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
