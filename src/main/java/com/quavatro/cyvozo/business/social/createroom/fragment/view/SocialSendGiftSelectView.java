/*
 * Shows, inside a room, who a gift will be sent to, in one of two modes driven by a
 * LinkHostPresenter through the LinkHostView calls. showUser switches to the guest panel: avatar,
 * a recipient label, a follow button and a user-info entry for one linked user. showLinks switches
 * to the host panel: a horizontal list of link candidates whose selection is sent back to the
 * presenter. The selecting flag, reported by isLinking, is cleared by showUser and set by
 * showLinks. The guest field is shared by the follow flow and the asynchronous relation callback,
 * which both read and rewrite its follow state; setPresenter must run before a list pick or a
 * user-info tap, since both call the presenter.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.presentation.gift.binding.LinkViewBinder;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.social.createroom.fragment.adapter.GiftLinkAdapter;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.manager.LinkHostPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.manager.LinkHostView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

public class SocialSendGiftSelectView extends RelativeLayout implements View.OnClickListener, LinkHostView {
    private RecyclerView giftList;
    private RelativeLayout guestLayout;
    private RelativeLayout hostLayout;
    private SimpleDraweeView guestAvatar;
    private TextView guestContent;
    private TextView followButton;
    private TextView userInfo;
    private TextView sendToView;
    private GiftLinkAdapter adapter;
    private UserModel guest;

    private LinkHostPresenter presenter;
    private boolean selecting = false;

    public SocialSendGiftSelectView(Context context) {
        super(context);
        initView();
    }

    public SocialSendGiftSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SocialSendGiftSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Each lookup below relies on the children being present once LinkViewBinder.bind returns;
        // findViewById gives null for an id it cannot find.
        LinkViewBinder.bind(this);
        giftList = (RecyclerView) findViewById(R.id.sent_select);
        guestLayout = (RelativeLayout) findViewById(R.id.send_gift_to_guest);
        guestAvatar = (SimpleDraweeView) findViewById(R.id.avatar_guest);
        guestContent = (TextView) findViewById(R.id.content_guest);
        userInfo = (TextView) findViewById(R.id.user_info);
        followButton = (TextView) findViewById(R.id.user_follow);
        hostLayout = (RelativeLayout) findViewById(R.id.send_gift_to_host);
        sendToView = (TextView) findViewById(R.id.send_to);
        initLayoutManager();
    }

    private void initLayoutManager() {
        // Horizontal orientation makes the candidate list scroll sideways, one recipient after
        // another.
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftList.setLayoutManager(layoutManager);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void setPresenter(LinkHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUser(final SocialLiveLinkModel linkModel) {
        // A null model or user returns early, so the panels, the guest and the selecting flag all
        // keep their previous state.
        if (linkModel == null || linkModel.user == null) return;
        guest = linkModel.user;
        selecting = false;
        guestLayout.setVisibility(View.VISIBLE);
        hostLayout.setVisibility(View.GONE);
        // An empty portrait falls back to ptr, and the chosen value is resolved to a 50 by 50
        // image URL before loading.
        String portrait = TextUtils.isEmpty(guest.portrait) ? guest.ptr : guest.portrait;
        String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(portrait, 50, 50);
        ImageLoader2.loadImage(guestAvatar, url, ImageRequest.CacheChoice.DEFAULT);
        // With no nick the numeric id is shown instead, e.g. id 123 is displayed as "123".
        String nick = TextUtils.isEmpty(guest.nick) ? String.valueOf(guest.id) : guest.nick;
        // Slot -1 chooses the host wording; every other slot value gets the plain recipient
        // wording.
        if (linkModel.slot == -1) {
            guestContent.setText(String.format(Locale.US, "送给主播：%s", nick));
        } else {
            guestContent.setText(String.format(Locale.US, "送给：%s", nick));
        }


        // The relation loads asynchronously into relationCallback, which writes to the guest field
        // as it stands when the answer arrives, not to the user requested here.
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = String.valueOf(linkModel.user.id);
        userInfoService.loadUserRelation(params, relationCallback);

        // Listeners are replaced on each call, so taps act on the latest model passed in.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public
            void onClick(View view) {
                followOrUnfollow();
            }
        });
        userInfo.setOnClickListener(new OnClickListener() {
            @Override
            public
            void onClick(View view) {
                // notifyReady runs before the UserItem event carrying this user is posted on the
                // default EventBus.
                presenter.notifyReady();
                EventBus.getDefault().post(new UserItem(linkModel.user, false, true));
            }
        });

    }

    @Override
    public boolean isLinking() {
        return selecting;
    }

    /**
     * Index 0 is treated as the host: it gets the host label and true as the first updateLinkState
     * argument; any other index shows the user's nick. A null model or user is ignored.
     */
    private GiftLinkAdapter.OnLinkSelectedListener selectListener = new GiftLinkAdapter.OnLinkSelectedListener() {
        @Override
        public void onLinkSelected(int index, SocialLiveLinkModel model, LiveModel live) {
            if (model == null || model.user == null) return;
            if (index == 0) {
                sendToView.setText("送给主播");
            } else {
                sendToView.setText("送给" + model.user.nick);
            }

            presenter.updateLinkState(index == 0 ? true : false, model.link_id, model.user.id, model.slot, model.dis_slt);
        }

    };

    @Override
    public void showLinks(ReqExtraParam param, LiveModel live, List<SocialLiveLinkModel> models) {
        // The flag is set before the null check, so a null param still marks selecting while
        // leaving both panels and the list untouched.
        selecting = true;
        if (param == null) return;
        // Only the first call builds the adapter from the given models; later calls refresh it,
        // passing a target that carries just param's link_id and link_num (as slot).
        if (adapter == null) {
            adapter = new GiftLinkAdapter(getContext(), live, models, selectListener);
            giftList.setAdapter(adapter);
        } else {
            SocialLiveLinkModel target = new SocialLiveLinkModel();
            target.link_id = param.link_id;
            target.slot = param.link_num;
            adapter.refresh(live, models, target);
        }
        guestLayout.setVisibility(View.GONE);
        hostLayout.setVisibility(View.VISIBLE);
    }


    private
    void followOrUnfollow() {
        // Returns silently when not logged in or when no guest has been shown.
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) return;
        if (guest == null) return;
        LiveModel live = RoomManager.ins().getCurrentLive();
        // The current follow state picks unfollow or follow; each listener disables the button on
        // start and enables it again on status or failure, blocking repeated taps while a request
        // runs.
        if (guest.isFollowing) {
            ServiceLocator.getInstance().getService(UserInfoService.class)
                    .unfollow(guest, new FollowStatusListener() {
                @Override
                public
                void onFollowStatus(boolean issuccessful) {
                    if (!issuccessful) {
                        guest.isFollowing = false;
                        updateFollowButton(followButton, guest.isFollowing);
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public
                void onStart() {
                    followButton.setEnabled(false);
                }

                @Override
                public
                void onFail() {
                    // A failure shows a toast and re-enables the button without touching the
                    // guest's follow state.
                    ToastUtils.show(AppContext.getString(R.string.unfollow_fail));
                    followButton.setEnabled(true);
                }

                @Override
                public
                void onFollowNum(int FollowNum) {
                }
            })
                    .subscribe();
            // Tracking is sent only for audio rooms, with "2" marking an unfollow and creator id 0
            // when the live has no creator.
            if (LiveTypeUtils.isAudioRoom(live)) {

                LegacyTrackers.sendFollowActionNew(live.creator != null ? live.creator.id : 0, "2", live.id, "radio", "user", "link");
            }
        } else {
            ServiceLocator.getInstance().getService(UserInfoService.class)
                    .follow(guest, new FollowStatusListener() {
                @Override
                public
                void onFollowStatus(boolean issuccessful) {
                    if (issuccessful) {
                        guest.isFollowing = true;
                        updateFollowButton(followButton, guest.isFollowing);
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public
                void onStart() {
                    followButton.setEnabled(false);
                }

                @Override
                public
                void onFail() {
                    ToastUtils.show(AppContext.getString(R.string.follow_fail));
                    followButton.setEnabled(true);
                }

                @Override
                public
                void onFollowNum(int FollowNum) {
                }
            })
                    .subscribe(new DefaultSubscriber("unfollowUser error"));
            // Same tracking as the unfollow branch but with "1" marking a follow.
            if (LiveTypeUtils.isAudioRoom(live)) {
                LegacyTrackers.sendFollowActionNew(live.creator != null ? live.creator.id : 0, "1", live.id, "radio", "user", "link");
            }
        }
    }

    private
    void updateFollowButton(TextView followButton, boolean isFollowing) {
        // applyFollowText returns an updated relation, which is stored on the guest before the
        // style is applied from that relation.
        if (guest == null) return;
        guest.relation = AppUtils2.applyFollowText(followButton, guest.relation, isFollowing);
        AppUtils2.applyFollowStyle(followButton, guest.relation);
    }

    private
    UserRelationListener relationCallback = new UserRelationListener() {
        @Override
        public
        void onRelationLoaded(UserRelationModel model) {
            // A null model, a nonzero dm_error or no current guest leaves everything as is;
            // otherwise the relation is stored and isFollowing is derived from it before styling
            // the button.
            if (model == null || model.dm_error != 0 || guest == null) {
                return;
            } else {
                guest.relation = model.relation;
                guest.isFollowing = AppUtils2.isFollowing(guest.relation);
                AppUtils2.applyFollowStyle(followButton, guest.relation);
            }
        }

        // Relation errors are ignored, so the follow button keeps whatever style it last had.
        @Override
        public
        void onRelationError(int error_code, String error_msg) {
        }
    };

}
