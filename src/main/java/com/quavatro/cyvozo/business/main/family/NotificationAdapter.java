/*
 * Renders family notification items in a RecyclerView and routes agree and refuse taps to the
 * shared NotificationPresenter. Each row holder remembers the item last bound to it and shows the
 * applicant's portrait and nick, the family name and the elapsed time. It also shows either the
 * two action buttons, for a pending item, or a status label. On a tap the holder passes itself to
 * the presenter as the Action1 callback. Once the server accepts, the presenter calls back with
 * the chosen action, and the holder swaps the buttons for the matching label.
 */
package com.quavatro.cyvozo.business.main.family;

import static com.quavatro.cyvozo.business.main.family.FamliyNotificationEntity.STATUS_AGREE;
import static com.quavatro.cyvozo.business.main.family.FamliyNotificationEntity.STATUS_FAIILURE;
import static com.quavatro.cyvozo.business.main.family.FamliyNotificationEntity.STATUS_NORMAL;
import static com.quavatro.cyvozo.business.main.family.FamliyNotificationEntity.STATUS_NO_AGREE;
import static com.quavatro.cyvozo.business.main.family.FamliyNotificationEntity.STATUS_OTHER_HADNEL;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.UiDimens;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class NotificationAdapter extends BaseRecyclerAdapter {

    /**
     * Shared with the fragment; every holder sends its apply actions through this presenter.
     */
    NotificationPresenter presenter;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows built by onCreateBaseViewHolder are ItemViewHolder instances, which this cast
        // relies on.
        bindItem((ItemViewHolder) holder, position);
    }

    public NotificationAdapter(Context context, NotificationPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false so that the RecyclerView can attach the row itself.
        return new NotificationViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_family_notification_item, viewGroup, false));
    }

    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        itemViewHolder.bindData(getItem(position), position);
    }

    public class NotificationViewHolder extends ItemViewHolder<FamliyNotificationEntity.NotificationData.NotificationItem> implements Action1 {

        SimpleDraweeView portraitView;
        Button agreeButton;
        Button disagreeButton;
        TextView statusText;
        TextView nickText;
        TextView familyNameText;
        TextView timeText;

        /**
         * The item from the last non-null bind. It is null until the first bind, and both click
         * handlers ignore taps while it is null.
         */
        FamliyNotificationEntity.NotificationData.NotificationItem item;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            portraitView = (SimpleDraweeView) itemView.findViewById(R.id.protrait_sdv);
            agreeButton = (Button) itemView.findViewById(R.id.agree_btn);
            disagreeButton = (Button) itemView.findViewById(R.id.disagree_btn);
            statusText = (TextView) itemView.findViewById(R.id.status_tv);
            nickText = (TextView) itemView.findViewById(R.id.nick);
            familyNameText = (TextView) itemView.findViewById(R.id.family_name);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);

            agreeButton.setOnClickListener(v -> onAgreeClick(v));
            disagreeButton.setOnClickListener(v -> onDisagreeClick(v));
        }

        /**
         * Sends STATUS_AGREE as the action; the row changes only later, when the presenter calls
         * back through call().
         */
        private void onAgreeClick(View v) {
            if (item != null) {
                presenter.handleApplyAction(item.id, STATUS_AGREE, this);
            }
        }

        private void onDisagreeClick(View v) {
            if (item != null) {
                presenter.handleApplyAction(item.id, STATUS_NO_AGREE, this);
            }
        }

        /**
         * A null item leaves the views and the stored item exactly as the previous bind left them.
         */
        @Override
        public void bindData(FamliyNotificationEntity.NotificationData.NotificationItem notificationItem, int position) {

            if (notificationItem != null) {
                item = notificationItem;

                // Portrait and nick are written only when user is present; otherwise a recycled
                // row keeps the values from the row it showed before.
                if (notificationItem.user != null) {
                    // Loads the portrait as a 44dp square, with default_head_perfect as the
                    // placeholder.
                    ImageLoader2.loadImage(notificationItem.user.portrait, portraitView,
                            R.drawable.default_head_perfect,
                            44 * UiDimens.oneDpWidth,
                            44 * UiDimens.oneDpWidth);
                    nickText.setText(notificationItem.user.nick);
                }

                if (notificationItem.family != null) {
                    familyNameText.setText(notificationItem.family.name);
                    // Elapsed seconds are the current epoch seconds minus createTime. For example,
                    // an item created 7,200 seconds ago gives 2 hours and shows 2小时前. The time
                    // text is written only inside the family check.
                    timeText.setText(formatElapsed(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                            - notificationItem.createTime));
                }

                // A pending item shows the buttons and hides the label, each handled status hides
                // the buttons and shows its label, and an unknown status hides both.
                switch (notificationItem.status) {
                    case STATUS_NORMAL:
                        setButtonsVisibility(View.VISIBLE);
                        statusText.setVisibility(View.GONE);
                        break;
                    case STATUS_AGREE:
                        showStatus("已同意");
                        break;
                    case STATUS_NO_AGREE:
                        showStatus("已拒绝");
                        break;
                    case STATUS_OTHER_HADNEL:
                        showStatus("其他管理员已处理");
                        break;
                    case STATUS_FAIILURE:
                        showStatus("已失效");
                        break;
                    default:
                        // showStatus hides the buttons and shows the label, and the next line
                        // hides the label again, so neither is visible.
                        showStatus("");
                        statusText.setVisibility(View.GONE);
                        break;
                }

            }
        }

        private void showStatus(String status) {
            statusText.setText(status);
            statusText.setVisibility(View.VISIBLE);
            setButtonsVisibility(View.GONE);
        }

        private void setButtonsVisibility(int visible) {
            agreeButton.setVisibility(visible);
            disagreeButton.setVisibility(visible);
        }

        /**
         * Picks the largest whole unit: days from 86,400 seconds, then hours from 3,600, otherwise
         * minutes. For example, 90,000 gives 1天前, 5,000 gives 1小时前, and anything from 0 to 59
         * seconds is raised to 1分钟前.
         */
        private String formatElapsed(long l) {
            long day = TimeUnit.SECONDS.toDays(l);
            if (day > 0) {
                return day + "天前";
            }

            long hours = TimeUnit.SECONDS.toHours(l);
            if (hours > 0) {
                return hours + "小时前";
            }
            long mins = TimeUnit.SECONDS.toMinutes(l);
            if (mins == 0) {
                mins = 1;
            }
            return mins + "分钟前";
        }

        /**
         * The presenter calls this after a successful handleApply; the Object is the Integer
         * action that was sent.
         */
        @Override
        public void call(Object o) {
            handleResult((Integer) o);
        }

        /**
         * Only the agree and refuse actions change the row, and other values are ignored. Only the
         * views change; item.status keeps its old value, so rebinding the row shows whatever
         * status the data holds.
         */
        public void handleResult(Integer status) {
            switch (status) {
                case STATUS_AGREE:
                    showStatus("已同意");
                    break;
                case STATUS_NO_AGREE:
                    showStatus("已拒绝");
                    break;
                default:
                    break;
            }

        }
    }

}
