/*
 * Lists room audience users; an entry whose id is -2 is a marker for a tips row, and every other
 * entry is a user row. getItemViewType gives the marker type 1 and everything else type 0,
 * onCreateBaseViewHolder builds a TipsViewHolder or a UserViewHolder to match, and bindItem passes
 * the UserModel to the holder. User rows read the adapter's darkMode flag when they bind and read
 * its click listener when clicked. When the current user is the room creator, rows also show each
 * user's labels in a container built on demand.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.view.OperateTextViewBuilder;
import com.quavatro.cyvozo.view.UserListItemView;

import java.util.ArrayList;
import java.util.List;

public class IKRoomCrowAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Controls the item view model (1 dark, 0 light), the self-badge background and the label
     * colours, and hides the points text. Holders read it only at bind time, so a change shows
     * only after the rows are bound again.
     */
    private boolean darkMode;
    private OnUserClickListener itemClickListener;

    public IKRoomCrowAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than 1, including 0, gets a user row.
        if (viewType != 1) {
            view = mInflater.inflate(R.layout.layout_ik_room_crowd_item, parent, false);
            return new UserViewHolder(view, this);
        } else {
            view = mInflater.inflate(R.layout.room_crowd_item_tips, parent, false);
            return new TipsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<UserModel> list = getData();
        // Skips an empty list, a position past the end and a null entry, so the holder keeps
        // whatever it last showed.
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return;
        }

        UserModel item = list.get(position);
        if (item == null) {
            return;
        }
        holder.bindData(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        List<UserModel> list = getData();
        // A null or empty list and any position out of range all give type 0.
        if (CollectionUtils.isEmpty(list)) return 0;
        int type = 0;
        if (position >= 0 && position < list.size()) {
            // For example, entries [userA, userB, {id -2}] give types 0, 0 and 1, so the last
            // position becomes the tips row.
            type = list.get(position).id != -2 ? 0 : 1;
        }
        return type;
    }

    public void setOnItemClickListener(OnUserClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Being static, it reaches the adapter's context, inflater, darkMode and listener only through
     * the adapter reference it is given.
     */
    static class UserViewHolder extends ItemViewHolder<UserModel> {
        private IKRoomCrowAdapter adapter;
        /**
         * The model from the latest bind; the click handler passes it to the listener.
         */
        public UserModel user;
        public UserListItemView userItemView;
        public View selfBadge;
        public ViewGroup labelContainer;
        public TextView pointView;

        UserViewHolder(View itemView, IKRoomCrowAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            userItemView = itemView.findViewById(R.id.ik_user_list_item_view);
            selfBadge = itemView.findViewById(R.id.ik_user_list_item_self);
            userItemView.setOnClickListener(this::onItemClick);
            // The points view is built once per holder and attached as the item's operate view;
            // each bind only changes its text.
            pointView = new OperateTextViewBuilder(adapter.context).getTextView();
            userItemView.setOperateView(pointView, 0);
        }

        private void onItemClick(View v) {
            if (null == adapter.itemClickListener) return;
            adapter.itemClickListener.onUserClick(user);
        }

        @Override
        public void bindData(UserModel model, int position) {
            user = model;
            userItemView.setUser(model);
            if (adapter.darkMode) {
                userItemView.setModel(1);
            } else {
                userItemView.setModel(0);
            }
            // Asks LoginService for the current uid on every bind. The matching row shows a badge
            // with a mode-specific background. Other rows use INVISIBLE rather than GONE, so the
            // badge keeps its space in the layout.
            int selfId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (model.id == selfId) {
                if (adapter.darkMode) {
                    selfBadge.setBackgroundResource(R.drawable.noble_item_bg);
                } else {
                    selfBadge.setBackgroundResource(R.drawable.common_item_bg);
                }
                selfBadge.setVisibility(View.VISIBLE);
            } else {
                selfBadge.setVisibility(View.INVISIBLE);
            }

            // Points show only in light mode and only when ext exists with a positive value; for
            // example, a point of 30 shows "30 映币". In every other case the text is cleared so a
            // recycled holder shows no stale value.
            if (!adapter.darkMode && null != model.ext && model.ext.point > 0) {
                pointView.setText(model.ext.point + " 映币");
            } else {
                pointView.setText("");
            }

            // Clears and hides labels left from an earlier bind before deciding whether this row
            // shows any.
            if (null != labelContainer) {
                labelContainer.removeAllViews();
                labelContainer.setVisibility(View.GONE);
            }

            // Non-creators stop here, so their rows never build or show the label container.
            if (!RoomManager.isCreator())
                return;
            // The container is inflated once per holder and attached as the item's extend view;
            // later binds reuse it.
            if (null == labelContainer) {
                labelContainer = (ViewGroup) adapter.mInflater.inflate(R.layout.ik_room_crow_label_content, null, false);
                userItemView.setExtendView(labelContainer);
            }
            labelContainer.setVisibility(View.VISIBLE);

            ArrayList<UserModel.Label> labels = model.labels;
            // Null labels leave the container visible but empty.
            if (null == labels)
                return;
            for (int i = 0; i < labels.size(); ++i) {
                UserModel.Label label = labels.get(i);
                if (TextUtils.isEmpty(label.text))
                    continue;
                TextView labelView = (TextView) View.inflate(adapter.context, R.layout.ik_room_crow_label, null);
                labelView.setText(label.text);
                if (adapter.darkMode) {
                    labelView.setBackgroundResource(R.drawable.ik_room_crow_label_dark_bg);
                    labelView.setTextColor(adapter.context.getResources().getColor(R.color.ik_room_crow_label_dark_text_color));
                } else {
                    labelView.setBackgroundResource(R.drawable.ik_room_crow_label_light_bg);
                    labelView.setTextColor(adapter.context.getResources().getColor(R.color.ik_room_crow_label_light_text_color));
                }
                // Picks the up or down arrow from isGrowth. setCompoundDrawables draws using the
                // drawable's own bounds, so they are set here to an 8dp square. The arrow sits to
                // the right of the text with 2dp padding.
                if (label.hasTrend) {
                    int resId = label.isGrowth ? R.drawable.ic_userlabeltrend_up : R.drawable.ic_userlabeltrend_down;
                    Drawable drawable = getContext().getResources().getDrawable(resId);
                    int size = DensityUtils.dpToPx(getContext(), 8f);
                    drawable.setBounds(0, 0, size, size);
                    labelView.setCompoundDrawables(null, null, drawable, null);
                    labelView.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 2f));
                }
                // The 5dp right margin spaces the labels apart.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtils.dpToPx(adapter.context, 5.f);
                labelContainer.addView(labelView, params);
            }

        }
    }

    /**
     * Declared as an inner class so it can call the adapter's getItemCount.
     */
    class TipsViewHolder extends ItemViewHolder<UserModel> {

        TextView tipsView;

        TipsViewHolder(View itemView) {
            super(itemView);
            tipsView = itemView.findViewById(R.id.tv_tips);
        }

        @Override
        public void bindData(UserModel model, int position) {
            // Only counts of 101 or 51 produce text, and the number shown is the count minus one;
            // for example, 51 fills room_crowd_tips with "50". Any other count clears the text.
            int userSum = getItemCount();
            if (userSum == 101 || userSum == 51) {
                tipsView.setText(AppContext.getString(R.string.room_crowd_tips, String.valueOf(userSum - 1)));
            } else {
                tipsView.setText("");
            }

        }
    }

    public interface OnUserClickListener {
        void onUserClick(UserModel user);
    }
}
