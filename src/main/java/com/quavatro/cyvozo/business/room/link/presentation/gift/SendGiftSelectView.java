/*
 * Shows gift recipients in one of two modes. bindGuest fills a single-guest panel with avatar,
 * name and a follow button, while showGiftTargets swaps to a panel holding a horizontal list of
 * link members. A tap in that list goes through updateParams to the multi-link controller when one
 * is set, and otherwise to the GiftPresenter. guestUser is shared by the guest panel, the follow
 * handlers and the asynchronous relation listener, which all update its follow state in place.
 * giftSent is false after bindGuest and true after showGiftTargets.
 */
package com.quavatro.cyvozo.business.room.link.presentation.gift;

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
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.gift.binding.LinkViewBinder;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.multilives.adapter.MultiGiftSelectAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * 发送礼物选择界面
 * <p>
 * Driven by the link room's GiftPresenter, or, in a multi-link room, by the multi-link controller
 * (as its MultiLinkContract.LinkPresenter); a chosen target goes back to whichever drives it.
 */
public class SendGiftSelectView extends RelativeLayout implements View.OnClickListener, GiftView,
        MultiLinkContract.LinkPresenter {

    private RecyclerView giftList;
    /**
     * guestLayout holds the single-recipient panel and hostLayout holds the list; each bind shows
     * one and hides the other.
     */
    private RelativeLayout guestLayout, hostLayout;
    private TextView guestContent, sendToText, userInfo, followButton;
    private SimpleDraweeView guestAvatar;
    private MultiGiftSelectAdapter adapter;
    private GiftPresenter presenter;
    /**
     * When set, it takes selections and info taps instead of presenter.
     */
    private MultiLinkContract.LinkController linkController;
    private boolean active;

    public SendGiftSelectView(Context context) {
        super(context);
        initViews();
    }

    public SendGiftSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SendGiftSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        // The lookups below search this layout's children, so they run after
        // LinkViewBinder.bind(this).
        LinkViewBinder.bind(this);
        giftList = (RecyclerView) findViewById(R.id.sent_select);

        guestLayout = (RelativeLayout) findViewById(R.id.send_gift_to_guest);
        guestAvatar = (SimpleDraweeView) findViewById(R.id.avatar_guest);
        guestContent = (TextView) findViewById(R.id.content_guest);
        userInfo = (TextView) findViewById(R.id.user_info);
        followButton = (TextView)findViewById(R.id.user_follow);

        hostLayout = (RelativeLayout) findViewById(R.id.send_gift_to_host);
        sendToText = (TextView) findViewById(R.id.send_to);
        initList();
    }

    private void initList() {
        LinearLayoutManager manager = new SafeLinearLayoutManager(getContext());
        // Recipients scroll sideways in a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftList.setLayoutManager(manager);
    }

    @Override
    public void setPresenter(GiftPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindGuest(final LiveLinkModel model) {
        // A model without a user leaves the panel, guestUser and giftSent as they were.
        if (model == null || model.user == null)
            return;
        this.guestUser = model.user;
        this.giftSent = false;

        guestLayout.setVisibility(VISIBLE);
        hostLayout.setVisibility(GONE);

        // Falls back to ptr when portrait is empty, and resolves the URL for a 50 by 50 image.
        String portrait = TextUtils.isEmpty(guestUser.portrait) ? guestUser.ptr : guestUser.portrait;
        String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(portrait, 50, 50);
        ImageLoader2.loadImage(guestAvatar, url, ImageRequest.CacheChoice.DEFAULT);
        // An empty nick shows the numeric id, and slot -1 picks the host wording. For example, a
        // guest with id 1234, no nick and slot -1 reads "送给主播：1234".
        String name = TextUtils.isEmpty(guestUser.nick) ? String.valueOf(guestUser.id) : guestUser.nick;
        if (model.slot == -1) {
            guestContent.setText(String.format(Locale.US, "送给主播：%s", name));
        } else {
            guestContent.setText(String.format(Locale.US, "送给：%s", name));
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        final RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = String.valueOf(model.user.id);
        // The relation arrives later through relationListener, which writes into whatever
        // guestUser holds when the reply comes.
        userInfoService.loadUserRelation(params, relationListener);

        // Both listeners are replaced on every bind, and each captures this call's model.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onFollowClicked();
            }
        });

        userInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the controller or presenter react before the user-info event for this guest
                // is posted.
                refreshLive();
                EventBus.getDefault().post(new UserItem(model.user, false, true));
            }
        });
    }


    private UserModel guestUser;
    private boolean giftSent = false;

    @Override
    public boolean isGiftSent() {
        return giftSent;
    }

    @Override
    public void showGiftTargets(final ReqExtraParam param, final LiveModel live, final List<LiveLinkModel> models) {
        // Set before the null check, so a null param still switches giftSent to true.
        this.giftSent = true;
        if (param == null) return;
        // The first call builds the adapter with seatListener and no preselection. Later calls
        // refresh it with a target model that carries only link_id and slot.
        if (null == adapter) {
            adapter = new MultiGiftSelectAdapter(getContext(), live, models,
                seatListener);
            giftList.setAdapter(adapter);
        } else {
            LiveLinkModel targetModel = new LiveLinkModel();
            targetModel.link_id = param.link_id;
            targetModel.slot = param.link_num;
            adapter.refresh(live, models, targetModel);
        }

        guestLayout.setVisibility(GONE);
        hostLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    // 选择送礼对象
    private MultiGiftSelectAdapter.OnGiftSelectListener seatListener = new MultiGiftSelectAdapter.OnGiftSelectListener() {
        @Override
        public void onItemSelected(int position, LiveLinkModel model, LiveModel live) {
            // Position 0 is treated as the host. Picking position 2 for a user whose nick is X
            // shows "送给X" and sends isHost false.
            if (model == null || model.user == null) return;
            if (position == 0) {
                sendToText.setText("送给主播");
            } else {
                sendToText.setText("送给" + model.user.nick);
            }
            updateParams(position == 0, model.link_id, model.user.id, model.slot, model.dis_slt);
        }
    };

    private void updateParams(boolean isHost, String linkId, int userId, int slot, int disSlot) {
        // The controller path drops disSlot; the presenter path stores it.
        if (linkController != null) {
            linkController.sendState(isHost, linkId, userId, slot);
        } else {
            presenter.updateParams(isHost, linkId, userId, slot, disSlot);
        }
    }

    private void refreshLive() {
        // With a controller set, its stop() is called instead of the presenter's refreshLive.
        if (linkController != null) {
            linkController.stop();
        } else {
            presenter.refreshLive();
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean value) {
        this.active = value;
    }

    /**
     * Overload for the multi-link contract; once set, selections and info taps bypass presenter.
     */
    @Override
    public void setPresenter(MultiLinkContract.LinkController presenter) {
        this.linkController = presenter;
    }

    @Override
    public void bindLinks(ReqExtraParam extra, LiveModel model, List<LiveLinkModel> list) {
        showGiftTargets(extra, model, list);
    }

    @Override
    public void bindLink(ReqExtraParam extra, LiveLinkModel link, LiveModel model, List<LiveLinkModel> list) {
        bindGuest(link);
    }

    @Override
    public void release() {
        // Only the controller is dropped; presenter, guestUser and listeners stay.
        linkController = null;
    }

    /**
     * 关注或取消关注
     */
    private void onFollowClicked() {

        // Stops if ensureLogin returns false or if no guest has been bound.
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) return;
        if (this.guestUser == null) return;

        LiveModel live = RoomManager.ins().getCurrentLive();
        // The current follow flag chooses unfollow or follow. In both branches the button is
        // disabled on start and re-enabled on any outcome. The flag flips only when the reported
        // status confirms the change.
        if (guestUser.isFollowing) {
            ServiceLocator.getInstance().getService(UserInfoService.class)
                .unfollow(guestUser, new FollowStatusListener() {
                    @Override
                    public void onStart() {
                        followButton.setEnabled(false);
                    }

                    @Override
                    public void onFollowStatus(boolean isFollow) {
                        if (!isFollow) {
                            guestUser.isFollowing = false;
                            applyFollowState(followButton, guestUser.isFollowing);
                        }
                        followButton.setEnabled(true);
                    }

                    @Override
                    public void onFollowNum(int followNum) {
                    }

                    @Override
                    public void onFail() {
                        ToastUtils.show(AppContext.getString(R.string.unfollow_fail));
                        followButton.setEnabled(true);
                    }
                }).subscribe();
            // Audio rooms also log the action, "2" for unfollow and "1" for follow. The creator id
            // is 0 when the live has no creator.
            if (LiveTypeUtils.isAudioRoom(live)) {
                LegacyTrackers.sendFollowActionNew(live.creator == null ? 0 : live.creator.id, "2", live.id,
                    "radio",
                    "user", "link");
            }
        } else {
            ServiceLocator.getInstance().getService(UserInfoService.class)
                .follow(guestUser, new FollowStatusListener() {
                    @Override
                    public void onStart() {
                        followButton.setEnabled(false);
                    }

                    @Override
                    public void onFollowStatus(boolean isFollow) {
                        if (isFollow) {
                            guestUser.isFollowing = true;
                            applyFollowState(followButton, guestUser.isFollowing);
                        }
                        followButton.setEnabled(true);
                    }

                    @Override
                    public void onFollowNum(int followNum) {
                    }

                    @Override
                    public void onFail() {
                        ToastUtils.show(AppContext.getString(R.string.follow_fail));
                        followButton.setEnabled(true);
                    }
                }).subscribe(new DefaultSubscriber("unfollowUser error"));
            if (LiveTypeUtils.isAudioRoom(live)) {
                LegacyTrackers.sendFollowActionNew(live.creator == null ? 0 : live.creator.id, "1", live.id,
                    "radio",
                    "user", "link");
            }
        }
    }

    private UserRelationListener relationListener = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel userRelationModel) {
            // A reply with a non-zero dm_error, or one arriving before any guest is bound, is
            // ignored. Errors are ignored too, so the button keeps its previous style.
            if (userRelationModel == null || userRelationModel.dm_error != 0) return;
            if (guestUser == null) return;
            guestUser.relation = userRelationModel.relation;
            // isFollowing is derived from the loaded relation, so the next follow tap takes the
            // matching branch.
            guestUser.isFollowing = AppUtils2.isFollowing(guestUser.relation);
            AppUtils2.applyFollowStyle(followButton, guestUser.relation);
        }

        @Override
        public void onRelationError(int i, String s) { }
    };

    private void applyFollowState(TextView followButton, boolean isFollow) {
        if (this.guestUser == null) return;
        // applyFollowText returns the updated relation, which is stored on guestUser before it
        // styles the button.
        guestUser.relation = AppUtils2.applyFollowText(followButton, guestUser.relation, isFollow);
        AppUtils2.applyFollowStyle(followButton, guestUser.relation);
    }

}
