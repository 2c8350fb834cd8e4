/*
 * Shows the red-side PK window widget: a name label, a follow button and a rank emblem for the
 * user that the presenter's data model returns from getMyUser. Emblem state arrives as EventBus
 * events on the main thread: PkMedalHolder sets the emblem up and PkFlagHolder switches it on or
 * off. The entity being shown is kept in the emblem's tag between those two events. Tapping the
 * card either switches the room to that user's current live or reloads the follow relation over
 * the network, and those Rx subscriptions share one CompositeSubscription that onWindowClosed
 * clears. Clicks and medal events do nothing until setPresenter has been called.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.roompk.contract.PkPlayerContract;
import com.quavatro.cyvozo.business.room.roompk.entity.PKRankingMedalEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.entity.UserRelationEntity;
import com.quavatro.cyvozo.business.room.roompk.holder.PkFlagHolder;
import com.quavatro.cyvozo.business.room.roompk.holder.PkMedalHolder;
import com.quavatro.cyvozo.business.room.roompk.manager.PkMedalCache;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.business.room.roompk.ui.view.PKRankDanEmblemView;
import com.quavatro.cyvozo.business.room.ui.event.SlipRoomEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.event.UserFollowEvent;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RedVideoAreaWidgetView extends RelativeLayout implements PkPlayerContract.PkWindowListener {

    private TextView nameView;
    private TextView followButton;
    private PKRankDanEmblemView rankDanView;
    private PkPlayerContract.PkWindowPresenter presenter;
    /**
     * Holds the network subscriptions started by card clicks so onWindowClosed can cancel them
     * together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Last enabled flag from PkFlagHolder; in the shown code it is only read inside that same
     * handler.
     */
    private Boolean visible = true;
    /**
     * Relation string last passed to onWindowError; onFollowClicked branches on it and does
     * nothing while it is still null.
     */
    private String relation;

    public RedVideoAreaWidgetView(Context context) {
        super(context);
        initView();
    }

    public RedVideoAreaWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RedVideoAreaWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because the view can be attached again while still registered, and greenrobot
        // EventBus refuses a second registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that has left the window.
        EventBus.getDefault().unregister(this);
    }
    /**
     * From a pair of medals, picks the one whose uid matches the red user and shows it on the
     * emblem. Example: medals for uids 7 and 9 with my user 9 use the second entity. If neither
     * matches, or the list does not hold exactly two, control falls through to the hiding at the
     * end and the tag is cleared.
     */
    public void onEventMainThread(PkMedalHolder holder) {
        if(CollectionUtils.isEmpty(holder.medals)
                || presenter == null
                || presenter.getDataModel() == null) return;
        PKUserInfo user = presenter.getDataModel().getMyUser();
        if(holder.medals != null
                && holder.medals.size() == 2
                && user != null) {
            for(int i = 0; i < holder.medals.size(); i++) {
                PKRankingMedalEntity entity = holder.medals.get(i);
                if(entity != null && entity.getUid() == user.getUid()) {
                    rankDanView.setupEmblemInfo(entity);
                    // Only the user's own side can tap the emblem.
                    rankDanView.setCanClick(user.isMineSide());
                    // Shown only when show_info is 1, PkMedalCache reports a medalTotal of 5 and
                    // the user is on the own side. The tag keeps the entity so the PkFlagHolder
                    // handler knows a medal is present.
                    if(entity.getShow_info() == 1
                            && PkMedalCache.getInstance().medalTotal == 5
                            && user.isMineSide()) {
                        rankDanView.setVisibility(View.VISIBLE);
                        rankDanView.setTag(entity);
                    } else {
                        rankDanView.setVisibility(View.GONE);
                        rankDanView.setTag(null);
                    }
                    // Returning here skips the fallback hiding below once a match has been
                    // handled.
                    return;
                }
            }
        }
        rankDanView.setVisibility(View.GONE);
        rankDanView.setTag(null);
    }

    public void onEventMainThread(PkFlagHolder holder) {
        visible = holder.enabled;
        // Shows the emblem again only if all of these hold: the medal event stored an entity in
        // the tag, the flag is enabled, and the cache reports medalCount 1 and medalTotal 5. Any
        // other combination hides it.
        if(visible && rankDanView.getTag() != null && PkMedalCache.getInstance().medalCount == 1
                && PkMedalCache.getInstance().medalTotal == 5) {
            rankDanView.setVisibility(View.VISIBLE);
        } else {
            rankDanView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Inflating with attachToRoot true returns this view itself, so the card click covers the
        // whole widget.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.room_pk_red_detail_layout, this, true);
        parent.setOnClickListener((v) -> this.onCardClick(v));
        nameView = (TextView) parent.findViewById(R.id.name);
        followButton = (TextView) parent.findViewById(R.id.follow);
        followButton.setOnClickListener((v) -> this.onFollowClicked(v));
        rankDanView = (PKRankDanEmblemView) parent.findViewById(R.id.pk_rank_dan_view);
    }

    /**
     * Works on the presenter's user: for another anchor the click jumps to that anchor's live
     * room, otherwise it reloads the relation to that user.
     */
    private void onCardClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        if (this.presenter == null || this.presenter.getDataModel() == null || this.presenter.getDataModel().getMyUser() == null) {
            return;
        }

        PKUserInfo user = this.presenter.getDataModel().getMyUser();
        int selfUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // True only when the user is neither the logged-in account nor the current room's creator,
        // a live is open, and the presenter reports isLoading.
        boolean anotherAnchor = (user.id != selfUid && RoomManager.ins().creator != null
                && RoomManager.ins().creator.id != user.id && RoomManager.ins().currentLive != null
                && this.presenter.isLoading());
        if (anotherAnchor) {
            // Looks up what the user is publishing now, drops responses without a live, loads that
            // live's details, then switches rooms. The empty handler swallows any error.
            Subscription subscription = LiveNetManager.getLiveNowPublish(user.id)
                    .filter((response) -> hasLive(response))
                    .flatMap((response) -> fetchLive(response))
                    .subscribe((response) -> enterLiveRoom(response), (error) -> { });
            subscriptions.add(subscription);
        } else {
            // The relation refresh writes into the shared PKUserInfo object and broadcasts
            // UserFollowEvent; the subscriber itself ignores the result.
            Subscription relationSubscription =
                    RoomPkNetManager.fetchUserRelations(user.getUid())
                            .filter((response) -> isResponseOk(response))
                            .doOnNext((response) -> updateRelation(user, response)
                            ).subscribe((response) -> { }, (error) -> { });
            subscriptions.add(relationSubscription);
        }
    }

    private static Boolean hasLive(HttpResponse<LiveNowPublishResultModel> response) {
        return (response != null && response.getResultEntity() != null && response.getResultEntity().live != null);
    }

    private static Observable<HttpResponse2<LiveInfosModel>> fetchLive(HttpResponse<LiveNowPublishResultModel> response) {
        return LiveNetManager.requestLiveInfos(response.getResultEntity().live.id);
    }

    /**
     * Proceeds only when dm_error is 0 and at least one live is returned, and then uses the first
     * entry.
     */
    private static void enterLiveRoom(HttpResponse<LiveInfosModel> response) {
        if (response == null || response.getResultEntity() == null || response.getResultEntity().dm_error != 0)
            return;
        if (CollectionUtils.isEmpty(response.getResultEntity().lives))
            return;

        LiveModel live = response.getResultEntity().lives.get(0);
        if (live == null || live.creator == null)
            return;
        String re = LiveTypeUtils.getEffectiveLiveType(live);
        // Reports the jump as a click from the pk source before the room switch.
        LiveTrackLogger.reportLiveClick(live.id, live.creator.id, "pk",
                "", live.online_users, live.distance, re,
                "click", live.token, "");
        live.reference = null;
        // RoomManager.ins().currentLive may have been cleared since the click checked it at
        // subscribe time, in which case there is no room to switch from.
        if (RoomManager.ins().currentLive == null)
            return;
        // Tags the target live with the current creator's id, so creator 1234 gives "pk-1234". It
        // then clears the current live's reference and key before posting the switch from it to
        // the target.
        live.dataSourceKey = "pk-" + RoomManager.ins().currentLive.creator.id;
        RoomManager.ins().currentLive.reference = null;
        RoomManager.ins().currentLive.dataSourceKey = null;
        EventBus.getDefault().post(new SlipRoomEvent(RoomManager.ins().currentLive, live));
        return;
    }

    private static Boolean isResponseOk(HttpResponse<UserRelationEntity> response) {
        return (response != null && response.isSuccess() && response.getResultEntity() != null);
    }

    private static void updateRelation(PKUserInfo user, HttpResponse<UserRelationEntity> response) {
        user.relation = response.getResultEntity().relation;
        // Only "following" and "mutual" count as following; a null or any other relation sets
        // isFollowing to false.
        user.isFollowing = (user.relation != null
                && (TextUtils.equals("following", user.relation)
                || TextUtils.equals("mutual", user.relation)));
        EventBus.getDefault().post(new UserFollowEvent());
    }

    private void onFollowClicked(View v) {
        if (presenter == null) {
            return;
        }

        // Acts only on a valid click and only for the four relation strings; "null" here is
        // literal text, not a missing value.
        if (ClickUtils.isValidClick(v)) {
            if ("following".equals(this.relation) || "mutual".equals(this.relation)) {
                presenter.refreshPkWindow();
            } else if ("null".equals(this.relation) || "befollow".equals(this.relation)) {
                presenter.startPlayback();
            }
        }
    }

    public void setPresenter(PkPlayerContract.PkWindowPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Hides the name and follow button, but does nothing while no presenter is set, so
     * setPresenter has to come first.
     */
    public void hideViews() {
        if (presenter == null) {
            return;
        }
        nameView.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void onWindowError(String relation) {
        if(relation == null) return;
        // Stored before the button check so onFollowClicked still sees the relation even without a
        // button.
        this.relation = relation;
        if(followButton == null) return;
        switch(relation) {
            case "following":
            case "mutual":
                // Following and mutual hide the button but still set its text; unknown relations
                // only hide it.
                followButton.setVisibility(View.GONE);
                followButton.setText("已关注");
                break;
            case "null":
            case "befollow":
                followButton.setText("关注");
                break;
            default:
                followButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onWindowClosed() {
        // clear unsubscribes the pending live-lookup and relation requests but keeps the composite
        // usable for later clicks.
        if(subscriptions != null) {
            subscriptions.clear();
        }
    }
}
