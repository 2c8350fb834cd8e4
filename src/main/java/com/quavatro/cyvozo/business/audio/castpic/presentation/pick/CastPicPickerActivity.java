/*
 * Lets the user pick one local image to cast into an audio live room. The activity first makes
 * sure it has storage permission, then an ImageScanner fills the grid with the first scanned
 * album, and the back button opens an album chooser that swaps the grid's data. Tapping a
 * thumbnail's check area posts a PickEvent over EventBus, and this activity receives it to keep a
 * single selected item and cell. The cast button submits that item through CastPicManager and
 * closes the picker. On scoped storage each image is first copied from the media store into the
 * cache directory on an IO thread, and the copied path is what gets opened or cast.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.pick;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.business.audio.castpic.domain.CastPicManager;
import com.quavatro.cyvozo.business.audio.castpic.presentation.detail.CastPicAlbumChooseDialog;
import com.quavatro.cyvozo.business.audio.castpic.presentation.detail.CastPicChangedEvent;
import com.quavatro.cyvozo.business.audio.castpic.presentation.detail.CastPicDetailView;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickDialogState;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.LocalImageItem;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.cyvozo.mechanism.localimage.ImageScanner;
import com.quavatro.cyvozo.mechanism.localimage.LocalImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioPicScreen;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;

/**
 * Implements three listener roles, so button clicks, grid taps and album choice all route back
 * into this single instance.
 */
@StatusBarStyle(flags = 256)
public class CastPicPickerActivity extends CyvoZoBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CastPicAlbumChooseDialog.OnPhotoAlbumChosenListener {
    private ImageButton backButton;
    private TextView cancelButton;
    private GridView gridView;
    private BindingListAdapter<LocalImageItem> adapter;
    /**
     * Empty list given to the adapter so the grid has data before the scan finishes.
     */
    private ArrayList<LocalImageItem> items;

    /**
     * Set by the scan callback; when the scan finds nothing it becomes a list holding one empty
     * placeholder album.
     */
    private ArrayList<PhotoAlbum> albums;
    /**
     * Boolean intent extra; true shows the replace tip instead of the cast tip, and a missing
     * extra counts as false.
     */
    public static final String CASTING_STATUS = "CASTING_STATUS";
    private ImageScanner imageScanner;
    private TextView castButton;   // 铺图按钮
    /**
     * Null until the first PickEvent arrives; while it is null the cast button does nothing.
     */
    private LocalImageItem selectedItem;//button发图用
    /**
     * Cell paired with selectedItem, kept so its check mark can be reset when another image is
     * picked.
     */
    private CastPicThumbnailCell selectedCell;

    private TextView castTipView;
    private TextView emptyAlbumView;
    private TextView emptyAlbumTipView;

