/*
 * Shows local images and videos in a media-picker grid and tracks which images the user has
 * selected. Each item's type picks the holder: 1 is an image, 2 is a video, and other types get a
 * plain MediaViewHolder. Images toggle in and out of selectedItems up to maxSelectCount, which is
 * 9 minus reservedCount, and show their 1-based order. Videos are disabled once any image is
 * selected. Selection changes trigger either a single-row or a full refresh, so that disabled
 * covers and order numbers stay correct. Item state lives on each IssueMediaItem (isSelected,
 * disable).
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.business.shortvideo.util.VideoThumbnails;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.mechanism.localimage.LocalImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GalleryAdapter extends BaseRecyclerAdapter {
    /**
     * Collects the thumbnail subscriptions returned by VideoThumbnails on non-scoped storage.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private int sourceTag;
    /**
     * One sixth of the screen width; for example, a 1080 px screen gives 180 px thumbnails.
     */
    private int thumbSize = DensityUtils.getScreenWidth(AppContext.getContext()) / 3 / 2;
    private int reservedCount;
    /**
     * Always 9 minus reservedCount. For example, reserving 3 leaves 6 selectable images.
     */
    private int maxSelectCount;
    /**
     * Kept in tap order. Each selected image's displayed number is its index here plus 1.
     */
    private List<IssueMediaItem> selectedItems;
    private MediaSelectListener listener;

    @Override
    public Object getItem(int position) {
        return getMediaItem(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is routed through bindHolder so that every holder also gets the one-time
        // fade-in.
        bindHolder((ItemViewHolder) holder, position);
    }

    public GalleryAdapter(Context context) {
        super(context);
        selectedItems = new ArrayList<>();
        reservedCount = 0;
        maxSelectCount = 9 - reservedCount;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        MediaViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new ImageViewHolder(mInflater.inflate(R.layout.component_issue_gallery_item_image, parent, false));
                break;
            case 2:
                holder = new VideoViewHolder(mInflater.inflate(R.layout.component_issue_gallery_item_video, parent, false));
                break;
            default:
                holder = new MediaViewHolder(mInflater.inflate(R.layout.component_issue_gallery_item_image, parent, false));
                break;
        }

        return holder;
    }

    public IssueMediaItem getMediaItem(int position) {
        List<IssueMediaItem> list = getData();
        // Returns null for an empty list or a position past the end. Holders receive that null and
        // skip most of their binding.
        if (CollectionUtils.isEmpty(list) || position >= list.size()) {
            return null;
        }

        return list.get(position);
    }

    public void bindHolder(ItemViewHolder holder, final int position) {
        IssueMediaItem item = getMediaItem(position);

        holder.bindData(item, position);
        // The tag marks an itemView as already shown, so a recycled view fades in over 300 ms only
        // the first time it is bound.
        if (holder.itemView.getTag(R.id.tag_second) == null) {
            holder.itemView.setAlpha(0.0F);
            holder.itemView.animate().alpha(1.0F).setDuration(300L).start();
            holder.itemView.setTag(R.id.tag_second, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        List<IssueMediaItem> list = getData();
        if (CollectionUtils.isEmpty(list) || position >= list.size()) {
            return 0;
        }
        IssueMediaItem item = list.get(position);
        if (item == null) {
            return 0;
        }

        // The item's own type is the view type, and it chooses the holder in
        // onCreateBaseViewHolder.
        return item.type;
    }

    @Override
    public int getItemCount() {
        List<IssueMediaItem> list = getData();
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setSourceTag(int tag) {
        sourceTag = tag;
    }

    /**
     * Recomputes the selection cap. Call it before binding, because holders read maxSelectCount
     * during bind and click handling.
     */
    public void setReservedCount(int count) {
        this.reservedCount = count;
        maxSelectCount = 9 - reservedCount;
    }

    public void setOnItemClickListener(MediaSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the millisecond duration in GMT, so the device time zone does not shift the
     * displayed elapsed time.
     */
    private String formatDuration(long duration) {
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String time = sdf.format(duration);

        return time;
    }

    public List<IssueMediaItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Replaces the list that image clicks add to and remove from, and that getSelectedItems
     * returns.
     */
    public void setSelectedItems(List<IssueMediaItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * onSelectionCountChanged fires after each image toggle with the new count. onItemClick
     * receives the adapter's sourceTag along with the clicked item.
     */
    public interface MediaSelectListener {
        void onSelectionCountChanged(int selectCount);

        void onItemClick(int sourceTag, int position, IssueMediaItem item);
    }

    public class MediaViewHolder extends ItemViewHolder<IssueMediaItem> {
        protected SimpleDraweeView imageView;
        protected View coverView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) findView(R.id.image);
            coverView = findView(R.id.cover);
        }

        @Override
        public void bindData(final IssueMediaItem item, final int position) {
            // A fresh listener is set on each bind, so it always refers to the item currently
            // bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(sourceTag, getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    public class ImageViewHolder extends MediaViewHolder {
        private TextView selectText;
        private FrameLayout selectFrame;

        public ImageViewHolder(View itemView) {
            super(itemView);
            selectFrame = (FrameLayout) findView(R.id.select_frame);
            selectText = (TextView) findView(R.id.tv_select);
        }

        @Override
        public void bindData(final IssueMediaItem item, final int position) {
            super.bindData(item, position);
            if (item == null) {
                return;
            }

            if (StorageVersionCheck.isScopedStorage()) {
                Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + item.thumbnailId);
                LocalImageLoader.display(uri, thumbSize, thumbSize, imageView);
            } else {
                ImageLoader2.loadImage(imageView, "file://" + item.picUrl, thumbSize, thumbSize, ImageRequest.CacheChoice.SMALL);
            }

            // Computed at bind time. The click handler checks the live list size again.
            final boolean selectedEnough = selectedItems.size() == maxSelectCount;
            item.disable = false;
            coverView.setVisibility(View.GONE);

            // An unselected image is disabled and covered only when the cap is reached. A selected
            // image is never disabled here.
            if (!item.isSelected) {
                selectText.setSelected(false);
                selectText.setText("");
                if (selectedEnough) {
                    item.disable = true;
                    coverView.setVisibility(View.VISIBLE);
                }
            } else {
                selectText.setSelected(true);

                int index = selectedItems.indexOf(item);
                selectText.setText(String.valueOf(index + 1));
            }

            selectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick(v)) {
                        return;
                    }
                    // Clicks on a disabled image change nothing. They show the limit toast only
                    // when the cap is actually reached.
                    if (item.disable) {
                        if (maxSelectCount == selectedItems.size()) {
                            ToastUtils.show(AppContext.getString(R.string.issue_image_limit_tip, maxSelectCount));
                        }

                        return;
                    }

                    boolean origin = item.isSelected;
                    item.isSelected = !origin;
                    if (!origin) {
                        selectedItems.add(item);
                        int count = selectedItems.size();

                        // Reaching the cap, or making the first selection, changes other rows.
                        // Unselected images become disabled, or videos become disabled, so every
                        // row is rebound.
                        if (count == maxSelectCount || count == 1) {
                            GalleryAdapter.this.notifyDataSetChanged();
                        } else {
                            GalleryAdapter.this.notifyItemChanged(position);
                        }
                    } else {
                        int count = selectedItems.size();
                        int index = selectedItems.indexOf(item);
                        // Removing the last-numbered image, when the count is neither the cap nor
                        // 1, changes only this row. For example, removing C from [A,B,C] with a
                        // cap of 9 rebinds only C. Removing A renumbers B and C, so the whole list
                        // is refreshed.
                        if ((index == count - 1) && (count != maxSelectCount) && (count != 1)) {
                            selectedItems.remove(item);
                            GalleryAdapter.this.notifyItemChanged(position);
                        } else {
                            selectedItems.remove(item);
                            GalleryAdapter.this.notifyDataSetChanged();
                        }
                    }

                    if (listener != null) {
                        listener.onSelectionCountChanged(selectedItems.size());
                    }
                }
            });
        }
    }

    /**
     * Shows a video's thumbnail and duration. A video is disabled while any image is selected,
     * while reservedCount is non-zero, or when durationLimit is set.
     */
    public class VideoViewHolder extends MediaViewHolder {
        private TextView timeView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) findView(R.id.tv_time);
        }

        @Override
        public void bindData(IssueMediaItem item, int position) {
            super.bindData(item, position);
            if (item == null || item.localVideo == null) {
                return;
            }

            item.disable = false;
            coverView.setVisibility(View.GONE);

            if (!CollectionUtils.isEmpty(selectedItems) || reservedCount != 0 || item.durationLimit) {
                item.disable = true;
                coverView.setVisibility(View.VISIBLE);
            }

            if (StorageVersionCheck.isScopedStorage()) {
                imageView.setImageBitmap(item.localVideo.coverBitmap);
            } else {
                // The subscription may be null. Only a non-null one is added to subscriptions.
                Subscription subscription = VideoThumbnails.displayFirstFrame(imageView, thumbSize, thumbSize, null, item.localVideo);

                if (subscription != null) {
                    subscriptions.add(subscription);
                }
            }
            // Converted to text by formatDuration.
            long duration = item.localVideo.getDuration();
            String time = formatDuration(duration);
            timeView.setText(time);
        }
    }
}
