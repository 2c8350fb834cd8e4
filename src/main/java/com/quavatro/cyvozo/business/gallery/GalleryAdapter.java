/*
 * Feeds the gallery grid and tracks which images the user has picked. Rows come from getData() and
 * are bound by their type: 1 gets ImageViewHolder, 2 VideoViewHolder, anything else a plain
 * MediaViewHolder. mediaItems keeps the picks in the order they were made; image cells show their
 * place in it, and both holder kinds cover and disable cells based on its size. Every change to it
 * is therefore followed by notify calls that rebind the affected cells. Taps go to
 * OnGalleryItemListener: a cell tap to onItemClick, a select-frame tap to onSelectClick with the
 * new count.
 */
package com.quavatro.cyvozo.business.gallery;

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
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.business.shortvideo.util.VideoThumbnails;
import com.quavatro.cyvozo.businessspecific.R;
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
    private OnGalleryItemListener itemClickListener;
    private int currentIndex;
    /**
     * Holds the first-frame loads started while binding video cells; unsubscribe() cancels them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Half a column's width in pixels, used for both thumbnail sides. A 1080 px wide screen gives
     * 180.
     */
    private int thumbSize = DensityUtils.getScreenWidth(AppContext.getContext()) / 3 / 2;
    /**
     * Picks in the order they were made. getSelectedList hands out this same list, and
     * setSelectedList replaces it.
     */
    private List<IssueMediaItem> mediaItems = new ArrayList<>();
    private int initialCount = 0;
    /**
     * Image pick limit; setInitialCount lowers it.
     */
    private int maxSelectCount = 9;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateBaseViewHolder only creates MediaViewHolder subclasses of
        // ItemViewHolder.
        bindMediaHolder((ItemViewHolder) holder, position);
    }

    public GalleryAdapter(Context context) {
        super(context);
    }

    @Override
    public Object getItem(int position) {
        return getMediaItem(position);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        MediaViewHolder vh;
        switch (viewType) {
            case 1:
                vh = new ImageViewHolder(mInflater.inflate(R.layout.issue_gallery_item_image, parent, false));
                break;
            case 2:
                vh = new VideoViewHolder(mInflater.inflate(R.layout.issue_gallery_item_video, parent, false));
                break;
            default:
                // Unknown types get the image layout with click handling only; nothing is loaded
                // into them.
                vh = new MediaViewHolder(mInflater.inflate(R.layout.issue_gallery_item_image, parent, false));
                break;
        }

        return vh;
    }

    public IssueMediaItem getMediaItem(int position) {
        List<IssueMediaItem> data = getData();
        // Positions past the end give null instead of throwing; the holders then stop after
        // setting the click listener.
        if (!CollectionUtils.isEmpty(data) && position < data.size()) {
            return data.get(position);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public void bindMediaHolder(ItemViewHolder holder, final int position) {
        final IssueMediaItem item = getMediaItem(position);
        holder.bindData(item, position);
        // The tag is set on the first bind, so a recycled view fades in only once.
        if (holder.itemView.getTag(R.id.tag_second) == null) {
            holder.itemView.setAlpha(0.0f);
            holder.itemView.animate().alpha(1.0f).setDuration(300).start();
            holder.itemView.setTag(R.id.tag_second, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        List<IssueMediaItem> data = getData();
        if (!CollectionUtils.isEmpty(data) && position < data.size()) {
            IssueMediaItem item = data.get(position);
            // Null entries map to type 0, which gets the default holder.
            return item == null ? 0 : item.type;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        List<IssueMediaItem> data = getData();
        return data == null ? 0 : data.size();
    }

    public void setInitialCount(int count) {
        this.initialCount = count;
        // Example: an initial count of 3 leaves room for 6 picks. Must be called before binding,
        // since holders compare against maxSelectCount.
        maxSelectCount = 9 - initialCount;
    }

    public void setOnItemClickListener(OnGalleryItemListener listener) {
        itemClickListener = listener;
    }

    private String formatDuration(long duration) {
        // mm:ss in GMT formats the millisecond value as elapsed time, without a shift for the
        // device's zone. 65,000 ms gives "01:05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        return simpleDateFormat.format(duration);
    }

    public List<IssueMediaItem> getSelectedList() {
        // Returns the live list, so callers see later changes.
        return mediaItems;
    }

    public void setSelectedList(List<IssueMediaItem> selectedList) {
        this.mediaItems = selectedList;
    }

    public void unsubscribe() {
        if (null != subscriptions) {
            subscriptions.clear();
        }
    }

    public interface OnGalleryItemListener {
        /**
         * The adapter calls this with currentIndex, the adapter position and the item, in that
         * order, whatever the parameter names say.
         */
        void onItemClick(int currentIndex, int index, IssueMediaItem type);

        void onSelectClick(int icount);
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
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reflects inserts made after
                    // this bind.
                    if (ClickUtils.isFastClick(v)) return;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(currentIndex, getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    public class ImageViewHolder extends MediaViewHolder {
        private FrameLayout selectFrame;
        private TextView selectText;

        public ImageViewHolder(View itemView) {
            super(itemView);
            selectFrame = (FrameLayout) findView(R.id.select_frame);
            selectText = (TextView) findView(R.id.tv_select);
        }

        @Override
        public void bindData(final IssueMediaItem item, final int position) {
            super.bindData(item, position);
            if (item == null) return;

            if (StorageVersionCheck.isScopedStorage()) {
                // With scoped storage the thumbnail is read through a MediaStore images content
                // URI built from thumbnailId; otherwise it comes straight from the file path.
                Uri imageUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + item.thumbnailId);
                LocalImageLoader.display(imageUri,
                        thumbSize, thumbSize, imageView);
            } else {
                ImageLoader2.loadImage(imageView, "file://" + item.picUrl,
                        thumbSize, thumbSize, ImageRequest.CacheChoice.SMALL);
            }

            // When the selection is full, every unselected image is disabled and covered.
            final boolean preDisable = mediaItems.size() == maxSelectCount;

            // Flags are reset first because holders and items are rebound after each selection
            // change.
            item.disable = false;
            coverView.setVisibility(View.GONE);
            if (!item.isSelected) {
                selectText.setSelected(false);
                selectText.setText("");
                if (preDisable) {
                    item.disable = true;
                    coverView.setVisibility(View.VISIBLE);
                }
            } else {
                selectText.setSelected(true);
                // The badge shows the pick order, found by indexOf and so by IssueMediaItem
                // equality.
                int selectIndex = mediaItems.indexOf(item);
                selectText.setText(String.valueOf(selectIndex + 1));
            }

            selectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick(v)) return;
                    if (item.disable) {
                        // The limit toast appears only when the cell was disabled because the
                        // selection is full.
                        if (maxSelectCount == mediaItems.size()) {
                            ToastUtils.show(AppContext.getString(R.string.issue_image_limit_tip, maxSelectCount));
                        }
                        return;
                    }

                    boolean select = item.isSelected;
                    item.isSelected = !select;
                    if (!select) {
                        mediaItems.add(item);
                        // Reaching the limit must cover every other image, and the first pick must
                        // cover every video cell, so both cases redraw the whole list. Other picks
                        // change only this cell.
                        if (mediaItems.size() == maxSelectCount || mediaItems.size() == 1) {
                            notifyDataSetChanged();
                        } else {
                            // position is the one captured at bind time.
                            notifyItemChanged(position);
                        }
                    } else {
                        int radio = mediaItems.size();
                        int index = mediaItems.indexOf(item);
                        // Removing anything other than the last pick renumbers later badges, and
                        // leaving the full state or emptying the selection re-enables other cells.
                        // These need a full refresh.
                        // Removing the last of several picks below the limit changes just this cell.
                        if (index != radio - 1 || radio == maxSelectCount || radio == 1) {
                            mediaItems.remove(item);
                            notifyDataSetChanged();
                        } else {
                            mediaItems.remove(item);
                            notifyItemChanged(position);
                        }
                    }
                    if (itemClickListener != null) {
                        // Lets the activity update the Complete button's label and enabled state.
                        itemClickListener.onSelectClick(mediaItems.size());
                    }

                }
            });
        }
    }

    public class VideoViewHolder extends MediaViewHolder {
        private TextView durationView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            durationView = (TextView) findView(R.id.tv_time);
        }

        @Override
        public void bindData(IssueMediaItem item, final int position) {
            super.bindData(item, position);
            // Video cells have no select frame; they can only be opened through the cell tap.
            if (item == null || item.localVideo == null) return;

            item.disable = false;
            coverView.setVisibility(View.GONE);
            // A video is covered and flagged whenever any image is picked, the caller passed a
            // non-zero initial count, or the item's durationLimit is set.
            if (!CollectionUtils.isEmpty(mediaItems) || initialCount != 0 || item.durationLimit) {
                item.disable = true;
                coverView.setVisibility(View.VISIBLE);
            }
            // With scoped storage the cover bitmap already held by localVideo is shown. Otherwise
            // the first frame is loaded and its subscription kept, so unsubscribe() can cancel it.
            if (StorageVersionCheck.isScopedStorage()) {
                imageView.setImageBitmap(item.localVideo.coverBitmap);
            } else {

                Subscription subscription = VideoThumbnails.displayFirstFrame(imageView,
                        thumbSize, thumbSize, null,
                        item.localVideo);
                if (subscription != null) {
                    subscriptions.add(subscription);
                }
            }

            long duration = item.localVideo.getDuration();
            String dutationText = formatDuration(duration);
            durationView.setText(dutationText);
        }
    }
}
