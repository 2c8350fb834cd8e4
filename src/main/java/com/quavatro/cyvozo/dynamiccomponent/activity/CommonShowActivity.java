/*
 * Shows one media entry, passed as a CommonShowParam extra, full screen in an image view or in one
 * of two video views. onCreate prepares the native libraries and the video editor context, makes
 * the status bar transparent and binds the views. parseIntent then chooses the behaviour from
 * param.text (feed, create or choice) and from the type of the first picture. The from and
 * mediaType fields it sets then drive the overflow menu, back handling, pausing in onStop and the
 * two save actions. Images saved from the feed get a text watermark drawn in their bottom-right
 * corner.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.BottomItemSheetDialog;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.shortvideo.util.LicenseLoader;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.callback.ActionListener;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.common.CommonShowParam;
import com.quavatro.cyvozo.dynamiccomponent.manager.IssueManager;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.dynamiccomponent.view.CommonImageShowView;
import com.quavatro.cyvozo.dynamiccomponent.view.CommonVideoShowView;
import com.quavatro.cyvozo.dynamiccomponent.view.EditorVideoShowView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedPic;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedVideo;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@StatusBarStyle
public class CommonShowActivity extends CyvoZoBaseActivity implements View.OnClickListener {

    /**
     * DATA is the extra key for the CommonShowParam; the FROM values are what parseIntent compares
     * param.text against.
     */
    public static final String DATA = "data";
    public static final String FROM = "from";
    public static final String FROM_FEED = "from_feed";
    public static final String FROM_CREATE = "from_create";
    public static final String FROM_CHOICE = "from_choice";

    private RelativeLayout bottomLayout;
    private TextView completeButton;
    private TextView positionText;
    private ImageView backButton;
    private ImageView moreButton;
    private RelativeLayout actionBarLayout;
    /**
     * Video taps pass this value to setActionBar and then flip it, so the bars show the state from
     * before the tap.
     */
    private boolean actionBarVisible = false;
    public String from = FROM_FEED;
    private CommonImageShowView imageShowView;
    private CommonVideoShowView videoShowView;
    private EditorVideoShowView editorVideoShowView;
    private boolean useEditorVideo;
    /**
     * Built only for feed entries. downloadAndSave stamps it onto saved images using these sizes,
     * and saveImage writes it to a PNG for the video save.
     */
    private Bitmap waterBitmap;
    private int waterWidth;
    private int waterHeight;

    /**
     * Copies the isDragLoadMore flag from setSelctStatus; while it is true, setActionBar keeps the
     * bottom bar hidden in choice mode.
     */
    private boolean isSelected;
    /**
     * Either "type_image" or "type_video", set by parseIntent; the menu, onStop and back handling
     * branch on it.
     */
    private String mediaType = "type_image";

    /**
     * ItemClickHandler switches on these label strings, so each label must match its case exactly.
     */
    private BottomItemSheetDialog.SheetItem deleteItem = new BottomItemSheetDialog.SheetItem("删除", 0xFFFF506D);
    private BottomItemSheetDialog.SheetItem reportItem = new BottomItemSheetDialog.SheetItem("举报", 0xFF007AFF);
    private BottomItemSheetDialog.SheetItem saveImageItem = new BottomItemSheetDialog.SheetItem("保存图片", 0xFF007AFF);
    private BottomItemSheetDialog.SheetItem saveVideoItem = new BottomItemSheetDialog.SheetItem("保存视频", 0xFF007AFF);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoLoader.runWhenLoaded(null, this);
        FastVideoEditor.initContext(this, LicenseLoader.getInstance().getLicenseFilePath());
        setContentView(R.layout.component_common_show);
        // From API 23 the content is laid out under a transparent status bar; initViews pads the
        // top container by the bar height to make up for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // initViews must run first, because parseIntent changes the visibility of the views it
        // binds.
        initViews();
        parseIntent();
    }

    /**
     * The create flow offers only the delete item.
     */
    private List<BottomItemSheetDialog.SheetItem> buildCreateMenu() {
        List<BottomItemSheetDialog.SheetItem> list = new ArrayList<>();
        list.add(deleteItem);
        return list;
    }

    /**
     * The save entry follows mediaType, so this menu is correct only once parseIntent has set the
     * type; report is always appended.
     */
    private List<BottomItemSheetDialog.SheetItem> buildDefaultMenu() {
        List<BottomItemSheetDialog.SheetItem> list = new ArrayList<>();
        if (mediaType.equals("type_image")) {
            list.add(saveImageItem);
        } else {
            list.add(saveVideoItem);
        }
        list.add(reportItem);
        return list;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the activity keeps its defaults (feed, image) and loads no
            // content.
            if (intent.getParcelableExtra(DATA) == null) return;
            CommonShowParam param = intent.getParcelableExtra(DATA);
            from = param.text;
            switch (from) {
                case FROM_FEED:
                    // The watermark text is a fixed label followed by param.address.
                    waterBitmap = getWaterBitmap("映客号 " + param.address);
                    waterWidth = waterBitmap.getWidth();
                    waterHeight = waterBitmap.getHeight();
                    break;
                case FROM_CHOICE:
                    moreButton.setVisibility(View.GONE);
                    completeButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    break;
                case FROM_CREATE:
                    moreButton.setImageResource(R.drawable.home_page_del);
                    moreButton.setVisibility(View.GONE);
                    break;
            }
            // Choice mode is always shown as images. Otherwise a first picture of type 1 means
            // image and any other type means video, so pictures must hold at least one item.
            if (from.equals(FROM_CHOICE) || param.pictures.get(0).type == 1) {
                // 图片 type = 1
                mediaType = "type_image";
                imageShowView.setVisibility(View.VISIBLE);
                imageShowView.setData(this, param);
                // Only feed images start with the bars hidden, since actionBarVisible is still
                // false here.
                if (from.equals(FROM_FEED)) {
                    setActionBar(actionBarVisible);
                }
                // The title doubles as the feed id for tracking, so an empty title skips the
                // event.
                if (!TextUtils.isEmpty(param.title)) {
                    TrackFeedPic trackFeedPic = new TrackFeedPic();
                    trackFeedPic.feed_id = param.title;
                    EventTracker.track(trackFeedPic);
                }
            } else {
                mediaType = "type_video";
                IssueMediaItem item = param.pictures.get(0);
                // A localVideo with an empty path means the video lives in IssueManager's shared
                // editor rather than in a file. If there is no editor, the screen closes.
                if (item.localVideo != null && TextUtils.isEmpty(item.localVideo.getPath())) {
                    useEditorVideo = true;
                    editorVideoShowView.setVisibility(View.VISIBLE);
                    if (IssueManager.getInstance().getVideoEditor() == null) {
                        finish();
                        // Return right away so that no further setup runs on a finishing activity.
                        return;
                    }
                    editorVideoShowView.setData(IssueManager.getInstance().getVideoEditor());
                    editorVideoShowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Worked trace from false: the first tap calls setActionBar(false) and
                            // then sets the flag to true, so the second tap is the one that shows
                            // the bars.
                            setActionBar(actionBarVisible);
                            actionBarVisible = !actionBarVisible;
                        }
                    });
                } else {
                    videoShowView.setVisibility(View.VISIBLE);
                    videoShowView.setOnClick(new ActionListener() {
                        @Override
                        public void onAction() {
                            setActionBar(actionBarVisible);
                            actionBarVisible = !actionBarVisible;
                        }
                    });
                    videoShowView.setData(from, param.pictures.get(0));
                }
                // Every video starts with the action and bottom bars hidden.
                setActionBar(actionBarVisible);
                if (!TextUtils.isEmpty(param.title)) {
                    TrackFeedVideo trackFeedVideo = new TrackFeedVideo();
                    trackFeedVideo.feed_id = param.title;
                    EventTracker.track(trackFeedVideo);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the active player is paused; image mode has no player to pause.
        if (useEditorVideo) {
            editorVideoShowView.pausePlayer();
        } else {
            if (mediaType.equals("type_video")) {
                videoShowView.pausePlayer();
            }
        }
    }

    private void initViews() {
        FrameLayout topContainer = (FrameLayout) findViewById(R.id.top_container);
        actionBarLayout = (RelativeLayout) findViewById(R.id.rel_actionbar);
        videoShowView = (CommonVideoShowView) findViewById(R.id.video_show);
        imageShowView = (CommonImageShowView) findViewById(R.id.image_show);
        editorVideoShowView = (EditorVideoShowView) findViewById(R.id.editor_video_show);
        bottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom);
        completeButton = (TextView) findViewById(R.id.txt_complete);
        positionText = (TextView) findViewById(R.id.position);
        backButton = (ImageView) findViewById(R.id.userhome_back);
        moreButton = (ImageView) findViewById(R.id.userhome_more);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        positionText.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The padding adds to whatever top padding the layout already has, so it must be
            // applied only once.
            setImmerseHeight(topContainer);
            topContainer.setFitsSystemWindows(true);
        }
    }

    private void setImmerseHeight(FrameLayout container) {
        // For example, a top padding of 0 and a status bar height of 72 give a top padding of 72.
        container.setPadding(container.getPaddingLeft(),
                container.getPaddingTop() + com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil.getStatusBarHeight(this),
                container.getPaddingRight(), container.getPaddingBottom());
    }

    @Override
    public void onBackPressed() {
        // In choice and create image modes the selection is passed to
        // imageShowView.confirmSelection; other cases finish directly. The super call and
        // finishAfterTransition run in both branches.
        if (mediaType.equals("type_image") && !from.equals("from_feed")) {
            imageShowView.confirmSelection();
        } else {
            finish();
        }
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_complete) {
            imageShowView.confirmVideoSelection();
        } else if (id == R.id.position) {
            imageShowView.toggleSelect();
        } else if (id == R.id.userhome_back) {
            onBackPressed();
        } else if (id == R.id.userhome_more) {
            showDialog();
        }
    }

    public void showDialog() {
        BottomItemSheetDialog dialog = new BottomItemSheetDialog(this);
        // Create mode gets the delete-only menu; feed and choice get save plus report.
        if (from.equals(FROM_CREATE)) {
            dialog.setItems(buildCreateMenu(), new ItemClickHandler());
        } else {
            dialog.setItems(buildDefaultMenu(), new ItemClickHandler());
        }
        dialog.show();
    }

    /**
     * Lays the text out 130 px wide at a 28 px size with 1.3 line spacing, wrapping as needed. The
     * bitmap adds a 10 px margin on each side, so its width is always 150 and its height is the
     * layout height plus 20.
     */
    public Bitmap getWaterBitmap(String text) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(getResources().getColor(R.color.inke_color_white_tran_60));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(28f);
        StaticLayout dynamicLayout = new StaticLayout(text, textPaint, 130, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true);
        // 创建比dynamicLayout四周各大10像素的bitmap
        Bitmap bitmap = Bitmap.createBitmap(dynamicLayout.getWidth() + 20, dynamicLayout.getHeight() + 20, Bitmap.Config.ARGB_8888);
        // 创建canvas对象
        Canvas canvas = new Canvas(bitmap);
        // 将绘制开始的点移动到右下边，这样才可以完全绘制
        canvas.translate(10, 10);
        // 设置背景颜色为透明
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 将StaticLayout的内容绘制到bitmap中
        dynamicLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Copies the large bitmap and draws the small one flush with its bottom-right corner. For
     * example, a 1080x1920 photo with a 150x95 watermark puts the watermark at (930, 1825).
     * Returns null only when there is no large bitmap.
     */
    private static Bitmap mergeBitmaps(Bitmap largeBitmap, Bitmap smallBitmap, int width, int height) {
        if (largeBitmap == null)
            return null;
        int largeWidth = largeBitmap.getWidth();
        int largeHeight = largeBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(largeWidth, largeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(largeBitmap, 0, 0, null);
        canvas.drawBitmap(smallBitmap, largeWidth - width, largeHeight - height, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Resolves the current item's picUrl through HostResolver, then has Fresco fetch and decode
     * it. CallerThreadExecutor runs the callbacks on whatever thread delivers the result. The
     * loading toast shown here is dismissed by saveBitmap.
     */
    private void downloadAndSave() {
        ToastUtils.showLoading(getString(R.string.global_save_loading));
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(ServiceLocator.getInstance().getService(HostResolver.class).resolveWs(imageShowView.getItem().picUrl)))
                .setProgressiveRenderingEnabled(true)
                .build();

        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // The bitmap is only valid inside this callback, so the watermark is merged and
                // saved here. A null result does nothing.
                if (bitmap != null) {
                    saveBitmap(mergeBitmaps(bitmap, waterBitmap, waterWidth, waterHeight), true);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                ToastUtils.show(getString(R.string.global_save_fail));
            }

        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Image mode hands the bitmap to the ImageCache service, shows a toast for the outcome and
     * returns null. The other mode writes a PNG and returns its path, built before the write and
     * returned as it is.
     */
    private String saveBitmap(Bitmap bitmap, boolean isImageFile) {
        FileOutputStream fos = null;
        String path;
        if (isImageFile) {
            ImageCache cache = ServiceLocator.getInstance().getService(ImageCache.class);
            if (cache == null) {
                ToastUtils.show(AppContext.getString(R.string.global_save_fail));
                return null;
            }
            boolean isSucces = cache.saveBitmap(bitmap);
            if (isSucces) {
                ToastUtils.show(AppContext.getString(R.string.global_save_success));
            } else {
                ToastUtils.show(AppContext.getString(R.string.global_save_fail));
            }
            ToastUtils.dismissLoading();
            return null;
        } else {
            // The file is named by whole seconds: 1234567890123 ms gives 1234567890.png, so two
            // saves in the same second share one name.
            path = FileDirs.getNewImageDir() + (System.currentTimeMillis() / 1000) + ".png";
            File fPath = new File(path);
            try {
                fos = new FileOutputStream(fPath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even if compress throws, so the stream is always released.
                IoUtils.closeQuietly(fos);
            }
        }
        return path;
    }

    /**
     * Applies only to the file-backed video view: the watermark is written out as a PNG and its
     * path goes to videoShowView.saveVideo.
     */
    private void saveImage() {
        if (!useEditorVideo) {
            String path = saveBitmap(waterBitmap, false);
            videoShowView.saveVideo(path);
        }
    }

    /**
     * Maps each tapped sheet label back to an action.
     */
    private class ItemClickHandler implements BottomItemSheetDialog.OnSheetItemClickListener {

        @Override
        public void onItemClick(String result) {
            switch (result) {
                case "保存图片":
                    downloadAndSave();
                    break;
                case "保存视频":
                    saveImage();
                    break;
                case "删除":
                    // Image mode removes the current item from the image view. Video mode returns
                    // result code 100 with a select_data param whose videos list is empty, then
                    // closes.
                    if (mediaType == "type_image") {
                        imageShowView.removeCurrentItem();
                    } else {
                        Intent intent = new Intent();
                        CommonShowParam param = new CommonShowParam();
                        param.videos = new ArrayList<>();
                        intent.putExtra("select_data", param);
                        setResult(100, intent);
                        finish();
                    }
                    break;
                // Reporting shows a toast only.
                case "举报":
                    ToastUtils.show("举报成功");
                    break;
            }
        }
    }

    /**
     * Acts only in choice mode. When isDragLoadMore is set, it hides the bottom bar and enables
     * the complete button. Otherwise it shows the bar, badges the selected position and labels the
     * complete button with the count. For example, count 3 shows "(3)" and enables it, while 0
     * disables it.
     */
    public void setSelctStatus(boolean isDragLoadMore, boolean isSelect, int position, int count) {
        if (from.equals(FROM_CHOICE)) {
            isSelected = isDragLoadMore;
            if (isDragLoadMore) {
                bottomLayout.setVisibility(View.GONE);
                completeButton.setText("完成");
                completeButton.setEnabled(true);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                if (!isSelect) {
                    positionText.setBackgroundResource(R.drawable.common_image_unselct);
                    positionText.setText("");
                } else {
                    positionText.setBackgroundResource(R.drawable.common_oval_bg);
                    positionText.setText(String.valueOf(position));
                }
                if (count == 0) {
                    completeButton.setText("完成");
                    completeButton.setEnabled(false);
                } else {
                    completeButton.setText("完成(" + count + ")");
                    completeButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Showing always reveals the action bar, and shows the bottom bar only in choice mode when
     * isSelected is false. Hiding hides both bars in every mode.
     */
    public void setActionBar(boolean actionBarVisible) {
        if (actionBarVisible) {
            actionBarLayout.setVisibility(View.VISIBLE);
            if (from.equals(FROM_CHOICE)) {
                if (isSelected) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            actionBarLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * No enter animation; the named fade resource serves as the exit animation.
     */
    protected void initWindowExitAnim() {
        overridePendingTransition(0, R.anim.user_acitonbar_fade_in);
    }
}
