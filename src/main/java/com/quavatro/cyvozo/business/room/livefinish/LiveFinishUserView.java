/*
 * Builds the end-of-live screen showing the streamer's nickname, a portrait over a blurred copy of
 * it, the viewer count, a follow toggle and a tip that links to a fans-team room. setLiveInfo is
 * the entry point. It either reuses the room's current live or fetches live info through
 * LiveInfoTask and continues in onLiveInfoLoaded. Both paths end in loadData, which starts the
 * statistics, contributions, follow-relation and fans-info requests and fills in the user fields.
 * Results come back through the callback fields, which write into the views. initViews registers
 * the view on EventBus, and release undoes that and cancels the fans-info requests.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveFansKtvModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveFansKtvResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoContriModel;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import de.greenrobot.event.EventBus;

/**
 * Touch listener below returns true without a click call, which the accessibility lint warns
 * about.
 */
@SuppressLint({"ClickableViewAccessibility"})
public class LiveFinishUserView extends CustomBaseViewLinear implements View.OnClickListener {
    // Filled by showStatistic with the formatted viewer count.
    protected TextView usersNumText;
    private Button followButton;
    // Set by setLiveInfo; while it is null the home button does nothing.
    protected RoomFragmentView roomFragment = null;
    // Only read here, as the argument to loadContributions; nothing in this class changes it from
    // 0.
    protected int position = 0;
    // Streamer whose page this is, taken from liveModel.creator; null until live info is known, so
    // most users of it check for null first.
    protected UserModel user = null;
    protected SimpleDraweeView portraitView;
    protected SimpleDraweeView portraitBgView;
    protected TextView nickView;
    protected TextView titleView;
    protected LiveModel liveModel = null;
    private LiveFinishToFansTeamTipView fansTeamTipView;
    // Cancelled in release.
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    // Grows across pages: each successful response appends, and the whole list, not just the new
    // page, is handed to showContributions.
    private List<LiveFinishInfoContriModel> contributions = new ArrayList();
    // Starts true and is cleared once a short page arrives; nothing here sets it back to true.
    protected boolean hasMore = true;
    private HttpCallback<HttpResponse2<LiveFinishInfoModel>> contributionCallback = new HttpCallback<HttpResponse2<LiveFinishInfoModel>>() {
        public void onSuccess(HttpResponse2<LiveFinishInfoModel> response) {
            LiveFinishInfoModel model = response.getResultEntity();
            // A null model or a nonzero dm_error leaves both the list and hasMore untouched;
            // failures are ignored entirely.
            if (model != null && model.dm_error == 0) {
                // fewer than 20 entries means there is nothing more to load
                if (model.contributions.size() < 20) {
                    LiveFinishUserView.this.hasMore = false;
                }
                // Example: a page of 20 then a page of 7 gives a list of 27 and hasMore false
                // after the second page.
                LiveFinishUserView.this.contributions.addAll(model.contributions);
                LiveFinishUserView.this.showContributions(LiveFinishUserView.this.contributions);
            }
        }

        public void onFail(int code, String message) {
        }
    };
    protected View containerView;
    // Routes the LiveInfoTask result into onLiveInfoLoaded.
    private ModelCallback<LiveResultModel> liveCallback=this::onLiveInfoLoaded;
    private HttpCallback<HttpResponse2<LiveStatisticModel>> statisticCallback = new HttpCallback<HttpResponse2<LiveStatisticModel>>() {
        public void onSuccess(HttpResponse2<LiveStatisticModel> response) {
            LiveStatisticModel model = response.getResultEntity();
            // Only an error-free response updates the count; failures leave the text as it was.
            if (model != null && model.dm_error == 0) {
                LiveFinishUserView.this.showStatistic(model);
            }
        }

        public void onFail(int code, String message) {
        }
    };
    // Writes the loaded relation back into user.isFollowing so that later follow clicks toggle
    // from the server's state; errors leave the button as it is.
    protected UserRelationListener relationListener = new UserRelationListener() {
        public void onRelationError(int errCode, String errMsg) {
        }

        public void onRelationLoaded(UserRelationModel userRelationModel) {
            if (userRelationModel != null && userRelationModel.dm_error == 0) {
                // The button is hidden when the user is already followed, and shown with the
                // follow label otherwise. INVISIBLE keeps the layout space.
                LiveFinishUserView.this.user.isFollowing = AppUtils2.isFollowing(userRelationModel.relation);
                if (LiveFinishUserView.this.user.isFollowing) {
                    LiveFinishUserView.this.followButton.setVisibility(View.INVISIBLE);
                } else {
                    LiveFinishUserView.this.followButton.setVisibility(View.VISIBLE);
                    LiveFinishUserView.this.updateFollowButton(LiveFinishUserView.this.followButton, LiveFinishUserView.this.user.isFollowing);
                }
            }
        }
    };
    // Created on first use in getLiveFansInfo; each call adds another request to it so release can
    // cancel all of them.
    private CompositeSubscription fansSubscriptions;

