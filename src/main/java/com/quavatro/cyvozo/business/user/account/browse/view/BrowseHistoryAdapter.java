/*
 * RecyclerView adapter that renders each BrowseEntity as a user row with a day header, a follow
 * button and badge text, reading entries from the data held by BaseRecyclerAdapter. bindItem skips
 * out-of-range or null entries and passes the rest to BrowseItemViewHolder.bindData. A day header
 * appears on the first row and on any row whose viewing date differs from the row above, so
 * grouping works only when entries are ordered by view time. A long press on the row content opens
 * a confirmation dialog, and confirming forwards the entity and its bound position to the
 * ItemDeleteListener.
 */
package com.quavatro.cyvozo.business.user.account.browse.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DeleteDataConfirmDialog;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.user.account.browse.model.entity.BrowseEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.view.ExtendAreaSingleTextView;
import com.quavatro.cyvozo.view.OperateBaseItemView;
import com.quavatro.cyvozo.view.UserListItemView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BrowseHistoryAdapter extends BaseRecyclerAdapter {

    /**
     * One day-only format shared by all holders; headers and same-day checks both use it, so two
     * times on the same calendar day in the device's default time zone compare equal.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * May be null, in which case confirmed deletes are dropped after the dialog closes.
     */
    private ItemDeleteListener listener;

    public BrowseHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        return new BrowseItemViewHolder(mInflater.inflate(R.layout.view_browse_history_new_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        List<BrowseEntity> list = getData();

        // Positions past the end, such as 5 with 3 entries, return without binding and leave the
        // holder's previous content.
        if (list == null || list.size() == 0) {
            return;
        }

        if (position > list.size() - 1) {
            return;
        }

        BrowseEntity item = list.get(position);
        if (item == null) {
            return;
        }
        holder.bindData(item, position);

    }

    public void setItemDeleteListener(ItemDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private; BrowseHView implements it in this package.
     */
    interface ItemDeleteListener {
        void onDeleteRequest(BrowseEntity entity, int position);
    }

    public class BrowseItemViewHolder extends ItemViewHolder<BrowseEntity> implements View.OnClickListener, View.OnLongClickListener {

        private UserListItemView userItemView;

        /**
         * Position from the last bind, passed along with a delete request.
         */
        private int position;
        private OperateBaseItemView operateView;
        private ExtendAreaSingleTextView extendView;
        private Button followButton;
        private TextView timeView;
        private Context context;
        private LinearLayout timeLayout;
        private View lineView;

        private BrowseEntity entity;
        /**
         * Reused for each formatDate call so formatting does not create a Date every time.
         */
        private Date date;

        public BrowseItemViewHolder(View itemView) {
            super(itemView);
            // Row clicks also reach onClick, but only the user view id and the follow button have
            // branches there.
            itemView.setOnClickListener(this);

            userItemView = (UserListItemView) itemView.findViewById(R.id.user_item_view);
            operateView = new OperateBaseItemView(getContext());
            userItemView.setOperateView(operateView);

            extendView = new ExtendAreaSingleTextView(getContext());
            userItemView.setExtendView(extendView);

            followButton = this.operateView.getBtnFollow();
            userItemView.setOnClickListener(this);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            context = itemView.getContext();
            timeLayout = (LinearLayout) itemView.findViewById(R.id.ll_time);
            lineView = itemView.findViewById(R.id.line_one);

            followButton.setOnClickListener(this);
            // Long press is taken only from the ll_content area, matching the id check in
            // onLongClick.
            itemView.findViewById(R.id.ll_content).setOnLongClickListener(this);
        }

        @Override
        public void bindData(BrowseEntity model, int position) {
            this.position = position;
            // Holders are recycled, so the header is hidden first; bindTimeHeader shows it again
            // only where a new day starts.
            this.timeLayout.setVisibility(View.GONE);
            this.entity = model;
            this.userItemView.setUser(model.getUser_info());

            if (entity == null) {
                return;
            }

            UserModel user = entity.getUser_info();
            if (user == null) {
                return;
            }
            // Headers are worked out only for entries that have user info.
            bindTimeHeader(position);

            // The badge is hidden first so a recycled row does not keep an earlier one; the gift
            // flag takes precedence over the description.
            extendView.setText(user.description);
            extendView.setVisibility(View.GONE);

            if (entity.isIs_gift()) {
                extendView.setVisibility(View.VISIBLE);
                extendView.setText("送过Ta礼物");
                extendView.setTextColor(Color.parseColor("#13BEB5"));
            } else {
                if (!TextUtils.isEmpty(user.description)) {
                    extendView.setVisibility(View.VISIBLE);
                    extendView.setText(user.description);
                    extendView.setTextColor(Color.parseColor("#999999"));
                }
            }

            // Entries with a non-empty live id set an author icon; the rest pass -1.
            if (!TextUtils.isEmpty(entity.getLive_id())) {
                userItemView.setAuthorIcon(R.drawable.zz);
            } else {
                userItemView.setAuthorIcon(-1);
            }

            if (entity.getUser_info() != null) {
                // A following or mutual relation hides the button but keeps its space; otherwise
                // the entity becomes the tag that onClick reads to know whom to follow.
                if ("following".equals(entity.getRelation())
                        || "mutual".equals(entity.getRelation())) {
                    this.followButton.setVisibility(View.INVISIBLE);
                } else {
                    this.followButton.setVisibility(View.VISIBLE);
                    this.followButton.setTag(entity);
                }
            }
        }

        private String formatDate(long time) {
            // Created lazily on first use and reused after that.
            if (date == null) {
                date = new Date();
            }
            date.setTime(time);
            return dateFormat.format(date);
        }

        private void bindTimeHeader(int position) {
            // Only the first row's header shows the today label; later headers always show the
            // date, even for today.
            String today = formatDate(System.currentTimeMillis());
            String time = formatDate(entity.getView_time());

            if (position == 0) {
                timeLayout.setVisibility(View.VISIBLE);
                if (today.equals(time)) {
                    timeView.setText(AppContext.getApplication().getString(R.string.time_today));
                } else {
                    timeView.setText(time);
                }
            } else {
                List<BrowseEntity> data = BrowseHistoryAdapter.this.getData();
                // Compares with the previous entry: views at 09:00 and 18:00 on the same date
                // share one header, while a new date starts a header with a divider line.
                BrowseEntity last = data.get(position - 1);
                if (isSameDay(last, entity)) {
                    return;
                }
                timeLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                timeView.setText(time);
            }
        }

        private boolean isSameDay(BrowseEntity last, BrowseEntity entity) {
            if (last == null || entity == null) {
                return false;
            }
            // A zero view time never counts as the same day, so such a row gets its own header.
            if (last.getView_time() == 0 || entity.getView_time() == 0) {
                return false;
            }
            return formatDate(last.getView_time()).equals(formatDate(entity.getView_time()));
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.user_item_view) {
                if (entity == null) {
                    return;
                }
                if (entity.getUser_info() == null) {
                    return;
                }
                // A user id of 0 opens no profile.
                if (entity.getUser_info().id == 0) {
                    return;
                }
                DMGT.gotoOtherUserHomeWithTag(getContext(), entity.getUser_info().id, "");
            } else if (followButton == v) {
                // The tag set in bindData identifies the entity; the relation and button change at
                // once, without waiting for the follow request, whose result goes to a
                // DefaultSubscriber.
                Object t = v.getTag();
                if (t instanceof BrowseEntity) {
                    BrowseEntity entity = (BrowseEntity) t;
                    UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                    userInfoService.follow(entity.getUser_info(), null).subscribe(new DefaultSubscriber<>("unfollowUser error"));
                    entity.getUser_info().relation = "following";
                    followButton.setVisibility(View.INVISIBLE);

                    ToastUtils.show("已关注");
                }

            }

        }

        @Override
        public boolean onLongClick(View view) {
            boolean result = false;
            int i = view.getId();
            // Only the content area consumes the long press; returning true keeps a click from
            // also firing.
            if (i == R.id.ll_content) {
                showDeleteDialog();
                result = true;
            }

            return result;
        }

        private void showDeleteDialog() {
            if (entity == null) {
                return;
            }
            // The dialog carries the entity and hands it back as the object in onDeleteConfirmed.
            DeleteDataConfirmDialog confirmDialog = new DeleteDataConfirmDialog(getContext(), entity);
            confirmDialog.setOnDeleteConfirmListener(this::onDeleteConfirmed);
            confirmDialog.show();
        }

        private void onDeleteConfirmed(Dialog dialog, Object object) {
            // The object is the entity given to the dialog; the dialog closes first, and the
            // listener gets the position from the last bind.
            BrowseEntity model = (BrowseEntity) object;
            dialog.dismiss();
            if (model == null) {
                return;
            }
            if (listener != null) {
                listener.onDeleteRequest(model, position);
            }
        }
    }
}
