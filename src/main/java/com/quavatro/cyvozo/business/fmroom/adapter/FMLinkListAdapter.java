/*
 * Renders the host's list of link-mic users in an FM room and turns taps on each row into link
 * commands. Each row is an AudioLinkUserModel whose status string picks its look. "online" shows a
 * cut button and a mute toggle. "default" and every other status show an accept button. A tap on
 * the avatar opens a user info dialog, and a tap on the mute icon sends a mute command. A tap on
 * the action button runs handleAction, which shows a capacity tip, accepts a request, or asks the
 * host to confirm cutting an active link. The mute and action paths read the live model passed to
 * setLiveModel, so it must be set before rows are tapped.
 */
package com.quavatro.cyvozo.business.fmroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.link.domain.entity.AudioLinkUserModel;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkCommandSender;
import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioHostLink;
import com.quavatro.cyvozo.business.fmroom.dialog.user_info.view.FMUserInfoDialog;
import com.quavatro.cyvozo.business.room.helper.LiveRoleUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioLianmaiAccept;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioLianmaiEnd;

public class FMLinkListAdapter extends BaseRecyclerAdapter {

    /**
     * Receives accepts for requesting users whose class_id is nonzero. handleAction calls it
     * without a null check, so it must be set before such a user is accepted.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Supplies the room type, live id, creator id and sub_live_type that the click handlers send
     * or check.
     */
    private LiveModel liveModel;
    private Context context;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLinkItem((ItemViewHolder) holder, position);
    }

    public FMLinkListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fm_item_link_list, parent, false);
        return new LinkUserViewHolder(view);
    }

    /**
     * Casts the item to AudioLinkUserModel, so the list must hold only that type.
     */
    public void bindLinkItem(ItemViewHolder viewHolder, int position) {
        AudioLinkUserModel data = (AudioLinkUserModel) getItem(position);
        viewHolder.bindData(data, position);
    }

    /**
     * Reads the current live from RoomManager rather than the liveModel field, and shows nothing
     * when there is none. Any exception from building or showing the dialog is printed and
     * swallowed, so a tap cannot crash the list.
     */
    private void showUserInfo(UserModel user) {
        LiveModel liveModel = RoomManager.ins().currentLive;
        if (liveModel == null) {
            return;
        }

        try {
            FMUserInfoDialog dialog = new FMUserInfoDialog(context);
            dialog.setUserData(user, liveModel, false, null, 2);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the user last bound to the row and is its own click listener for the avatar, action
     * and mute views, so every click acts on the most recently bound user.
     */
    private class LinkUserViewHolder extends ItemViewHolder<AudioLinkUserModel>
            implements View.OnClickListener {

        private SimpleDraweeView icon;
        private TextView nameView;
        private Button actionButton;
        private ImageView muteButton;
        private AudioLinkUserModel user;
        /**
         * Mirrors the bound user's mute flag, and is updated only for online users; the mute tap
         * sends the opposite state.
         */
        private boolean isMuted = false;

        private LinkUserViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) findView(R.id.img_link_user_icon);
            nameView = (TextView) findView(R.id.tv_user_name);
            actionButton = (Button) findView(R.id.action);
            muteButton = (ImageView) findView(R.id.mute);
        }

        @Override public void bindData(AudioLinkUserModel itemData, int position) {

            // A null item leaves the views showing whatever the recycled holder last displayed.
            if (itemData == null) {
                return;
            }
            this.user = itemData;

            ImageLoader2.loadImage(user.portrait, icon, R.drawable.default_head, 49, 49);
            nameView.setText(user.nick);
            actionButton.setTag(position);
            actionButton.setOnClickListener(this);
            icon.setOnClickListener(this);
            muteButton.setOnClickListener(this);
            // The status string picks one of three looks. "request" and any other unlisted value
            // fall to the last branch, which shows accept like "default" but with a different text
            // color.
            if (this.user.status.equals("default")) {
                actionButton.setBackgroundResource(R.drawable.fm_link_list_action_bg_linking);
                actionButton.setTextColor(getContext().getResources()
                        .getColor(R.color.inke_color_824));
                actionButton.setText(R.string.fm_link_list_accept);
                muteButton.setVisibility(View.INVISIBLE);
            } else if (this.user.status.equals("online")) {
                actionButton.setBackgroundResource(R.drawable.audio_link_list_action_bg);
                actionButton.setTextColor(
                        getContext().getResources().getColor(R.color.audio_linklist_title));
                actionButton.setText(R.string.audio_link_list_cut);
                muteButton.setVisibility(View.VISIBLE);
                // mute == 1 shows the muted icon and any other value shows the mic icon. For
                // example, mute 0 sets isMuted to false, so the next tap sends 1.
                if (user.mute == 1) {
                    muteButton.setImageResource(R.drawable.fm_link_list_mute);
                    isMuted = true;
                } else {
                    muteButton.setImageResource(R.drawable.fm_link_list_mic);
                    isMuted = false;
                }
            } else {
                actionButton.setBackgroundResource(R.drawable.fm_link_list_action_bg_linking);
                actionButton.setTextColor(
                        getContext().getResources().getColor(R.color.inke_color_12));
                actionButton.setText(R.string.fm_link_list_accept);
                muteButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.img_link_user_icon) {
                showUserInfo(user);
            } else if (i == R.id.action) {
                handleAction();
            } else if (i == R.id.mute) {
                // Sends the toggled state: isMuted true sends 0, false sends 1. The row is not
                // redrawn here, so the new icon appears only when the list is rebound with updated
                // data.
                LinkCommandSender.getInstance()
                        .sendMute(ClubWidgetHelper.getRoomType(liveModel), liveModel.id,
                                user.id, isMuted ? 0 : 1);
            }
        }

        /**
         * Picks one of three paths by status: a tip only, an accept guarded by the link count, or
         * a confirmed cut for everything else.
         */
        private void handleAction() {
            // A user in the "default" state cannot be accepted from here. Only a tip is shown: a
            // fixed message for audiopal rooms and the max-count string otherwise.
            if (user != null && user.status.equals("default")) {
                // 满员通知
                if (liveModel.sub_live_type != null && liveModel.sub_live_type.equals("audiopal")) {
                    ToastUtils.show("\u6700\u591a 8 \u4eba\u540c\u65f6\u8fde\u9ea6");
                } else {
                    ToastUtils.show(AppContext.getString(R.string.audio_link_max_count_tip));
                }
            } else if (user != null && "request".equals(user.status)) {
                // 等待中（接受连麦或拒绝）
                if (liveModel.sub_live_type != null) {
                    // With a sub type set, audiopal rooms skip the capacity check. Other sub types
                    // are blocked only when the link count is exactly 4, so a count of 3 lets the
                    // accept go ahead.
                    if (liveModel.sub_live_type.equals("audiopal")
                                    || AudioHostLink.getInstance().getLinkCount() != 4) {
                        // audiopal 不限制连麦人数，未满员时也可接受
                    } else {
                        // 满员通知
                        ToastUtils.show(
                                AppContext.getString(R.string.audio_link_max_count_tip));
                        return;
                    }
                } else {
                    // Without a sub type the same rule holds: a link count of exactly 4 blocks the
                    // accept.
                    if (AudioHostLink.getInstance().getLinkCount() == 4) {
                        // 满员通知
                        ToastUtils.show(
                                AppContext.getString(R.string.audio_link_max_count_tip));
                        return;
                    }
                }

                // The invite carries a one-element id array that holds only this user.
                int[] ids = { user.id };
                // A user with a nonzero class_id is handed to the listener with its class and
                // friend_rand_id instead of being invited directly.
                if (this.user.class_id != 0) {
                    itemClickListener.onItemClick(user.id, user.class_id, user.friend_rand_id);
                } else {
                    LinkCommandSender.getInstance()
                            .sendBatchInvite(ids, liveModel.creator.id, liveModel.id,
                                    AudioHostLink.getInstance().getLastUpdateTime(), "");
                }
                // The accept event is tracked after either path, before any reply to the command
                // arrives.
                TrackRadioLianmaiAccept track = new TrackRadioLianmaiAccept();
                track.lianmai_uid = String.valueOf(user.id);
                track.live_id = AudioHostLink.getInstance().getLiveId();
                RoomTracker.track(track);
            } else if (user != null) {
                // 正在连麦（切断）
                DialogHelper.createTwoButton(getContext(), String.format(
                        AppContext.getString(R.string.audio_host_cut_mic_tip), user.nick),
                        AppContext.getString(R.string.inke_cancle),
                        AppContext.getString(R.string.audio_link_cut),
                        new InkeDialogTwoButton.ClickListener() {
                            @Override public void onCancel(InkeDialogTwoButton dialog) {
                                dialog.dismiss();
                            }

                            // Only confirming sends the cut: a slot invite for the slot that
                            // AudioHostLink maps to this user, stamped with its last update time.
                            @Override public void onConfirm(InkeDialogTwoButton dialog) {
                                dialog.dismiss();
                                LinkCommandSender.getInstance()
                                        .sendSlotInvite(
                                                AudioHostLink.getInstance()
                                                        .findSlotByUserId(user.id), user.id,
                                                AudioHostLink.getInstance().getLastUpdateTime());
                            }
                        });

                // The end event is tracked as soon as the dialog is shown, before the host
                // confirms or cancels.
                TrackRadioLianmaiEnd track = new TrackRadioLianmaiEnd();
                track.lianmai_uid = String.valueOf(user.id);
                track.live_id = AudioHostLink.getInstance().getLiveId();
                track.role = LiveRoleUtils.getAdminRole(
                        AudioHostLink.getInstance().getLiveModel());
                RoomTracker.track(track);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Callback for accepting a requesting user whose classId is nonzero; friendRandId is passed
     * through unchanged.
     */
    public interface OnItemClickListener {
        void onItemClick(int userId, int classId, String friendRandId);
    }
}
