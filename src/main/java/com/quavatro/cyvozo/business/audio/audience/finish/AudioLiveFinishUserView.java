/*
 * End-of-live screen for a viewer, built on AudioLiveFinishBaseView, which supplies liveModel,
 * anchor, the portrait and nick views and the hooks overridden here. In this file, "club-style"
 * means a room for which isAudioClub or isMulti4Video holds. When live info arrives,
 * onLiveInfoUpdated sets up the follow button. For club-style rooms that have a room, it checks
 * whether the viewer follows that room; for others, it loads the viewer's relation to the anchor.
 * It then fetches the anchor's fans KTV lives to decide whether the fans-team tip card shows.
 * initViews registers the view with EventBus, so cancelSubscriptions must be called to unregister
 * it and cancel pending fetches.
 */
package com.quavatro.cyvozo.business.audio.audience.finish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.base.finish.AudioLiveFinishBaseView;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveFansKtvModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveFansKtvResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishToFansTeamTipView;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;
import com.wellara.core.framework.ServiceLocator;

import androidx.core.content.ContextCompat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

@SuppressLint("ClickableViewAccessibility")
public class AudioLiveFinishUserView extends AudioLiveFinishBaseView implements View.OnClickListener {

    /**
     * Filled from the statistics in onStatisticLoaded, and hidden for club-style rooms.
     */
    protected TextView usersNumView;

    private Button followButton;
    private Button goHomeButton;
    private Button userHomeButton;

    private LiveFinishToFansTeamTipView fansTeamTipView;
    /**
     * Created on the first fans-info fetch; it collects each such request so that
     * cancelSubscriptions can cancel them together.
     */
    private CompositeSubscription subscription;

