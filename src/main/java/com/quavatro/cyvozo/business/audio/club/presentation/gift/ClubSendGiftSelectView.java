/*
 * A RelativeLayout that shows a gift target in one of three panels: a single guest card with
 * avatar, name and follow button, a horizontal list of linked users with a select-all toggle, or
 * an empty placeholder. The presenter drives it through setLinks and updateLink. Selections from
 * the adapter listener and from updateLink go back through presenter.updateSelection. The guest's
 * follow relation is loaded from UserInfoService and toggled with follow or unfollow calls.
 * setPresenter must run (through attachView) before updateLink or any adapter callback, because
 * those use presenter without a null check.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.gift.layout.GiftLayoutFactory;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.model.UserItem;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.RequestUserRelationParams;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.UserRelationListener;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * 礼物选择
 */
public class ClubSendGiftSelectView extends RelativeLayout implements View.OnClickListener, GiftSelectView {

    private RecyclerView giftList;

    /**
     * updateLink and setLinks keep exactly one of guestLayout, hostLayout and emptyView visible.
     */
    private RelativeLayout guestLayout, hostLayout;
    private TextView userInfoView, followView, guestContent , selectAllView;
    private View emptyView;
    private SimpleDraweeView guestAvatar;
    private ClubSendGiftPresenter presenter;
    /**
     * Created on the first setLinks call that has a non-empty list, and reused after that; it
     * stays null until then.
     */
    private GiftSelectAdapter adapter;
    /**
     * Set by updateLink; the relation listener and the follow callbacks change its relation and
     * isFollowing fields in place.
     */
    private UserModel guestUser;
    /**
     * Kept in step with selectAllView's selected state. The click toggle flips it, the adapter
     * callback overwrites it, and setLinks with firstLoad on an existing adapter clears it.
     */
    private boolean selectedAll = false;

    private UserRelationListener relationListener = new UserRelationListener() {
        @Override
        public void onRelationLoaded(UserRelationModel userRelationModel) {
            // A null result or a nonzero dm_error leaves the follow button as it is;
            // onRelationError also does nothing.
            if (userRelationModel == null || userRelationModel.dm_error != 0) {
                return;
            }

            if(guestUser == null) return;

            guestUser.relation = userRelationModel.relation;
            guestUser.isFollowing = AppUtils2.isFollowing(guestUser.relation);
            AppUtils2.applyFollowStyle(followView, guestUser.relation);
        }

        @Override
        public void onRelationError(int i, String errorMsg) {

        }
    };

    /**
     * Turns the adapter's SparseArray into a list in ascending key order, since SparseArray keeps
     * its keys sorted. For example, keys 3 and 0 give [model0, model3].
     */
    private GiftSelectAdapter.OnSelectionChangeListener selectAllListener = new GiftSelectAdapter.OnSelectionChangeListener() {
        @Override
        public void onSelectionChanged(boolean selectAll, SparseArray<LiveLinkModel> selLinkModels) {
            selectedAll = selectAll;
            selectAllView.setSelected(selectedAll);

            if (selLinkModels == null
                    || selLinkModels.size() < 1) {
                IKLog.verbose("ClubSendGiftSelectView onSelectAllListener selLinkModels is null");
                // An empty selection still reaches the presenter, so the stored request gets an
                // empty receiver list instead of keeping an older one.
                presenter.updateSelection(selectAll, new ArrayList<>());
                return;
            }

            ArrayList<LiveLinkModel> models = new ArrayList<>();
            for (int index = 0, size = selLinkModels.size(); index < size; index++) {
                models.add(selLinkModels.get(selLinkModels.keyAt(index)));
            }

            presenter.updateSelection(selectedAll, models);
        }
    };

    public ClubSendGiftSelectView(Context context) {
        super(context);
        initView();
    }

    public ClubSendGiftSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ClubSendGiftSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        // Must inflate the layout into this view before the findViewById calls; a missing id would
        // make the setOnClickListener calls below throw.
        GiftLayoutFactory.createItemView(this);
        giftList = findViewById(R.id.sent_select);

        guestLayout = findViewById(R.id.send_gift_to_guest);
        guestAvatar = findViewById(R.id.avatar_guest);
        guestContent = findViewById(R.id.content_guest);
        userInfoView = findViewById(R.id.user_info);
        userInfoView.setOnClickListener(this);

        followView = findViewById(R.id.user_follow);
        followView.setOnClickListener(this);

