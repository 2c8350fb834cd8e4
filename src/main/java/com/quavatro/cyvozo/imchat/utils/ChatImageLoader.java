/*
 * Sizes and loads chat image bubbles into a Fresco SimpleDraweeView. loadImage picks a usable
 * thumbnail or falls back to the original URL. layoutAndLoad fits the view into a box whose long
 * side is 150 dp: it keeps the aspect ratio up to 2:1 and crops anything longer. loadImageSource
 * then loads a file URI, a file found by IMScanImageDialog, or a size-specific URL from
 * HostResolver. A map from message id to thumbnail path serves later calls that arrive without a
 * thumbnail. After each resize, a delayed check scrolls the message list when its last item
 * overflows, which needs setMessageList and setAdapter first.
 */
package com.quavatro.cyvozo.imchat.utils;

import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.imchat.chatroom.domain.IMImageLoader;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageEntity;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatMessageListCallback;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMScanImageDialog;
import com.quavatro.cyvozo.imchat.chatroom.ui.MessagesListView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ChatImageLoader implements IMImageLoader {
    /**
     * Box edges in pixels, converted from 75 dp and 150 dp once when the class loads. Every
     * resized view gets MAX_EDGE_PX on its long side, and MIN_EDGE_PX is the short side of cropped
     * boxes.
     */
    private static final int MIN_EDGE_PX = DensityUtils.dpToPx(AppContext.getApplication(), 75.0F);
    private static final int MAX_EDGE_PX = DensityUtils.dpToPx(AppContext.getApplication(), 150.0F);
    /**
     * Supplies the item count that scrollToBottom compares with the last visible position; while
     * it is null, scrolling is skipped.
     */
    protected IMChatMessageListCallback<UiMessageEntity> adapter;
    private MessagesListView messageList;
    /**
     * Maps a message id to a thumbnail path that passed the existence check, so a later call for
     * the same id with a null thumUrl reuses it.
     */
    private HashMap<String, String> urlCache = new HashMap<>();

    public void setMessageList(MessagesListView messageList) {
        this.messageList = messageList;
    }

    public void setAdapter(IMChatMessageListCallback<UiMessageEntity> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void loadImage(ImageView imageView, String id, String thumUrl, String oriUrl, int realWidth, int realHeight, int placeholderRes) {
        // Views other than SimpleDraweeView are ignored, and nothing is loaded.
        if (imageView instanceof SimpleDraweeView) {
            final SimpleDraweeView view = (SimpleDraweeView) imageView;
            String imgUrl;
            // A null thumbnail with a known id falls back to the path remembered from an earlier
            // call.
            if (thumUrl == null && !TextUtils.isEmpty(id)) {
                thumUrl = urlCache.get(id);
            }

            // Uses the original URL when there is no thumbnail or FileUtils2.exists2 rejects it;
            // only thumbnails that pass are cached.
            if (thumUrl == null || !FileUtils2.exists2(thumUrl)) {
                imgUrl = oriUrl;
            } else {
                imgUrl = thumUrl;
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(imgUrl))
                    urlCache.put(id, imgUrl);
            }
            // With neither source usable, the view keeps its current image and layout.
            if (TextUtils.isEmpty(imgUrl))
                return;
            layoutAndLoad(view, realWidth, realHeight, imgUrl);
        }
    }


    private void layoutAndLoad(final SimpleDraweeView view, int w, int h, String imgUrl) {
        // Without both source dimensions no ratio can be formed, so the view is neither resized
        // nor loaded.
        if (w == 0 || h == 0) {
            return;
        }
        // The view must sit in a RelativeLayout; params from any other parent make this cast throw
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int scaleW;
        int scaleH;
        if (w == h) {
            scaleH = scaleW = MAX_EDGE_PX;
            lp.width = lp.height = scaleW;
            applyScaleType(view, 1);
            logScaleInfo("方形", w, h, scaleW, scaleH);
        } else if (w > h) {
            // Landscape images up to 2:1 are scaled whole: the width fills MAX_EDGE_PX and the
            // height keeps the ratio. For example, a 400x300 image with MAX_EDGE_PX of 300 gives
            // 300x225.
            if (w * 1.0f / h <= 2) {
                scaleW = MAX_EDGE_PX;
                scaleH = (int) (h * 1.0f * scaleW / w);
                lp.width = scaleW;
                lp.height = scaleH;
                applyScaleType(view, 1);
                logScaleInfo("横图缩放", w, h, scaleW, scaleH);
            } else {
                // Images wider than 2:1 get a MAX_EDGE_PX by MIN_EDGE_PX box, cropped around a
                // focus point at the top centre.
                scaleH = MIN_EDGE_PX;
                scaleW = MAX_EDGE_PX;
                lp.width = scaleW;
                lp.height = scaleH;
                applyScaleType(view, 2);
                logScaleInfo("横图裁剪", w, h, scaleW, scaleH);
                // After the box is logged, the request width is recomputed as the image's full
                // width at box height, so the fetched image still covers the box before cropping.
                // For example, 900x300 with MIN_EDGE_PX of 150 requests 450x150.
                scaleW = (int) (w * 1.0f * scaleH / h);
            }
        } else {
            // Portrait images mirror the landscape rules, with height as the long side.
            if (h * 1.0f / w <= 2) {
                scaleH = MAX_EDGE_PX;
                scaleW = (int) (w * 1.0f * scaleH / h);
                lp.width = scaleW;
                lp.height = scaleH;
                applyScaleType(view, 1);
                logScaleInfo("竖图缩放", w, h, scaleW, scaleH);
            } else {
                // Images taller than 2:1 are cropped in a MIN_EDGE_PX by MAX_EDGE_PX box around a
                // focus point at the left middle.
                scaleW = MIN_EDGE_PX;
                scaleH = MAX_EDGE_PX;
                lp.height = scaleH;
                lp.width = scaleW;
                applyScaleType(view, 3);
                logScaleInfo("竖图裁剪", w, h, scaleW, scaleH);
                // The request height becomes the full height at box width; for example, 300x900
                // with MIN_EDGE_PX of 150 requests 150x450.
                scaleH = (int) (h * 1.0f * scaleW / w);
            }
        }
        // The new size is applied before the scroll check is scheduled, since that check later
        // measures the resized bubble.
        view.setLayoutParams(lp);
        scrollToBottom();
        loadImageSource(view, imgUrl, scaleW, scaleH);
    }

    /**
     * Type 1 stretches the image to the view, 2 crops around the top centre and 3 around the left
     * middle; any other value leaves the hierarchy unchanged.
     */
    private void applyScaleType(SimpleDraweeView view, int type) {
        if (view == null)
            return;
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        switch (type) {
            case 1:
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                break;
            case 2:
                hierarchy.setActualImageFocusPoint(new PointF(0.5f, 0.0f));
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                break;
            case 3:
                hierarchy.setActualImageFocusPoint(new PointF(0.0f, 0.5f));
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                break;
        }
    }

    private void loadImageSource(final SimpleDraweeView view, String path, int scaleW, int scaleH) {
        final String url;
        if (!path.startsWith("http") && new File(path).exists()) {
            url = "file://" + path;

        } else {
            File file = IMScanImageDialog.findImageFile(path);
            if(file!=null){
                view.setImageURI(Uri.fromFile(file));
                return;
            }

            IKLog.verbose("im_pic:sclew:" + scaleW + "\t scaleH:" + scaleH);
            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
            url = hostResolver.resolveInRange(path, scaleW, scaleH);
        }
        ImageLoader2.loadImage(view, url, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // On failure the raw path is set as the URI, so a failed sized URL is retried as
                // the original path.
                view.setImageURI(Uri.parse(path));
            }
        });
    }

    private void logScaleInfo(String desc, int oriW, int oriH, int reqW, int reqH) {
        IKLog.verbose("im_pic:" + desc + " ori w:" + oriW + "\t ori h:" + oriH + "\t real w:" + reqW + "\t real h:" + reqH);
    }

    // Keeps the last message fully visible after an image has been resized.
    private void scrollToBottom() {
        // Does nothing until both setMessageList and setAdapter have supplied their targets.
        if (messageList == null || adapter == null) {
            return;
        }
        // The check runs 500 ms later on the main thread, so it reads view positions after the new
        // layout params have been requested.
        Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                final int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                View lastVisibleView = layoutManager.findViewByPosition(lastVisibleItemPos);
                // Scrolls only when the last visible item is the adapter's last item, the list is
                // idle, and that item's bottom extends past the list's bottom edge minus its
                // bottom padding.
                if (lastVisibleView != null && lastVisibleItemPos == adapter.getItemCount() - 1 && messageList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleView.getBottom() > messageList.getBottom() - messageList.getPaddingBottom()) {
                    // The offset passed is the overflow, the number of pixels by which the last
                    // item's bottom passes that edge.
                    layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1
                            , lastVisibleView.getBottom() - (messageList.getBottom() - messageList.getPaddingBottom()));
                }
            }
        }, 500L, TimeUnit.MILLISECONDS);
    }
}
