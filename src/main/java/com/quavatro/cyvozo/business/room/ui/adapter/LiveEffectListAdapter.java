/*
 * Lists live background effects, with each item one third of the list's width, and lets the user
 * select or deselect one. A click updates the view and model right away and then calls
 * EffectSelectPresenter.switchLiveEffect. If the call succeeds, a selected effect is downloaded
 * through EffectDownloader and its path is reported through
 * OnEffectSelectListener.onBackgroundChanged. If it fails, the earlier selection is restored.
 * selectedPosition, downloading, the downloader and the captured RecyclerView live on the adapter
 * and are shared by every holder, so one selection and one download are tracked at a time.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.download.EffectDownloader;
import com.quavatro.cyvozo.business.room.entity.LiveEffectListModel;
import com.quavatro.cyvozo.business.room.entity.LiveEffectSelectModel;
import com.quavatro.cyvozo.business.room.presenter.EffectSelectPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveEffectListAdapter extends BaseRecyclerAdapter {
    private OnEffectSelectListener effectSelectListener;
    /**
     * -1 means nothing is selected. Binding an applied item and clicking an item both set it.
     */
    private int selectedPosition = -1;
    /**
     * True while a selected effect's file downloads; while it is true, every click is refused with
     * a toast.
     */
    private boolean downloading = false;
    private EffectDownloader downloader = new EffectDownloader();
    private EffectSelectPresenter presenter = new EffectSelectPresenter();
    /**
     * Taken from the parent of the first created holder; used to reach the previously selected
     * row's holder directly.
     */
    private RecyclerView recyclerView;

    public LiveEffectListAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {

        if (recyclerView == null) {
            recyclerView = (RecyclerView) parent;
        }

        View itemView = mInflater.inflate(R.layout.layout_live_effect_list_item, parent, false);

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        int itemWidth = parent.getWidth();
        // The parent can report a width of 0 before its first layout, so the screen width is used
        // instead. For example, 1080px gives items 360px wide.
        if (itemWidth == 0) {
            itemWidth = DensityUtils.getScreenWidth(itemView.getContext());
        }
        params.width = itemWidth / 3;

        EffectViewHolder viewHolder = new EffectViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        if (data == null || data.isEmpty() || position > data.size() - 1) {
            return;
        }

        LiveEffectListModel.LiveEffectItemData item = (LiveEffectListModel.LiveEffectItemData) data.get(position);
        if (item == null) {
            return;
        }
        holder.bindData(item, position);
    }

    public void setOnEffectSelectListener(OnEffectSelectListener listener) {
        effectSelectListener = listener;
    }

    private class EffectViewHolder extends ItemViewHolder<LiveEffectListModel.LiveEffectItemData> {

        private TextView desc;
        private SimpleDraweeView image;
        private View selectView;
        private InkeLoadingView loadingView;
        private ImageView selectIcon;

        EffectViewHolder(View itemView) {
            super(itemView);
            desc = (TextView) findView(R.id.effect_des);
            image = (SimpleDraweeView) findView(R.id.effect_image);
            selectView = findView(R.id.select_view);
            loadingView = (InkeLoadingView) findView(R.id.loading);
            selectIcon = (ImageView) findView(R.id.icon_select);
        }

        @Override
        public void bindData(LiveEffectListModel.LiveEffectItemData data, int position) {

            loadingView.setVisibility(View.GONE);
            // The listener is replaced on every bind so it captures this bind's position and data
            // rather than those of an earlier item.
            selectView.setOnClickListener(view -> onSelectClick(position, data, view));

            // When several items are applied, the last one bound sets selectedPosition.
            if (data.is_apply) {
                selectedPosition = position;
            }
            selectView.setSelected(data.is_apply);
            selectIcon.setVisibility(data.is_apply ? View.VISIBLE : View.GONE);

            // An expiry of 0 means the effect never expires. Any other value is multiplied by 1000
            // as seconds to milliseconds and shown as yyyy.MM.dd followed by "到期".
            boolean isForeverEffect = (data.bg_expire_time == 0);
            desc.setText(isForeverEffect ? "永久有效" : formatExpireTime(data.bg_expire_time * 1000) + "到期");
            ImageLoader2.loadImage(data.bg_thum_url, image);


            // Builds a new hierarchy on every bind with a 10 pixel corner radius and puts it on
            // the image view.
            RoundingParams rp = new RoundingParams();
            rp.setCornersRadius(10);
            GenericDraweeHierarchyBuilder b = new GenericDraweeHierarchyBuilder(AppContext.getResources());
            GenericDraweeHierarchy h = b.build();
            h.setRoundingParams(rp);
            image.setHierarchy(h);
        }

        private String formatExpireTime(long timestamp) {
            // Locale.ROOT keeps the date digits and separators the same whatever the device
            // language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.ROOT);
            return format.format(new Date(timestamp));
        }

        private void onSelectClick(int position, LiveEffectListModel.LiveEffectItemData data, View view) {
            // The scene check comes before the download check, so inside a scene the scene toast
            // shows even while a download runs.
            if (effectSelectListener != null && effectSelectListener.isInScene()) {
                ToastUtils.show("该场景下不可以使用背景装扮");
                return;
            }

            if (downloading) {
                ToastUtils.show("资源正在下载中, 请稍候~");
                return;
            }

            // Toggles the view right away and keeps the old state in beforeChange for rollback if
            // the request fails.
            boolean beforeChange = view.isSelected();
            view.setSelected(!beforeChange);
            selectIcon.setVisibility(beforeChange ? View.GONE : View.VISIBLE);

            // Saves the previous position, its item and whether it was applied, for rollback.
            // previous is null when nothing was selected or the same row was clicked again.
            final int previousPosition = selectedPosition;
            final LiveEffectListModel.LiveEffectItemData previous = (previousPosition != -1 && previousPosition != position)
                    ? (LiveEffectListModel.LiveEffectItemData) getData().get(previousPosition) : null;
            final boolean previousApplied = previous != null && previous.is_apply;
            // When a different row was selected, it is cleared: its holder is updated directly if
            // on screen, otherwise notifyItemChanged rebinds it once it appears.
            if (selectedPosition != -1 && selectedPosition != position) {
                previous.is_apply = false;

                if (recyclerView != null) {
                    EffectViewHolder old = (EffectViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                    if (old != null) {
                        old.selectIcon.setVisibility(View.GONE);
                        old.selectView.setSelected(false);
                    } else {
                        notifyItemChanged(selectedPosition);
                    }
                }
            }

            // The model and selectedPosition take the new state before the server answers.
            data.is_apply = view.isSelected();
            selectedPosition = position;

            // Sends the new selection state, the bg_id, and the creator and live ids from the
            // listener.
            presenter.switchLiveEffect(view.isSelected(), data.bg_id, effectSelectListener.getCreatorId(), effectSelectListener.getLiveId(), new HttpCallback<LiveEffectSelectModel>() {
                @Override
                public void onResult(LiveEffectSelectModel response, int errorCode) {
                    // A dm_error of 0 counts as success; any other value triggers rollback and a
                    // toast with error_msg.
                    boolean success = (response.dm_error == 0);
                    if (success) {
                        //如果背景特效切换成功, 先取消正在下载的任务
                        downloader.cancel(null);
                        startDownload(data, view.isSelected());
                    } else {
                        //如果背景特效切换失败, 恢复显示状态
                        data.is_apply = beforeChange;
                        // The previous row is marked applied again only if it was applied before
                        // the click, and notifyItemChanged redraws it.
                        if (previousApplied) {
                            previous.is_apply = true;
                            notifyItemChanged(previousPosition);
                        }
                        selectedPosition = previousPosition;
                        loadingView.setVisibility(View.GONE);
                        view.setSelected(beforeChange);
                        selectIcon.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);

                        ToastUtils.show(response.error_msg);
                    }
                }

                @Override
                public void onStart() {
                    // Shows the spinner when the request starts; it is hidden by rollback or after
                    // the download.
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }

        private void startDownload(LiveEffectListModel.LiveEffectItemData data, boolean selected) {
            // Only a selection sets downloading and waits for a file; a deselection reports an
            // empty path at once.
            downloading = selected;
            loadingView.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (!selected) {
                if (effectSelectListener != null) {
                    effectSelectListener.onBackgroundChanged("", data.bg_id);
                }
            } else {
                downloader.download(data.bg_url, (path) -> onDownloaded(selected, data, path));
            }
        }

        private void onDownloaded(boolean selected, LiveEffectListModel.LiveEffectItemData data, String path) {
            // Clears the download flag and the spinner before reporting, so later clicks are
            // accepted again.
            downloading = false;
            loadingView.setVisibility(View.GONE);

            if (effectSelectListener != null) {
                // Reports the downloaded path when selected and an empty path otherwise.
                String appliedZipPath = !selected ? "" : path;
                effectSelectListener.onBackgroundChanged(appliedZipPath, data.bg_id);
            }
        }
    }

    public interface OnEffectSelectListener {

        boolean isInScene();
        String getCreatorId();
        String getLiveId();

        /**
         * 背景特效切换
         * @param localZipPath 背景特效下载后的文件路径, 取消选中时为空
         */
        void onBackgroundChanged(String localZipPath, long bgId);
    }
}
