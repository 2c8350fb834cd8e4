/*
 * End-of-broadcast screen for the host of an audio live, filled in through inherited hooks.
 * onStatisticLoaded writes the gold and viewer counts. onLiveFinished requests the live score,
 * then adds a level view and stores scoreUrl, which the score area opens as a web page when
 * clicked. The other buttons clear share tips, share the live, or delete the recording and quit
 * the room. While attached to a window the view is registered on the default EventBus, where a
 * CountHolder with count 1 also clears share tips.
 */
package com.quavatro.cyvozo.business.audio.anchor.finish;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.base.finish.AudioLiveFinishBaseView;
import com.quavatro.cyvozo.business.room.entity.LiveScoreModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.model.manager.LiveScoreManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.account.ui.widget.IkFinishLiveLevelView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.CountHolder;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveCloseDelete;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AudioLiveFinishHostView extends AudioLiveFinishBaseView implements View.OnClickListener {

    protected TextView goldView;
    protected TextView usersNumView;
    private View gotoHomeButton;
    /**
     * Stays null until a score response succeeds, so clicks on the score area do nothing before
     * then.
     */
    private String scoreUrl;
    private RelativeLayout scoreLayout;
    private View shareButton;
    private View deleteVideoButton;

    public AudioLiveFinishHostView(Context context, boolean isHost) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        usersNumView = (TextView) findViewById(R.id.txt_users_num);
        goldView = (TextView) findViewById(R.id.txt_my_gain);

        gotoHomeButton = findViewById(R.id.btn_goto_home);
        gotoHomeButton.setOnClickListener(this);

        shareButton = findViewById(R.id.btn_live_end_share);
        shareButton.setOnClickListener(this);

        deleteVideoButton = findViewById(R.id.btn_delete_video);
        deleteVideoButton.setOnClickListener(this);

        scoreLayout = (RelativeLayout) findViewById(R.id.rl_lviesocre);
        scoreLayout.setOnClickListener(this);
    }


    @Override
    protected void onStatisticLoaded(LiveStatisticModel statisticModel) {
        goldView.setText(String.valueOf(statisticModel.gold_num));
        usersNumView.setText(String.valueOf(statisticModel.viewd_num));
    }

    @Override
    protected void onLiveFinished(int type, String duration, long audience_count) {
        // The score stream is moved to the main thread before onNext, because the success path
        // adds views and writes scoreUrl.
        LiveScoreManager.getInstance()
                .getLiveScore(type, duration, audience_count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse2<LiveScoreModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpResponse2<LiveScoreModel> liveScoreModelHttpResponse) {
                        onScoreLoaded(liveScoreModelHttpResponse);
                    }


                    public void onScoreLoaded(HttpResponse2<LiveScoreModel> liveScoreModelHttpResponse) {
                        // Only a successful response with a non-null entity updates the screen;
                        // any other response, and any error, leaves the score area as it was.
                        if (liveScoreModelHttpResponse.isSuccess() && liveScoreModelHttpResponse.getResultEntity() != null) {
                            LiveScoreModel model = liveScoreModelHttpResponse.getResultEntity();

                            IkFinishLiveLevelView levelView = new IkFinishLiveLevelView(getContext());
                            // With a score of 120 the caption reads 本次直播获得120经验值 next to the
                            // level.
                            levelView.setData(model.level, "本次直播获得" + model.score + "经验值");
                            scoreLayout.addView(levelView);
                            scoreUrl = model.url;
                        }
                    }
                })
        ;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_live_finish_host;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_goto_home) {
            bindAnchorNick();
        } else if (id == R.id.rl_lviesocre) {
            // An empty scoreUrl means no score has loaded or the response carried no link, so no
            // page opens.
            if (!TextUtils.isEmpty(scoreUrl)) {
                WebKitParam webKitParam = new WebKitParam(scoreUrl, AppContext.getString(R.string.liver_scale_skip_title));
                DMGT.gotoWebKit(getContext(), webKitParam);
            }
        } else if (id == R.id.btn_live_end_share) {
            shareLive();
        } else if (id == R.id.btn_delete_video) {
            bindAnchorPortrait();
        }
    }

    public void onTick(long elapsedTime) {

    }

    /**
     * 接收事件
     *
     * @param holder 计数
     */
    public void onEventMainThread(CountHolder holder) {
        if (null == holder) {
            return;
        }

        switch (holder.count) {
            case 1:
                bindAnchorNick();
                break;
        }
    }

    private void bindAnchorNick() {

        clearShareTips();
    }

    /**
     * 删除本场录像并退出房间
     */
    private void bindAnchorPortrait() {
        // currentLive is read from the shared RoomManager instance, so it refers to whichever live
        // that manager holds at the moment of the click.
        LiveModel liveModel = RoomManager.ins().currentLive;
        if (liveModel != null) {
            // The delete call is subscribed without handlers, so its outcome is not observed here,
            // and the room is quit whether or not a live model was found.
            LiveRecordCtrl.deleteRecord(null, liveModel.id).subscribe();
            RoomTracker.track(new TrackLiveCloseDelete());
        }
        operView.quitRoom();
    }

    /**
     * 分享
     */
    private void shareLive() {
        ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
        // Sharing needs both the inherited liveModel and a ShareFacade from the ServiceLocator; if
        // either is missing, a share-error toast is shown instead.
        if (this.liveModel != null && shareFacade != null) {
            // The inherited context is cast to Activity, so this view must be hosted in an
            // Activity.
            shareFacade.shareLiveCustom((Activity) context, this.liveModel, "end", "", 0, false, "", -1);
        } else {
            ToastUtils.show(AppContext.getApplication().getString(R.string.inke_share_error));
        }
    }

    public void registerEventBus() {
        // The isRegistered check keeps repeated attach calls from registering the view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unregistering on detach pairs with registering on attach, so a detached view stops receiving
     * CountHolder events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }
}