    public AudioLiveFinishUserView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_live_finish_new;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // titleView is inherited from the base class; here it is bound to this layout's tv_title.
        titleView = (TextView) this.findViewById(R.id.tv_title);
        usersNumView = (TextView) this.findViewById(R.id.txt_users_num);
        followButton = (Button) this.findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);

        goHomeButton = (Button) this.findViewById(R.id.btn_goto_home);
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearShareTips();
            }
        });
        userHomeButton = (Button) this.findViewById(R.id.btn_goto_user_home);
        userHomeButton.setOnClickListener(this);

        portraitView.setOnClickListener(this);
        nickView.setOnClickListener(this);

        fansTeamTipView = (LiveFinishToFansTeamTipView) findViewById(R.id.lftftt_view);
        // This registration pairs with the unregister in cancelSubscriptions; onEventMainThread
        // below receives GiftWallTextEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    private void getLiveFansInfo() {
        // Without an anchor there is no id to query, so the card keeps whatever visibility it
        // already has.
        if (null == anchor) {
            return;
        }
        if (null == subscription) {
            subscription = new CompositeSubscription();
        }
        // The request takes a list of user ids, but only the anchor's id is sent, so only the
        // first result entry is read.
        ArrayList<Integer> uids = new ArrayList<Integer>();
        uids.add(anchor.id);
        subscription.add(LiveNetManager.getLiveFansKtvPublish(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                HttpResponse2<LiveFansKtvResultModel> response = (HttpResponse2<LiveFansKtvResultModel>) httpResponse;
                handleResponse(response);
            }

            public void handleResponse(HttpResponse2<LiveFansKtvResultModel> response) {
                // A null response, a missing result, or a null or empty live list all hide the
                // card through the else branch.
                if (response != null && response.getResultEntity() != null && response.getResultEntity().live != null && response.getResultEntity().live.size() > 0) {
                    LiveFansKtvModel liveFansKtvModel = response.getResultEntity().live.get(0);
                    // The card is hidden first, so it stays hidden unless the loop below finds a
                    // match.
                    setToFansTeamViewVisabile(false);
                    if (liveFansKtvModel.live_lists != null && liveFansKtvModel.live_lists.size() > 0) {
                        for (LiveModel live : liveFansKtvModel.live_lists) {
                            // Each live is given the entry's creator before use, so the tip view
                            // receives a LiveModel with its creator set.
                            live.creator = liveFansKtvModel.creator;
                            // The first live with status 1, type "playroom" and a room whose
                            // playid is 707 is used; the break skips any later matches.
                            if (live.status == 1 && "playroom".equals(live.live_type) && live.room != null && live.room.playid == 707) {
                                if (fansTeamTipView != null) {
                                    fansTeamTipView.setLiveFansInfo(live, anchor.nick);
                                }
                                setToFansTeamViewVisabile(true);
                                break;
                            }
                        }
                    }
                } else {
                    setToFansTeamViewVisabile(false);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed request hides the card, just as an empty result does.
                setToFansTeamViewVisabile(false);
            }

        }, uids).subscribe(new DefaultSubscriber("AudioLiveFinishUserView getLiveFansKtvPublish()")));
    }

    /**
     * Each GiftWallTextEvent runs the fans fetch again, so the card is refreshed whenever such an
     * event is posted.
     */
    public void onEventMainThread(GiftWallTextEvent event) {
        getLiveFansInfo();
    }

    /**
     * 房间详情卡片显示
     *
     * @param visabile 是否显示
     */
    private void setToFansTeamViewVisabile(boolean visabile) {
        // findViewById returns null when the layout has no lftftt_view; in that case the
        // visibility is left alone.
        if (null == fansTeamTipView) {
            return;
        }
        if (visabile) {
            fansTeamTipView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden card takes up no layout space.
            fansTeamTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cancelSubscriptions() {
        super.cancelSubscriptions();
        EventBus.getDefault().unregister(this);
        // Still null if no fans fetch ever ran.
        if (null != subscription) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void bindLiveInfo() {
        // super runs first. Then the button text and title are chosen: club-style rooms get the
        // make-friends label and the take-a-break title, and other rooms get the go-to-user-home
        // label and the finished title.
        super.bindLiveInfo();
        if (null == liveModel) {
            return;
        }
        if (liveModel.room != null && (liveModel.isAudioClub() || liveModel.isMulti4Video())) {
            userHomeButton.setText(R.string.enter_make_friends);
            setTitle(AppContext.getString(R.string.room_live_take_a_break));
        } else {
            userHomeButton.setText(R.string.live_end_go_user_home);
            setTitle(AppContext.getString(R.string.room_live_finish));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_follow) {
            // The viewer must be logged in; if ensureLogin returns false, the click stops here,
            // before the fast-click guard.
            if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
                return;
            }
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            // Club-style rooms follow the room rather than the anchor; the button's selected state
            // records whether the room is currently followed.
            if (liveModel.room != null && (liveModel.isAudioClub() || liveModel.isMulti4Video())) {
                if (followButton.isSelected()) {
                    RelationApi.unFollowRoomRelation(new UserRelationListener() {
                        @Override
                        public void onRelationLoaded(UserRelationModel relationModel) {
                            // The label and selected state change only when the server reports
                            // dm_error 0; errors leave them as they were.
                            if (relationModel != null && relationModel.dm_error == 0) {
                                updateFollowButton(followButton, false);
                                followButton.setSelected(false);
                            }
                        }

                        @Override
                        public void onRelationError(int code, String message) {

                        }
                    }, liveModel.room.id);
                } else {
                    RelationApi.followRoomRelation(new UserRelationListener() {
                        @Override
                        public void onRelationLoaded(UserRelationModel relationModel) {
                            if (relationModel != null && relationModel.dm_error == 0) {
                                updateFollowButton(followButton, true);
                                followButton.setSelected(true);
                            }
                        }

                        @Override
                        public void onRelationError(int code, String message) {

                        }
                    }, liveModel.room.id);
                }
                // This return keeps the anchor follow path below from also running for club-style
                // rooms.
                return;
            }
            if (anchor == null) {
                ToastUtils.show(AppContext.getString(R.string.room_live_finish_nouser));
                return;
            } else {
                // An anchor the viewer already follows goes through blockUser; otherwise
                // getRelation is called. Neither result is read here.
                if (anchor.isFollowing) {
                    ServiceLocator.getInstance().getService(UserInfoService.class).blockUser(anchor)
                            .subscribe(new DefaultSubscriber("unfollowUser error"));
                } else { // follow
                    ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(anchor)
                            .subscribe(new DefaultSubscriber("unfollowUser error"));
                }
                // The local flag and the label flip at once, before either request completes, and
                // they are not changed back if the request fails.
                anchor.isFollowing = !anchor.isFollowing;

                updateFollowButton(followButton, anchor.isFollowing);
            }
        } else if (id == R.id.btn_goto_user_home || id == R.id.img_portrait || id == R.id.tv_nick) {
            // For other rooms, all three targets call followHost. In club-style rooms, the
            // portrait and nick still call followHost, while the user-home button, labelled
            // make-friends in bindLiveInfo, opens make-friend matching.
            if (liveModel != null) {
                if (!(liveModel.isAudioClub() || liveModel.isMulti4Video())) {
                    followHost();
                } else if (id != R.id.btn_goto_user_home) {
                    followHost();
                } else {
                    bindAnchorNick();
                }
            }
        }
    }

    private void bindAnchorNick() {
        DMGT.gotoMakeFriendMatch(getContext(), null);
        clearShareTips();
    }

    /**
     * Chooses between two label pairs: room collect and already collected for club-style rooms,
     * follow and already followed for other rooms. With no liveModel the text is left unchanged.
     */
    private void updateFollowButton(TextView btnFollow, boolean isFollowed) {
        if (liveModel != null) {
            if (liveModel.isAudioClub() || liveModel.isMulti4Video()) {
                btnFollow.setText(isFollowed ? R.string.already_room_collect : R.string.room_collect);
            } else {
                btnFollow.setText(isFollowed ? R.string.userhome_already_followed : R.string.room_live_finish_follow);
            }
        }
    }

    /**
     * Shared listener for the anchor relation that onLiveInfoUpdated loads for rooms that are not
     * club-style.
     */
    protected UserRelationListener relationListener = new UserRelationListener() {

        @Override
        public void onRelationLoaded(UserRelationModel relationModel) {
            if (relationModel != null && relationModel.dm_error == 0) {
                // The following state is worked out from the relation string by
                // AppUtils2.isFollowing and stored on the anchor, where onClick later toggles it.
                anchor.isFollowing = AppUtils2.isFollowing(relationModel.relation);
                if (anchor.isFollowing) {
                    // A viewer who already follows the anchor sees no follow button; INVISIBLE
                    // keeps its space so the layout does not shift.
                    followButton.setVisibility(View.INVISIBLE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                    updateFollowButton(followButton, anchor.isFollowing);
                }
            }
        }

        @Override
        public void onRelationError(int errCode, String errString) {
        }
    };

    @Override
    protected void onLiveInfoUpdated() {
        // With no live info, only the fans card is refreshed, and the follow button is left as the
        // layout set it up.
        if (liveModel == null) {
            getLiveFansInfo();
            return;
        }
        if (liveModel.room != null && (liveModel.isAudioClub() || liveModel.isMulti4Video())) {
            usersNumView.setVisibility(View.GONE);

            int userId =  ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // The creator or the room owner cannot follow their own room, so the button is hidden.
            // These early returns also skip getLiveFansInfo at the end.
            if (liveModel.creator != null && liveModel.creator.id == userId) {
                followButton.setVisibility(View.INVISIBLE);
                return;
            } else {
                if (liveModel.room.owner == userId) {
                    followButton.setVisibility(View.INVISIBLE);
                    return;
                }
                RelationApi.getRoomRelations(new UserRelationListener() {
                    @Override
                    public void onRelationLoaded(UserRelationModel relationModel) {
                        if (relationModel != null && relationModel.dm_error == 0) {
                            // The selector background tracks the selected state set just below, so
                            // the followed and unfollowed states look different.
                            followButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.social_room_finish_selector));
                            followButton.setVisibility(View.VISIBLE);
                            // Only the exact relation string "following" counts as followed.
                            if (!TextUtils.isEmpty(relationModel.relation) && "following".equals(relationModel.relation)) {
                                updateFollowButton(followButton, true);
                                followButton.setSelected(true);
                            } else {
                                updateFollowButton(followButton, false);
                                followButton.setSelected(false);
                            }
                        } else {
                            // A server error code hides the button; an error reported through
                            // onRelationError leaves it as it was.
                            followButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onRelationError(int code, String message) {

                    }
                }, liveModel.room.id);
            }
        } else {
            if (anchor != null) {
                UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                RequestUserRelationParams params = new RequestUserRelationParams();
                // The relation request takes the anchor id as a string.
                params.id = String.valueOf(anchor.id);
                userInfoService.loadUserRelation(params, relationListener);
            }
        }
        // Runs for both room kinds, unless one of the early returns above skipped it.
        getLiveFansInfo();
    }

    @Override
    protected void onStatisticLoaded(LiveStatisticModel result) {
        if (result != null) {
            // viewd_num plus two spaces fills the resource's format slot, so 120 becomes "120  ".
            usersNumView.setText(String.format(getResources().getString(R.string.audio_live_finish_users_num), result.viewd_num + "  "));
        }
    }

    @Override
    protected void onLiveFinished(int reason, String url, long income) {
    }

}
