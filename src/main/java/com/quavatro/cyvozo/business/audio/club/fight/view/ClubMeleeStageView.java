package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.StateData;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * A melee stage's task view: its icon, title and tip (club_melee_stage_view), shown from the
 * melee's state once the state has come.
 */
public abstract class ClubMeleeStageView extends CustomBaseViewFrameLayout {
    protected SimpleDraweeView iconView;
    protected TextView titleText;
    protected TextView tipText;

    public ClubMeleeStageView(Context context) {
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
        show(model.data.state_data);
    }

    protected abstract void show(StateData state);
}