        hostLayout = findViewById(R.id.send_gift_to_host);
        selectAllView = findViewById(R.id.tv_select_all);
        selectAllView.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view);
        initLayoutManager();
    }

    public void hideSelectAll(){
        if(selectAllView != null){
            selectAllView.setVisibility(GONE);
        }
    }

    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftList.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks within ClickUtils' fast-click window are dropped.
        if (ClickUtils.isFastClick(view)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.user_info) {
            if(presenter != null) {
                // The controller's mic-muted hook runs before the UserItem event is posted for the
                // current guest, which may still be null if no guest card was ever shown.
                presenter.hideRoom();
            }
            EventBus.getDefault().post(new UserItem(guestUser));
        } else if (id == R.id.user_follow) {
            toggleFollow();
        } else if (id == R.id.tv_select_all) {
            // If no adapter exists yet, only the flag and the indicator change and no selection
            // reaches the presenter.
            selectedAll = !selectedAll;
            if (adapter != null) {
                adapter.selectAll(selectedAll);
            }
            selectAllView.setSelected(selectedAll);
        }
    }

    @Override
    public void setPresenter(ClubSendGiftPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateLink(LiveLinkModel link) {
        if (link == null
                || link.user == null) {
            return;
        }
        guestUser = link.user;
        guestLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        hostLayout.setVisibility(View.GONE);
        ImageLoader2.loadImage(link.user.portrait, guestAvatar, R.drawable.default_head, 36, 36);
        String nick;
        if (TextUtils.isEmpty(guestUser.nick)) {
            nick = String.valueOf(guestUser.id);
        } else {
            nick = guestUser.nick;
        }

        // A link slot of -1 gets the host label ("送给主播"); any other slot gets the plain "送给"
        // label.
        if (link.slot == -1) {
            guestContent.setText(String.format(Locale.US, "送给主播：%s", nick));
        } else {
            guestContent.setText(String.format(Locale.US, "送给：%s", nick));
        }

        UserInfoService infoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        RequestUserRelationParams params = new RequestUserRelationParams();
        params.id = String.valueOf(link.user.id);
        // Starts an async relation lookup whose result updates guestUser and the follow button
        // through relationListener.
        infoService.loadUserRelation(params, relationListener);
        ArrayList<LiveLinkModel> models = new ArrayList<>();
        models.add(link);
        presenter.updateSelection(false, models);

    }

    @Override
    public void setLinks(LiveModel liveModel, List<LiveLinkModel> links, boolean firstLoad) {
        if (CollectionUtils.isEmpty(links)) {
            guestLayout.setVisibility(View.GONE);
            hostLayout.setVisibility(GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (adapter == null) {
            adapter = new GiftSelectAdapter(getContext(), liveModel, links, selectAllListener);
            giftList.setAdapter(adapter);
        } else {
            if (firstLoad) {
                //重置为未全选状态
                selectedAll = false;
                selectAllView.setSelected(selectedAll);
            }
            adapter.setData(liveModel, links, firstLoad);
        }

        guestLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        hostLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Needs a logged-in user and a guest. It uses the cached isFollowing flag to choose unfollow
     * or follow and disables the button while the request runs. Audio rooms also get a tracking
     * event, with action "2" for unfollow and "1" for follow.
     */
    private void toggleFollow() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (!loginService.ensureLogin(getContext())) {
            return;
        }

        if(guestUser == null){
            return;
        }

        LiveModel liveModel = RoomManager.ins().getCurrentLive();

        boolean isFollowing = guestUser.isFollowing;

        if (isFollowing) {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            userInfoService.unfollow(guestUser, new FollowStatusListener() {
                @Override
                public void onStart() {
                    followView.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean status) {
                    // For unfollow, a status of false means it worked; any other status only
                    // re-enables the button.
                    if (!status) {
                        guestUser.isFollowing = false;
                        updateFollowState(followView, guestUser.isFollowing);
                    }
                    followView.setEnabled(true);
                }

                @Override
                public void onFail() {
                    ToastUtils.show(AppContext.getString(R.string.unfollow_fail));
                    followView.setEnabled(true);
                }

                @Override
                public void onFollowNum(int followNum) {

                }
            }).subscribe();
            if (LiveTypeUtils.isAudioRoom(liveModel)) {
                LegacyTrackers.sendFollowActionNew(liveModel.creator != null ? liveModel.creator.id : 0, "2", liveModel.id, "radio",
                        "user", "link");
            }

        } else {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            userInfoService.follow(guestUser, new FollowStatusListener() {
                @Override
                public void onStart() {
                    followView.setEnabled(false);
                }

                @Override
                public void onFollowStatus(boolean status) {
                    // For follow, a status of true means it worked and flips the cached flag.
                    if(status){
                        guestUser.isFollowing = true;
                        updateFollowState(followView, guestUser.isFollowing);
                    }
                    followView.setEnabled(true);
                }

                @Override
                public void onFail() {
                    ToastUtils.show(AppContext.getString(R.string.follow_fail));
                    followView.setEnabled(true);
                }

                @Override
                public void onFollowNum(int num) {

                }
            }).subscribe();
            if (LiveTypeUtils.isAudioRoom(liveModel)) {
                LegacyTrackers.sendFollowActionNew(liveModel.creator != null ? liveModel.creator.id : 0, "1", liveModel.id, "radio",
                        "user", "link");
            }
        }
    }

    private void updateFollowState(TextView follow, boolean isFollow) {

        if(guestUser == null){
            return;
        }

        // applyFollowText returns an updated relation, which is stored back before the style is
        // applied, so the text and the style come from the same value.
        guestUser.relation = AppUtils2.applyFollowText(follow, guestUser.relation, isFollow);
        AppUtils2.applyFollowStyle(follow, guestUser.relation);
    }

    @Override
    public void resetSelection() {
        // Removes this view from its parent ViewGroup; does nothing if it is not attached.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public View getView() {
        return this;
    }

}
