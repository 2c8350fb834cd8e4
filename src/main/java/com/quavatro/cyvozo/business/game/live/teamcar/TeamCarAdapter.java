/*
 * Shows the seats of a team car as a horizontal row of avatars and opens a user-info dialog when
 * one is tapped. The row count comes from seatCount, not from the passenger list, so seats without
 * a passenger bind to null and stay blank. setUsers replaces the passengers and the seat count
 * together and refreshes the whole list. The chat listeners reach the dialogs only if
 * setPrivateChatListener was called before the tap. Each view holder keeps the passenger it last
 * bound and reads it when its avatar is clicked.
 */
package com.quavatro.cyvozo.business.game.live.teamcar;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.live.bar.GameRoomUserInfoDialog;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userinfo.dialog.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;

import java.util.ArrayList;
import java.util.List;

public class TeamCarAdapter extends RecyclerView.Adapter {
    /**
     * Passengers from the last setUsers call, with the list index as the seat index.
     */
    private List<GameTeamUserModel> users = new ArrayList<GameTeamUserModel>(5);
    /**
     * Row count reported to the RecyclerView; it starts at 5 and is replaced by the seat limit
     * passed to setUsers.
     */
    private int seatCount = 5;

    protected RoomUserInfoBaseDialog.UserInfoDialogListener portraitListener;
    protected RoomUserInfoBaseDialog.UserInfoDialogListener landscapeListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamUserViewHolder userViewHolder = (TeamUserViewHolder) holder;
        bindItem(userViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TeamUserViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_team_car_item, parent, false);
        return new TeamUserViewHolder(view);
    }

    /**
     * A position past the passenger list, e.g. position 4 with three passengers, binds null so the
     * holder hides its avatar. Passengers beyond seatCount are never bound because getItemCount
     * stops there.
     */
    public void bindItem(TeamUserViewHolder itemViewHolder, int postion) {
        if (postion > users.size() - 1) {
            itemViewHolder.bindData(null, postion);
        } else {
            itemViewHolder.bindData(users.get(postion), postion);
        }
    }

    public void setPrivateChatListener(RoomUserInfoBaseDialog.UserInfoDialogListener portraitListener, RoomUserInfoBaseDialog.UserInfoDialogListener landscapeListener) {
        this.portraitListener = portraitListener;
        this.landscapeListener = landscapeListener;
    }


    @Override
    public int getItemCount() {
        return seatCount;
    }

    /**
     * The passenger list is emptied first, so a null or empty list clears every seat. cnt is
     * parsed as the seat limit: a non-number keeps the previous seatCount, and a negative value
     * falls back to 5, e.g. "-1" gives 5 seats while "0" gives none.
     */
    public void setUsers(List<GameTeamUserModel> data, String cnt) {
        users.clear();
        if (data != null && data.size() > 0) {
            users.addAll(data);
        }
        if (cnt != null) {
            try {
                seatCount = Integer.parseInt(cnt);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (seatCount < 0) {
                seatCount = 5;
            }
        }
        notifyDataSetChanged();
    }

    class TeamUserViewHolder extends ItemViewHolder<GameTeamUserModel> {

        private SimpleDraweeView avatarView;
        private GameTeamUserModel user;

        /**
         * The avatar starts hidden and becomes visible only once bindData receives a passenger.
         */
        TeamUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) findView(R.id.iv_head);
            avatarView.setVisibility(View.GONE);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserInfo();
                }
            });
        }

        /**
         * Nothing opens for an empty seat. The dialog type depends on whether the logged-in user
         * created the room and, if not, on the current orientation. Only the two non-owner dialogs
         * get a chat listener and have their private-chat button hidden.
         */
        private void showUserInfo() {
            if (user == null) {
                return;
            }
            CommonDialog dialog;
            if (isOwnRoom()) {
                dialog = new MyRoomUserInfoDialog(getContext());
                MyRoomUserInfoDialog des = (MyRoomUserInfoDialog) dialog;
                des.bindUser(user, true, null, "game");
            } else {
                int orientation = AppContext.getResources().getConfiguration().orientation;
                boolean isLand = orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLand) {
                    // The holder's context is cast to Activity, so these dialogs rely on the list
                    // living inside an Activity.
                    dialog = new GameRoomUserInfoDialog((Activity) getContext());
                    GameRoomUserInfoDialog des = (GameRoomUserInfoDialog) dialog;
                    des.bindUser(user, true, null, "game");
                    des.hidePrivateChatButton();
                    des.setListener(landscapeListener);
                } else {
                    dialog = new RoomUserInfoDialog((Activity) getContext());
                    RoomUserInfoDialog des = (RoomUserInfoDialog) dialog;
                    des.bindUser(user, true, null, "game");
                    des.hidePrivateChat();
                    des.setListener(portraitListener);
                }
            }
            MessageDispatcher.getInstance().post(3036, 0, 0, dialog);
            dialog.show();
        }

        @Override
        public void bindData(GameTeamUserModel model, int pos) {
            // Clearing user first stops a recycled holder that now shows an empty seat from
            // opening the previous passenger's dialog.
            user = null;
            if (model == null) {
                avatarView.setVisibility(View.GONE);
                return;
            }
            user = model;
            ImageLoader2.loadImage(model.portrait, avatarView, R.drawable.game_team_car_item_placeholder, 32, 32);
            avatarView.setVisibility(View.VISIBLE);
        }

        /**
         * Compares the room creator's id with the uid from the login service; with no creator
         * known, the user is treated as a visitor.
         */
        private boolean isOwnRoom() {
            UserModel userModel = RoomManager.ins().creator;
            if (userModel == null) {
                return false;
            } else {
                int currentUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                return RoomManager.ins().creator.id == currentUserId;
            }
        }

    }
}
