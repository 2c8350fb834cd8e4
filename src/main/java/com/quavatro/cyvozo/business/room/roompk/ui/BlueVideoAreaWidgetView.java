/*
 * Shows the PK opponent's name, follow button and rank emblem, and reacts to clicks and bus
 * events. setPresenter wires in a PkWindowPresenter, whose getDataModel().getOpponentUser()
 * supplies the opponent. While attached, the view is registered on the default EventBus for medal
 * lists (PkMedalHolder) and emblem flags (PkFlagHolder), and the shown medal is kept in the emblem
 * view's tag. A tap on the area either switches to the opponent's live room or refreshes the
 * relation, and the requests are held in a CompositeSubscription that onWindowClosed clears.
 * onWindowError records the relation string that later decides what the follow button does.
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
import com.quavatro.cyvozo.business.room.roompk.holder.PkFlagHolder;
import com.quavatro.cyvozo.business.room.roompk.holder.PkMedalHolder;
import com.quavatro.cyvozo.business.room.roompk.manager.PkMedalCache;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkNetManager;
import com.quavatro.cyvozo.business.room.roompk.ui.view.PKRankDanEmblemView;
import com.quavatro.cyvozo.business.room.ui.event.SlipRoomEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveInfosModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.model.UserItem;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * pk 房间用户信息
 */
public class BlueVideoAreaWidgetView extends RelativeLayout implements PkPlayerContract.PkWindowListener {


    private TextView nameText;
    private TextView followButton;

