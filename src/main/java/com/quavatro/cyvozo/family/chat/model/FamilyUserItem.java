/*
 * Turns one family member entry into a list row for CementAdapter, with the viewer's family role
 * fixed at construction. The view holder builds the row around UserListItemView. It attaches an
 * operate view whose follow button is reused as a manage button, and it adds a contribution line
 * and a role badge created in code. bindData then fills the row from the member's user bean. It
 * shows the manage button only when the viewer can manage and outranks the member, and it shows
 * the badge only for identities above 1.
 */
package com.quavatro.cyvozo.family.chat.model;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.family.chat.entity.ChatFamilyUserListBean;
import com.quavatro.cyvozo.view.OperateBaseItemView;
import com.quavatro.cyvozo.view.UserListItemView;

public class FamilyUserItem extends AdapterItem<FamilyUserItem.UserViewHolder> {
    private final ChatFamilyUserListBean.UserBean userBean;
    public int role;
    public boolean manageable;

    public FamilyUserItem(ChatFamilyUserListBean.UserBean userBean, int role) {
        this.userBean = userBean;
        this.role = role;
        // Computed once here from role; assigning role later changes the rank comparison in
        // bindData but not this flag.
        this.manageable = isManagerRole() || isMasterRole();
    }

    public boolean isManagerRole() {
        // Plain int match on role 2; isMasterRole matches 3, and only these two values make an
        // item manageable.
        return this.role == 2;
    }

    public boolean isMasterRole() {
        return this.role == 3;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_chat_room_all_user_item;
    }

    @Override
    public CementAdapter.ViewHolderCreator<FamilyUserItem.UserViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<FamilyUserItem.UserViewHolder>() {
            @Override
            public FamilyUserItem.UserViewHolder create(View view) {
                // Delegates to newViewHolder, which wraps the inflated view in a UserViewHolder.
                return this.newViewHolder(view);
            }

            public FamilyUserItem.UserViewHolder newViewHolder(View view) {
                return new FamilyUserItem.UserViewHolder(view);
            }
        };
    }

    @Override
    public void bindData(FamilyUserItem.UserViewHolder holder) {
        // The base binding runs first; all member-specific binding below is skipped when the bean
        // or its user is null.
        super.bindData(holder);
        if (this.userBean != null && this.userBean.user != null) {
            UserModel model = this.userBean.user;
            holder.userItemView.setUser(model);
            holder.contributionText.setText(this.formatContribution(this.userBean));
            // The manage button is only offered for members ranked below the viewer
            if (this.canManage()) {
                // The comparison is strict: a viewer with role 3 sees the button for identity 2,
                // while role 2 against identity 2 hides it.
                if (this.role > this.userBean.identity) {
                    holder.followButton.setVisibility(View.VISIBLE);
                    this.styleManageButton(holder.followButton);
                } else {
                    holder.followButton.setVisibility(View.GONE);
                }
            } else {
                holder.followButton.setVisibility(View.GONE);
            }

            // Identities 0 and 1 get no badge; for higher identities the drawable is chosen by the
            // bean's isManager and isMaster checks.
            if (this.userBean.identity > 1) {
                if (this.userBean.isManager()) {
                    holder.managerBadge.setBackgroundResource(R.drawable.icon_family_manager);
                } else if (this.userBean.isMaster()) {
                    holder.managerBadge.setBackgroundResource(R.drawable.icon_family_master);
                }

                holder.managerBadge.setVisibility(View.VISIBLE);
            } else {
                holder.managerBadge.setVisibility(View.GONE);
            }

        }
    }

    private String formatContribution(ChatFamilyUserListBean.UserBean bean) {
        // Prefixes the raw contribution number with a fixed label, so a contribution of 120
        // renders as the label followed by 120.
        return "贡献值： " + bean.contribution;
    }

    private boolean canManage() {
        return this.manageable;
    }

    private void styleManageButton(Button button) {
        button.setBackgroundResource(R.drawable.user_friend_label_follow_bg);
        button.setText("管理");
        // Text size is set in dip units and the text colour is white, restyling the follow button
        // as a manage button each time it is shown.
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        button.setTextColor(Color.parseColor("#ffffff"));
    }

    public int getUserId() {
        // Reads straight through userBean.user, so it requires both userBean and its user to be
        // non-null.
        return this.userBean.user.id;
    }

    public ChatFamilyUserListBean.UserBean getUserBean() {
        return userBean;
    }

    public static class UserViewHolder extends EmptyViewHolder {
        private UserListItemView userItemView;
        public OperateBaseItemView operateView;
        public Button followButton;
        public TextView contributionText;
        public ImageView managerBadge;

        public UserViewHolder(View view) {
            super(view);
            // userItemView must be found first, since the operate view and both init helpers
            // attach their views to it.
            this.userItemView = view.findViewById(R.id.user_item_view);
            this.operateView = new OperateBaseItemView(view.getContext());
            this.userItemView.setOperateView(this.operateView);
            // followButton is taken from this holder's own operate view; it is the button that
            // bindData shows, hides and restyles.
            this.followButton = this.operateView.getBtnFollow();
            this.initContributionView();
            this.initBadgeView();
        }

        private void initContributionView() {
            this.contributionText = new TextView(this.itemView.getContext());
            this.contributionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.contributionText.setTextColor(Color.parseColor("#999999"));
            // Grey, 14sp, single line and cut with an ellipsis at the end, so long contribution
            // text stays on one line.
            this.contributionText.setTextSize(14.0F);
            this.contributionText.setSingleLine(true);
            this.contributionText.setEllipsize(TextUtils.TruncateAt.END);
            this.userItemView.setExtendView(this.contributionText);
        }

        private void initBadgeView() {
            this.managerBadge = new ImageView(this.itemView.getContext());
            // Fixed 39 by 15 dp size, converted to pixels for this context's density.
            this.managerBadge.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(this.itemView.getContext(), 39.0F), DensityUtils.dpToPx(this.itemView.getContext(), 15.0F)));
            // Starts with the manager icon; bindData replaces it for master identities and
            // controls its visibility.
            this.managerBadge.setBackgroundResource(R.drawable.icon_family_manager);
            this.userItemView.addBasicsView(this.managerBadge);
        }
    }
}
