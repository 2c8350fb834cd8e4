/*
 * Shows an incoming invitation card. The constructor inflates the layout, binds its views,
 * registers on EventBus and posts a LoadEvent. setInvitedFriendsData fills in the gender icon, the
 * level icon loaded asynchronously, the anchor level, a title chosen by invitation type, the name
 * and the avatar. It also wires reject and accept to the presenter with the user's id and the
 * type. rejectInvite and agreeInvite show a toast and close the top dialog fragment. The bus
 * registration is removed when the view detaches.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.me.view.head.IkLiveLevelView;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitedFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.presenter.InvitedFriendPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.DialogFragmentManager;
import com.quavatro.cyvozo.business.room.ui.event.LoadEvent;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import de.greenrobot.event.EventBus;

public class InvitedFriendView extends FrameLayout {

    /**
     * rejectInvite and agreeInvite cast this context to FragmentActivity.
     */
    private Context context;
    private TextView agreeButton;
    private TextView rejectButton;
    private TextView nameView;
    private TextView titleView;
    private SimpleDraweeView avatarView;
    private ImageView genderView;
    private ImageView levelView;
    private InvitedFriendsEntity.UBean invitedUser;

    private InvitedFriendPresenter presenter;

    private IkLiveLevelView anchorLevelView;

    public InvitedFriendView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_invited_friend_dialog, this, true);
        bindViews();
        registerEventListener();
        // Registration happens first, so this view is already a subscriber when its own LoadEvent
        // is posted.
        EventBus.getDefault().post(new LoadEvent());
    }

    private void bindViews() {
        nameView = findViewById(R.id.tv_invited_friend_username);
        avatarView = findViewById(R.id.iv_user_portrait);
        rejectButton = findViewById(R.id.tv_invited_friend_reject);
        agreeButton = findViewById(R.id.tv_invited_friend_agree);
        titleView = findViewById(R.id.tv_title);
        genderView = findViewById(R.id.img_gender);
        levelView = findViewById(R.id.img_level);
        anchorLevelView = findViewById(R.id.ik_level_view);
    }

    /**
     * Null data is ignored. The presenter must be set before either button is tapped.
     */
    public void setInvitedFriendsData(InvitedFriendsEntity.UBean invitedUser, int type) {
        if (invitedUser == null) return;
        this.invitedUser = invitedUser;
        UserListUtils.setGenderIcon(genderView, invitedUser.getGender());
        // 等级图标资源 id 为 400000 + 等级
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + invitedUser.getLevel(),
                new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                // The user object passed as the load tag is checked by reference. If
                // setInvitedFriendsData has since been called with another user, the late bitmap
                // is dropped. An invalid bitmap leaves the previous icon.
                if (o != InvitedFriendView.this.invitedUser) {
                    return;
                }
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    levelView.setImageBitmap(bitmap);
                }
            }
        }, invitedUser);

        anchorLevelView.setData(invitedUser.getAnchor_level());
        // Type 7 shows the best-of-three PK invitation title, type 6 the friend-chat invitation
        // title, and any other value the interactive PK invitation title.
        if (type == 7) {
            titleView.setText("三局两胜制PK邀请");
        } else {
            titleView.setText(type == 6 ? "友聊邀请" : "互动PK邀请");
        }

        // The room_pk_followed string is appended directly after the nickname, with no separator.
        nameView.setText(invitedUser.getNick() + AppContext.getString(R.string.room_pk_followed));
        // Both click handlers capture this call's user and type, so a later call replaces them.
        rejectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refuseInvite(invitedUser.getId(), type);
            }
        });
        agreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.acceptInvite(invitedUser.getId(), type);
            }
        });
        // The 100 × 100 size is passed to resolveInRange so the avatar URL fits that size.
        final int w = 100;
        final int h = 100;
        HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
        String resolverUrl = resolver.resolveInRange(invitedUser.getPortrait(), w, h);
        ImageLoader2.loadImage(avatarView, resolverUrl, ImageRequest.CacheChoice.DEFAULT);
    }

    public void setPresenter(InvitedFriendPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows a reject toast and then pops only the topmost dialog fragment.
     */
    public void rejectInvite() {
        ToastUtils.show("拒绝邀请");
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        DialogFragmentManager.getInstance().popTopFragment(fm);
    }

    public void agreeInvite() {
        ToastUtils.show("同意邀请");
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        DialogFragmentManager.getInstance().popTopFragment(fm);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventListener();
    }

    protected void registerEventListener() {
        if (AppContext.isDebuggable()) {
            IKLog.info("registerEventListener");
        }
        // The isRegistered check keeps a repeated call from registering the same subscriber twice,
        // which greenrobot EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventListener() {
        if (AppContext.isDebuggable()) {
            IKLog.verbose("removeEventListener");
        }
        // Called from onDetachedFromWindow, so a detached card gets no further events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The empty handler gives the class a subscriber method, which greenrobot EventBus needs
     * before it will accept register(this).
     */
    public void onEventMainThread(LoadEvent e) {
    }
}
