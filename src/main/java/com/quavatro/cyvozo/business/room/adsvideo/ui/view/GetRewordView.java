/*
 * Offers a claim-reward button after an ad task finishes and shows the outcome. A click dismisses
 * the host dialog and reads the live room id from a CreateRoomActivity. It takes the task and
 * red-packet ids from the finish entity and asks the presenter to fetch the red packet, so
 * setPresenter must have been called before that point. showGetRed handles the result. On success
 * it posts refresh events and opens a detail dialog whose gold figure comes from the finish entity
 * rather than from the claim response.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.entity.FinishPlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.GetRedEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.dialog.LiveAdsDialog;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import de.greenrobot.event.EventBus;

public class GetRewordView extends FrameLayout implements View.OnClickListener, AdsContract.GetRedView {

    public GetRewordView(Context context, FinishPlayAdsEntity adsEntity, Dialog dialog) {
        super(context);

        this.context = context;
        this.adsEntity = adsEntity;
        this.dialog = dialog;

        LayoutInflater.from(context).inflate(R.layout.video_ads_dialog_get_reword,
                this, true);

        initViews();
    }

    private Context context;
    private FinishPlayAdsEntity adsEntity;
    private Dialog dialog;

    private TextView rewardButton;
    private AdsContract.AdsPresenter presenter;

    private void initViews() {
        rewardButton = findViewById(R.id.tv_get_reward);
        rewardButton.setOnClickListener(this);
    }

    @Override
    public void showGetRed(GetRedEntity getRedEntity) {

        // A status of 0 means the claim failed: only a toast is shown, with no events and no
        // detail dialog.
        if (getRedEntity.getStatus() == 0) {
            ToastUtils.show(AppContext.getString(R.string.business_ft_mygiftpackage_getfail));
            return;
        }

        EventBus.getDefault().post(new GiftWallTextEvent());

        // Broadcast by string name through ServiceLocator, alongside the EventBus event above.
        ServiceLocator.getInstance().postEvent("WEB_VIEW_ROOM_CHARGE_SUCCESS");

        // 使用任务完成时返回的金币数
        if (adsEntity != null) {
            FinishPlayAdsEntity.DataBean data = adsEntity.getData();
            if (data != null) {
                // Replaces whatever data the claim response carried with a fresh bean that holds
                // only the gold from the finished task. The detail dialog therefore shows the
                // amount reported at task completion. If the finish entity or its data is null,
                // the response keeps its own data.
                GetRedEntity.DataBean bean = new GetRedEntity.DataBean();
                bean.setGold(data.getGold());
                getRedEntity.setData(bean);
            }
        }

        // A new dialog is created here. This local shadows the field named dialog, which holds the
        // host dialog.
        LiveAdsDialog dialog = new LiveAdsDialog(context, R.style.center_dialog);
        dialog.showByTag("TAG_DETAIL_REWORD", getRedEntity);
    }

    @Override
    public void setPresenter(AdsContract.AdsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_get_reward) {
            // Dismissed before any check, so the host dialog closes even when the request below is
            // skipped.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (adsEntity == null) {
                return;
            }

            FinishPlayAdsEntity.DataBean data = adsEntity.getData();

            if (data == null) {
                return;
            }

            // Only a CreateRoomActivity host with a fragment and a live model supplies the room.
            // From any other context currentLive stays null and nothing is requested.
            LiveModel currentLive = null;
            // 红包所在房间的live
            if (context instanceof CreateRoomActivity) {
                CreateRoomFragment mCreateRoomFragment = ((CreateRoomActivity) context).mCreateRoomFragment;
                if (mCreateRoomFragment != null) {
                    currentLive = mCreateRoomFragment.liveModel;
                }
            }

            if (currentLive == null) {
                return;
            }

            presenter.getRedPacket(currentLive.id, data.getTask_id(), data.getR_id());
        }
    }
}
