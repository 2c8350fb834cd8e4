/*
 * Shows a recorded room clip in a share panel and lets the user save or share it. When the window
 * becomes visible, the recorded video is merged with an optional audio track on an IO thread, then
 * played muted on a TextureView and uploaded in the background. Five share items in a horizontal
 * list lead either to a local copy or to a server share request; a click goes through only once
 * the upload has finished with an effect URL, and taps closer than 500 ms are dropped. Playback
 * needs both a merged path and a ready surface, and whichever of the two arrives last starts it.
 * release() slides the items and the panel out, frees the player and merger, and then calls the
 * close listener's onHidden.
 */
package com.quavatro.cyvozo.sharecomponent.business.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.business.shortvideo.upload.helper.ShortVideoUploadHelper;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.FeedUserInfoModel;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.sharecomponent.business.record.net.ShareNetManager;
import com.quavatro.cyvozo.sharecomponent.business.record.upload.UploadBusinessModel;
import com.quavatro.cyvozo.sharecomponent.business.record.upload.UploadCallback;
import com.quavatro.cyvozo.sharecomponent.business.record.upload.UploadTaskManager;
import com.quavatro.cyvozo.sharecomponent.newshare.entity.ShareResultModel;
import com.quavatro.cyvozo.sharecomponent.share.view.BaseShareView;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;
import com.quavatro.cyvozo.sharecomponent.track.ShareTracker;
import com.quavatro.cyvozo.storagecomponent.api.ImageCache;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Owns its player, merger, upload task and Rx subscriptions, and exposes the close listener hooks;
 * all view and state changes here run on the main thread except the merge step in handleVideo.
 */
