/*
 * Supplies the two-button prompt shown inside LiveAdsDialog for both starting and closing an
 * inserted ad video. Cancel only dismisses the dialog. Confirm dismisses it and then acts on the
 * tag from setView_tag: TAG_PLAY_ADS removes the LiveAdsDialogFragment and asks the presenter to
 * start play, and TAG_CLOSE_ADS hides the ad panel and asks it to close play. The replies arrive
 * in setStartPlayAds, which on success opens the countdown dialog, and in showClosePlay, which
 * shows a toast. Requests are sent only from a CreateRoomActivity whose fragment holds a
 * LiveModel, and only when a task is present.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.AdsFragmentUtil;
import com.quavatro.cyvozo.business.room.adsvideo.entity.ClosePlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.StartPlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.dialog.LiveAdsDialog;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * Description: 确认视频插播播放弹窗
 */
public class ConfirmPlayView extends FrameLayout implements View.OnClickListener, AdsContract.ClosePlayView, AdsContract.StartPlayView {

    private TextView cancelView;
    private TextView confirmView;
    /**
     * Stays null until setView_tag is called; while it is null, confirm only dismisses the dialog.
     */
    private String viewTag = null;
    /**
     * Must be set before confirm is pressed on a CreateRoomActivity, because the report methods
     * call it without a null check.
     */
    private AdsContract.AdsPresenter presenter;
    private Context context;
    /**
     * The dialog hosting this view, dismissed by either button.
     */
    private Dialog dialog;
    private LiveAdsListEntity.TasksBean task;

    public ConfirmPlayView(Context context, Dialog dialog, LiveAdsListEntity.TasksBean task) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        this.task = task;
        LayoutInflater.from(context).inflate(R.layout.video_ads_dialog_confirm_play, this, true);
        bindViews();
    }

    /**
     * 初始化布局
     */
    private void bindViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {//取消按钮
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } else if (id == R.id.tv_confirm) {//确认按钮
            // The dialog is dismissed before the request is sent, so the prompt closes whatever
            // the server answers.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            if (viewTag != null) {
                if (viewTag.equals("TAG_PLAY_ADS")) {//播放视频
                    // The cast requires the context to be a FragmentActivity; any other context
                    // throws ClassCastException.
                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    AdsFragmentUtil.removeFragment(fragmentManager, "LiveAdsDialogFragment");
                    reportPlayConfirmed();
                } else if (viewTag.equals("TAG_CLOSE_ADS")) {//关闭视频
                    hideRoomFragment();
                    reportCloseConfirmed();
                }
            }
        }
    }


    /**
     * 确认播放，通知presenter开始播放
     */
    private void reportPlayConfirmed() {
        CreateRoomFragment fragmentView = null;
        LiveModel liveModel = null;
        if (context instanceof CreateRoomActivity) {
            fragmentView = ((CreateRoomActivity) context).mCreateRoomFragment;
            if (fragmentView != null) liveModel = fragmentView.liveModel;
            // A missing fragment, LiveModel or task drops the request silently, and other
            // activities never send it.
            if (liveModel == null || task == null) return;
            presenter.startPlay(liveModel.id, task.getTask_id());
        }
    }


    /**
     * 关闭/确定关闭视频
     */
    private void reportCloseConfirmed() {
        CreateRoomFragment fragmentView = null;
        LiveModel liveModel = null;
        if (context instanceof CreateRoomActivity) {
            fragmentView = ((CreateRoomActivity) context).mCreateRoomFragment;
            if (fragmentView != null) liveModel = fragmentView.liveModel;
            if (liveModel == null || task == null) return;
            presenter.closePlay(liveModel.id, task.getTask_id());
        }

    }


    /**
     * 隐藏房间fragment
     */
    private void hideRoomFragment() {
        // The room screen and the broadcaster screen both offer getRoomBaseFragment; for any other
        // context nothing is hidden.
        RoomFragmentView fragmentView = null;
        if (context instanceof CreateRoomActivity) {
            fragmentView = ((CreateRoomActivity) context).getRoomBaseFragment();
        } else if (context instanceof RoomActivity) {
            fragmentView = ((RoomActivity) context).getRoomBaseFragment();
        }

        if (fragmentView != null) fragmentView.hideAdsPanel();
    }

    /**
     * 开启倒计时，隐藏视频播放
     *
     * @param startPlayAdsEntity
     */
    @Override
    public void setStartPlayAds(StartPlayAdsEntity startPlayAdsEntity) {
        int status = startPlayAdsEntity.getTask_status();
        // On status 1 the play prompt fragment is removed and the ad panel hidden before the
        // countdown dialog opens with the same task. Statuses 2 and 3 show a toast, and any other
        // value does nothing.
        if (status == 1) {//可播放状态
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            AdsFragmentUtil.removeFragment(fragmentManager, "LiveAdsDialogFragment");
            hideRoomFragment();
            LiveAdsDialog liveAdsDialog = new LiveAdsDialog(context, R.style.center_dialog);
            liveAdsDialog.showByTag("TAG_COUNT_DWON", task);
        } else if (status == 2) {//任务无效
            ToastUtils.show(AppContext.getString(R.string.business_ft_video_task_no_task));
        } else if (status == 3) {//无权限
            ToastUtils.show(AppContext.getString(R.string.business_ft_video_task_no_permi));
        }
    }

    /**
     * 关闭插播视频
     *
     * @param closePlayAdsEntity
     */
    @Override
    public void showClosePlay(ClosePlayAdsEntity closePlayAdsEntity) {
        // Every status other than 1 is treated as a failure.
        if (closePlayAdsEntity.getStatus() == 1) {//关闭视频成功
            ToastUtils.show(AppContext.getString(R.string.business_ft_video_task_close_video));
        } else {//关闭视频失败
            ToastUtils.show(AppContext.getString(R.string.business_ft_close_failed));
        }
    }

    /**
     * LiveAdsDialog passes TAG_PLAY_ADS or TAG_CLOSE_ADS here; any other string makes confirm only
     * dismiss the dialog.
     */
    public void setView_tag(String tag) {
        this.viewTag = tag;
    }

    @Override
    public void setPresenter(AdsContract.AdsPresenter presenter) {
        this.presenter = presenter;
    }
}
