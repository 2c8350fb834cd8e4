/*
 * Swaps the dialog's content by a string tag. showByTag builds the matching custom view and, for
 * views that talk to the server, wires in a fresh AdsPlayPresenter over a NetAdsDataSource. It
 * then sets whether an outside touch cancels and shows the dialog if it is not already visible.
 * The first vararg carries the entity each view needs, and the same dialog can be called again
 * with another tag to replace its content in place.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.adsvideo.model.NetAdsDataSource;
import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.presenter.AdsPlayPresenter;
import com.quavatro.cyvozo.business.room.adsvideo.entity.FinishPlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.GetRedEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.view.ConfirmPlayView;
import com.quavatro.cyvozo.business.room.adsvideo.ui.view.CountDownView;
import com.quavatro.cyvozo.business.room.adsvideo.ui.view.GetRewordView;
import com.quavatro.cyvozo.business.room.adsvideo.ui.view.RewardDetailView;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * Description: 自定义弹窗
 */
public class LiveAdsDialog extends Dialog {

    /**
     * Used to build the content views; each view also receives this dialog so its buttons can
     * dismiss it.
     */
    private Context context;

    public LiveAdsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The first element of objects is cast to the type the tag expects: FinishPlayAdsEntity,
     * GetRedEntity or TasksBean. A missing or null element passes null to the view, while an
     * object of another type throws ClassCastException. An unknown tag sets no content but still
     * shows the dialog.
     */
    public void showByTag(String tag, Object... objects) {
        if (tag == null) return;
        View view = null;
        if (tag.equals("TAG_GET_REWORD")) {//领取奖励
            FinishPlayAdsEntity finishPlayAdsEntity = null;
            if (objects != null && objects.length > 0 && objects[0] != null) {
                finishPlayAdsEntity = (FinishPlayAdsEntity) objects[0];
            }
            view = new GetRewordView(context, finishPlayAdsEntity, this);
            // The same object is given to the presenter as its view and then receives that
            // presenter, so requests and replies stay on one view.
            AdsContract.GetRedView getRedView = (AdsContract.GetRedView) view;
            getRedView.setPresenter(new AdsPlayPresenter(getRedView, new NetAdsDataSource()));
            setCanceledOnTouchOutside(false);
        } else if (tag.equals("TAG_DETAIL_REWORD")) {//奖励详情
            GetRedEntity getRedEntity = null;
            if (objects != null && objects.length > 0 && objects[0] != null) {
                getRedEntity = (GetRedEntity) objects[0];
            }
            view = new RewardDetailView(context, getRedEntity, this);
            setCanceledOnTouchOutside(false);
        } else if (tag.equals("TAG_CONFIRM_PLAY")) {//播放提示
            LiveAdsListEntity.TasksBean task = null;
            if (objects != null && objects.length > 0 && objects[0] != null) {
                task = (LiveAdsListEntity.TasksBean) objects[0];
            }

            view = new ConfirmPlayView(context, this, task);
            AdsContract.StartPlayView startPlayView = (AdsContract.StartPlayView) view;
            ((ConfirmPlayView) startPlayView).setView_tag("TAG_PLAY_ADS");
            startPlayView.setPresenter(new AdsPlayPresenter(startPlayView, new NetAdsDataSource()));
            // Confirmation prompts may be dismissed by tapping outside; reward, detail and
            // countdown content may not.
            setCanceledOnTouchOutside(true);
        } else if (tag.equals("TAG_CONFIRM_CLOSE")) {//关闭提示
            LiveAdsListEntity.TasksBean task = null;
            if (objects != null && objects.length > 0 && objects[0] != null) {
                task = (LiveAdsListEntity.TasksBean) objects[0];
            }

            view = new ConfirmPlayView(context, this, task);
            // The close prompt reuses the play prompt's layout and only overrides its tip text.
            TextView tips = view.findViewById(R.id.tv_tips);
            tips.setText(AppContext.getString(R.string.business_ft_video_play_close_player));

            AdsContract.ClosePlayView closePlayView = (AdsContract.ClosePlayView) view;
            ((ConfirmPlayView) closePlayView).setView_tag("TAG_CLOSE_ADS");
            closePlayView.setPresenter(new AdsPlayPresenter(closePlayView, new NetAdsDataSource()));
            setCanceledOnTouchOutside(true);
        } else if (tag.equals("TAG_COUNT_DWON")) {//开始倒计时
            LiveAdsListEntity.TasksBean task = null;
            if (objects != null && objects.length > 0 && objects[0] != null) {
                task = (LiveAdsListEntity.TasksBean) objects[0];
            }

            view = new CountDownView(context, this, task);
            setCanceledOnTouchOutside(false);
        }

        if (view != null) {
            setContentView(view);
        }
        // Calling show() only when hidden lets a visible dialog change content without being shown
        // a second time.
        if (!isShowing()) {
            show();
        }
    }

}
