/*
 * Shows the end screen of a party room: it reads a RoomInfo from the view's extras, fills in the
 * room title and cover, and offers a follow button plus two taps that close the host activity.
 * init inflates the layout, initViews binds the widgets, and only then does initData write into
 * them, so that order is required. initData starts an asynchronous relation lookup whose callback
 * decides whether the follow controls stay visible and which state the button shows. The button's
 * selected flag is the shared follow state that toggleFollow reads and that each successful
 * relation callback rewrites, while roomInfo supplies the id for every request and tracking event.
 */
package com.quavatro.cyvozo.business.audio.audience.finish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.account.model.RelationApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPartyCloseShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPartyKeepClick;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PartyFinishView extends CyvoZoBaseView implements View.OnClickListener {
    protected SimpleDraweeView portraitBgView;
    protected SimpleDraweeView portraitView;
    protected TextView nickView;
    private Button followButton;
    private Button gotoHomeButton;
    private TextView followTipView;
    protected View liveFinishContainer;
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set from the "room_info" extra in initData; it stays null when that extra is absent, which
     * is why both tracking methods check it.
     */
    private RoomInfo roomInfo;

    public PartyFinishView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        // The layout must be in place before initViews, because every findViewById there looks
        // inside it.
        this.setContentView(R.layout.party_finish_view);
        initViews();
        // Runs after initViews because it writes into the views bound there.
        initData();
    }

    private void initViews() {
        this.liveFinishContainer = this.findViewById(R.id.live_finish_container);
        // Swallow all touches so they do not reach the views underneath
        this.liveFinishContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.portraitBgView = (SimpleDraweeView) this.findViewById(R.id.img_portrait_bg);
        this.portraitView = (SimpleDraweeView) this.findViewById(R.id.img_portrait);
        this.portraitView.setOnClickListener(this);
        this.nickView = (TextView) this.findViewById(R.id.tv_nick);

        // No click listener is attached here; updateFollowButton adds one only for the
        // not-following state, so the button ignores taps until the relation lookup succeeds.
        this.followButton = (Button) this.findViewById(R.id.btn_follow);
        this.gotoHomeButton = (Button) this.findViewById(R.id.btn_goto_home);
        this.gotoHomeButton.setOnClickListener(this);

        this.followTipView = (TextView) this.findViewById(R.id.tv_follow_tip);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(this.getResources().getString(R.string.party_finish_tip));
        // Offsets 11 and 17 are character positions in the party_finish_tip string, so that string
        // needs at least 17 characters or setSpan throws; characters 11 through 16 are drawn
        // white.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 11, 17,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.followTipView.setText(spanBuilder);
    }

    private void initData() {
        // A missing extra yields null here and is caught by the check below.
        this.roomInfo = (RoomInfo) this.getViewParam().extras.getSerializable("room_info");
        // With no room or an id below 1 (for example 0), nothing else runs: title, images,
        // relation lookup and the close-show event are all skipped, and the follow views keep
        // their layout state.
        if (this.roomInfo == null || this.roomInfo.id < 1) {
            return;
        }

        this.nickView.setText(this.roomInfo.title);
        if (!TextUtils.isEmpty(this.roomInfo.cover)) {
            // The cover value goes through HostResolver first, and the one resolved URL feeds both
            // the sharp portrait and the blurred background.
            String portraitUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(this.roomInfo.cover);
            ImageLoader2.loadImage(this.portraitView, portraitUrl, ImageRequest.CacheChoice.DEFAULT);

            ImageLoader2.loadBlurImage(this.portraitBgView, portraitUrl, ImageRequest.CacheChoice.DEFAULT, 20);

        }
        this.getRoomRelations();
        // Called after the id check, so the close-show event is only sent for a room with a usable
        // id.
        trackCloseShow();
    }

    private void getRoomRelations() {
        int myUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // A viewer who owns the room has nothing to follow, so the controls are hidden and no
        // request is made.
        if (this.roomInfo.owner == myUid) {
            this.hideFollowViews();
            return;
        }
        RelationApi.getRoomRelations(new UserRelationListener() {
            @Override
            public void onRelationLoaded(UserRelationModel model) {
                // A null model or a nonzero dm_error hides the controls instead of showing a
                // button in an unknown state.
                if (model == null || model.dm_error != 0) {
                    PartyFinishView.this.hideFollowViews();
                    return;
                }

                PartyFinishView.this.followButton.setVisibility(View.VISIBLE);
                // Only the exact string "following" counts as followed; any other value, null
                // included, shows the follow action. The selected flag is set alongside the look
                // because toggleFollow branches on it.
                if ("following".equals(model.relation)) {
                    PartyFinishView.this.updateFollowButton(PartyFinishView.this.followButton, true);
                    PartyFinishView.this.followButton.setSelected(true);
                } else {
                    PartyFinishView.this.updateFollowButton(PartyFinishView.this.followButton, false);
                    PartyFinishView.this.followButton.setSelected(false);
                }
            }

            @Override
            public void onRelationError(int code, String msg) {
            }
        }, this.roomInfo.id);
    }

    private void hideFollowViews() {
        this.followButton.setVisibility(View.INVISIBLE);
        this.followTipView.setVisibility(View.INVISIBLE);
    }

    /**
     * For following=true the button turns grey with the party_finish_btn_follow text and loses its
     * listener, so later taps do nothing; for false it gets the light blue look and this view as
     * listener, which routes taps to toggleFollow.
     */
    private void updateFollowButton(Button button, boolean following) {
        button.setText(following ? R.string.party_finish_btn_follow : R.string.party_finish_btn_unfollow);
        button.setTextColor(following ? Color.parseColor("#929292") : this.getResources().getColor(R.color.inke_color_1));
        button.setBackgroundResource(following ? R.drawable.shape_party_finish_follow__bg : R.drawable.shape_bg_lightblue);
        button.setOnClickListener(following ? null : this);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags are dropped before any request or navigation
        // starts.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.btn_follow) {
            this.toggleFollow();
        } else if ((v.getId() == R.id.btn_goto_home || v.getId() == R.id.img_portrait)
            && this.getContext() instanceof CyvoZoBaseActivity) {
            ((CyvoZoBaseActivity) this.getContext()).finish();
        }
    }

    private void toggleFollow() {
        // The request is chosen from the current selected flag, and the flag only flips in a
        // success callback, so a failed request leaves the button as it was.
        if (this.followButton.isSelected()) {
            RelationApi.unFollowRoomRelation(new UserRelationListener() {
                @Override
                public void onRelationLoaded(UserRelationModel model) {
                    if (model != null && model.dm_error == 0) {
                        PartyFinishView.this.updateFollowButton(PartyFinishView.this.followButton, false);
                        PartyFinishView.this.followButton.setSelected(false);
                    }
                }

                @Override
                public void onRelationError(int code, String msg) {

                }
            }, this.roomInfo.id);
        } else {
            RelationApi.followRoomRelation(new UserRelationListener() {
                @Override
                public void onRelationLoaded(UserRelationModel model) {
                    if (model != null && model.dm_error == 0) {
                        PartyFinishView.this.updateFollowButton(PartyFinishView.this.followButton, true);
                        PartyFinishView.this.followButton.setSelected(true);
                    }
                }

                @Override
                public void onRelationError(int code, String msg) {

                }
            }, this.roomInfo.id);
        }
        // The keep-click event is sent as soon as the request is issued, whatever its outcome.
        trackKeepClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear unsubscribes whatever the composite holds when the view leaves the window, yet
        // leaves the composite usable if the view is attached again.
        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
    }

    private void trackKeepClick() {
        if (roomInfo == null) return;
        TrackPartyKeepClick trackPartyKeepClick = new TrackPartyKeepClick();
        // The numeric id becomes a string by concatenation, so id 1024 is sent as "1024".
        trackPartyKeepClick.room_id = roomInfo.id + "";
        RoomTracker.track(trackPartyKeepClick);
    }

    private void trackCloseShow() {
        if (roomInfo == null) return;
        TrackPartyCloseShow trackCloseShow = new TrackPartyCloseShow();
        trackCloseShow.room_id = roomInfo.id + "";
        RoomTracker.track(trackCloseShow);

    }
}
