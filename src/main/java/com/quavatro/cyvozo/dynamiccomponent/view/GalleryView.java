/*
 * Shows local media in a three-column grid, with videos for page index 0 or 2 and images for page
 * index 1, read from the creation bundle. loadMedia first checks storage permission. If the
 * permission is missing, it requests it and listens on EventBus for an ImageStateEvent, whose
 * granted state starts the load instead. Providers scan on the io scheduler and report each item
 * through the callbacks. Each item then goes through addMediaItem to the main thread, where images
 * are appended and videos are inserted by date. Every Rx subscription is kept in one composite
 * that release clears, and release also unregisters from EventBus.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.GalleryAdapter;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.provider.ImageProvider;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.provider.VideoProvider;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.event.ImageStateEvent;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class GalleryView implements
        VideoProvider.LocalMediaCallback,
        ImageProvider.ImageFindListener {

    /**
     * Set on the first loadMedia call and never cleared in this class, so later calls return at
     * once. The permission event path does not check it.
     */
    private boolean loading;

    private View rootView;
    private RecyclerView recyclerView;
    private SafeGridLayoutManager layoutManager;
    private GalleryAdapter adapter;
    private TextView errorText;

    /**
     * The list given to the adapter at setup; getMediaItems returns it, and findVideoPosition
     * reads from it.
     */
    private List<IssueMediaItem> mediaItems;

    private rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Passed to the adapter as its reserved count; it is 0 and nothing here changes it.
     */
    private int selectedPosition = 0;

    /**
     * Read from the bundle key pageIndex, and 0 when there is no bundle. It picks videos or
     * images, and it is also passed to the adapter as its source tag.
     */
    private int pageIndex;

    /**
     * Index from which findVideoPosition starts scanning; it only moves forward, up to each
     * inserted video's position.
     */
    private int scanCount;

    private Context context;

    private GalleryView(Context context) {
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
        this.mediaItems = new ArrayList<>();
        this.context = context;
    }

    /**
     * The only way to build an instance: the constructor prepares the list and subscriptions, then
     * attach inflates the layout into parent.
     */
    public static GalleryView create(Context context, ViewGroup parent, Bundle bundle) {
        GalleryView galleryView = new GalleryView(context);
        galleryView.attach(parent, bundle);
        return galleryView;
    }

    private Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Adds the inflated layout to parent and then sets up the grid.
     */
    public void attach(ViewGroup parent, Bundle bundle) {
        rootView = View.inflate(context, R.layout.component_gallary_item_recylerview, null);
        parent.addView(rootView);
        initViews(rootView, bundle);
    }

    private void initViews(View rootView, Bundle bundle) {

        if (bundle != null) {
            pageIndex = bundle.getInt("pageIndex", 0);
        }

        recyclerView = rootView.findViewById(R.id.recycle_view);
        errorText = rootView.findViewById(R.id.error_video_gallery_text);

        GridSpacingDecoration itemDecoration;

        // Three columns, matching the position % 3 logic in GridSpacingDecoration.
        layoutManager = new SafeGridLayoutManager(getContext(), 3);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GalleryAdapter(getContext());

        adapter.setSourceTag(pageIndex);
        adapter.setReservedCount(selectedPosition);
        adapter.setData(mediaItems);

        recyclerView.setAdapter(adapter);
        // With no item animator, one-by-one inserts appear without animation.
        recyclerView.setItemAnimator(null);

        itemDecoration = new GridSpacingDecoration(adapter,getContext());
        recyclerView.addItemDecoration(itemDecoration);

    }

    /**
     * Starts a load only if checkStoragePermission did not have to request the permission.
     */
    public void loadMedia() {
        if (loading) return;
        loading = true;
        switch (pageIndex) {
            case 0:
            case 2:
                if (!checkStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    loadVideos();
                }
                break;
            case 1:
                if (!checkStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    loadImages();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the permission was missing and a request was sent (request code 6),
     * which tells the caller to wait for the event. It returns false below API 23 or when the
     * permission is granted. When StorageVersionCheck says write permission is needed, it checks
     * the permission passed in; otherwise it checks write external storage.
     */
    private boolean checkStoragePermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (StorageVersionCheck.needsWritePermission()){
                if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    // The isRegistered check keeps this instance from registering twice when
                    // permission is requested more than once.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    ServiceLocator.getInstance().getTopActivity().requestPermissions(new String[]{permission}, 6);
                    return true;
                }
            }else if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                ServiceLocator.getInstance().getTopActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the default EventBus on the main thread, after registration in
     * checkStoragePermission.
     */
    public void onEventMainThread(ImageStateEvent event) {
        // Only a granted state triggers a reload; other states are ignored.
        if (event.state != PackageManager.PERMISSION_GRANTED) return;
        switch (pageIndex) {
            case 0:
            case 2:
                loadVideos();
                break;
            case 1:
                loadImages();
                break;
            default:
                break;
        }
    }

    /**
     * 从本地加载图片信息
     */
    private void loadImages() {
        final GalleryView self = this;
        // The ImageProvider reports each image to onImageFind while loadImages runs on the io
        // thread. The list it returns is only used on the main thread to show or hide the
        // empty-state text.
        Subscription subscription = rx.Observable.just(new ImageProvider().setListener(this))
                .observeOn(rx.schedulers.Schedulers.io())
                .map(ImageProvider::loadImages)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(images -> {
                    self.updateImageEmptyState(images);
                })
                .subscribe(new DefaultSubscriber("GalleryFragment load image Data"));
        subscriptions.add(subscription);
    }

    /**
     * Shows the empty-gallery message for a null or empty result and hides it otherwise.
     */
    private void updateImageEmptyState(List images) {
        if (images == null || images.isEmpty()) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(AppContext.getString(R.string.error_gallery_text));
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * 从本地加载视频信息
     */
    private void loadVideos() {
        final GalleryView self = this;
        // Same flow as loadImages, except each video arrives through onLocalMediaCallback, and an
        // empty result shows the video-specific message.
        Subscription subscription = rx.Observable.just(new VideoProvider(getContext()).setCallback(this))
                .observeOn(rx.schedulers.Schedulers.io())
                .map(videoProvider -> fetchVideos(videoProvider))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(videos -> {
                    self.updateVideoEmptyState(videos);
                })
                .subscribe(new DefaultSubscriber("GalleryFragment load video Data"));
        subscriptions.add(subscription);
    }

    private static List fetchVideos(VideoProvider videoProvider) {
        // Passes the bounds 3000 and 600000 (10 * 60 * 1000) to the provider.
        return videoProvider.loadVideos(3000L, 10 * 60 * 1000L);
    }

    private void updateVideoEmptyState(List videos) {
        if (videos == null || videos.isEmpty()) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(AppContext.getString(R.string.error_video_text));
        } else {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Stops this instance's event delivery and unsubscribes every pending load and insert.
     * CompositeSubscription.clear leaves the composite usable for later adds.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        this.subscriptions.clear();
    }

    @Override
    public void onImageFind(IssueMediaItem image) {
        // Images are appended in the order they are found.
        addMediaItem(image, -1);
    }

    @Override
    public void onLocalMediaCallback(IssueMediaItem video) {
        // The position is found on the main thread, where the list is changed.
        addMediaItem(video, SORT_BY_DATE);
    }

    /**
     * Position passed to addMediaItem when the position must be found by date on the main thread.
     */
    private static final int SORT_BY_DATE = -2;

    /**
     * Returns the index of the first item, from scanCount on, whose date is at or before the new
     * video's date, so newer videos go first. When no item matches, it returns the list size,
     * which places the video at the end. Example: dates 500, 300, 100 with scanCount 0 and a new
     * date of 400 give 1; scanCount becomes 1, so later scans skip index 0.
     */
    private int findVideoPosition(IssueMediaItem video) {
        final int count = mediaItems.size();
        int position = count;
        if (count > 0) {
            for (int i = scanCount; i < count; i++) {
                final IssueMediaItem mediaItem = mediaItems.get(i);
                // Dates are compared as numbers; Long.parseLong throws if a date is not numeric
                // text.
                if (Long.parseLong(mediaItem.date) <= Long.parseLong(video.date)) {
                    position = i;
                    break;
                }
            }
        }
        // The logged count is how many items were passed over in this scan.
        IKLog.info("GalleryView", "onVideoFind count = " + (position - scanCount) + "  title =" + video.localVideo.getTitle() + " Date = " + video.localVideo.getDate());
        scanCount = position;
        return position;
    }


    /**
     * A null item is dropped. The adapter is changed only inside doOnNext, which runs on the main
     * thread because of observeOn. For videos, the date position is worked out there too, so each
     * lookup sees the list after the inserts before it.
     */
    private synchronized void addMediaItem(IssueMediaItem entity, final int position) {
        if (entity == null) return;
        Subscription subscription = rx.Observable.just(entity)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1() {

                    @Override
                    public void call(Object mediaItem) {
                        addItem((IssueMediaItem) mediaItem);
                    }

                    public void addItem(IssueMediaItem mediaItem) {
                        // SORT_BY_DATE means the position is computed now; any other value is used
                        // as given.
                        int index = position == SORT_BY_DATE ? findVideoPosition(mediaItem) : position;
                        // -1 appends to the end of the adapter; any other index inserts at that
                        // position.
                        if (index == -1) {
                            adapter.add(mediaItem);
                            if (ServiceLocator.getInstance().isDebug()) {
                                Log.d("GalleryFragment", "call: count=" + adapter.getItemCount() + " view=" + layoutManager.getItemCount());
                            }
                        } else {
                            adapter.insert(mediaItem, index);
                        }
                    }
                }).subscribe(new DefaultSubscriber("GalleryView-->addData"));
        subscriptions.add(subscription);
    }


    /**
     * Returns this so it can be chained after create.
     */
    public GalleryView setOnItemClickListener(final GalleryAdapter.MediaSelectListener selectListener) {
        adapter.setOnItemClickListener(selectListener);
        return this;
    }

    public GalleryAdapter getAdapter() {
        return adapter;
    }

    public List<IssueMediaItem> getMediaItems() {
        return mediaItems;
    }


    /**
     * Gives all three columns the same total horizontal inset of 2s, so cells stay equal in width.
     * With s = 1 px, column 0 gets 0 and 2, column 1 gets 1 and 1, and column 2 gets 2 and 0. Each
     * gap between columns is then 3 px, and each gap between rows is 4 px from the 2 px top and
     * bottom.
     */
    protected static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private GalleryAdapter adapter;

        GridSpacingDecoration(GalleryAdapter adapter,Context context) {
            // s is 0.5 dp converted to pixels.
            this.spacing = DensityUtils.dpToPx(context,0.5f);
            this.adapter = adapter;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter == null) return;
            final int position = parent.getChildAdapterPosition(view);
            // Views with no valid adapter position, such as one being removed, get no offsets.
            if (position < 0 || position >= adapter.getItemCount()) return;

            switch (position % 3) {
                case 0:
                    outRect.left = 0;
                    outRect.right = spacing * 2;
                    break;
                case 1:
                    outRect.left = spacing;
                    outRect.right = spacing;
                    break;
                case 2:
                    outRect.left = spacing * 2;
                    outRect.right = 0;
                    break;
                default:
                    break;
            }
            outRect.top = spacing * 2;
            outRect.bottom = spacing * 2;

        }
    }

}
