/*
 * Binds a list of recent-visitor users into reusable rows for a RecyclerView built on
 * BaseRecyclerAdapter. onBindViewHolder hands each position to bindItem, which checks the position
 * against the adapter's data and passes the user to RecentVisitorViewHolder.bindData. The holder
 * builds its extra widgets once in its constructor and resets them on every bind, because rows are
 * reused for different users. A tap on a row opens that visitor's home page. A tap on the optional
 * action label records a tracking event and opens the label's URL through the router service, and
 * both paths tag the navigation with the same source value.
 */
package com.quavatro.cyvozo.user.recent.visitor.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearUserSecond;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.user.recent.visitor.model.entity.RecentVisitorListEntity;
import com.quavatro.cyvozo.view.ExtendAreaSingleTimeTextView;
import com.quavatro.cyvozo.view.UserListItemView;

import java.util.List;

/**
 * 最近访客adapter
 */
public class RecentVisitorAdapter extends BaseRecyclerAdapter {
    /**
     * Kept for the resource lookups in formatTime.
     */
    private Context context;
    private String type;//页面类型
    /**
     * Source tag given to the tracking event and to both navigation calls, so that visits started
     * from this list carry the same tag.
     */
    private final String source = "user_visitor";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast depends on the holder being an ItemViewHolder, which is the type
        // onCreateBaseViewHolder returns.
        bindItem((ItemViewHolder) holder, position);
    }

    public RecentVisitorAdapter(Context context, String type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    @Override
    public ItemViewHolder<RecentVisitorListEntity.User> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new RecentVisitorViewHolder(mInflater.inflate(R.layout.recent_visitor_list_item, parent, false));
    }

    public void bindItem(ItemViewHolder<RecentVisitorListEntity.User> holder, final int position) {
        List<RecentVisitorListEntity.User> data = getData();
        // Positions past the end are skipped. For example, with 3 users position 3 fails 3 > 2,
        // and that row keeps whatever it showed before.
        if (data == null || data.size() == 0 || position > data.size() - 1) {
            return;
        }
        RecentVisitorListEntity.User user = data.get(position);
        if (user == null) {
            return;
        }
        holder.bindData(user, position);
    }

    public void setOnItemClickListener(OnItemClickListener callBack) {
        itemClickListener = callBack;
    }

    OnItemClickListener itemClickListener;


    /**
     * Caches the row's widgets and the last bound user and position. onClick and openActionUrl
     * read that user, so they rely on bindData having run first.
     */
    class RecentVisitorViewHolder extends ItemViewHolder<RecentVisitorListEntity.User> implements View.OnClickListener {
        UserListItemView userItemView;
        ExtendAreaSingleTimeTextView timeView;
        RelativeLayout rootLayout;
        TextView friendLabel;
        TextView fansLabel;
        RecentVisitorListEntity.User user;
        int position;
        private TextView actionLabel;

        public RecentVisitorViewHolder(View itemView) {
            super(itemView);
            userItemView = findView(R.id.recent_visitor_user_item_view);
            // The time view and a horizontal row are created in code and set as the item view's
            // extend area. addActionLabel later appends the action label to the same row, which
            // places it to the right of the time.
            timeView = new ExtendAreaSingleTimeTextView(getContext());
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(timeView);
            userItemView.setExtendView(linearLayout);

            // BasicsAreaView supplies the friend and fans labels that bindData shows or hides.
            BasicsAreaView basicsAreaView = new BasicsAreaView(getContext());
            userItemView.addBasicsView(basicsAreaView);
            friendLabel = basicsAreaView.getBtnFriendLabel();
            fansLabel = basicsAreaView.getBtnFansLabel();

            rootLayout = findView(R.id.root);
            // Only the root layout listens for clicks, and onClick checks for its id.
            rootLayout.setOnClickListener(this);

            addActionLabel(linearLayout);
        }

        private void addActionLabel(LinearLayout linearLayout) {
            actionLabel = new TextView(getContext());
            // Sizes are converted from dp to pixels for the current density: 5dp horizontal
            // padding and left margin, and 2dp vertical padding.
            int paddingx = DensityUtils.dpToPx(getContext(), 5.0f);
            int marginLeft = DensityUtils.dpToPx(getContext(), 5.0f);
            int paddingy = DensityUtils.dpToPx(getContext(), 2.0f);
            actionLabel.setPadding(paddingx, paddingy, paddingx, paddingy);
            actionLabel.setTextSize(10.0f);
            actionLabel.setBackgroundResource(R.drawable.same_city_tv_bg);
            actionLabel.setTextColor(Color.parseColor("#989898"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = marginLeft;
            linearLayout.addView(actionLabel, lp);
        }

        private void bindActionInfo() {
            // The earlier text, listener and clickability are wiped first, so a reused row never
            // keeps another user's label.
            actionLabel.setText(null);
            actionLabel.setOnClickListener(null);
            actionLabel.setClickable(false);
            // On these early returns the label stays empty but still visible, because bindData
            // sets visibility after this call.
            if (user == null || user.action_info == null) {
                return;
            }
            if (TextUtils.isEmpty(user.action_info.text)) {
                return;
            }
            // Gets a click handler only when a URL exists. A recycled holder has its earlier
            // listener and text cleared above, and the label lets taps through to the row again.
            if (!TextUtils.isEmpty(user.action_info.url)) {
                actionLabel.setOnClickListener(v -> onActionClick(v));
            }

            SpannableString s = new SpannableString(user.action_info.text);
            // Coloring needs both the phrase to highlight (tips) and a color string (tic).
            if (!TextUtils.isEmpty(user.action_info.tips) && !TextUtils.isEmpty(user.action_info.tic)) {
                // Example: text "Join now" with tips "now" gives start 5 and end 8. If tips is
                // missing from the text, indexOf returns -1 and the check below skips coloring.
                int color_start = user.action_info.text.indexOf(user.action_info.tips);
                int color_end = color_start + user.action_info.tips.length();
                // 高亮文字不在文案中时不设置颜色
                if (color_start >= 0) {
                    try {
                        // Color.parseColor throws IllegalArgumentException on an unknown color
                        // string. Catching it lets the label still show its text without color.
                        s.setSpan(new ForegroundColorSpan(Color.parseColor(user.action_info.tic)), color_start, color_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            actionLabel.setText(s);
        }

        private void onActionClick(View v) {
            openActionUrl();
        }

        public void openActionUrl() {
            // The tracking event is sent before navigation. If the router service is missing, only
            // the tracking happens.
            TrackNearUserSecond track = new TrackNearUserSecond();
            track.enter = source;
            RoomTracker.track(track);
            RouterApi service = ServiceLocator.getInstance().getService(RouterApi.class);
            if (service != null) {
                // The url is non-empty here because the click listener is attached only when a url
                // exists.
                service.open(actionLabel.getContext(), user.action_info.url, source);
            }
        }

        @Override
        public void bindData(RecentVisitorListEntity.User user, int position) {
            if (user == null || user.user == null) {
                return;
            }
            this.user = user;
            this.position = position;
            userItemView.setUser(user.user, false, false, false).setBasicsText("light_show");
            // Both labels are hidden first because of reuse. Then the relation shows at most one:
            // "mutual" shows the friend label with its text, "befollow" shows the fans label, and
            // "following" or any other value shows neither.
            friendLabel.setVisibility(View.GONE);
            fansLabel.setVisibility(View.GONE);

            if ("mutual".equals(user.relation)) {
                friendLabel.setVisibility(View.VISIBLE);
                friendLabel.setText("好友");
            } else if ("following".equals(user.relation)) {

            } else if ("befollow".equals(user.relation)) {
                fansLabel.setVisibility(View.VISIBLE);
            }

            // The time is in seconds (formatTime multiplies by 1000). A value of zero or below
            // hides the view.
            if (user.time > 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(formatTime(user.time));
            } else {
                timeView.setVisibility(View.GONE);
            }
            if (actionLabel != null) {
                // Only rows whose source is "same_city" bind and show the action label. All other
                // rows hide it.
                boolean isSameCity = TextUtils.equals(user.source, "same_city");
                if (isSameCity) {
                    bindActionInfo();
                }
                actionLabel.setVisibility(isSameCity ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.root) {
                // Opens the tapped visitor's home page with the user id saved by the last
                // bindData.
                DMGT.gotoOtherUserHomeWithTag(getContext(), user.user.id, source);
            }
        }
    }

    /**
     * Maps 0 and -1 to two fixed resource strings. Any other value is treated as seconds and
     * passed to formatTimeAgo in milliseconds, so 90 becomes 90000.
     */
    private String formatTime(long value) {
        if (value == 0) {
            return this.context.getResources().getString(R.string.chat_time_seven);
        }
        if (value == -1) {
            return this.context.getResources().getString(R.string.private_distance_active_hide);
        }
        return AppUtils2.formatTimeAgo(value * 1000L);
    }

    /**
     * Declares no methods. RecentVisitorView implements it so it can pass itself to
     * setOnItemClickListener.
     */
    public interface OnItemClickListener {
    }
}
