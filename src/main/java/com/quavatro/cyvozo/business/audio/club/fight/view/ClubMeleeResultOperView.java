package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.ClubFightManager;
import com.quavatro.cyvozo.business.audio.club.fight.MeleeViewController;
import com.quavatro.cyvozo.business.audio.club.fight.entity.MeleeDataModel;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * The buttons under the melee's result: the round's battle report, and close.
 */
public class ClubMeleeResultOperView extends CustomBaseViewFrameLayout {
    private ClubFightManager.FightCallback callback;
    private MeleeViewController controller;
    private String meleeId;

    public ClubMeleeResultOperView(Context context, ClubFightManager.FightCallback callback, MeleeViewController controller) {
        super(context);
        this.callback = callback;
        this.controller = controller;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_melee_result_oper_view;
    }

    @Override
    protected void initViews() {
        TextView reportButton = (TextView) findViewById(R.id.melee_result_report);
        reportButton.setOnClickListener(v -> {
            if (callback != null && meleeId != null) {
                callback.reportUser(meleeId);
            }
        });
        findViewById(R.id.melee_result_close).setOnClickListener(v -> {
            if (controller != null) {
                controller.hideMeleeView();
            }
        });
    }

    public void updateData(MeleeDataModel model) {
        if (model != null && model.data != null) {
            meleeId = model.data.melee_id;
        }
    }
}