    public LiveFinishUserView(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.live_finish_new;
    }

    @Override
    protected void initViews() {
        this.containerView = findViewById(R.id.live_finish_container);
        // Swallows all touches on the container so taps do not fall through to the room
        // underneath.
        this.containerView.setOnTouchListener((v, event) -> LiveFinishUserView.interceptTouch(v, event));


        this.portraitView = (SimpleDraweeView) findViewById(R.id.img_portrait);
        this.nickView = (TextView) findViewById(R.id.tv_nick);
        this.portraitBgView = (SimpleDraweeView) findViewById(R.id.img_portrait_bg);
        this.titleView = (TextView) findViewById(R.id.tv_title);


        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.usersNumText = (TextView) findViewById(R.id.txt_users_num);
        this.followButton = (Button) findViewById(R.id.btn_follow);
        this.followButton.setOnClickListener(this);
        findViewById(R.id.btn_goto_home).setOnClickListener(view -> gotoHome());
        // The user-home button, portrait and nickname all share onClick, which sends each of them
        // to gotoUserHome.
        findViewById(R.id.btn_goto_user_home).setOnClickListener(this);
        this.portraitView.setOnClickListener(this);
        this.nickView.setOnClickListener(this);


        // May be null; every use goes through a null check.
        fansTeamTipView = (LiveFinishToFansTeamTipView) findViewById(R.id.lftftt_view);

        // The guard avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // consumes every touch so it does not reach the views below
    private static boolean interceptTouch(View v, MotionEvent event) {
        return true;
    }

    // An empty or null title keeps whatever text is already shown.
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
    }

    // Empty hook here; called from loadData with the current position.
    protected void loadContributions(int position) {
    }

    // Empty hook here; receives the full accumulated list on each successful page.
    protected void showContributions(List<LiveFinishInfoContriModel> list) {
    }

    // Empty hook; called only on the path that reuses the current live, not after a fetch.
    protected void onLiveFinished(int userId, String liveId, long duration) {
    }

    // Example: with current live id "Ab", passing "ab" or an empty id reuses that live; passing
    // "Cd", or having no current live, fetches instead, which needs a non-null fragment for its
    // handler.
    public void setLiveInfo(String liveId, RoomFragmentView fragment, long startTime) {
        this.roomFragment = fragment;
        if (RoomManager.ins().currentLive == null || !(TextUtils.isEmpty(liveId) || liveId.equalsIgnoreCase(RoomManager.ins().currentLive.id))) {
            new LiveInfoTask(this.liveCallback, fragment.getHandler()).execute(liveId);
            return;
        }
        this.liveModel = RoomManager.ins().currentLive;
        this.user = this.liveModel.creator;
        // Duration is in whole seconds: a start 90,500 ms ago gives 90.
        onLiveFinished(this.user.id, liveId, (System.currentTimeMillis() - startTime) / 1000);
        loadData();
    }

    private void loadData() {
        // Statistics and contributions need a live id, so they are skipped without one, while the
        // user-based steps below still run and check user themselves.
        if (this.liveModel != null) {
            LiveNetManager.getLiveStatistic(this.statisticCallback, this.liveModel.id).subscribe();
            loadContributions(this.position);
        }
        loadUserRelation();
        showUserInfo();
    }

    private void onLiveInfoLoaded(LiveResultModel resultModel) {
        // When live is null the previous liveModel and user are kept, and loadData still runs if a
        // user was already known.
        LiveModel live = resultModel.live;
        if (live != null) {
            this.liveModel = live;
            this.user = this.liveModel.creator;
        }
        if (this.user != null) {
            loadData();
        }
    }

