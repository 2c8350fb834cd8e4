/*
 * Shows the gold amount of a claimed reward inside a dialog, with a confirm button that closes it.
 * The amount is read once at construction from the reward's data and is followed by a localized
 * suffix string.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.adsvideo.entity.GetRedEntity;
import com.quavatro.cyvozo.businessspecific.R;

public class RewardDetailView extends FrameLayout implements View.OnClickListener {

    public RewardDetailView(Context context, GetRedEntity reward, Dialog dialog) {
        super(context);
        this.context = context;
        this.reward = reward;
        this.dialog = dialog;

        LayoutInflater.from(context).inflate(R.layout.video_ads_dialog_detail_reword,
                this, true);

        initViews();
    }

    private TextView confirmButton;
    private Context context;
    private GetRedEntity reward;
    private Dialog dialog;
    private TextView rewardText;

    private void initViews() {

        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        rewardText = findViewById(R.id.tv_reward_diamond);

        GetRedEntity.DataBean dataBean = null;
        if (reward != null) {
            dataBean = reward.getData();
        }

        // With a null reward or null data, the text keeps whatever the layout defines.
        if (dataBean != null) {
            // The gold value is concatenated directly with the suffix resource, for example 50
            // followed by that string.
            rewardText.setText(dataBean.getGold() + AppContext.getString(R.string.business_ft_video_play_detail_reward));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_confirm) {
            // Only dismisses the dialog; a null or already hidden dialog is left alone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
