/*
 * Shows chat image messages full screen in a swipeable pager, opening at the tapped message with a
 * zoom-in animation, and lets the user save the image on the current page. The constructor
 * inflates the layout, sizes the window, wires the overflow button, keeps only messages with image
 * content and selects the current one. Each page parses the message's JSON image content, prefers
 * an existing local file over the remote URL and loads it through Fresco; tapping the page
 * dismisses the dialog. Saving runs on an IO thread and tries, in order, the local file, a hashed
 * copy in the user image directory, Fresco's disk caches, and finally a network fetch written to
 * that hashed path.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.photodraweeview.OnPhotoTapListener;
import com.quavatro.cyvozo.base.ui.photodraweeview.OnViewTapListener;
import com.quavatro.cyvozo.base.ui.photodraweeview.PhotoDraweeView;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.dynamiccomponent.view.show.MultiTouchViewPager;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageEntity;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.wellara.core.framework.ServiceLocator;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IMScanImageDialog extends CommonDialog {


    private View rootView;

    private MultiTouchViewPager viewPager;

    private ImagePagerAdapter pagerAdapter;

    /**
     * Screen size is read once from the application context and reused for the zoom start scale,
     * the resize options of every page and the zoom limits set after each image loads.
     */
    private int screenWidth = DensityUtils.getScreenWidth(AppContext.getApplication());

    private int screenHeight = DensityUtils.getScreenHeight(AppContext.getApplication());

    private CyvoZoBaseActivity activity;

    /**
     * The same list instance is handed to the adapter, so the adapter's getImages returns this
     * filtered list, not the list passed to the constructor.
     */
    private List<UiMessageEntity> scanList = new ArrayList<>();

    private UiMessageEntity currentMessage;

    public IMScanImageDialog(Context context, List<UiMessageEntity> imageList, UiMessageEntity message) {
        super(context, R.style.scan_image_dialog);

        // The cast fails with ClassCastException unless the context is an CyvoZoBaseActivity. An
        // application context or a wrapped context cannot be passed here.
        activity = (CyvoZoBaseActivity) context;
        setOwnerActivity(activity);

        // Inflated without a parent, so the root's own layout params are dropped; the window
        // attributes set next make the dialog fill the screen instead.
        rootView = LayoutInflater.from(activity).inflate(getLayoutRes(), null);
        setContentView(rootView);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setGravity(Gravity.CENTER);

        viewPager = (MultiTouchViewPager) findViewById(R.id.view_pager);

        findViewById(R.id.more_oper).setOnClickListener(this::onMoreOperClick);
        // Must be assigned before initImages, which looks this message up to choose the starting
        // page.
        this.currentMessage = message;
        initImages(imageList);
    }

    private void onMoreOperClick(View view) {
        // The pager position indexes the same list the adapter renders, so the message saved is
        // the one on screen.
        UiMessageEntity entity = pagerAdapter.getImages().get(viewPager.getCurrentItem());
        showOperDialog(entity);
    }

    /**
     * @param startX    缩放动画初始值
     * @param startY    用于计算缩放中心
     * @param pivotXy   起始位置x,y，用于计算缩放中心
     */
    public void showFromRect(int startX, int startY, int[] pivotXy) {
        // The dialog is shown first so the root view is attached before the animation starts on
        // it.
        show();
        startZoomAnimation(startX, startY, pivotXy);
    }

    /**
     * @param message UiMessageEntity
     * @brief 显示图片操作dialog
     */
    private void showOperDialog(UiMessageEntity message) {

        IMChatMsgOperDialog msgOperDialog = new IMChatMsgOperDialog(getContext(), message);
        msgOperDialog.setItemTextColor(Color.parseColor("#007AFF"));

        // Only SAVE is handled in the listener below; choosing CANCEL matches no case and does
        // nothing here.
        msgOperDialog.showItems(IMChatMsgOperDialog.ClickItemType.CANCEL, IMChatMsgOperDialog.ClickItemType.SAVE);
        msgOperDialog.setClickOperListener(new IMChatMsgOperDialog.OperListener() {
            @Override
            public void onItemClick(IMChatMsgOperDialog.ClickItemType type, Dialog dialog, UiMessageEntity chatMessage) {
                switch (type) {
                    case SAVE:
                        // saveImage touches the disk and may start a network fetch, so it runs on
                        // the IO scheduler; the mapped value is null and the subscriber only
                        // observes completion or errors.
                        Observable.just(message).subscribeOn(Schedulers.io()).map(new Func1<UiMessageEntity, UiMessageEntity>() {
                            public UiMessageEntity call(UiMessageEntity message1) {
                                saveImage(message);
                                return null;
                            }
                        }).observeOn(Schedulers.io()).subscribe(new DefaultSubscriber("showOptionDialog"));
                        break;
                }
            }
        });
        // Any exception thrown while showing the menu is swallowed, so the menu simply does not
        // appear.
        try {
            msgOperDialog.show();
        } catch (Exception ignored) {
        }
    }


    private void startZoomAnimation(int startX, int startY, int[] pivotXy) {
        // Both axes use the width ratio, keeping the aspect ratio; e.g. startX 540 on a 1080-wide
        // screen gives 0.5, growing from half size to full. The pivot is the start rectangle's
        // centre: startX/2 uses integer division, so with startX 541 and pivotXy[0] 100 the pivot
        // x is 370.
        float scale = startX * 1.0f / screenWidth;
        ScaleAnimation animation = new ScaleAnimation(scale, 1.0f, scale, 1.0f,
                Animation.ABSOLUTE, startX / 2 + pivotXy[0],
                Animation.ABSOLUTE, startY / 2 + pivotXy[1]);
        animation.setDuration(200);

        rootView.startAnimation(animation);
    }

    /**
     * Messages whose image content is empty are dropped before paging; e.g. [A (empty), B, C] with
     * C current becomes [B, C] and the pager opens at index 1.
     */
    private void initImages(List<UiMessageEntity> imageList) {
        for (UiMessageEntity uiMessageEntity : imageList) {
            if (!TextUtils.isEmpty(uiMessageEntity.getImageContent())) {
                scanList.add(uiMessageEntity);
            }
        }
        pagerAdapter = new ImagePagerAdapter(scanList);
        viewPager.setAdapter(pagerAdapter);
        // indexOf relies on the message's equals; when the current message was filtered out or is
        // absent the result is -1 and the pager stays on the first page.
        int index = scanList.indexOf(currentMessage);
        if (index >= 0 && index < scanList.size()) {
            viewPager.setCurrentItem(index);
        }
    }

    private int getLayoutRes() {
        return R.layout.layout_image_scan_viewpager;
    }

    private void saveImage(UiMessageEntity message) {
        if (message == null) {
            return;
        }
        // The result of mkdirs is only logged; if creation fails, the later writes into this
        // directory are what fail.
        final File dirFile = new File(FileDirs.getNewImageDir() + AppUtils2.getUserCachePath());
        if (!dirFile.exists()) {
            boolean mkdirs = dirFile.mkdirs();
            IKLog.verbose("IMScanImageDialog mkdirs: " + mkdirs);
        }

        String filePath = message.getImageContent();
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show(getContext().getString(R.string.global_save_fail));
            return;
        }

        // The image content is a JSON string; a parse that yields null ends the save with a
        // failure toast.
        IMChatMessageImageContent imageContent = JsonUtils.fromJson(filePath, IMChatMessageImageContent.class);

        if (imageContent == null) {
            ToastUtils.show(getContext().getString(R.string.global_save_fail));
            return;
        }

        // A readable local copy wins: it is handed to the gallery saver directly, with the success
        // toast shown before the asynchronous save runs.
        if (!TextUtils.isEmpty(imageContent.localUrl) && new File(imageContent.localUrl).exists()) {
            ToastUtils.show(getContext().getString(R.string.global_save_success));
            AppUtils2.saveImageAsync(imageContent.localUrl);
            return;
        }

        filePath = imageContent.url;
        // The hashed remote URL names the saved copy; findImageFile builds the same path, so a
        // copy written here is found there too.
        String fileHashName = FileHashing.hashString(filePath);
        String attachFile = FileDirs.getNewImageDir() + AppUtils2.getUserCachePath() + fileHashName + "_chat.png";

        if (new File(attachFile).exists()) {
            ToastUtils.show(getContext().getString(R.string.global_save_success));
            AppUtils2.saveImageAsync(attachFile);
            return;
        }

        HostResolver _resolver = ServiceLocator.getInstance().getService(HostResolver.class);
        String realUrl = _resolver.resolveWs(filePath);
        // The cache key is built from the host-resolved URL, the same form loadImage requests for
        // remote images, so a page already displayed usually has a disk cache hit.
        File file = getCachedFile(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(realUrl), null));
        //本地已缓存
        if (file != null) {
            // The cached file is copied to the hashed path first, so the gallery saver receives a
            // file in the user directory rather than a cache entry.
            FileUtils2.copyFile(file.getAbsolutePath(), attachFile);
            ToastUtils.show(getContext().getString(R.string.global_save_success));
            AppUtils2.saveImageAsync(attachFile);
        } else {
            //没有缓存网络取
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(realUrl))
                    .setProgressiveRenderingEnabled(true).build();
            // Without a cached copy the image is fetched and decoded over the network;
            // CallerThreadExecutor runs the callbacks on whichever thread delivers the result.
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getContext());
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    FileOutputStream out = null;
                    try {
                        // A null bitmap counts as a failed save and nothing is written.
                        if (bitmap == null) {
                            ToastUtils.show(getContext().getString(R.string.global_save_fail));
                            return;
                        }
                        File f = new File(attachFile);
                        out = new FileOutputStream(f);
                        assert bitmap != null;
                        // The decoded bitmap is re-encoded as JPEG at quality 100 into the hashed
                        // path before being passed to the gallery saver.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        ToastUtils.show(getContext().getString(R.string.global_save_success));
                        AppUtils2.saveImageAsync(attachFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // Fetch or decode failure from Fresco reports a failed save.
                    ToastUtils.show(getContext().getString(R.string.global_save_fail));
                }
            }, CallerThreadExecutor.getInstance());
        }
    }


    /**
     * Looks in the main disk cache first and the small-image disk cache only when the main one
     * lacks the key. Returns null when the key is null, neither cache holds it, or the entry is
     * not backed by a file.
     */
    private static File getCachedFile(CacheKey cacheKey) {
        File cacheFile = null;
        if (cacheKey != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource binaryResource =
                        ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (binaryResource instanceof FileBinaryResource) {
                    cacheFile = ((FileBinaryResource) binaryResource).getFile();
                }
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                BinaryResource binaryResource =
                        ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                if (binaryResource instanceof FileBinaryResource) {
                    cacheFile = ((FileBinaryResource) binaryResource).getFile();
                }
            }
        }
        return cacheFile;
    }

    /**
     * Resolves a URI or path to a file on disk in three steps: the string itself as a local path,
     * then the hashed copy in the user image directory, then Fresco's disk cache for the
     * host-resolved URL. Returns null for a null URI or when none of them exists.
     */
    public static File findImageFile(String uri) {
        if (uri == null) {
            return null;
        } else {
            File f = new File(uri);
            if (f.exists()) {
                return f;
            } else {
                String fHashName = FileHashing.hashString(uri);
                String attachFile = FileDirs.getNewImageDir() + AppUtils2.getUserCachePath() + fHashName + "_chat.png";
                File file = new File(attachFile);
                if (file.exists()) {
                    return file;
                } else {
                    HostResolver _resolver = ServiceLocator.getInstance().getService(HostResolver.class);
                    String realUrl = _resolver.resolveWs(uri);
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(realUrl), null);
                    File cachedFile = getCachedFile(cacheKey);
                    // The cache entry's file is also checked for existence before it is returned.
                    if (cachedFile == null || !cachedFile.exists()) {
                        return null;
                    } else {
                        return cachedFile;
                    }
                }
            }
        }
    }

    /**
     * The view's tag remembers the last URL requested for it, so a call with the same resolved URL
     * leaves the current controller and image untouched.
     */
    private void loadImage(SimpleDraweeView imageView,
                           String url,
                           int width, int height,
                           ImageRequest.CacheChoice cacheChoice,
                           ControllerListener controllerListener) {
        Object oTag = imageView.getTag();
        String sTag = "";
        if (oTag != null) {
            sTag = (String) oTag;
        }
        File f = findImageFile(url);
        // A found file only changes the placeholder: transparent when the image is on disk, the
        // default picture otherwise.
        boolean isCached = f != null;
        String newUrl;

        f = new File(url);
        if (url.startsWith("http") || !f.exists()) {
            HostResolver s = ServiceLocator.getInstance().getService(HostResolver.class);
            newUrl = s.resolveWs(url);
        } else {
            newUrl = "file://" + url;
        }
        if (newUrl.compareTo(sTag) != 0) {
            imageView.setTag(newUrl);
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(newUrl))
                    .setCacheChoice(cacheChoice)
                    .setResizeOptions(new ResizeOptions(width, height, 10240.0f))
                    .build();
            PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
            // Passing the old controller lets Fresco reuse it instead of building a new one for
            // every request.
            pipelineDraweeControllerBuilder.setImageRequest(imageRequest).setOldController(imageView.getController());
            AbstractDraweeController draweeController = pipelineDraweeControllerBuilder
                    .setControllerListener(controllerListener).build();
            imageView.getHierarchy().setPlaceholderImage(isCached ? ContextCompat.getDrawable(imageView.getContext(), R.drawable.transparent_drawable) : ContextCompat.getDrawable(imageView.getContext(), R.drawable.pic_msg_default), ScalingUtils.ScaleType.FIT_CENTER);
            imageView.setController(draweeController);
        }
    }

    /**
     * Pages are built lazily by the ViewPager; each page is the inflated item view itself, which
     * isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private List<UiMessageEntity> images;

        public List<UiMessageEntity> getImages() {
            return images;
        }

        public ImagePagerAdapter(List<UiMessageEntity> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            UiMessageEntity entity = images.get(position);
            IMChatMessageImageContent content = JsonUtils.fromJson(entity.getImageContent(), IMChatMessageImageContent.class);

            // When the JSON cannot be parsed, or no URL is left, no view is added and null is
            // returned for that position.
            if (content == null) {
                return null;
            }
            // The local path is used only when it is non-empty and exists2 finds it; otherwise the
            // remote URL is loaded.
            String _url = (TextUtils.isEmpty(content.localUrl) || !FileUtils2.exists2(content.localUrl)) ? content.url : content.localUrl;
            if (_url == null) {
                return null;
            }

            View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_image_scan_viewpager_item, null);
            final PhotoDraweeView photoDraweeView = (PhotoDraweeView) contentView.findViewById(R.id.photo_view);
            // Taps on the photo and on the area around it both close the dialog.
            photoDraweeView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    dismiss();
                }
            });
            photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }
            });

            loadImage(photoDraweeView, _url, screenWidth, screenHeight, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo == null) {
                        return;
                    }
                    ImageInfo info = (ImageInfo) imageInfo;
                    int vWidth = info.getWidth();
                    int vHeight = info.getHeight();
                    // For images narrower than the screen, the medium zoom fits the width and the
                    // maximum is three times that; e.g. a 360-wide image on a 1080 screen gives
                    // medium 3 and maximum 9. Wider images keep the view's default limits.
                    if (vWidth < screenWidth) {
                        float max = screenWidth * 1.0f / vWidth;
                        float min = screenHeight * 1.0f / vHeight;
                        photoDraweeView.setMaximumScale(3.0f * max);
                        photoDraweeView.setMediumScale(1 * max);
                    }
                    // The view is told the decoded image's real size so its zoom and pan bounds
                    // match the picture.
                    photoDraweeView.update(vWidth, vHeight);
                }
            });
            try {
                // A failure to add the page is only printed; the view is still returned to the
                // pager.
                container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return contentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
