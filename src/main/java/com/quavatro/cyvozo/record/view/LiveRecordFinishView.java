/*
 * Finish screen for a live record, built on LiveFinishView, that adds a replay button and fills
 * titleView with the record's viewed count. bindRecord stores the fragment and creator and works
 * out whether the logged-in user is the creator. It asks for the relation only when the user is
 * not the creator, then starts the viewed count request, whose callback highlights the number.
 * setUserNum writes the same line directly, so whichever runs later decides the text. Clicks go to
 * the parent first and then, for the replay button, to the ReplayListener.
 */
package com.quavatro.cyvozo.record.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishView;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.record.model.entity.LiveRecordViewedNumber;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

@SuppressLint({
    "ClickableViewAccessibility"
})
public class LiveRecordFinishView extends LiveFinishView {

    /*
     * replay button
     */
    private View replayButton;
    /**
     * replay listener
     */
    private ReplayListener replayListener;

    public LiveRecordFinishView(Context context) {
        super(context, false);
    }

    public void setReplayListener(ReplayListener replayListener) {
        this.replayListener = replayListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_record_finish;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.replayButton = this.findViewById(R.id.btn_replay);
        // The view itself is the listener, so replay taps reach the overridden onClick below.
        this.replayButton.setOnClickListener(this);
    }

    public void setRecordBad(boolean isRecordBad) {
        // GONE also removes the button's space from the layout; false shows it again.
        replayButton.setVisibility(isRecordBad ? View.GONE : View.VISIBLE);
    }

    public void bindRecord(String liveRecordId, RoomFragmentView roomFragmentView,
                           LiveModel liveModel) {
        // The fragment is stored before the null check, so a null model still updates it and then
        // skips everything else.
        this.roomFragment = roomFragmentView;
        if (liveModel == null) {
            return;
        }

        this.user = liveModel.creator;
        int selfId =
                ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // isSelf is true when the creator's id equals the uid reported by LoginService.
        boolean isSelf = (liveModel.creator.id == selfId);
        setIsSelf(isSelf);
        // Relation data is loaded only for someone else's record, with the creator id sent as a
        // string; relationListener comes from the parent.
        if (!isSelf) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            RequestUserRelationParams userRelationParams = new RequestUserRelationParams();
            userRelationParams.id = String.valueOf(liveModel.creator.id);

            userInfoService.loadUserRelation(userRelationParams, relationListener);
        }

        // subscribe() starts the viewed count request; its result arrives in viewedNumCallback.
        LiveRecordCtrl.getViewedNumber(viewedNumCallback, liveRecordId).subscribe();
    }

    private HttpCallback<HttpResponse2<LiveRecordViewedNumber>> viewedNumCallback =
            new HttpCallback<HttpResponse2<LiveRecordViewedNumber>>() {
                @Override
                public void onSuccess(HttpResponse2<LiveRecordViewedNumber> response) {
                    handleViewedNumber(response);
                }

                // Failures are ignored, so titleView keeps whatever it showed before.
                @Override
                public void onFail(int i, String msg) {
                }

                public void handleViewedNumber(HttpResponse2<LiveRecordViewedNumber> response) {
                    if (response == null)
                        return;
                    LiveRecordViewedNumber viewedNumber = response.getResultEntity();

                    // A missing entity or a non-zero dm_error leaves the title untouched;
                    // otherwise viewed_num, say 35, goes with inke_color_1 and the
                    // room_live_record_finish_users_num string to PublicMessageSpanUtil for
                    // titleView.
                    if (viewedNumber == null || viewedNumber.dm_error != 0) {
                        return;
                    }

                    PublicMessageSpanUtil
                            .highlightMatches(titleView, R.string.room_live_record_finish_users_num,
                                    viewedNumber.viewed_num,
                                    context.getResources().getColor(R.color.inke_color_1));
                }
            };

    public void setUserNum(int num) {
        PublicMessageSpanUtil.highlightMatches(titleView, R.string.room_live_record_finish_users_num, num,
                context.getResources().getColor(R.color.inke_color_1));
    }

    // The gain stays hidden in record mode, whatever the parent shows.
    @Override
    protected void setIsSelf(boolean isSelf) {
        super.setIsSelf(isSelf);
        // Hiding after super.setIsSelf overrides whatever visibility the parent just gave
        // gainContainer.
        this.gainContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own buttons first, so the replay check adds to its click handling
        // rather than replacing it.
        super.onClick(v);
        if (v.getId() == R.id.btn_replay) {
            if (replayListener != null) {
                replayListener.onReplay();
            }
        }
    }

    // Also used by LiveRecordNonetView, whose loading_nocontent tap calls onReplay too.
    public interface ReplayListener {
        void onReplay();
    }
}