    protected void showUserInfo() {
        if (this.user != null) {
            this.nickView.setText(this.user.nick);
            // The stored portrait value is turned into a full URL by HostResolver, and both images
            // load from that one URL.
            String portaitUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(this.user.portrait);
            // The background is a blurred copy of the portrait with radius 20.
            ImageLoader2.loadBlurImage(this.portraitBgView, portaitUrl, ImageRequest.CacheChoice.DEFAULT, 20);
            ImageLoader2.loadImage(this.portraitView, portaitUrl, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    protected void gotoHome() {
        // Leaving the room is delegated to the fragment; before setLiveInfo this is a no-op.
        if (this.roomFragment != null) {
            this.roomFragment.leaveRoom();
        }
    }

    protected void gotoUserHome() {
        if (this.user != null) {
            // Opens the streamer's profile by user id; nothing happens while user is null.
            DMGT.gotoOtherUserHome(getContext(), this.user.id);
        }
    }

    // Asks for the creator's fans lives using a one-element id list, then shows the tip only for a
    // live with status 1, type "playroom" and a room whose playid is 707; any other outcome,
    // including failure, hides it.
    private void getLiveFansInfo() {
        if (this.user != null) {
            if (this.fansSubscriptions == null) {
                this.fansSubscriptions = new CompositeSubscription();
            }
            List<Integer> creatorIds = new ArrayList();
            creatorIds.add(Integer.valueOf(this.user.id));
            this.fansSubscriptions.add(LiveNetManager.getLiveFansKtvPublish(new HttpCallback<HttpResponse2<LiveFansKtvResultModel>>() {
                public void onSuccess(HttpResponse2<LiveFansKtvResultModel> response) {
                    if (response == null || response.getResultEntity() == null || response.getResultEntity().live == null || response.getResultEntity().live.size() <= 0) {
                        LiveFinishUserView.this.setToFansTeamViewVisabile(false);
                        return;
                    }
                    // Only the first returned entry is examined.
                    LiveFansKtvModel temp = response.getResultEntity().live.get(0);
                    // Hides first so a tip left from an earlier response does not stay up when
                    // nothing matches this time.
                    LiveFinishUserView.this.setToFansTeamViewVisabile(false);
                    if (temp.live_lists != null && temp.live_lists.size() > 0) {
                        for (LiveModel fansLive : temp.live_lists) {
                            // Copies the creator onto each live so the tip view gets the creator
                            // along with the live.
                            fansLive.creator = temp.creator;
                            if (fansLive.status == 1 && "playroom".equals(fansLive.live_type) && fansLive.room != null && fansLive.room.playid == 707) {
                                if (LiveFinishUserView.this.fansTeamTipView != null) {
                                    LiveFinishUserView.this.fansTeamTipView.setLiveFansInfo(fansLive, LiveFinishUserView.this.user.nick);
                                }
                                LiveFinishUserView.this.setToFansTeamViewVisabile(true);
                                // Stops at the first matching live, so later matches are never
                                // shown.
                                return;
                            }
                        }
                    }
                }

                public void onFail(int code, String message) {
                    LiveFinishUserView.this.setToFansTeamViewVisabile(false);
                }
            }, creatorIds).subscribe(new DefaultSubscriber("LiveFinishUserView getLiveFansKtvPublish()")));
        }
    }

    // EventBus calls this on the main thread for each GiftWallTextEvent, and each one starts a
    // fresh fans-info request.
    public void onEventMainThread(GiftWallTextEvent event) {
        getLiveFansInfo();
    }

    private void setToFansTeamViewVisabile(boolean isVisabile) {
        if (this.fansTeamTipView != null) {
            if (isVisabile) {
                this.fansTeamTipView.setVisibility(VISIBLE);
            } else {
                this.fansTeamTipView.setVisibility(GONE);
            }
        }
    }

    // In RxJava 1 an unsubscribed CompositeSubscription stays closed, so anything added to either
    // composite afterwards is cancelled at once; call this only when the view is finished.
    public void release() {
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.fansSubscriptions != null) {
            this.fansSubscriptions.unsubscribe();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_follow) {
            // When ensureLogin returns false the click does nothing further.
            if (ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
                if (this.user == null) {
                    ToastUtils.show(AppContext.getString(R.string.room_live_finish_nouser));
                    return;
                }
                if (this.user.isFollowing) {
                    ServiceLocator.getInstance().getService(UserInfoService.class).unfollow(this.user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                } else {
                    ServiceLocator.getInstance().getService(UserInfoService.class).follow(this.user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
                }
                // The flag and label flip at once without waiting for the request, so the button
                // shows the new state even if the request later fails.
                this.user.isFollowing = !this.user.isFollowing;
                updateFollowButton(this.followButton, this.user.isFollowing);
            }
        } else if (id == R.id.btn_goto_user_home || id == R.id.img_portrait || id == R.id.tv_nick) {
            gotoUserHome();
        }
    }

    private void updateFollowButton(TextView followButton, boolean isFollowing) {
        // Changes only the label; visibility is handled by the relation listener.
        followButton.setText(isFollowing ? R.string.userhome_already_followed : R.string.room_live_finish_follow);
    }

    protected void loadUserRelation() {
        if (this.user != null) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            RequestUserRelationParams params = new RequestUserRelationParams();
            params.id = String.valueOf(this.user.id);
            userInfoService.loadUserRelation(params, this.relationListener);
        }
        // Runs even with no user, in which case getLiveFansInfo does nothing.
        getLiveFansInfo();
    }

    protected void showStatistic(LiveStatisticModel model) {
        if (model != null) {
            // Example: viewd_num 153 puts "153" followed by two spaces into the format string.
            this.usersNumText.setText(String.format(getResources().getString(R.string.room_live_finish_users_num), new Object[]{model.viewd_num + "  "}));
        }
    }
}