public class RoomRecordShareView extends CustomBaseViewRelative implements View.OnClickListener, VideoEvent.EventListener {
    /**
     * Set from the feed-published upload callback.
     */
    FeedUserInfoModel feedUserInfo;
    protected SimpleDraweeView portraitBg;
    /**
     * Cast to CyvoZoBaseActivity or Activity by the share methods, so the context passed in must
     * be such an activity or those calls throw ClassCastException.
     */
    private Context context;
    private Activity activity;
    /**
     * Created lazily by playVideo; released and nulled when the window goes GONE or release()
     * runs.
     */
    private VideoPlayer videoPlayer;
    private RecyclerView shareGrid;
    private RecordShareAdapter adapter;
    private BaseShareView.DialogCloseListener closeListener;
    private String videoPath;
    private String audioPath;
    /**
     * Empty until the merge worker in handleVideo sets it; playVideo, buildUploadFiles and
     * saveVideo all return early while it is empty.
     */
    private String mergedPath;
    /**
     * Filled by the upload listener; a share is only dispatched while uploadState is 1 and this is
     * non-empty.
     */
    private String effectUrl;
    private RecordShareEntity shareEntity;
    private RelativeLayout tipContainer;
    private ImageView closeButton;
    /**
     * Both stay 0 until the player reports event 6, and they are passed unchanged to every
     * RecordShareLauncher call.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Whole seconds as a string; uploadVideo copies whatever value it holds at that moment into
     * the upload parameters.
     */
    private String duration = "";
    private boolean surfaceReady = false;
    /**
     * Makes updateTextureSize run only once per view, even if the player reports event 6 again.
     */
    private boolean sizeReady = false;
    private LiveModel currLiveModel;
    //上传状态：-1无请求、0上传中、1上传成功、2上传失败
    private int uploadState = -1;
    /**
     * Stays -1 until a click passes the upload check; requestShare does nothing while it is -1,
     * and handleResponse uses it to pick the target.
     */
    private int pendingShareIndex = -1;
    /**
     * True while the merge worker runs, so a second VISIBLE event does not start another merge.
     */
    private boolean recording = false;
    private TextureView textureView;
    private Surface surface;
    private TextView titleText;
    /**
     * buildShareItems assigns shareItems and returns that same list, so both fields refer to one
     * list; list position is the index used by every click and refresh switch.
     */
    private ArrayList<ShareItem> items;
    private ArrayList<ShareItem> shareItems;
    private VideoManager videoManager;
    /**
     * Once true, saveVideo and the save click only show a tip instead of copying again.
     */
    private boolean saved = false;
    private UploadBusinessModel uploadModel;
    private long lastClickTime = 0;
    /**
     * Holds the blur-cover load; per RxJava, after unsubscribe on detach, anything later added to
     * it is unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The fields are assigned only after super returns; loadBlurCover then uses portraitBg, which
     * initViews assigns, so it relies on the views being bound by then.
     */
    public RoomRecordShareView(Context context, Activity activity, String videoPath, String audioPath,
                               RecordShareEntity shareEntity) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.shareEntity = shareEntity;
        loadBlurCover();
    }

    /**
     * Layout-inflation constructor: context, activity, paths and entity stay null, so this
     * instance cannot merge, play or share.
     */
    public RoomRecordShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_record_share;
    }

    @Override
    protected void initViews() {
        View outTouchContainer = findViewById(R.id.out_touch_container);
        View inTouchContainer = findViewById(R.id.in_touch_container);
        // A press outside the card calls onShown on the close listener and consumes the gesture.
        outTouchContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (RoomRecordShareView.this.closeListener != null) {
                            RoomRecordShareView.this.closeListener.onShown();
                        }
                        return true;
                    }
                    default: {
                        break;
                    }
                }
                return false;
            }
        });

        // Consuming ACTION_DOWN here keeps presses on the card from falling through to the outer
        // container's close handler.
        inTouchContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        return true;
                    }
                }
                return false;
            }
        });

        shareGrid = findViewById(R.id.share_grid_view);
        closeButton = findViewById(R.id.live_record_close);
        portraitBg = findViewById(R.id.img_portrait_bg);

        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        shareGrid.setLayoutManager(linearLayoutManager);
        // Ten raw pixels on each side, so neighbouring items end up 20 px apart.
        shareGrid.addItemDecoration(new SpacingDecoration(10));
        adapter = new RecordShareAdapter();
        shareGrid.setAdapter(adapter);
        // The adapter is still empty here; refreshItems at the end supplies the items.
        adapter.notifyDataSetChanged();

        closeButton.setOnClickListener(this);

        textureView = (TextureView) findViewById(R.id.textureview);
        textureView.setSurfaceTextureListener(new SurfaceListener());

        tipContainer = (RelativeLayout) findViewById(R.id.tip_container);
        titleText = (TextView) findViewById(R.id.tip_text);
        // Hidden until showTip, which hides it again after two seconds.
        tipContainer.setVisibility(GONE);

        refreshItems();
    }

    /**
     * 初始化ShareItems
     */
    public void refreshItems() {
        // Builds fresh items, so any badge or title changes made on the old list are lost.
        items = buildShareItems();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理视频
     */
    private void handleVideo(String videoPath, String audioPath) {
        // observeOn right after just moves the map step onto the IO scheduler, keeping the
        // blocking merge off the main thread.
        Observable.just(videoPath).observeOn(rx.schedulers.Schedulers.io()).map(new Func1<String, String>() {
            @Override
            public String call(String videoPath2) {
                recording = true;
                mergedPath = videoPath2;
                RoomHost roomHost = ServiceLocator.getInstance().getService(RoomHost.class);
                // With no audio or no RoomHost, the raw video path is used as it is and no merge
                // is attempted.
                if (TextUtils.isEmpty(audioPath) || roomHost == null) {
                    recording = false;
                    return mergedPath;
                }
                // The merge writes to the path returned by the room host; if
                // synthetizeAudioVideoFile returns false, mergedPath keeps the raw video path, so
                // playback and upload still get a file.
                String mergedPath1 = roomHost.getCurrentId();
                videoManager = new VideoManager(AppContext.getApplication());
                boolean success = videoManager.synthetizeAudioVideoFile(videoPath2, audioPath, mergedPath1);
                if (success) {
                    mergedPath = mergedPath1;
                }
                return mergedPath;
            }

        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<String>() {

            @Override
            public void call(String videoPath) {
                shareEntity.mp4Path = videoPath;
                playVideo();
                uploadVideo();
            }
        }).subscribe(new DefaultSubscriber("RoomRecordShareView handleVideo()"));
    }

    /**
     * 加载模糊封面
     */
    private void loadBlurCover() {
        // With no entity or no cover path, the view keeps whatever portraitBg shows by default.
        if (shareEntity == null || TextUtils.isEmpty(shareEntity.blurCoverPath)) {
            return;
        }
        File coverFile = new File(shareEntity.blurCoverPath);
        // A cover file already on disk is shown directly; otherwise the blurred load is started
        // and its subscription kept so detaching cancels it.
        if (coverFile.exists()) {
            StringBuilder bluredPath = new StringBuilder();
            bluredPath.append("").append(shareEntity.blurCoverPath);
            ImageLoader2.loadImage(portraitBg, bluredPath.toString(), ImageRequest.CacheChoice.DEFAULT);
        } else {
            Subscription subscription = ImageLoader2.loadBlurImage(portraitBg, shareEntity.blurCoverPath, ImageRequest.CacheChoice.DEFAULT, 20);
            subscriptions.add(subscription);
        }
    }

    /**
     * Drops the listener so no onShown or onHidden reaches the host after detach; the player is
     * freed by the visibility and release paths, not here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unsubscribeAll();
        closeListener = null;
    }

    /**
     * A VISIBLE window replays a known merged file or starts the merge if none is running; GONE
     * frees the player, and the next VISIBLE makes a new one through playVideo; INVISIBLE changes
     * nothing.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE) {
            if (!TextUtils.isEmpty(mergedPath)) {
                playVideo();
            } else if (!recording) {
                handleVideo(videoPath, audioPath);
            }
        }

        if (visibility == View.GONE) {
            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }
        }
    }

    /**
     * 播放合成视频
     */
    private void playVideo() {
        // Called from the merge result, the surface callback, window visibility and event 9; it
        // does nothing until both the path and the surface are ready, so the last of these to
        // occur starts playback.
        if (TextUtils.isEmpty(mergedPath) || !surfaceReady) {
            return;
        }

        if (videoPlayer == null) {
            videoPlayer = new VideoPlayer(AppContext.getApplication());
            videoPlayer.setEventListener(this);
            videoPlayer.setStreamUrl(mergedPath, false);
            // Clearing the holder display before setting the Surface makes sure the player renders
            // to the current TextureView surface.
            videoPlayer.setDisplay((SurfaceHolder) null);
            videoPlayer.setDisplay(surface);
            videoPlayer.start();
        } else {
            // An existing player is rebound to the current surface, which may be new after the
            // texture was recreated, and switched to mergedPath through transform.
            videoPlayer.setDisplay((SurfaceHolder) null);
            videoPlayer.setDisplay(surface);
            videoPlayer.transform(mergedPath);
        }
    }

    @Override
    public void onVideoEvent(int event) {
        switch (event) {
            // On event 6 the blur cover is hidden so the video shows, audio is muted, the texture
            // is sized once, and the duration is read.
            case 6: {
                textureView.setBackgroundDrawable(null);
                portraitBg.setVisibility(View.GONE);
                videoPlayer.setAudioMute(true);//静音
                if (!sizeReady) {
                    videoWidth = videoPlayer.ijkMediaPlayer.getVideoWidth();
                    videoHeight = videoPlayer.ijkMediaPlayer.getVideoHeight();
                    updateTextureSize(videoWidth, videoHeight);
                }
                //计算出整数，采用四舍五入
                duration = String.valueOf(new BigDecimal((float) videoPlayer.ijkMediaPlayer.getDuration() / 1000).setScale(0, BigDecimal.ROUND_HALF_UP));
                break;
            }
            case 3: {
                break;
            }
            // Event 9 calls playVideo again, which reuses the existing player through transform.
            case 9:
                playVideo();
                break;
        }
    }

    /**
     * 视频宽高比
     */
    public void updateTextureSize(int width, int height) {
        sizeReady = true;
        int surfaceWidth = DensityUtils.dpToPx(context, 300.0F);
        int surfaceHeight = DensityUtils.dpToPx(context, 434.0F);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        float aspectRatio = (float) width / height;
        float viewAspectRatio = (float) surfaceWidth / surfaceHeight;
        // At density 3 the box is 900 x 1302 px; a 720 x 1280 video has ratio 0.5625, below about
        // 0.691, so the height becomes 1280 * 900 / 720 = 1600 px. A width of 0 with a nonzero
        // height reaches this integer division and throws ArithmeticException.
        if (aspectRatio < viewAspectRatio) {
            surfaceHeight = height * surfaceWidth / width;
        }
        lp.width = surfaceWidth;
        lp.height = surfaceHeight;
        textureView.setLayoutParams(lp);
    }

    /**
     * The exit animation keeps running after the player and merger are freed; the close listener's
     * onHidden arrives only when the panel slide-out ends.
     */
    public void release() {
        animateItemsOut();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (videoManager != null) {
            videoManager.release();
            videoManager = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.live_record_close && closeListener != null) {
            closeListener.onShown();
        }
    }

    /**
     * Animates children from last to first with offsets 10, 60, 110 ms and so on; with five
     * children the first one starts at 210 ms.
     */
    private void animateItemsOut() {
        if (shareGrid == null) {
            return;
        }
        int count = shareGrid.getChildCount();
        int index;
        long delay = 10;
        for (index = count - 1; index >= 0; index--) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
            if (animation == null) {
                return;
            }
            animation.setStartOffset(delay);
            animation.setFillAfter(true);
            // On the last iteration slideOut is posted 250 ms after this call, not after the item
            // animations end; with no children, or if the animation fails to load, slideOut never
            // runs and onHidden is never called.
            if (index == 0) {
                postDelayed(this::slideOut, 250);
            }
            shareGrid.getChildAt(index).startAnimation(animation);
            delay += 50;
        }
    }

    /**
     * The whole panel slides out; fill-after keeps it off screen, and PushOutListener finishes the
     * close.
     */
    private void slideOut() {
        Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
        animationOut.setFillAfter(true);
        animationOut.setAnimationListener(new PushOutListener());
        this.startAnimation(animationOut);
    }

    private void onShareItemClicked(int index) {
        ShareItem item = shareItems.get(index);
        // Badge 1 is set after a save or a published feed, and it makes further clicks on that
        // item do nothing.
        if (item.getBadgeCount() == 1) {
            return;
        }

        //检测视频上传状态
        int state = 0;
        switch (uploadState) {
            case 0: {//上传中
                state = 0;
                break;
            }
            case 1: {//上传成功
                if (TextUtils.isEmpty(effectUrl)) {
                    uploadVideo();
                    state = 0;
                } else {
                    state = 1;
                }
                break;
            }
            case 2: {//上传失败，重新上传
                uploadVideo();
                state = 0;
                break;
            }
            case -1://未上传过
                break;
            default:
                break;
        }
        // When not ready, the item is only marked with badge 2 and its title cleared; the click is
        // not queued, so the user must tap again after refreshItemStates resets the items.
        if (state == 0) {
            item.setBadgeCount(2);
            item.setTitle("");
            adapter.notifyItemChanged(index);
            return;
        }

        pendingShareIndex = index;
        switch (index) {
            case 0: {//保存
                // saveVideo replaces badge 2 with 1 on success; if it returns early on a missing
                // live model, cache service or path, the item stays marked with 2.
                if (!saved) {//防止重复保存
                    item.setBadgeCount(2);
                    adapter.notifyItemChanged(index);
                    saveVideo();
                } else {
                    showTip("");
                }
                break;
            }
            case 1: {//朋友圈
                requestShare(effectUrl);
                break;
            }
            case 2: {//微信好友
                requestShare(effectUrl);
                break;
            }
            case 3: {//QQ好友
                requestShare(effectUrl);
                break;
            }
            case 4://QQ空间
            case 5: {
                requestShare(effectUrl);
                break;
            }
            default:
                break;
        }
    }

    //保存、朋友圈、微信好友、QQ好友、QQ空间
    private ArrayList<ShareItem> buildShareItems() {
        shareItems = new ArrayList<>();
        ShareItem item = new ShareItem("", R.drawable.icon_live_record_save) {
            @Override
            public void onShare() {
                if (!isDoubleClick()) {
                    onShareItemClicked(0);
                }
            }
        };
        // Only the save item gets a selected icon.
        item.setSelectedIconRes(R.drawable.icon_live_record_save_invild);
        shareItems.add(item);

        item = new ShareItem("", R.drawable.weichat_friend_circle) {
            @Override
            public void onShare() {
                if (!isDoubleClick()) {
                    onShareItemClicked(1);
                }
            }
        };
        shareItems.add(item);

        item = new ShareItem("", R.drawable.wechat_friend) {
            @Override
            public void onShare() {
                if (!isDoubleClick()) {
                    onShareItemClicked(2);
                }
            }
        };
        shareItems.add(item);

        item = new ShareItem("QQ", R.drawable.qq_friends) {
            @Override
            public void onShare() {
                if (!isDoubleClick()) {
                    onShareItemClicked(3);
                }
            }
        };
        shareItems.add(item);

        item = new ShareItem("", R.drawable.qq_zone) {
            @Override
            public void onShare() {
                if (!isDoubleClick()) {
                    onShareItemClicked(4);
                }
            }
        };
        shareItems.add(item);

        return shareItems;
    }

    public void setCurrLiveModel(LiveModel model) {
        currLiveModel = model;
    }

    /**
     * All four share methods need a live model with a creator, whose portrait is sent as the image
     * along with the video size; the Qzone and Qq versions cast to CyvoZoBaseActivity.
     */
    public void shareQzone(String title, String content, String shareUrl) {
        if (currLiveModel == null || currLiveModel.creator == null) {
            return;
        }
        RecordShareLauncher.shareToQzone((CyvoZoBaseActivity) context,
                title, content, shareUrl, currLiveModel.creator.portrait, videoWidth, videoHeight);
    }

    public void shareQq(String title, String content, String shareUrl) {
        if (currLiveModel == null || currLiveModel.creator == null) {
            return;
        }
        RecordShareLauncher.shareToQq((CyvoZoBaseActivity) context, title, content, shareUrl,
                currLiveModel.creator.portrait, videoWidth, videoHeight);
    }

    /**
     * 朋友圈
     */
    public void shareMoments(String title, String content, String shareUrl) {
        if (currLiveModel == null || currLiveModel.creator == null) {
            return;
        }
        // The moments and wechat versions pass the portrait before the share URL, unlike the Qq
        // and Qzone versions.
        RecordShareLauncher.shareToMoments((Activity) context, title, content, currLiveModel.creator.portrait, shareUrl, videoWidth, videoHeight);
    }

    /**
     * 微信好友
     */
    public void shareWechat(String title, String content, String shareUrl) {
        if (currLiveModel == null || currLiveModel.creator == null) {
            return;
        }
        RecordShareLauncher.shareToWechat((Activity) context, title, content, currLiveModel.creator.portrait, shareUrl, videoWidth, videoHeight);
    }

    /**
     * Keeps surface and surfaceReady in step with the TextureView and starts playback as soon as a
     * texture exists.
     */
    private class SurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (surfaceTexture == null) {
                return;
            }
            // Wraps the texture in a Surface for the player, and playVideo starts at once if the
            // merged path is already known.
            surface = new Surface(surfaceTexture);
            surfaceReady = true;
            playVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Per TextureView, returning false means the view does not release the SurfaceTexture
            // itself; only our Surface wrapper is released here.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    }

    public void setOnDialogCloseListener(BaseShareView.DialogCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Returns null and marks the upload failed when there is no merged path, an empty list when
     * the file is missing, and otherwise one entity with path, length and the hashes filled by
     * ShortVideoUploadHelper.
     */
    private List<ShortVideoUploadFileEntity> buildUploadFiles() {
        if (TextUtils.isEmpty(mergedPath)) {
            showError(AppContext.getApplication().getResources().getString(R.string.upload_file_not_exist));
            return null;
        }
        List<ShortVideoUploadFileEntity> fileEntityList = new ArrayList<>();
        ShortVideoUploadFileEntity entity;
        File file = new File(mergedPath);
        if (!file.exists()) {
            return fileEntityList;
        }
        entity = new ShortVideoUploadFileEntity();
        entity.filePath = mergedPath;
        entity.type = "";
        entity.length = file.length();
        ShortVideoUploadHelper.fillFileHashes(entity, file);
        fileEntityList.add(entity);


        return fileEntityList;
    }

    /**
     * 视频上传失败提示
     */
    private void showError(String text) {
        // Setting state 2 makes the next share click start a new upload.
        uploadState = 2;
        ToastUtils.show(text, 0);
    }

    /**
     * 保存、只做本地存储
     */
    private void saveVideo() {
        // Requires a live model with a creator and an ImageCache service; the file name is
        // "share_" plus the current milliseconds, so repeated saves would not overwrite each
        // other.
        if (currLiveModel == null || currLiveModel.creator == null) {
            return;
        }
        ImageCache imageCache = ServiceLocator.getInstance().getService(ImageCache.class);
        if (imageCache == null) {
            return;
        }
        StringBuilder fileName = new StringBuilder();
        fileName.append("share_").append(System.currentTimeMillis()).append("");
        RecordShareUtils.getUserRole(currLiveModel);

        if (TextUtils.isEmpty(mergedPath)) {
            return;
        }
        if (saved) {
            ToastUtils.show(AppContext.getString(R.string.label_tag_saved));//已保存
            return;
        }
        // The flag and badge 1 are set before the copy, so further save clicks return early in
        // onShareItemClicked.
        saved = true;
        ShareItem item = shareItems.get(0);
        item.setBadgeCount(1);
        item.setTitle("");
        adapter.notifyItemChanged(0);
        imageCache.copyFile(fileName.toString(), mergedPath);
        showTip(AppContext.getString(R.string.label_tag_success));//保存成功
    }

    /**
     * 防止快速点击
     */
    private boolean isDoubleClick() {
        // The timestamp is updated even when a tap is rejected: taps at 0, 400 and 800 ms let only
        // the first through, since each is within 500 ms of the one before. The first ever tap
        // passes because lastClickTime starts at 0.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo() {
        // Marks the upload as running before building files, so a click during this call sees
        // state 0; a new task is created on each call, and this method does not cancel the
        // previous one.
        uploadState = 0;
        List<ShortVideoUploadFileEntity> entities = buildUploadFiles();
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService.getUid();
        ShortVideoUploadParam param = new ShortVideoUploadParam("2", uid);
        param.entityList = entities;
        param.duration = duration;

        // Origin uid and live id are only sent when a live model with a creator is set.
        if (currLiveModel != null && currLiveModel.creator != null) {
            param.origin_uid = "" + currLiveModel.creator.id;
            param.live_id = "" + currLiveModel.id;
        }

        UploadCallback callback = new UploadCallback() {

            @Override
            public void onUploadStart(ShortVideoUploadParam param) {

            }

            // After publishing, mergedPath points to a temp-dir path built from uid and feed id,
            // and the save item is marked done with badge 1.
            @Override
            public void onFeedPublished(FeedUserInfoModel userInfo) {
                int uid = userInfo.uid;
                long feedId = userInfo.feedId;
                String path = StoragePaths.getTempDir() + uid + "_" + feedId;
                mergedPath = path;
                showTip("");

                feedUserInfo = userInfo;
                ShareItem item = shareItems.get(0);
                item.setBadgeCount(1);
                item.setTitle("");
                adapter.notifyItemChanged(0);
            }

            // The failure is shown and the save item's badge is cleared, so save is clickable
            // again; state 2 makes the next share click retry the upload.
            @Override
            public void onError(String errorMsg) {
                uploadState = 2;
                ToastUtils.show(errorMsg, 0);
                ShareItem item = shareItems.get(0);
                item.setBadgeCount(0);
                item.setTitle("");
                adapter.notifyItemChanged(0);
            }

            @Override
            public void onProgress(int progress) {

            }
        };
        UploadBusinessModel uploadModel = new UploadBusinessModel(param, callback);
        // Auto send is turned off for this task before it is handed to the UploadTaskManager
        // queue; the local model shadows the field until it is stored at the end.
        uploadModel.setAutoSend(false);
        uploadModel.setListener(new UploadBusinessModel.UploadListener() {
            @Override
            public void onFileUploaded(ShortVideoUploadFileEntity entity) {
                uploadState = 1;
                if (entity != null && entity.uploadAddressEntity != null) {
                    effectUrl = entity.uploadAddressEntity.effect_url;
                }
                refreshItemStates();
            }

            @Override
            public void onFileFailed(ShortVideoUploadFileEntity entity) {
                uploadState = 2;
                refreshItemStates();
            }

            @Override
            public void onProgress(String filePath, int progress) {

            }
        });
        UploadTaskManager.getInstance().addTask(uploadModel);
        this.uploadModel = uploadModel;
    }

    /**
     * 刷新分享列表
     */
    private void refreshItemStates() {
        // Resets every badge to 0, including the save item's 1; the saved flag still stops a
        // second copy. Every title is also restored.
        for (int index = 0; index < shareItems.size(); index++) {
            ShareItem item = shareItems.get(index);
            item.setBadgeCount(0);
            switch (index) {
                case 0:
                    item.setTitle("");
                    break;
                case 1:
                    item.setTitle("");
                    break;
                case 2:
                    item.setTitle("");
                    break;
                case 3:
                    item.setTitle("QQ");
                    break;
                case 4:
                    item.setTitle("");
                    break;
                default:
                    break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 分享埋点
     */
    private void trackShare(String platform, String type) {
        // The same timestamp goes both to ShareTracker and into the reported action.
        TrackShareAction action = new TrackShareAction();
        String timestamp = String.valueOf(System.currentTimeMillis());
        ShareTracker.setTimestamp(timestamp);
        action.type = type;
        action.stage = "rec";
        action.obj_id = RecordShareUtils.getRoomId(currLiveModel);
        action.obj_uid = RecordShareUtils.getCreatorId(currLiveModel);
        action.role = RecordShareUtils.getUserRole(currLiveModel);
        action.platform = platform;
        action.method = "0";
        action.timestamp = timestamp;
        ShareTracker.report(action);
    }

    public void showTip(String msg) {
        titleText.setText(msg);
        tipContainer.setVisibility(VISIBLE);
        // Each call posts its own hide and earlier ones are not removed, so a tip shown 1.5 s
        // after another is hidden after only 0.5 s.
        tipContainer.postDelayed(this::hideTip, 2000);
    }

    private void hideTip() {
        tipContainer.setVisibility(GONE);
    }

    private void requestShare(String effectUrl) {
        // Needs a live model with a creator and a pending index set by a ready click.
        if (currLiveModel == null || currLiveModel.creator == null || pendingShareIndex == -1) {
            return;
        }
        ShareNetManager.requestShareAddr("", 1, effectUrl, currLiveModel).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            // The response is cast to HttpResponse2 without a check and passed to handleResponse.
            @Override
            public void onNext(Object object) {
                HttpResponse2<ShareResultModel> response2 = (HttpResponse2) object;
                handleResponse(response2);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is reported through the outer showError, which marks the upload
                // failed, so the next click uploads again.
                RoomRecordShareView.this.showError(AppContext.getApplication().getResources().getString(R.string.account_upload_fail));
                e.printStackTrace();
            }

            /**
             * 处理响应
             */
            public void handleResponse(HttpResponse2<ShareResultModel> response2) {
                ShareResultModel model = response2.getResultEntity();
                // A non-zero dm_error is treated like a failed request.
                if (model.dm_error != 0) {
                    showError(AppContext.getApplication().getResources().getString(R.string.account_upload_fail));
                    return;
                }
                String platform = "";
                // The pending index chooses the share method; trackShare still runs for indexes
                // with no matching case.
                switch (pendingShareIndex) {
                    case 1:
                        platform = "";
                        shareMoments(model.title, model.content, model.share_addr);
                        break;
                    case 2:
                        platform = "";
                        shareWechat(model.title, model.content, model.share_addr);
                        break;
                    case 3:
                        platform = "";
                        shareQq(model.title, model.content, model.share_addr);
                        break;
                    case 4:
                        platform = "";
                        shareQzone(model.title, model.content, model.share_addr);
                        break;
                    default:
                        break;
                }
                trackShare(platform, "live");
            }
        });
    }

    private class PushOutListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When the panel slide-out ends, the grid is hidden and the host is told through
            // onHidden, unless the listener was dropped on detach.
            shareGrid.setVisibility(INVISIBLE);
            if (closeListener != null) {
                closeListener.onHidden();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingDecoration(int spacingValue) {
            spacing = spacingValue;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only horizontal offsets are set; top and bottom stay as the default offsets leave
            // them.
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

}