    private PkPlayerContract.PkWindowPresenter presenter;
    private PKRankDanEmblemView rankEmblemView;
    /**
     * Last relation string from onWindowError, read by onFollowClick; it stays null until the
     * first call, and null matches none of the follow branches.
     */
    private String relationState;
    /**
     * Holds the requests started by detail clicks; clear() in onWindowClosed cancels them but
     * leaves the composite able to accept new ones.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set from PkFlagHolder; the medal handler does not read it.
     */
    private Boolean emblemVisible = true;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Avoids a second registration if the view is attached again without a detach in between,
        // which EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public BlueVideoAreaWidgetView(Context context) {
        super(context);
        initView();
    }

    public BlueVideoAreaWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BlueVideoAreaWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shows the emblem only for the opponent's medal. The list must hold exactly two entries, one
     * uid must match the opponent, and that medal needs show_info 1, the cache's medalTotal 5 and
     * the opponent on the mine side. Any other outcome hides the emblem and clears the tag. An
     * empty list or a missing presenter leaves the view untouched.
     */
    public void onEventMainThread(PkMedalHolder holder) {
        if (!CollectionUtils.isEmpty(holder.medals)) {
            if (null != presenter && null != presenter.getDataModel()) {
                PKUserInfo diamondBarData = presenter.getDataModel().getOpponentUser();
                // Example: a list of three medals hides the emblem here, even when one of them
                // matches.
                if (holder.medals == null || holder.medals.size() != 2 || diamondBarData == null) {
                    this.rankEmblemView.setVisibility(View.GONE);
                    this.rankEmblemView.setTag(null);
                    return;
                }
                boolean isMyInfo = false;
                // The first matching uid wins and ends the handler; with no match the loop falls
                // through to the hide below.
                for (int i = 0; i < holder.medals.size(); i++) {
                    PKRankingMedalEntity medal = holder.medals.get(i);
                    if (medal != null && medal.getUid() == diamondBarData.getUid()) {
                        this.rankEmblemView.setupEmblemInfo(medal);
                        // Clickability follows the mine-side flag, even when the emblem ends up
                        // hidden.
                        isMyInfo = diamondBarData.isMineSide();
                        this.rankEmblemView.setCanClick(isMyInfo);
                        if (medal.getShow_info() == 1 && PkMedalCache.getInstance().medalTotal == 5 && isMyInfo) {
                            this.rankEmblemView.setVisibility(View.VISIBLE);
                            // The tag keeps the shown medal; the PkFlagHolder handler treats a
                            // non-null tag as a medal being available.
                            this.rankEmblemView.setTag(medal);
                        } else {
                            this.rankEmblemView.setVisibility(View.GONE);
                            this.rankEmblemView.setTag(null);
                        }
                        return;
                    }
                }
                this.rankEmblemView.setVisibility(View.GONE);
                this.rankEmblemView.setTag(null);
            }
        }
    }

    /**
     * Visible only when the flag is on, a medal is tagged, medalCount is 1 and medalTotal is 5.
     * Unlike the medal handler, it leaves the tag alone, so a later flag event can show the emblem
     * again.
     */
    public void onEventMainThread(PkFlagHolder holder) {
        this.emblemVisible = holder.enabled;
        if (this.emblemVisible && this.rankEmblemView.getTag() != null && PkMedalCache.getInstance().medalCount == 1 && PkMedalCache.getInstance().medalTotal == 5) {
            this.rankEmblemView.setVisibility(View.VISIBLE);
        } else {
            this.rankEmblemView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Inflating with attachToRoot true returns this widget itself, so the detail listener
        // covers the whole area.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.room_pk_blue_detail_layout, this, true);
        view.setOnClickListener(v -> {
            onDetailClick(v);
        });
        nameText = (TextView) view.findViewById(R.id.name);
        followButton = (TextView) view.findViewById(R.id.follow);
        followButton.setOnClickListener(v -> {
            onFollowClick(v);
        });
        rankEmblemView = (PKRankDanEmblemView) view.findViewById(R.id.pk_rank_dan_view);
    }

    private void onDetailClick(View v) {
        // Rapid repeat taps, as judged by ClickUtils, are dropped.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        if (null != presenter && null != presenter.getDataModel() && null != presenter.getDataModel().getOpponentUser()) {
            PKUserInfo pkUserInfo = presenter.getDataModel().getOpponentUser();
            int myUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // Room switch path: the opponent is not the logged-in user and not the room creator, a
            // current live exists and the presenter reports loading. Otherwise the relation is
            // fetched instead.
            if (pkUserInfo.id != myUid && RoomManager.ins().creator != null && (RoomManager.ins().creator.id != pkUserInfo.id) && RoomManager.ins().currentLive != null && presenter.isLoading()) {
                // Looks up the opponent's current live, drops responses without one, then requests
                // that live's info; errors are ignored.
                Subscription subscribe = LiveNetManager.getLiveNowPublish(pkUserInfo.id)
                        .filter(result -> {
                            if (result != null && result.getResultEntity() != null && result.getResultEntity().live != null) return true;
                            return false;
                        })
                        .flatMap(result -> {
                            return LiveNetManager.requestLiveInfos(result.getResultEntity().live.id);
                        })
                        .subscribe(result -> {
                            if (result == null || result.getResultEntity() == null) return;
                            LiveInfosModel liveInfos = result.getResultEntity();
                            if (liveInfos != null && liveInfos.dm_error == 0) {
                                // Only the first live in the list is used.
                                if (CollectionUtils.isEmpty(liveInfos.lives)) return;
                                LiveModel live = liveInfos.lives.get(0);
                                if (live != null && live.creator != null) {
                                    String livetype = LiveTypeUtils.getEffectiveLiveType(live);
                                    LiveTrackLogger.reportLiveView(live.id, live.creator.id, "pk", "", live.online_users, live.distance, livetype, "click", live.token, "");
                                    live.reference = null;
                                    // Checked again because the current live may have become null
                                    // while the requests ran.
                                    if (RoomManager.ins().currentLive == null) return;
                                    // The new live's key becomes "pk-" followed by the current
                                    // creator's id. The current live's reference and key are
                                    // cleared before a SlipRoomEvent carrying the old and new live
                                    // is posted.
                                    live.dataSourceKey = "pk-" + RoomManager.ins().currentLive.creator.id;
                                    RoomManager.ins().currentLive.reference = null;
                                    RoomManager.ins().currentLive.dataSourceKey = null;
                                    EventBus.getDefault().post(new SlipRoomEvent(RoomManager.ins().currentLive, live));
                                }
                            }
                        }, error -> { });
                subscriptions.add(subscribe);
            } else {
                // Relation path: on success it stores the relation on the opponent, counts
                // "following" and "mutual" as following, and posts a UserItem; the subscriber does
                // nothing and errors are ignored.
                Subscription task = RoomPkNetManager.fetchUserRelations(pkUserInfo.getUid())
                        .filter(result -> result != null && result.isSuccess() && result.getResultEntity() != null)
                        .doOnNext(result -> {
                            pkUserInfo.relation = result.getResultEntity().relation;
                            pkUserInfo.isFollowing = (pkUserInfo.relation != null && (TextUtils.equals("following", pkUserInfo.relation) || TextUtils.equals("mutual", pkUserInfo.relation)));
                            EventBus.getDefault().post(new UserItem(pkUserInfo, true, true));
                        })
                        .subscribe(result -> { }, error -> { });
                subscriptions.add(task);
            }
        }
    }


    /**
     * Acts only on the last relation from onWindowError. "following" or "mutual" hides the PK
     * window, the string "null" or "befollow" resets it, and any other value does nothing.
     */
    private void onFollowClick(View v) {
        if (presenter == null) {
            return;
        }
        if (ClickUtils.isValidClick(v)) {
            if ("following".equals(relationState) || "mutual".equals(relationState)) {
                presenter.hidePkWindow();
            } else if ("null".equals(relationState) || "befollow".equals(relationState)) {
                presenter.resetPkWindow();
            }
        }
    }


    public void setPresenter(PkPlayerContract.PkWindowPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Cancels pending detail-click requests so their callbacks do not run after the window closes.
     */
    @Override
    public void onWindowClosed() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * 隐藏名字和关注按钮
     */
    public void hideViews() {
        nameText.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
    }

    /**
     * The state is stored before the null check, so onFollowClick sees it even if the button is
     * missing. "befollow" and "null" set the follow label; "following" and "mutual" set the
     * followed label and hide the button; anything else just hides it.
     */
    @Override
    public void onWindowError(String state) {
        relationState = state;
        if (null == followButton) {
            return;
        }
        switch (state) {
            case "befollow":
            case "null":
                followButton.setText("关注");
                break;
            case "following":
            case "mutual":
                followButton.setText("已关注");
                followButton.setVisibility(View.GONE);
                break;
            default:
                followButton.setVisibility(View.GONE);
                break;
        }
    }
}
