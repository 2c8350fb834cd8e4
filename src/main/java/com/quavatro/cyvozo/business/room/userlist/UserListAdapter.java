package com.quavatro.cyvozo.business.room.userlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;

/**
 * The audience row of a room: one portrait per user; a tap opens the user's card when cards may
 * be shown. Rows bound while the row animates take its current state from the listener.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    public interface OnAuthorChangeIconListener {
        boolean isExpanded();

        float getProgress();
    }

    private final Activity activity;
    private ArrayList<UserModel> users;
    private boolean isRecord;
    private boolean canShowUserInfo = true;
    private boolean currentUserHost;
    private String roomId;
    private LiveModel liveModel;
    private OnAuthorChangeIconListener iconListener;
    private RoomUserInfoBaseDialog.UserInfoDialogListener privateChatListener;

    public UserListAdapter(Activity activity, ArrayList<UserModel> users) {
        this.activity = activity;
        this.users = users;
    }

    public void setOnAuthorChangeIconListener(OnAuthorChangeIconListener listener) {
        this.iconListener = listener;
    }

    public void setCanShowUserInfo(boolean canShowUserInfo) {
        this.canShowUserInfo = canShowUserInfo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setPrivateChatListener(RoomUserInfoBaseDialog.UserInfoDialogListener listener) {
        this.privateChatListener = listener;
    }

    public void setCurrentUserHost(boolean currentUserHost) {
        this.currentUserHost = currentUserHost;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /** Keeps the list itself (not a copy) and redraws the whole row. */
    public void setUsers(ArrayList<UserModel> users, boolean isRecord) {
        this.users = users;
        this.isRecord = isRecord;
        notifyDataSetChanged();
    }

    public void release() {
        iconListener = null;
        privateChatListener = null;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(new RoomUserItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        final UserModel user = users.get(position);
        holder.user = user;
        if (user == null) {
            holder.itemView.setOnClickListener(null);
            return;
        }
        if (holder.portraitView != null) {
            HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
            String url = resolver == null ? user.portrait : resolver.resolveInRange(user.portrait, 100, 100);
            ImageLoader2.loadImage(holder.portraitView, url, ImageRequest.CacheChoice.SMALL);
        }
        if (iconListener != null) {
            holder.itemRow.setValue(iconListener.isExpanded(), iconListener.getProgress());
        }
        holder.itemView.setOnClickListener(v -> onUserClicked(user));
    }

    private void onUserClicked(UserModel user) {
        // A record replay shows no cards; the host's own row is not a card either.
        if (!canShowUserInfo || isRecord || activity == null) {
            return;
        }
        if (currentUserHost && liveModel != null && liveModel.creator != null && liveModel.creator.id == user.id) {
            return;
        }
        DMGT.showRoomUserInfoDialog(activity, user.id, privateChatListener);
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        final RoomUserItemView itemRow;
        final SimpleDraweeView portraitView;
        UserModel user;

        UserViewHolder(RoomUserItemView view) {
            super(view);
            this.itemRow = view;
            this.portraitView = view.findViewById(R.id.img_user_portrait);
        }
    }
}
