/*
 * Renders ads tasks as RecyclerView rows. Items come from the base adapter's getData(), cast to a
 * list of TasksBean. onBindViewHolder hands each position to bindTaskItem, which passes the bean
 * to TaskViewHolder.bindData. Each row shows title, status text, reward and cover. Its play button
 * asks the AdsListView callback to show the task unless a countdown is running, the task is
 * finished, or the click came too fast.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

public class TaskListAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Callback used both for the countdown check (getVideoTime) and for starting a task
     * (showTask).
     */
    private AdsContract.AdsListView videoListener;

    /**
     * Used by the base adapter; returns null when the data list is null or empty.
     */
    @Override
    protected Object getItem(int i) {
        return getTaskBean(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindTaskItem((ItemViewHolder) viewHolder,i);
    }

    public TaskListAdapter(Context context, AdsContract.AdsListView videoListener) {
        super(context);
        this.context = context;
        this.videoListener = videoListener;
    }

    /**
     * Both click-listener overrides here only delegate to the base adapter.
     */
    @Override
    public OnItemClickListener getmItemClick() {
        return super.getmItemClick();
    }

    @Override
    public void setOnItemClick(OnItemClickListener onItemClick) {
        super.setOnItemClick(onItemClick);
    }

    /**
     * 长度
     */
    @Override
    public int getItemCount() {
        // Null data counts as zero rows, so an adapter created before data arrives draws nothing.
        List<LiveAdsListEntity.TasksBean> valueList = (List<LiveAdsListEntity.TasksBean>) getData();
        return valueList != null ? valueList.size() : 0;
    }

    /**
     * A null or empty list gives null; otherwise i must be a valid index, since List.get throws
     * for any other.
     */
    protected LiveAdsListEntity.TasksBean getTaskBean(int i) {
        List<LiveAdsListEntity.TasksBean> valueList = (List<LiveAdsListEntity.TasksBean>) getData();
        if (CollectionUtils.isEmpty(valueList)) {
            return null;
        }
        return valueList.size() != 0 ? valueList.get(i) : null;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, because getItemViewType always returns 0.
        View view = mInflater.inflate(R.layout.layout_video_task_item, viewGroup, false);
        return new TaskViewHolder(view);
    }


    /**
     * Null elements are skipped, so bindData never receives a null bean.
     */
    public void bindTaskItem(ItemViewHolder holder, int position) {

        int itemType = getItemViewType(position);
        if (itemType == 0) {
            List<LiveAdsListEntity.TasksBean> list = (List<LiveAdsListEntity.TasksBean>) getData();
            if (list != null && !list.isEmpty()) {
                LiveAdsListEntity.TasksBean item = list.get(position);
                if (item != null) {
                    holder.bindData(item, position);
                }
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class TaskViewHolder extends ItemViewHolder<LiveAdsListEntity.TasksBean> {

        private SimpleDraweeView coverImage;
        private TextView titleText;
        private TextView statusText;
        private TextView rewardText;
        private TextView playButton;

        private View topLine;
        private View bottomLine;


        TaskViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) findView(R.id.iv_item_pic);
            titleText = (TextView) findView(R.id.tv_item_title);
            statusText = (TextView) findView(R.id.tv_status);
            rewardText = (TextView) findView(R.id.tv_item_reword);
            playButton = (TextView) findView(R.id.tv_video_play);
            topLine = findView(R.id.view_top_line);
            bottomLine = findView(R.id.view_bottom_line);
        }

        @Override
        public void bindData(final LiveAdsListEntity.TasksBean bean, final int position) {
            // Sets divider visibility by position; the first row leaves the lines as the layout
            // defines them. getItemCount here is the enclosing adapter's, so the last-row test
            // uses the current list size.
            if(position == 0){

            }else if(position == getItemCount() - 1){ // 最后一个item，上下都有线
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }else{ // 中间item，只有上面有线
                topLine.setVisibility(View.VISIBLE);
            }

            titleText.setText(bean.getTask_title());
            // Captured as final so the click listener tests the status seen at bind time.
            final int status = bean.getTask_status();
            // Status 2 and unknown values also switch the play button to the no-select background;
            // status 1 keeps whatever background the button already has.
            String statusStr = "";
            if (status == 1) {
                statusStr = AppContext.getString(R.string.business_ft_video_task_going);
            } else if (status == 2) {
                statusStr = AppContext.getString(R.string.business_ft_video_task_finished);
                playButton.setBackgroundResource(R.drawable.room_video_task_play_btn_no_select_corners);
            } else{
                statusStr = AppContext.getString(R.string.business_ft_video_task_no);
                playButton.setBackgroundResource(R.drawable.room_video_task_play_btn_no_select_corners);
            }
            statusText.setText(statusStr);

            // Concatenating with "" makes a String, so the CharSequence overload of setText is
            // used. setText(int) would instead treat the number as a resource id.
            rewardText.setText(bean.getTask_awards() + "");
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: running countdown, then finished task, then the
                    // fast-click guard. Only a click that passes all three reaches showTask, and
                    // the first two show a toast.
                    if (videoListener.getVideoTime() > 0) {
                        ToastUtils.show(AppContext.getString(R.string.business_ft_video_task_count_down_no_finished));
                        return;
                    }
                    if (status == 2) {
                        ToastUtils.show(AppContext.getString(R.string.business_ft_video_task_finished));
                        return;
                    }
                    if (ClickUtils.isFastClick(context)) {
                        return;
                    }
                   videoListener.showTask(bean);
                }
            });

            // Asks the HostResolver service for a cover URL sized to the view's layout width and
            // height, then loads it with the default cache choice.
            String sizeUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(bean.getTask_cover(), coverImage.getLayoutParams().width, coverImage.getLayoutParams().height);
            ImageLoader2.loadImage(coverImage, sizeUrl, ImageRequest.CacheChoice.DEFAULT);
        }
    }
}
