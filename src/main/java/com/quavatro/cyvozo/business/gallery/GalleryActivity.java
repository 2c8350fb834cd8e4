/*
 * Shows the device's images and videos in a three-column grid and returns the user's picks to the
 * caller. Once storage permission is held, an ImageProvider runs on an io thread. Found items
 * arrive through onImageFind, which appends them, or through onLocalMediaCallback, which places
 * them by date. Either way addMediaItem moves to the main thread before changing the adapter and
 * the GalleryManager list. Tapping a cell shares the grid through GalleryManager and opens a
 * preview with request code 200; its result either restores a selection here or is passed on.
 * Complete sends the adapter's picks as a SelectedEvent on the default EventBus or as result 101,
 * as EXTRA_USE_EVENT_BUS decides.
 */
package com.quavatro.cyvozo.business.gallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.common.CommonShowParam;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.provider.ImageProvider;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.provider.VideoProvider;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GalleryActivity extends CyvoZoBaseActivity implements View.OnClickListener, GalleryAdapter.OnGalleryItemListener, VideoProvider.LocalMediaCallback, ImageProvider.ImageFindListener {
    /**
     * When true in the starting intent, picks are posted as a SelectedEvent instead of returned
     * through setResult, both from Complete and from a confirmed preview.
     */
    public static final String EXTRA_USE_EVENT_BUS = "extra.use.event";
    private SafeGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    private TextView cancelView;
    private TextView completeView;
    /**
     * Given to the adapter through setData as the grid's item list. findVideoIndex searches it for
     * date order, and onActivityResult refills or replaces it.
     */
    private List<IssueMediaItem> selectedList = new ArrayList<>();
    /**
     * Read from the "select_image_num" extra. The adapter lowers its pick limit by it, and
     * launchPicker sends it to the preview as privacy.
     */
    private int selectLimit = 0;
    /**
     * Collects the load and each pending main-thread insert, so finish and onDestroy can cancel
     * them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private boolean useEventBus = false;
    private ImageProvider videoProvider;
    /**
     * Start of the search window in findVideoIndex. Each date-sorted insert moves it to the slot
     * just used, so later items are only searched from there on.
     */
    private int lastVideoIndex = 0;
    /**
     * Index passed to addMediaItem when the position must be found by date on the main thread.
     */
    private static final int SORT_BY_DATE = -2;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            selectLimit = intent.getIntExtra("select_image_num", 0);
            useEventBus = intent.getBooleanExtra(EXTRA_USE_EVENT_BUS, false);
        }

        // Three columns. GridSpacingDecoration's index % 3 depends on this count.
        layoutManager = new SafeGridLayoutManager(this, 3);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new GalleryAdapter(this);
        // Must run before any cell is bound, since holders read the limit it sets: 9 minus this
        // value.
        adapter.setInitialCount(selectLimit);
        adapter.setData(selectedList);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingDecoration(adapter, this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        videoProvider = new ImageProvider();
        videoProvider.setListener(this);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);

        // Below API 23 permissions are granted at install, so loading starts at once. Otherwise a
        // missing permission is requested with code 6 and returns early, and loading waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //加权限判断
            if (StorageVersionCheck.isScopedStorage()) {
                // With scoped storage only read access is asked for; otherwise write access is
                // needed.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                    return;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                    return;
                }
            }
        }
        loadSelectedMedia();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, and only the first result counts. On denial nothing is
        // loaded and the grid stays empty.
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadSelectedMedia();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        completeView = (TextView) findViewById(R.id.tv_complete);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        cancelView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    /**
     * Called right after super.finish, so the slide-out replaces the default closing transition.
     */
    protected void initWindowExitAnim() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v)) return;
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_complete) {
            if (useEventBus) {
                // getSelectedList returns the adapter's own pick list, so this event carries that
                // reference.
                EventBus.getDefault().post(new SelectedEvent(adapter.getSelectedList()));
            } else {
                Intent intent = new Intent();
                CommonShowParam param = new CommonShowParam();
                param.videos = adapter.getSelectedList();
                intent.putExtra("select_data", param);
                // Result 101 is also what onActivityResult forwards when the preview itself
                // confirms.
                setResult(101, intent);
            }

            finish();
        }
    }

    private void loadSelectedMedia() {
        // The list that loadImages returns is not used here; items reach the grid only through the
        // provider callbacks.
        Subscription subscription = buildMediaObservable().subscribe();

        subscriptions.add(subscription);
    }

    @Override
    public void onLocalMediaCallback(IssueMediaItem object) {
        // 按照时间排序. The position is found on the main thread, where the list is changed.
        addMediaItem(object, SORT_BY_DATE);
    }

    /**
     * Finds a slot that keeps a newest-first order. Scanning from lastVideoIndex, it stops at the
     * first entry whose date is not later, or else returns the list size, which means append.
     * Dates are parsed as longs. Example: dates 500, 400, 300, lastVideoIndex 0 and a new date 450
     * stop at i = 1, so the item goes in at 1 and lastVideoIndex becomes 1.
     */
    private int findVideoIndex(IssueMediaItem object) {
        int index = selectedList.size();

        if (index > 0 && lastVideoIndex < index) {
            for (int i = lastVideoIndex; i < index; i++) {
                if (Long.parseLong(selectedList.get(i).date) <= Long.parseLong(object.date)) {
                    index = i;
                    break;
                }
            }
        }

        IKLog.info("GalleryActivity", "onVideoFind count = " + (index - lastVideoIndex) + "  title =" + object.localVideo.getTitle() + " Date = " + object.localVideo.getDate());
        lastVideoIndex = index;

        return index;
    }

    @Override
    public void onImageFind(IssueMediaItem object) {
        // -1 tells addMediaItem to append, keeping the order in which the provider reports images.
        int index = -1;

        addMediaItem(object, index);

        IKLog.info("GalleryActivity", "onImageFind = " + object.picUrl + " Date = " + object.date);
    }

    /**
     * The item is moved to the main thread before the adapter is touched, so provider callbacks on
     * other threads can call this. An index of -1 appends, SORT_BY_DATE computes the slot on the
     * main thread, and any other value inserts there. The GalleryManager list changes only when it
     * already has entries, and an insert only when the position lies inside it. An insert at its
     * very end is therefore not copied there.
     */
    private synchronized void addMediaItem(final IssueMediaItem item, final int index) {
        if (null == item) {
            return;
        }

        Subscription subscription = Observable.just(item).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<IssueMediaItem>() {
            @Override
            public void call(IssueMediaItem mediaItem) {
                int position = index == SORT_BY_DATE ? findVideoIndex(mediaItem) : index;
                if (position == -1) {
                    adapter.add(mediaItem);
                    if (!CollectionUtils.isEmpty(GalleryManager.getInstance().getMediaItems(false))) {
                        GalleryManager.getInstance().getMediaItems(false).add(mediaItem);
                    }
                } else {
                    adapter.insert(mediaItem, position);
                    List<IssueMediaItem> mediaItems = GalleryManager.getInstance().getMediaItems(false);
                    if (!CollectionUtils.isEmpty(mediaItems) && mediaItems.size() > position) {
                        mediaItems.add(position, mediaItem);
                    }
                }
            }
        }).subscribe(new DefaultSubscriber("GalleryActivity-->addData"));

        subscriptions.add(subscription);
    }

    private Observable<List<IssueMediaItem>> buildMediaObservable() {
        // observeOn moves the emission to an io thread, so loadImages inside toMediaObservable
        // runs there and not on the main thread.
        return Observable.just(videoProvider).observeOn(Schedulers.io()).flatMap(toMediaObservable);
    }

    private final Func1<ImageProvider, Observable<List<IssueMediaItem>>> toMediaObservable =
        new Func1<ImageProvider, Observable<List<IssueMediaItem>>>() {
            @Override
            public Observable<List<IssueMediaItem>> call(ImageProvider videoProvider) {
                return Observable.just(videoProvider.loadImages());
            }
        };

    @Override
    public void finish() {
        //取消或者停止任务
        if (videoProvider != null) {
            videoProvider.cancel();
        }
        GalleryManager.getInstance().release();
        if (null != adapter) {
            adapter.unsubscribe();
        }
        if (null != subscriptions) {
            subscriptions.clear();
        }
        super.finish();
        initWindowExitAnim();
    }

    @Override
    public void onItemClick(int index, final int type, IssueMediaItem item) {
        if (null != item && null != adapter) {
            // The preview screen needs native libraries, so it opens only once SoLoader has
            // run the task.
            SoLoader.runWhenLoaded(new Runnable() {
                @Override
                public void run() {
                    launchPicker(type);
                }
            }, this);
        }
    }

    /**
     * Sends the current picks, selectLimit as privacy and the tapped position as mediaType to the
     * preview. Its answer comes back in onActivityResult under request code 200.
     */
    private void launchPicker(int type) {
        CommonShowParam rightBarModel = new CommonShowParam();
        rightBarModel.text = "from_choice";
        rightBarModel.mediaType = type;
        rightBarModel.privacy = selectLimit;

        // Must be set before the preview opens. onActivityResult reads this list back to choose
        // how to restore the grid.
        GalleryManager.getInstance().setMediaItems(adapter.getData());
        rightBarModel.videos = adapter.getSelectedList();

        DMGT.gotoCommonShow(this, rightBarModel, 200);
    }

    @Override
    public void onSelectClick(int icount) {
        // Zero picks shows the plain complete label and disables the button, so an empty selection
        // cannot be confirmed. Otherwise the label carries the count.
        if (icount <= 0) {
            completeView.setText(AppContext.getString(R.string.inke_complete));
            completeView.setEnabled(false);
        } else {
            String sure = AppContext.getString(R.string.issue_choice_complete, icount);
            completeView.setText(sure);
            completeView.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            // Result 100 restores the returned picks here, and 101 forwards the preview's data and
            // closes. The early returns below skip super.onActivityResult.
            switch (resultCode) {
                case 100:
                    if (data == null) {
                        return;
                    }

                    CommonShowParam param = data.getParcelableExtra("select_data");
                    if (param == null) {
                        return;
                    }

                    // This local shadows the field; this.selectedList below is the grid's item
                    // list.
                    List<IssueMediaItem> selectedList = param.videos;
                    if (selectedList == null) {
                        return;
                    }

                    // If the preview left items in GalleryManager, that list becomes the grid data
                    // and the returned picks become the adapter's selection. Otherwise isSelected
                    // is recomputed off the main thread and applied on it.
                    List<IssueMediaItem> copyData = GalleryManager.getInstance().getMediaItems(false);
                    if (CollectionUtils.isEmpty(copyData)) {
                        Subscription subscription = Observable.just(this.selectedList).observeOn(Schedulers.computation()).map(filterSelected(selectedList)).observeOn(AndroidSchedulers.mainThread()).doOnNext(applyResult(selectedList)).subscribe(new DefaultSubscriber("GalleryActivity-->onActivityResult"));
                        subscriptions.add(subscription);
                    } else {
                        this.selectedList.clear();
                        this.selectedList.addAll(copyData);
                        adapter.setSelectedList(selectedList);
                        adapter.setData(this.selectedList);
                        onSelectClick(selectedList.size());
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    break;
                case 101:
                    if (useEventBus) {
                        CommonShowParam showParam = data.getParcelableExtra("select_data");
                        if (showParam == null) {
                            return;
                        }

                        List<IssueMediaItem> selectList = showParam.videos;
                        if (selectList == null) {
                            return;
                        }

                        EventBus.getDefault().post(new SelectedEvent(selectList));
                    } else {
                        setResult(101, data);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks each grid item selected when the returned list contains it, so it depends on
     * IssueMediaItem equality. Items are changed in place and the same list is returned; an empty
     * input gives null.
     */
    private Func1<List<IssueMediaItem>, List<IssueMediaItem>> filterSelected(final List<IssueMediaItem> selectedList) {
        return new Func1<List<IssueMediaItem>, List<IssueMediaItem>>() {
            @Override
            public List<IssueMediaItem> call(List<IssueMediaItem> issueMediaItemList) {
                if (CollectionUtils.isEmpty(issueMediaItemList)) {
                    return null;
                }

                for (IssueMediaItem item : issueMediaItemList) {
                    if (null == item) continue;
                    item.isSelected = selectedList.contains(item);
                }

                return issueMediaItemList;
            }
        };
    }

    /**
     * On the main thread, installs the returned picks in the adapter and updates the Complete
     * button. It then points the field at the processed list, the same object filterSelected
     * received, before redrawing. Empty input leaves everything untouched.
     */
    private Action1<List<IssueMediaItem>> applyResult(final List<IssueMediaItem> result) {
        return new Action1<List<IssueMediaItem>>() {
            @Override
            public void call(List<IssueMediaItem> finalItems) {
                if (CollectionUtils.isEmpty(finalItems)) return;

                adapter.setSelectedList(result);
                onSelectClick(result.size());
                selectedList = finalItems;
                adapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Runs the same cleanup again for when the activity is destroyed without going through
        // finish.
        if (null != adapter) {
            adapter.unsubscribe();
        }
        if (null != subscriptions) {
            subscriptions.clear();
        }
        super.onDestroy();
    }

    /**
     * Payload for the default EventBus. items holds the list reference it was given, either the
     * adapter's picks or the preview's result.
     */
    public static class SelectedEvent {
        public List<IssueMediaItem> items;

        public SelectedEvent(List<IssueMediaItem> data) {
            items = data;
        }
    }

    protected static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private GalleryAdapter adapter;

        GridSpacingDecoration(GalleryAdapter adapter, Context context) {
            // Half a dp in pixels; every offset below is a multiple of this value s.
            spacing = DensityUtils.dpToPx(context, 0.5f);
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (adapter == null) {
                return;
            }

            int index = parent.getChildAdapterPosition(view);
            // getChildAdapterPosition gives -1 for views no longer in the adapter, and those get
            // no offsets.
            if (index < 0 || index >= adapter.getItemCount()) return;

            // Each cell gets 2s of horizontal offset in total, so all three columns stay the same
            // width. Neighbouring offsets add up to 3s: 2s plus s, then s plus 2s. With s = 1 px
            // every column gap is 3 px.
            switch (index % 3) {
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
            }
            // 2s above and below each cell puts rows 4s apart.
            outRect.top = spacing * 2;
            outRect.bottom = spacing * 2;
        }
    }
}
