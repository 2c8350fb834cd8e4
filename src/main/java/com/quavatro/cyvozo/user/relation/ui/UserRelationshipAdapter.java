/*
 * Shows a list of users in one of three relationship lists: friends, follows or fans. The list
 * type is passed in at construction. bindItem looks up the user for a position and hands it to
 * UserRelationshipViewHolder.bindData, which fills the row. The list type, the pinned count and
 * the showSwitch flag decide which section titles, time text and switch icon appear. A tap on the
 * switch icon flips the user's stat and calls blockUser or unblockUser with one of two shared
 * callbacks; a tap on the row opens that user's home page.
 */
package com.quavatro.cyvozo.user.relation.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.setting.live.notify.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.user.relation.model.UserRelationshipEntity;
import com.quavatro.cyvozo.view.ExtendAreaSingleTextView;
import com.quavatro.cyvozo.view.OperateBaseItemView;
import com.quavatro.cyvozo.view.UserListItemView;

import java.util.List;

import rx.functions.Action1;

public class UserRelationshipAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * One of "friend_type", "follow_type" or "fans_type"; the holder switches on it for every row,
     * so it must be non-null.
     */
    private String listType;
    /**
     * Number of leading rows in the first section; bindData shows a second section title at
     * exactly this position.
     */
    private int pinnedCount;
    private OnItemClickListener itemClickListener;
    /**
     * When true, follow-type rows show the switch icon in place of the time text.
     */
    private boolean showSwitch;
    /**
     * Passed to subscribe when the switch turns on (stat 0 to 1).
     */
    private Action1<HttpResponse<BaseModel>> followCallback;
    /**
     * Passed to subscribe when the switch turns off (stat 1 or any other value to 0).
     */
    private final Action1<HttpResponse<BaseModel>> unfollowCallback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder here comes from onCreateBaseViewHolder, so the cast to ItemViewHolder
        // holds.
        this.bindItem((ItemViewHolder) holder, position);
    }

    public UserRelationshipAdapter(Context context, String listType) {
        super(context);
        this.pinnedCount = 0;
        // Built once per adapter so every row shares the same two callback instances.
        this.followCallback = (response) -> {
            UserRelationshipAdapter.onFollowResult(response);
        };
        this.unfollowCallback = (response) -> {
            UserRelationshipAdapter.onUnfollowResult(response);
        };
        this.context = context;
        this.listType = listType;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int type) {
        return new UserRelationshipViewHolder(this.mInflater.inflate(R.layout.user_relationship_list_item, parent, false));
    }

    /**
     * Binds only a valid in-range position, e.g. with 5 users position 5 fails 5 <= 4 and the
     * holder is left untouched. A null entry is skipped the same way, so the holder keeps whatever
     * the previous bind left in it.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        List<UserRelationshipEntity.User> list = this.getData();
        if (list != null && list.size() != 0 && position <= list.size() - 1) {
            UserRelationshipEntity.User user = list.get(position);
            if (user == null) {
                return;
            } else {
                holder.bindData(user, position);
            }
        }
    }

    public void setOnItemClickListener(UserRelationshipAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    public void setPinnedCount(int count) {
        // Negative counts clamp to 0, and 0 turns section titles off. With 3, titles appear at
        // positions 0 and 3.
        this.pinnedCount = count <= 0 ? 0 : count;
    }

    /**
     * Reads the result only on success, stopping at a null entity or a nonzero dm_error. Nothing
     * further happens in either branch, and the row's stat has already been changed by onClick.
     */
    private static void onFollowResult(HttpResponse response) {
        if (response.isSuccess()) {
            BaseModel ret = (BaseModel) response.getResultEntity();
            if (ret == null) {
                return;
            }

            if (ret.dm_error != 0) {
                return;
            }
        }

    }

    /**
     * Same checks as onFollowResult, applied to the block request's response.
     */
    private static void onUnfollowResult(HttpResponse response) {
        if (response.isSuccess()) {
            BaseModel ret = (BaseModel) response.getResultEntity();
            if (ret == null) {
                return;
            }

            if (ret.dm_error != 0) {
                return;
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds one row's views plus the user and position from the latest bind; onClick reads those
     * two fields.
     */
    class UserRelationshipViewHolder extends ItemViewHolder<UserRelationshipEntity.User> implements
            View.OnClickListener {
        UserListItemView userItemView;
        TextView mutualLabelView;
        TextView titleView;
        ImageView msgImageView;
        TextView timeView;
        OperateBaseItemView operateView;
        RelativeLayout rootView;
        int position;
        UserRelationshipEntity.User user;
        ExtendAreaSingleTextView extendView;

        /**
         * Builds the time/switch area, the mutual label and the description area in code, then
         * attaches them to userItemView. msgImageView and the root layout both route clicks to
         * this holder.
         */
        UserRelationshipViewHolder(View itemView) {
            super(itemView);
            this.userItemView = (UserListItemView) this.findView(R.id.user_item_view);
            this.titleView = (TextView) this.findView(R.id.title);
            this.operateView = new OperateBaseItemView(this.getContext());
            this.userItemView.setOperateView(this.operateView);
            this.timeView = this.operateView.getTxtTimeDistance();
            this.msgImageView = this.operateView.getImgMsg();
            this.msgImageView.setOnClickListener(this);
            this.mutualLabelView = this.createLabelView();
            this.userItemView.addBasicsView(this.mutualLabelView);
            this.extendView = new ExtendAreaSingleTextView(this.getContext());
            this.userItemView.setExtendView(this.extendView);
            this.rootView = (RelativeLayout) this.findView(R.id.root);
            this.rootView.setOnClickListener(this);
        }

        private TextView createLabelView() {
            TextView labelView = new TextView(this.getContext());
            labelView.setText("");
            labelView.setTextColor(Color.parseColor(""));
            labelView.setBackgroundResource(R.drawable.user_friend_label_bg);
            // The label is sized 30dp by 15dp, converted to pixels for the current screen density.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(this.getContext(), 30.0F), DensityUtils.dpToPx(this.getContext(), 15.0F));
            labelView.setLayoutParams(layoutParams);
            labelView.setGravity(Gravity.CENTER);
            labelView.setTextSize(10.0F);
            return labelView;
        }

        @Override
        public void bindData(UserRelationshipEntity.User user, int position) {
            if (user == null) {
                return;
            }

            this.user = user;
            this.position = position;
            this.userItemView.setUser(user.user, false, false, false);
            // With pinnedCount 3: position 0 gets the first title, position 3 the second, and
            // positions 1, 2, 4 and beyond hide it. This resets recycled rows too.
            if (UserRelationshipAdapter.this.pinnedCount > 0) {
                if (position == 0) {
                    this.titleView.setVisibility(View.VISIBLE);
                    this.titleView.setText("");
                } else if (position == UserRelationshipAdapter.this.pinnedCount) {
                    this.titleView.setVisibility(View.VISIBLE);
                    this.titleView.setText("");
                } else {
                    this.titleView.setVisibility(View.GONE);
                }
            } else {
                this.titleView.setVisibility(View.GONE);
            }

            // Set from relation first; the friend branch below hides it again whatever relation
            // says.
            this.mutualLabelView.setVisibility("mutual".equals(user.relation) ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(user.user.description)) {
                this.extendView.setVisibility(View.VISIBLE);
                this.extendView.setText(user.user.description);
            } else {
                this.extendView.setVisibility(View.GONE);
            }

            // Normalises a null or empty active_desc on the entity itself, so it stays set for
            // later binds.
            if (TextUtils.isEmpty(user.active_desc)) {
                user.active_desc = "";
            }

            this.timeView.setText(user.active_desc);
            String type = UserRelationshipAdapter.this.listType;
            byte typeIndex = -1;
            // hashCode narrows the match and equals confirms it. Any other string leaves typeIndex
            // at -1.
            switch (type.hashCode()) {
                case -198031271:
                    if (type.equals("fans_type")) {
                        typeIndex = 2;
                    }
                    break;
                case 1388261435:
                    if (type.equals("friend_type")) {
                        typeIndex = 0;
                    }
                    break;
                case 1596633864:
                    if (type.equals("follow_type")) {
                        typeIndex = 1;
                    }
            }

            switch (typeIndex) {
                // Friend list: time text shown, switch and mutual label hidden.
                case 0:
                    this.msgImageView.setVisibility(View.GONE);
                    this.timeView.setVisibility(View.VISIBLE);
                    this.mutualLabelView.setVisibility(View.GONE);
                    this.adjustTimeView();
                    return;
                case 1:
                    // Follow list: showSwitch picks between the switch icon and the time text, so
                    // exactly one of them is visible.
                    this.msgImageView.setVisibility(UserRelationshipAdapter.this.showSwitch ? View.VISIBLE : View.GONE);
                    this.timeView.setVisibility(UserRelationshipAdapter.this.showSwitch ? View.GONE : View.VISIBLE);
                    if (!UserRelationshipAdapter.this.showSwitch) {
                        this.adjustTimeView();
                    }

                    if (UserRelationshipAdapter.this.showSwitch) {
                        this.updateSwitchIcon(user.stat);
                    }

                    return;
                // Fans list: both the time and the switch are hidden and the text is cleared.
                case 2:
                    this.msgImageView.setVisibility(View.GONE);
                    this.timeView.setVisibility(View.GONE);
                    this.timeView.setText("");
                    this.adjustTimeView();
                    return;
                // An unrecognised list type changes none of the three views, so they keep their
                // recycled state.
                default:
            }
        }

        /**
         * Copies the current layout params into a LinearLayout.LayoutParams, then sets a 90dp
         * height, an 18dp right margin and a 15dp top padding. The result is the same on every
         * call, so calling it on each bind is harmless.
         */
        private void adjustTimeView() {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.timeView.getLayoutParams());
            layoutParams.height = DensityUtils.dpToPx(this.getContext(), 90.0F);
            layoutParams.rightMargin = DensityUtils.dpToPx(this.getContext(), 18.0F);
            this.timeView.setLayoutParams(layoutParams);
            this.timeView.setPadding(0, DensityUtils.dpToPx(this.getContext(), 15.0F), 0, 0);
        }

        /**
         * Only 0 shows the off image; 1 and any other value show the on image.
         */
        void updateSwitchIcon(int stat) {
            switch (stat) {
                case 0:
                    this.msgImageView.setImageResource(R.drawable.push_list_switch_off);
                    break;
                case 1:
                    this.msgImageView.setImageResource(R.drawable.push_list_switch_on);
                    break;
                default:
                    this.msgImageView.setImageResource(R.drawable.push_list_switch_on);
            }

        }

        @Override
        public void onClick(View v) {
            // Clicks before the first successful bind are ignored.
            if (this.user == null) {
                return;
            }

            int id = v.getId();
            if (id == R.id.img_msg) {
                // The local stat is flipped right after the request is made, without waiting for
                // the response. For example, stat 0 calls unblockUser and sets stat to 1, while
                // stat 1 calls blockUser and sets stat to 0. The icon is not redrawn here.
                switch (this.user.stat) {
                    case 0:
                        UserNotifyModelImpl.unblockUser(String.valueOf(this.user.user.id)).subscribe(UserRelationshipAdapter.this.followCallback);
                        this.user.stat = 1;
                        ToastUtils.show("");
                        break;
                    case 1:
                        UserNotifyModelImpl.blockUser(String.valueOf(this.user.user.id)).subscribe(UserRelationshipAdapter.this.unfollowCallback);
                        this.user.stat = 0;
                        ToastUtils.show("");
                        break;
                    default:
                        UserNotifyModelImpl.blockUser(String.valueOf(this.user.user.id)).subscribe(UserRelationshipAdapter.this.unfollowCallback);
                        this.user.stat = 0;
                }

                // The listener gets the position from the last bind, after the stat has been
                // changed.
                if (UserRelationshipAdapter.this.itemClickListener != null) {
                    UserRelationshipAdapter.this.itemClickListener.onItemClick(this.position);
                }
            } else if (id == R.id.root) {
                DMGT.gotoOtherUserHome(this.getContext(), this.user.user.id);
            }

        }
    }
}
