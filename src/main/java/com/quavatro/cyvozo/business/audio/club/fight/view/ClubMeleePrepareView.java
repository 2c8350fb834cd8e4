package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.ClubFightManager;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeRoomInfoBaseData;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The melee's idle stages (matched 1500, before a task 2000, between tasks 3500 and 4500): the
 * opponent's room, whose avatar opens it, and the tip of the next task or the last task's result.
 */
public class ClubMeleePrepareView extends CustomBaseViewFrameLayout {
    private SimpleDraweeView iconView;
    private TextView titleText;
    private TextView tipText;
    private ClubFightManager.FightCallback callback;
    private String opponentLiveId;

    public ClubMeleePrepareView(Context context, ClubFightManager.FightCallback callback) {
        super(context);
        this.callback = callback;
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
        iconView.setOnClickListener(v -> {
            if (callback != null && !TextUtils.isEmpty(opponentLiveId)) {
                callback.gotoOtherRoom2(opponentLiveId);
            }
        });
    }

    public void updateData(MeleeDataModel model) {
        if (model == null || model.data == null) {
            return;
        }
        if (model.data.melee_room_info != null && model.data.melee_room_info.other_side_info != null) {
            MeleeRoomInfoBaseData other = model.data.melee_room_info.other_side_info;
            opponentLiveId = other.live_id;
            titleText.setText(getResources().getString(R.string.melee_opponent, other.room_name));
            ImageLoader2.loadImage(other.room_icon, iconView);
        }
        if (model.data.state_data != null) {
            // Before the first task its preview; after a task its result.
            boolean afterTask = model.data.state == 3500 || model.data.state == 4500;
            tipText.setText(afterTask ? model.data.state_data.task_result_tip : model.data.state_data.task_preview_tip);
        }
    }
}
