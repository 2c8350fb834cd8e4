/*
 * End screen for a recorded audio room. It shows how many users viewed the record, a follow toggle
 * for the creator, a replay button and a finish button. bindData starts two asynchronous loads:
 * the creator relation, skipped when the viewer is the creator, and the viewed count for the given
 * path. Their callbacks later update the follow button and the count text. Clicks go back to the
 * owner through ReplayListener and operView.quitRoom, and the anchor field set in bindData is
 * shared by the click handler and the relation callback.
 */
package com.quavatro.cyvozo.business.audio.record.finish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment;
import com.quavatro.cyvozo.business.audio.base.finish.AudioLiveFinishBaseView;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.record.model.entity.LiveRecordViewedNumber;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

@SuppressLint("ClickableViewAccessibility")
public class AudioLiveRecordFinishView extends AudioLiveFinishBaseView implements View.OnClickListener {

    private TextView usersNumView;
    private Button followButton;
    private Button finishButton;
    private View replayButton;
    /**
     * Optional; replay taps are ignored while it is null.
     */
    private ReplayListener replayListener;

    public AudioLiveRecordFinishView(Context context) {
        super(context);
    }

    public void setReplayListener(ReplayListener replayListener) {
        this.replayListener = replayListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_live_record_finish;
    }

    @Override
    protected void initViews() {
        usersNumView = (TextView) findViewById(R.id.txt_users_num);

        followButton = (Button) findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);
        finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        replayButton = findViewById(R.id.btn_replay);
        replayButton.setOnClickListener(this);
    }

    /**
     * Passing true hides the replay button; false shows it.
     */
    public void setRecordBad(boolean isBad) {
        replayButton.setVisibility(isBad ? View.GONE : View.VISIBLE);
    }

    public void bindData(String path, AudioRoomBaseFragment listener, LiveModel liveModel) {
        // operView is stored before the null check, so the finish button still works when no model
        // is given.
        operView = listener;
        if (null == liveModel) {
            return;
        }
        anchor = liveModel.creator;
        int cuId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Compares the creator's id with the logged-in uid to decide whether the follow button is
        // shown and the relation loaded.
        boolean isSelf = (liveModel.creator.id == cuId);
        this.setIsSelf(isSelf);
        if (!isSelf) {
            UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
            RequestUserRelationParams params = new RequestUserRelationParams();
            params.id = String.valueOf(liveModel.creator.id);
            service.loadUserRelation(params, relationCallback);
        }

        // The returned observable is subscribed here, and results come back through
        // viewedNumberCallback.
        LiveRecordCtrl.getViewedNumber(viewedNumberCallback, path).subscribe();
    }

    protected void setIsSelf(boolean isSelf) {
        if (isSelf) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats num into the users-count string with the matches highlighted in inke_color_1; the
     * viewed-count callback uses the same formatting.
     */
    public void setUserNum(int num) {
        PublicMessageSpanUtil.highlightMatches(usersNumView, R.string.room_live_record_finish_users_num, num, getContext().getResources().getColor
                (R.color.inke_color_1));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_replay) {
            if (replayListener != null) {
                replayListener.onReplay();
            }
        } else if (id == R.id.btn_follow) {
            // The toggle stops here when ensureLogin returns false.
            if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
                //not logged in
                return;
            }
            if (null == anchor) {
                ToastUtils.show(AppContext.getString(R.string.room_live_finish_nouser));
                return;
            }
            // When already following it calls blockUser, otherwise getRelation; errors only reach
            // a DefaultSubscriber with the given tag.
            if (anchor.isFollowing) {
                ServiceLocator.getInstance().getService(UserInfoService.class).blockUser(anchor).subscribe(new DefaultSubscriber("unfollowUser error"));
            } else {
                ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(anchor).subscribe(new DefaultSubscriber("unfollowUser error"));
            }

            // The local flag and the button flip right away without waiting for the request, so a
            // failed request still leaves them showing the new state.
            anchor.isFollowing = !anchor.isFollowing;
            updateFollowButton(followButton, anchor.isFollowing);

        } else if (id == R.id.btn_finish) {
            if (null == operView) {
                return;
            }
            operView.quitRoom();
        }
    }

    /**
     * Background and label follow isFollowing. Followed shows btn_startlive_p with the
     * already-followed text; otherwise it shows bg_btn_startlive with the follow text.
     */
    private void updateFollowButton(TextView followButton, boolean isFollowing) {
        followButton.setBackgroundResource(isFollowing ? R
                .drawable.btn_startlive_p : R.drawable
                .bg_btn_startlive);
        if (isFollowing) {
            followButton.setTextColor(getContext()
                    .getResources().getColor(R
                            .color.inke_color_12));
        } else
            followButton.setTextColor(this
                    .getResources().getColorStateList(R
                            .color.txt_rec_complete));

        followButton.setTextColor(getContext()
                .getResources()
                .getColor(isFollowing ? R
                        .color.inke_color_12 : R
                        .color.txt_rec_complete));
        followButton.setText(isFollowing ? R
                .string.userhome_already_followed : R
                .string.room_live_finish_follow);
    }

    private HttpCallback<HttpResponse2<LiveRecordViewedNumber>> viewedNumberCallback = new HttpCallback<HttpResponse2<LiveRecordViewedNumber>>() {

        @Override
        public void onSuccess(HttpResponse2<LiveRecordViewedNumber> result) {
            requestSuccess(result);
        }

        public void requestSuccess(HttpResponse2<LiveRecordViewedNumber> result) {
            if (null == result) {
                return;
            }

            LiveRecordViewedNumber number = result.getResultEntity();
            // A missing entity or a non-zero dm_error leaves the count text untouched.
            if (null == number || number.dm_error != 0) {
                return;
            }

            PublicMessageSpanUtil.highlightMatches(usersNumView, R.string.room_live_record_finish_users_num, number.viewed_num, getContext().getResources()
                    .getColor(R.color.inke_color_1));
        }

        // Failures are ignored, and the count already shown stays.
        @Override
        public void onFail(int code, String error) {
        }
    };

    protected UserRelationListener relationCallback = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel model) {

            // A null model or a non-zero dm_error leaves the follow state as it was; otherwise
            // AppUtils2 turns the relation value into isFollowing.
            if (null == model || model.dm_error != 0) {
                return;
            }

            anchor.isFollowing = AppUtils2.isFollowing(model.relation);
            updateFollowButton(followButton, anchor.isFollowing);
        }

        @Override
        public void onRelationError(int error, String errorMsg) {

        }
    };

    /**
     * Left empty, so statistics passed to this hook do not change this view.
     */
    @Override
    protected void onStatisticLoaded(LiveStatisticModel model) {

    }

    @Override
    protected void onLiveFinished(int error, String errorMsg, long topTime) {
    }


    /**
     * Callback fired from onClick when the replay button is tapped.
     */
    public static interface ReplayListener {
        void onReplay();
    }
}
