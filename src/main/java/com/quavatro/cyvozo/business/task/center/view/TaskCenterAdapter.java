/*
 * Shows task cards in a RecyclerView and tracks which ones the user has opened. onBindViewHolder
 * passes valid positions to TaskViewHolder.bindData, which fills the texts, status badge and
 * banner, and shows a red dot until TaskCenterDataManager reports the task viewed. A tap marks the
 * task viewed and opens its detail page. Once every listed task is viewed, the tap also posts
 * TaskCenterRefreshEvent on the default EventBus.
 */
package com.quavatro.cyvozo.business.task.center.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.task.center.TaskCenterRefreshEvent;
import com.quavatro.cyvozo.business.task.center.model.TaskCenterDataManager;
import com.quavatro.cyvozo.business.task.center.model.entity.AnchorTaskModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterAdapter extends BaseRecyclerAdapter{

    public TaskCenterAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View itemView =mInflater.inflate(R.layout.view_task_center_item, parent, false);
        return new TaskViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder,position);
    }

    public void bindItem(ItemViewHolder baseHolder, int position) {
        List<AnchorTaskModel> datas = getData();
        // Skips out-of-range positions: with 3 items, position 3 fails the check because 3 > 2.
        if (datas == null || datas.size() == 0 || position > datas.size() - 1)
            return;
        AnchorTaskModel data = datas.get(position);
        if (data == null) {
            return;
        }
        // Null entries are skipped too, so bindData never receives a null task from here.
        baseHolder.bindData(data, position);
    }

    public class TaskViewHolder extends ItemViewHolder<AnchorTaskModel>
            implements View.OnClickListener {
        private Context context;
        private TextView titleText;
        private TextView timeText;
        private TextView statusText;
        private View redDot;
        private SimpleDraweeView banner;
        private AnchorTaskModel currentTask;

        public TaskViewHolder(View v) {
            super(v);
            this.context = v.getContext();
            // The whole item view is the click target, but onClick acts only when that view's id
            // is task_item_container.
            v.setOnClickListener(this);

            titleText = (TextView) v.findViewById(R.id.task_title);
            timeText = (TextView) v.findViewById(R.id.task_time);
            statusText = (TextView) v.findViewById(R.id.task_status);
            redDot = v.findViewById(R.id.task_red_dot);

            banner = (SimpleDraweeView) findView(R.id.iv_banner);
        }

        @Override
        public void bindData(AnchorTaskModel task, int position) {
            this.currentTask = task;
            if (currentTask == null)
                return;

            titleText.setText(currentTask.task_name);
            // Begin and end are joined verbatim, so 10:00 and 12:00 give 10:00-12:00. Java string
            // concatenation renders a null side as the text null.
            timeText.setText(currentTask.task_begin + "-" + currentTask.task_end);

            // Only status 1 counts as running; every other value, including 0 or unknown codes,
            // gets the ended badge.
            if (currentTask.status == 1) {
                statusText.setBackgroundResource(R.drawable.task_center_status_running);
                statusText.setText("进行中");
            } else {
                statusText.setBackgroundResource(R.drawable.task_center_status_end);
                statusText.setText("已结束");
            }

            // String.valueOf gives the same text form that onClick passes to markViewed, so the
            // ids match; task 42 is stored and looked up as the string 42.
            if (TaskCenterDataManager.isViewed(String.valueOf(currentTask.task_id))) {
                redDot.setVisibility(View.GONE);
            } else {
                redDot.setVisibility(View.VISIBLE);
            }

            // Requests the banner at screen width minus 24dp by 96.5dp. On a 1080px-wide screen at
            // density 3 that is 1008px wide and 289.5px high before rounding.
            int targetWidth = DensityUtils.getScreenWidth(getContext())
                    - DensityUtils.dpToPx(getContext(), 24.0f);
            int targetHeight = DensityUtils.dpToPx(getContext(), 96.5f);
            ImageLoader2.loadImage(currentTask.image,
                    banner, R.drawable.tab_room_moren, targetWidth, targetHeight);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.task_item_container) {
                if (currentTask == null)
                    return;

                TaskCenterDataManager.markViewed(String.valueOf(currentTask.task_id));
                // Hides the dot at once rather than waiting for a rebind, because the list is not
                // notified of the change.
                redDot.setVisibility(View.GONE);

                RequestParams params = new RequestParams(currentTask.detail_url);
                WebKitParam param = new WebKitParam("", params);
                DMGT.gotoWebKit(getContext(), param);

                List<AnchorTaskModel> tasks = TaskCenterAdapter.this.getData();
                if (CollectionUtils.isEmpty(tasks))
                    return;

                // Null tasks are left out, so they never block the all-viewed check.
                List<String> taskIds = new ArrayList<>();
                for (AnchorTaskModel task : tasks) {
                    if (task == null)
                        continue;

                    taskIds.add(String.valueOf(task.task_id));
                }

                // markViewed above has already set up the preference that allViewed reads. Once
                // all tasks are viewed, every such tap posts the event, not only the first one.
                if (TaskCenterDataManager.allViewed(taskIds)) {
                    EventBus.getDefault().post(new TaskCenterRefreshEvent());
                }
            }
        }
    }
}
