/*
 * Shows the friends who can be invited to a PK in a RecyclerView, with one row layout per friend.
 * Each row's button reflects the friend's status. Tapping the button on a friend whose status is
 * "live", while PkFlags reports neither paused nor active, stores that friend and row in the
 * adapter and asks the owning InvitingFriendsView to show a confirmation. sendInvite is the
 * follow-up step: it passes the stored friend's id and row, plus a position, to the view's invite
 * and then records a tracking event. An accepted row tap must therefore come before sendInvite,
 * which reads the selection the tap left behind.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.me.view.head.IkLiveLevelView;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.manager.PkFlags;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkEventHandler;
import com.quavatro.cyvozo.business.room.roompk.ui.view.InvitingFriendsView;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkStart;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

public class InvitingFriendsAdapter extends BaseRecyclerAdapter {
    /**
     * Friend and row chosen by the last accepted invite tap; sendInvite reads them, and each new
     * accepted tap replaces both.
     */
    private InvitingFriendsEntity.FriendsBean selectedFriend;
    private int selectedPosition;
    /**
     * Owning view that shows the confirmation and performs the invite; sendInvite also reads its
     * host head view when tracking.
     */
    private InvitingFriendsView view;

    @Override
    protected Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemViewHolder) viewHolder, i);
    }

    public InvitingFriendsAdapter(Context context, InvitingFriendsView view) {
        super(context);
        this.view = view;
    }

    @Override
    public OnItemClickListener getmItemClick() {
        return super.getmItemClick();
    }

    @Override
    public void setOnItemClick(OnItemClickListener mItemClick) {
        super.setOnItemClick(mItemClick);
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, and bindItem binds only type 0, so returning any other value
        // here would stop every row from binding.
        return 0;
    }

    @Override
    public int getItemCount() {
        List<InvitingFriendsEntity.FriendsBean> list = getData();
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Returns null for an empty list instead of indexing it; for any other list the position must
     * lie inside the list, because list.get throws for positions outside it.
     */
    protected InvitingFriendsEntity.FriendsBean getFriend(int position) {
        List<InvitingFriendsEntity.FriendsBean> list = getData();
        if (CollectionUtils.isEmpty(list) || list.size() == 0) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = this.mInflater.inflate(R.layout.inviting_friend_item, parent, false);
        return new FriendViewHolder(view);
    }

    /**
     * Binds the friend at position into the holder. A null or empty list, or a null entry, returns
     * without binding, so a recycled holder keeps what it showed before.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            List<InvitingFriendsEntity.FriendsBean> list = getData();
            if (list == null || list.isEmpty()) {
                return;
            }
            InvitingFriendsEntity.FriendsBean data = list.get(position);
            if (data != null) {
                holder.bindData(data, position);
                return;
            }
            return;
        }
    }

    /**
     * Meant to run after the confirmation; the caller's position is passed beside
     * selectedPosition. The pk start event is tracked only when RoomPkEventHandler has a current
     * live model, and pk_area is filled only when the host head view exists.
     */
    public void sendInvite(int position) {
        this.view.invite(this.selectedFriend.getId(), this.selectedPosition, position);
        TrackLivePkStart trackLivePkStart = new TrackLivePkStart();
        LiveModel currentLiveModel = RoomPkEventHandler.currentLiveModel;
        if (currentLiveModel != null) {
            trackLivePkStart.live_id = currentLiveModel.id;
            if (this.view.hostHeadVisible != null) {
                // String concatenation turns the id into text, e.g. 7 becomes "7".
                trackLivePkStart.pk_area = this.view.hostHeadVisible.getId() + "";
            }
            RoomTracker.track(trackLivePkStart);
        }
    }

    /**
     * Row holder whose friend field remembers the item last bound; the level bitmap callback
     * compares its tag against this field.
     */
    class FriendViewHolder extends ItemViewHolder<InvitingFriendsEntity.FriendsBean> {
        private View bottomLine;
        private IkLiveLevelView anchorLevelView;
        private ImageView genderView;
        private InvitingFriendsEntity.FriendsBean friend;
        private TextView inviteButton;
        private ImageView levelView;
        private TextView nameView;
        private SimpleDraweeView portraitView;

        public FriendViewHolder(View view) {
            super(view);
            this.nameView = (TextView) findView(R.id.tv_item_name);
            this.portraitView = (SimpleDraweeView) findView(R.id.iv_item_portrait);
            this.inviteButton = (TextView) findView(R.id.tv_invited_friend);
            this.genderView = (ImageView) findView(R.id.img_gender);
            this.levelView = (ImageView) findView(R.id.img_level);
            this.anchorLevelView = (IkLiveLevelView) findView(R.id.ik_level_view);
            this.bottomLine = findView(R.id.bottom_line);
        }

        @Override
        public void bindData(final InvitingFriendsEntity.FriendsBean data, final int position) {
            // Stored before the level bitmap request below, which is tagged with this same object.
            this.friend = data;
            // The last row hides its divider and every other row shows it, which also resets the
            // divider on a recycled row.
            if (position == InvitingFriendsAdapter.this.getItemCount() - 1) {
                this.bottomLine.setVisibility(View.GONE);
            } else {
                this.bottomLine.setVisibility(View.VISIBLE);
            }
            this.nameView.setText(data.getNick());
            // Re-enabled on every bind because a recycled row may still be disabled from the
            // local_send case.
            this.inviteButton.setEnabled(true);
            // Status picks the label and background: live is invitable, league and any unmatched
            // status use the busy background, and local_send is greyed out and disabled.
            if (TextUtils.equals(data.getStatus(), "live")) {
                this.inviteButton.setText("邀请");
                this.inviteButton.setBackgroundResource(R.drawable.inviting_friend_corners);
            } else if (TextUtils.equals(data.getStatus(), "league")) {
                this.inviteButton.setText("友聊中");
                this.inviteButton.setBackgroundResource(R.drawable.inviting_friend_pking_corners);
            } else if (TextUtils.equals(data.getStatus(), "local_send")) {
                this.inviteButton.setText("已发送");
                this.inviteButton.setBackgroundResource(R.drawable.inviting_friend_gray_corners);
                this.inviteButton.setEnabled(false);
            } else {
                this.inviteButton.setText("PK中");
                this.inviteButton.setBackgroundResource(R.drawable.inviting_friend_pking_corners);
            }
            // Checks run in order: fast repeated clicks are ignored, then the global paused and
            // active flags block inviting, then the row's status does. Only a live friend is
            // stored and gets the confirmation; position is the value captured at bind time.
            this.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }
                    if (PkFlags.isPaused()) {
                        ToastUtils.show("正在友聊中不能邀请");
                    } else if (PkFlags.isActive()) {
                        ToastUtils.show("正在PK中不能邀请");
                    } else if (!TextUtils.equals(data.getStatus(), "live")) {
                        if (TextUtils.equals(data.getStatus(), "league")) {
                            ToastUtils.show("正在友聊中，不能邀请");
                        } else {
                            ToastUtils.show("正在PK中，不能邀请");
                        }
                    } else {
                        InvitingFriendsAdapter.this.selectedFriend = data;
                        InvitingFriendsAdapter.this.selectedPosition = position;
                        InvitingFriendsAdapter.this.view.showInviteConfirm();
                    }
                }
            });
            UserListUtils.setGenderIcon(this.genderView, data.getGender());
            // The level icon resource id is the level plus 400000, e.g. level 12 requests 400012.
            // The friend object is passed as the context that comes back to the callback.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(data.getLevel() + 400000, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object context) {
                    // Results for an item this holder no longer shows are ignored.
                    if (context != FriendViewHolder.this.friend) {
                        return;
                    }
                    // An invalid bitmap is skipped, leaving the level view's previous image in
                    // place.
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        FriendViewHolder.this.levelView.setImageBitmap(bitmap);
                    }
                }
            }, this.friend);
            // The anchor level view appears only for a nonzero anchor level and is hidden
            // otherwise.
            if (data.getAnchor_level() != 0) {
                this.anchorLevelView.setVisibility(View.VISIBLE);
                this.anchorLevelView.setData(data.getAnchor_level());
            } else {
                this.anchorLevelView.setVisibility(View.GONE);
            }
            // The portrait URL is resolved against the portrait view's layout width and height,
            // then loaded through ImageLoader2 with the default cache choice.
            String portrait = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(data.getPortrait(), this.portraitView.getLayoutParams().width, this.portraitView.getLayoutParams().height);
            ImageLoader2.loadImage(this.portraitView, portrait, ImageRequest.CacheChoice.DEFAULT);
        }
    }
}