    private CastPicDetailView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Open animation, paired with the close animation that finish applies.
        overridePendingTransition(R.anim.activity_open_fast, R.anim.empyt_anim);
        this.initViews();
        // Registered for CastPicChangedEvent and PickEvent until onDestroy unregisters it.
        registerEventBus();
        // Starts the scan right away, or defers it to the permission callback.
        checkStoragePermission();

    }

    /**
     * Scoped storage asks for the read permission and legacy storage for the write permission,
     * both with request code 6; the scan
     * starts right away only when it is already granted, otherwise it waits for
     * onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        // Below Android M permissions are granted at install, so control falls straight through to
        // the scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (StorageVersionCheck.isScopedStorage()) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                    return;
                }
            } else {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                    return;
                }
            }
        }

        startImageScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is PERMISSION_GRANTED; a denied or cancelled request, which gives empty results,
        // leaves the grid on its empty initial list.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            startImageScan();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the LocalImageLoader cache that the thumbnail cells fill while binding.
        LocalImageLoader.getInstance().clearCache();
        this.unregisterEventBus();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the close animation applies to this exit.
        overridePendingTransition(R.anim.empyt_anim, R.anim.activity_close_fast);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            // The chooser lists the scanned albums, and picking one calls back into
            // onPhotoAlbumChosen.
            CastPicAlbumChooseDialog dialog = new CastPicAlbumChooseDialog(this, this.albums);
            dialog.setOnPhotoAlbumChosenListener(this);
            dialog.show();
        } else if (id == R.id.cancel) {
            this.finish();
        } else if (id == R.id.cast) {//点击"铺图"按钮
            if (selectedItem == null) return;

            if (StorageVersionCheck.isScopedStorage()) {
                // Scoped storage gives no direct file path, so the image is copied to the cache
                // first and the result arrives on the main thread.
                loadImageAsync(selectedItem.imageId).subscribe(this::handleProcessedImage);
            } else {
                // On legacy storage the file path is used directly, and an empty path is ignored
                // without feedback.
                if (!TextUtils.isEmpty(selectedItem.path))
                    submitImage(selectedItem.path);
            }

        }
    }

    private void handleProcessedImage(String url) {
        // A null result from copyImageToCache, meaning no ImageCache service or a failed save,
        // lands here and shows a failure toast.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("图片处理失败");
            return;
        }

        submitImage(url);
    }

    private void submitImage(String path) {
        // Hands the path to the cast manager with fixed type and scene strings, closes the picker,
        // then records a tracking event that carries the manager's current live id.
        CastPicManager.getInstance().castPic(path, "image", "audiolive");
        finish();
        TrackRadioPicScreen trackRadioPicScreen = new TrackRadioPicScreen();
        trackRadioPicScreen.live_id = CastPicManager.getInstance().getLiveId();
        trackRadioPicScreen.pos = "1";
        RoomTracker.track(trackRadioPicScreen);
    }

    //选择的图片单个预览
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//parent:父控件;view：子控件（item）
        // A plain tap on a thumbnail opens a detail preview and does not change the selection.
        LocalImageItem item = this.adapter.getItem(position);

        if (StorageVersionCheck.isScopedStorage()) {
            loadImageAsync(item.imageId).subscribe(url -> openProcessedImage(view, url));
        } else {
            // Scene value 2 matches the one given to detailView in initViews.
            if (!TextUtils.isEmpty(item.path))
                DMGT.gotoCastPicDetail(this, view, item.path, 2);
        }

    }

    private void openProcessedImage(View view, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("图片处理失败");
            return;
        }

        DMGT.gotoCastPicDetail(this, view, url, 2);
    }

    // copies the media-store image into the cache dir off the main thread, result delivered on the main thread
    private Observable<String> loadImageAsync(int id) {
        // just emits the id on the caller's thread, the first observeOn moves the copy in map onto
        // the IO scheduler, and the second hands the path back to the main thread for UI work.
        return Observable.just(Integer.valueOf(id))
                .observeOn(rx.schedulers.Schedulers.io())
                .map(this::copyImageToCache)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    private String copyImageToCache(Integer integer) {
        // Builds the media-store content URI for the row id, for example id 42 gives the external
        // images content URI followed by "/42".
        Uri sourceUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + integer);
        // Each call writes a new file named with the current milliseconds, so repeated taps leave
        // separate copies.
        String cachePath = new File(getCacheDir(), "temp_" + System.currentTimeMillis() + ".png").getAbsolutePath();
        ImageCache imageCache = ServiceLocator.getInstance().getService(ImageCache.class);
        // A null return signals failure, and both callers turn it into a toast.
        if (imageCache == null) return null;
        if (imageCache.saveUri(sourceUri, cachePath))
            return cachePath;
        return null;
    }

    @Override
    public void onPhotoAlbumChosen(PhotoAlbum album) {
        // Replaces the grid data with the chosen album's images.
        this.adapter.setData(album.images);
    }

    private void initViews() {
        this.setContentView(R.layout.cast_pic_picker_dialog);
        this.backButton = (ImageButton) this.findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.cancelButton = (TextView) this.findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(this);
        this.gridView = (GridView) this.findViewById(R.id.grid);
        this.gridView.setOnItemClickListener(this);
        this.castButton = this.findViewById(R.id.cast);
        this.castButton.setOnClickListener(this);
        // A missing extra defaults to false, which selects the cast tip.
        boolean castingStatus = this.getIntent().getBooleanExtra(CASTING_STATUS, false);
        this.castTipView = this.findViewById(R.id.cast_tip);
        this.castTipView.setText(castingStatus ? this.getResources().getString(R.string.audio_cast_pic_replace_tip) :
                this.getResources().getString(R.string.audio_cast_pic_cast_tip));

        this.emptyAlbumView = this.findViewById(R.id.empty_album);
        this.emptyAlbumTipView = this.findViewById(R.id.empty_album_tip);
        this.detailView = this.findViewById(R.id.detail_view);
        this.detailView.setFromScene(2);
        // Shared static reference to this activity, read right below to measure the grid item
        // width.
        PickDialogState.currentActivity = this;
        // Cells are square and sized from the grid item width; these statics must be set before
        // the adapter creates any cell.
        CastPicThumbnailCell.thumbHeight = CastPicThumbnailCell.thumbWidth = AppUtils2.getGridItemWidth(
                PickDialogState.currentActivity);
        // The adapter builds a CastPicThumbnailCell for each item and calls its bind.
        this.adapter = new BindingListAdapter<LocalImageItem>(CastPicThumbnailCell.class);
        this.gridView.setAdapter(this.adapter);
        this.items = new ArrayList<LocalImageItem>();
        this.adapter.setData(this.items);
    }

    private void startImageScan() {
        this.imageScanner = new ImageScanner(this);
        // The callback shows a loading dialog while scanning and fills the grid when the scan
        // finishes.
        this.imageScanner.scan(new AlbumScanCallback());
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any non-null CastPicChangedEvent closes the picker.
     */
    public void onEventMainThread(CastPicChangedEvent event) {
        if (event == null) return;
        this.finish();
    }

    public void onEventMainThread(PickEvent event) {

        // Any pick enables the cast button, including a repeat pick of the current image.
        this.castButton.setEnabled(true);
        if (this.selectedItem != null) {//初始点击时，不成立
            // Picking the same image again matches by imageId, so the selection stays as it is.
            if (this.selectedItem.imageId == event.item.imageId) {
                return;
            }
            // Deselects the previous item and resets its cell's check mark before switching.
            this.selectedItem.selected = false;
            this.selectedCell.resetCheckState();//图片上的勾
        }
        // Marking the item selected lets later binds of its cell read the state.
        event.item.selected = true;
        event.cell.clearCheckState();//图片上的勾
        this.selectedItem = event.item;
        this.selectedCell = event.cell;
    }

    private class AlbumScanCallback implements ImageScanner.ScanCallback {
        /**
         * Created in onScanStart and dismissed in onScanFinished.
         */
        private LoadingDialog loadingDialog = null;

        @Override
        public void onScanStart() {
            this.loadingDialog = new LoadingDialog(CastPicPickerActivity.this);
            this.loadingDialog.show();
        }

        @Override
        public void onScanFinished(ArrayList<PhotoAlbum> albums) {
            DialogHelper.dismissSafely(this.loadingDialog);
            CastPicPickerActivity.this.albums = albums;
            // With albums, the first one is shown, marked selected and its name set as the title.
            if (!CollectionUtils.isEmpty(albums)) {
                CastPicPickerActivity.this.emptyAlbumView.setVisibility(View.GONE);
                CastPicPickerActivity.this.emptyAlbumTipView.setVisibility(View.GONE);
                CastPicPickerActivity.this.setTitle(albums.get(0).name);
                albums.get(0).selected = true;
                CastPicPickerActivity.this.adapter.setData(albums.get(0).images);
            } else {
                // With no albums and unmounted storage, only a toast is shown; albums keeps the
                // scanner's empty result and the empty views stay unchanged.
                if (!AppUtils2.isExternalStorageMounted()) {
                    ToastUtils.show(AppContext.getString(R.string.userhome_sdcard_unmounted_tip));
                    return;
                }
                CastPicPickerActivity.this.emptyAlbumView.setVisibility(View.VISIBLE);
                CastPicPickerActivity.this.emptyAlbumTipView.setVisibility(View.VISIBLE);
                CastPicPickerActivity.this.castTipView.setVisibility(View.GONE);
                // A placeholder album with no images, so the chooser still has one entry to show.
                CastPicPickerActivity.this.albums = new ArrayList<PhotoAlbum>();
                PhotoAlbum photoAlbum = new PhotoAlbum(AppContext.getString(R.string.userhome_allphotos));
                CastPicPickerActivity.this.albums.add(0, photoAlbum);
                CastPicPickerActivity.this.adapter.setData(CastPicPickerActivity.this.albums.get(0).images);
            }
        }
    }
}
