/*
 * Shows a bottom-sheet grid of device images, grouped into albums by an ImageScanner, and turns a
 * tap into a camera capture or a crop or send dialog. On attach it checks storage permission; if
 * the permission is missing, it registers on EventBus, requests it and scans only when a granted
 * ImageStateEvent arrives. Scan results fill the grid with the first album, and the title opens
 * ChoosePhotoAlbumChooseDialog, which calls back onAlbumChosen to swap the grid contents.
 * PickDialogState holds the owner activity and a stack containing this dialog, so a later send
 * dialog can close the whole flow; detaching or setting a dismiss listener resets it.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.dialog.DialogLauncher;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.cell.ImgThumbnailCell;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.LocalImageItem;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.event.ImageStateEvent;
import com.quavatro.cyvozo.mechanism.localimage.ImageScanner;
import com.quavatro.cyvozo.mechanism.localimage.LocalImageLoader;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import de.greenrobot.event.EventBus;

public class PickLocalImageDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, ChoosePhotoAlbumChooseDialog.PhotoAlbumChosenListener {
    private GridView gridView;
    /**
     * Copies each album's image list on replace, so the grid never holds a scanned album's list
     * itself.
     */
    private ListReplaceAdapter<LocalImageItem> adapter;
    private ArrayList<LocalImageItem> images;
    /**
     * Null until a scan finishes while this dialog is showing; it is passed as is to the album
     * dialog, which marks its selection on these same objects.
     */
    private ArrayList<PhotoAlbum> albums;
    private TextView titleView;
    private ImageButton backButton;
    /**
     * Chooses which capture call and which crop or send dialog a tap leads to; 1001 is also the
     * fallback request code for types not listed.
     */
    private int pickType = 1001;
    /**
     * Read by show(); assigned only after the views are built.
     */
    private Context context;
    private ImageScanner imageScanner;

    /**
     * Callback for one scan: it brackets the scan with a loading dialog and puts the result into
     * the grid.
     */
    private class ScanListener implements ImageScanner.ScanCallback {
        private LoadingDialog loadingDialog = null;

        public ScanListener() {
        }

        public void onScanStart() {
            IKLog.info("FindPickImgException", "PickLocalImageDialog--onPreExecute");
            this.loadingDialog = new LoadingDialog(PickLocalImageDialog.this.getContext());
            this.loadingDialog.show();
        }

        public void onScanFinished(ArrayList<PhotoAlbum> albums) {
            IKLog.info("FindPickImgException", "PickLocalImageDialog--onScanComplete ");
            // Dismisses whatever loading dialog onScanStart created; the checks below only log its
            // state.
            DialogHelper.dismissSafely(this.loadingDialog);
            if (this.loadingDialog == null) {
                IKLog.info("FindPickImgException", "PickLocalImageDialog--onScanComplete- loadingDialog= null");
            } else if (this.loadingDialog.isShowing()) {
                IKLog.info("FindPickImgException", "PickLocalImageDialog--onScanComplete-loadingDialog-isShowing");
            }
            IKLog.info("FindPickImgException", "PickLocalImageDialog--onScanComplete-dismissDialog done ");
            // A result that arrives after the picker has closed is dropped.
            if (PickLocalImageDialog.this.isShowing()) {
                PickLocalImageDialog.this.albums = albums;
                // With no albums but mounted storage, one named album is created so the album
                // dialog has an entry, and the title keeps its initial text. Unmounted storage
                // gets only a toast and leaves albums as the empty or null result.
                if (CollectionUtils.isEmpty(albums)) {
                    if (AppUtils2.isExternalStorageMounted()) {
                        PickLocalImageDialog.this.albums = new ArrayList();
                        PhotoAlbum defaultAlbum = new PhotoAlbum(AppContext.getString(R.string.userhome_allphotos));
                        PickLocalImageDialog.this.albums.add(0, defaultAlbum);
                        PickLocalImageDialog.this.adapter.replaceItems(PickLocalImageDialog.this.albums.get(0).images);
                        return;
                    }
                    ToastUtils.show(AppContext.getString(R.string.userhome_sdcard_unmounted_tip));
                    return;
                }
                // Example: albums [Camera, Screenshots] set the title to Camera, mark Camera
                // selected and show its images.
                PickLocalImageDialog.this.setTitleText(albums.get(0).name);
                albums.get(0).selected = true;
                PickLocalImageDialog.this.adapter.replaceItems(albums.get(0).images);
                return;
            }
            IKLog.info("FindPickImgException", "PickLocalImageDialog not Showing return");
        }
    }

    /**
     * initState must run before initViews, because the grid cell size is computed from the
     * activity it stores.
     */
    public PickLocalImageDialog(Activity activity) {
        super(activity, R.style.BottomShowDialog);
        initState(activity);
        initViews(activity);
        this.context = activity;
    }

    /**
     * The cast means the owner must be a CyvoZoBaseActivity, or construction throws
     * ClassCastException. Each new picker replaces the shared stack with a fresh one that holds
     * only itself.
     */
    private void initState(Activity dialogOwner) {
        PickDialogState.currentActivity = (CyvoZoBaseActivity) dialogOwner;
        setOwnerActivity(dialogOwner);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        PickDialogState.dialogStack = new Stack();
        PickDialogState.dialogStack.push(this);
    }

    private void initViews(Activity activity) {
        setContentView(R.layout.dialog_pickimage);
        this.backButton = (ImageButton) findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setOnClickListener(this);
        this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_arrow_up, 0);
        setTitleText(AppContext.getString(R.string.userhome_all_photos));
        this.gridView = (GridView) findViewById(R.id.grid);
        this.gridView.setOnItemClickListener(this);
        // Cells are square: their height copies the width derived from the stored activity.
        ImgThumbnailCell.itemWidth = AppUtils2.getGridItemWidth(PickDialogState.currentActivity);
        ImgThumbnailCell.itemHeight = ImgThumbnailCell.itemWidth;
        this.adapter = new ListReplaceAdapter(ImgThumbnailCell.class);
        this.gridView.setAdapter(this.adapter);
        // The grid starts empty until a scan or an album choice replaces the items.
        this.images = new ArrayList();
        this.adapter.replaceItems(this.images);
    }

    private void setTitleText(String text) {
        this.titleView.setText(text);
    }

    public void setPickType(int type) {
        this.pickType = type;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                return;
            case R.id.title:
                // The album dialog gets the scanned list itself, so its selection flags persist
                // between openings.
                ChoosePhotoAlbumChooseDialog photoAlbumChooseDialog = new ChoosePhotoAlbumChooseDialog(getOwnerActivity(), this.albums);
                photoAlbumChooseDialog.setOnPhotoAlbumChosenListener(this);
                photoAlbumChooseDialog.show();
                return;
            default:
                return;
        }
    }

    /**
     * Releases the thumbnail cache after every dismiss, including those from the back button, from
     * item taps and from the send dialog walking the stack.
     */
    public void dismiss() {
        super.dismiss();
        LocalImageLoader.getInstance().clearCache();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int idx, long id) {
        LocalImageItem item = this.adapter.getItem(idx);
        // For the camera cell, the picker closes first and a capture starts from the owner
        // activity. Types 15 and 16 use startImageCapture with pickType itself. Types 2035, 9, 8,
        // 13 and 14 use the return-data variant with the same code. Any other type, 12 included,
        // falls back to 1001.
        if (item.isCamera) {
            dismiss();
            // Without an owner activity there is nothing to launch from, so the tap only closes
            // the picker.
            if (getOwnerActivity() == null) {
                return;
            }
            if (this.pickType == 2035) {
                AppUtils2.startImageCaptureWithReturnData((CyvoZoBaseActivity) getOwnerActivity(), this.pickType);
                return;
            } else if (this.pickType == 9) {
                AppUtils2.startImageCaptureWithReturnData((CyvoZoBaseActivity) getOwnerActivity(), 9);
                return;
            } else if (this.pickType == 8) {
                AppUtils2.startImageCaptureWithReturnData((CyvoZoBaseActivity) getOwnerActivity(), 8);
                return;
            } else if (this.pickType == 16 || this.pickType == 15) {
                AppUtils2.startImageCapture((CyvoZoBaseActivity) getOwnerActivity(), this.pickType);
                return;
            } else if (this.pickType == 13) {
                AppUtils2.startImageCaptureWithReturnData((CyvoZoBaseActivity) getOwnerActivity(), 13);
                return;
            } else if (this.pickType == 14) {
                AppUtils2.startImageCaptureWithReturnData((CyvoZoBaseActivity) getOwnerActivity(), 14);
                return;
            } else {
                AppUtils2.startImageCaptureWithReturnData((CyvoZoBaseActivity) getOwnerActivity(), 1001);
                return;
            }
        }
        // Without scoped storage the item's file path is read directly.
        if (!StorageVersionCheck.isScopedStorage()) {
            handleImage(item.path);
            return;
        }
        // On Android Q the image is copied from the media store into the cache off the main thread
        rx.Observable.just(item).subscribeOn(rx.schedulers.Schedulers.io()).map(imageItem -> PickLocalImageDialog.this.copyToCache(imageItem)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnError((rx.functions.Action1<Throwable>) throwable -> {
            onProcessError(throwable);
        }).subscribe(imagePath -> {
            PickLocalImageDialog.this.onImageProcessed(imagePath);
        });
    }

    /**
     * Builds the item's media store URI by appending its id; for example, id 42 gives the external
     * images URI followed by /42. It asks the ImageCache service to write that image into a new
     * cache file named by the current time. The result is the file path, or null when the service
     * is missing or saving fails.
     */
    private String copyToCache(LocalImageItem item) {
        String imageId = String.valueOf(item.imageId);
        Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String strUri = externalUri.toString() + File.separator + imageId;
        Uri uri = Uri.parse(strUri);
        String path = new File(getContext().getCacheDir(), "temp_" + System.currentTimeMillis() + ".png").getAbsolutePath();
        ImageCache ce = ServiceLocator.getInstance().getService(ImageCache.class);
        if (ce == null) {
            return null;
        }
        if (ce.saveUri(uri, path)) {
            return path;
        }
        return null;
    }

    private static void onProcessError(Throwable throwable) {
    }

    /**
     * Runs on the main thread with the result of copyToCache; a null or empty path ends in a toast
     * instead of a dialog.
     */
    private void onImageProcessed(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show("图片处理失败");
        } else {
            handleImage(path);
        }
    }

    /**
     * An existing file opens a follow-up dialog chosen by pickType: type 9 opens the send dialog
     * with the path, and every other type opens the crop dialog with a mode. For example, 2035
     * gives mode 3, 15 or 16 give 11, and unlisted types give 1. A missing file only shows a
     * toast.
     */
    private void handleImage(String imagePath) {
        File picFile = new File(imagePath);
        if (picFile.exists()) {
            if (this.pickType == 2035) {
                DialogLauncher.showCropDialog(getContext(), picFile, 3);
            } else if (this.pickType == 9) {
                DialogLauncher.showSendDialog(getContext(), imagePath, 9);
            } else if (this.pickType == 8) {
                DialogLauncher.showCropDialog(getContext(), picFile, 8);
            } else if (this.pickType == 16 || this.pickType == 15) {
                DialogLauncher.showCropDialog(getContext(), picFile, 11);
            } else if (this.pickType == 12) {
                DialogLauncher.showCropDialog(getContext(), picFile, 12);
            } else if (this.pickType == 13) {
                DialogLauncher.showCropDialog(getContext(), picFile, 13);
            } else if (this.pickType == 14) {
                DialogLauncher.showCropDialog(getContext(), picFile, 14);
            } else {
                DialogLauncher.showCropDialog(getContext(), picFile, 1);
            }
        } else {
            ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
        }
    }

    /**
     * Registering a listener also empties the shared stack and drops the stored activity, at once
     * rather than when the dialog closes.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        PickDialogState.dialogStack.clear();
        PickDialogState.currentActivity = null;
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IKLog.info("FindPickImgException", "PickLocalImageDialog--onAttachedToWindow ");
        // Without storage permission, scanning waits for the permission result event
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Scoped storage needs READ_EXTERNAL_STORAGE and older storage models need
            // WRITE_EXTERNAL_STORAGE; a result of 0 means PERMISSION_GRANTED.
            if (StorageVersionCheck.isScopedStorage()) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    // Registering only when not yet registered avoids EventBus rejecting a second
                    // registration of the same subscriber.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    // The request goes through the top activity, so its result reaches that
                    // activity; this dialog learns of it only through ImageStateEvent.
                    ServiceLocator.getInstance().getTopActivity().requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 6);
                    IKLog.info("FindPickImgException", "PickLocalImageDialog--loadImages Q return");
                    return;
                }
            } else if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                ServiceLocator.getInstance().getTopActivity().requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 6);
                IKLog.info("FindPickImgException", "PickLocalImageDialog--loadImages <Q return");
                return;
            }
        }
        // Below Android M, or with the permission already held, scanning starts at once.
        scanImages();
    }

    /**
     * EventBus delivers this on the main thread, and only while the dialog is registered, which
     * happens only after a permission request in onAttachedToWindow.
     */
    public void onEventMainThread(ImageStateEvent event) {
        // Only a granted state triggers a scan; other states are ignored.
        if (event.state == PackageManager.PERMISSION_GRANTED) {
            scanImages();
        }
    }

    /**
     * Undoes the registration and resets PickDialogState, so the stack and activity reference are
     * cleared once the window goes away.
     */
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PickDialogState.dialogStack.clear();
        PickDialogState.currentActivity = null;
    }

    /**
     * Each call makes a new scanner and listener; the results arrive through ScanListener.
     */
    private void scanImages() {
        IKLog.info("FindPickImgException", "PickLocalImageDialog-scanImages");
        this.imageScanner = new ImageScanner(getContext());
        this.imageScanner.scan(new ScanListener());
    }

    /**
     * Only the grid contents change; the title text is left as it was.
     */
    public void onAlbumChosen(PhotoAlbum album) {
        this.adapter.replaceItems(album.images);
    }

    /**
     * Skips showing when the context is not a live, non-finishing Activity or the dialog is
     * already showing; on API 17 and up a destroyed activity is also skipped. A BadTokenException
     * from a window token that is gone is caught and printed.
     */
    public void show() {
        try {
            if (this.context == null) {
                return;
            }
            if (!(this.context instanceof Activity) || ((Activity) this.context).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) this.context).isDestroyed() && !isShowing()) {
                    super.show();
                }
            } else if (!isShowing()) {
                super.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
