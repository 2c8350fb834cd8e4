/*
 * Shows family members with the load-more footer. Each row puts the member into a
 * UserListItemView, adds a role icon next to it, and appends a line showing the member's
 * contribution. A click opens the member's home page and sends a tracking event.
 */
package com.quavatro.cyvozo.family.homepage.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.UiDimens;
import com.quavatro.cyvozo.family.homepage.entity.FamilyMembersEntity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFamilyGuardClick;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.view.UserListItemView;

/**
 * 家族成员列表adapter
 */

public class FamilyMembersAdapter extends BaseAutoLoadMoreAdapter<FamilyMembersEntity.MembersData.MemberEntry> {

    public FamilyMembersAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder holder, int position) {
        // The footer position is handled by dispatchBind before this is reached.
        holder.bindData(getData().get(position), position);
    }

    @Override
    public com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(mInflater
                .inflate(R.layout.family_members_item, parent, false));
    }

    class MemberViewHolder extends com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder<FamilyMembersEntity.MembersData.MemberEntry> {

        FamilyMembersEntity.MembersData.MemberEntry member;

        UserListItemView userItemView;

        ImageView roleIcon;

        public MemberViewHolder(View itemView) {
            super(itemView);
            userItemView = itemView.findViewById(R.id.family_user_item_view);
            itemView.setOnClickListener(view -> this.onMemberClick(view));
            userItemView.setOnClickListener(view -> this.onMemberClick(view));
            this.initRoleIcon();
        }

        @Override
        public void bindData(FamilyMembersEntity.MembersData.MemberEntry memberEntry, int pos) {
            // A null entry is ignored, and the holder keeps the previously bound member.
            if (memberEntry == null) return;
            this.member = memberEntry;

            // identity 3 shows the icon_family_master drawable and identity 2 shows
            // icon_family_manager; any other value hides the icon, so recycled rows never keep an
            // old icon.
            if (memberEntry.identity == 3) {
                roleIcon.setImageResource(R.drawable.icon_family_master);
                roleIcon.setVisibility(View.VISIBLE);
            } else if (memberEntry.identity == 2) {
                roleIcon.setImageResource(R.drawable.icon_family_manager);
                roleIcon.setVisibility(View.VISIBLE);
            } else {
                roleIcon.setVisibility(View.GONE);
            }

            if (memberEntry.user != null) {
                // truncateNick changes the UserModel in place, so the shortened nick stays in the
                // adapter's data.
                userItemView.setUser(truncateNick(memberEntry.user));
            }

            // A new TextView is created on every bind and passed to setExtendView, which shows the
            // contribution line for this member.
            TextView extendView = new TextView(userItemView.getContext());
            extendView.setTextColor(Color.parseColor("#999999"));
            extendView.setText("贡献值：" + memberEntry.contribution);
            extendView.setTextSize(14f);

            userItemView.setExtendView(extendView);
        }

        // 昵称过长时截断
        private UserModel truncateNick(UserModel user) {
            if (!TextUtils.isEmpty(user.nick)
                    && user.nick.length() > 10) {
                // A nick longer than 10 characters is cut to its first 9; for example, a
                // 12-character nick becomes 9 characters, while one of exactly 10 characters is
                // left unchanged.
                user.nick = user.nick.substring(0, 9);
            }
            return user;
        }

        private void onMemberClick(View view) {
            // Acts only for a bound member with a user and a positive id; it then opens that
            // user's home page and tracks the click with target "user".
            if (member != null && member.user != null && member.user.id > 0) {
                DMGT.gotoOtherUserHome(this.getContext(), member.user.id);
                TrackFamilyGuardClick click = new TrackFamilyGuardClick();
                click.uid = String.valueOf(member.user.id);
                click.target = "user";
                RoomTracker.track(click);
            }
        }

        private void initRoleIcon() {
            this.roleIcon = new ImageView(userItemView.getContext());
            // The icon's size is 41 by 15 times UiDimens.oneDpWidth, and FIT_XY stretches the
            // drawable to fill it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiDimens.oneDpWidth * 41,
                    UiDimens.oneDpWidth * 15);
            this.roleIcon.setLayoutParams(layoutParams);
            this.roleIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            this.roleIcon.setVisibility(View.GONE);
            // The icon is added once per holder in the constructor; bindData only swaps its image
            // and visibility.
            userItemView.addBasicsView(this.roleIcon);
        }
    }
}
