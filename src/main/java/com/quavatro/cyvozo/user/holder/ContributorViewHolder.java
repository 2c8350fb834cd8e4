/*
 * Renders one contributor slot: a portrait, an optional nobility decoration loaded through Fresco,
 * a rank flag and frame, and an optional SVGA effect fetched through the resource manager service.
 * bind fills or empties the slot, and setRank and bindRankEffect add the ranking visuals. onShow
 * and onHide drive a main-thread toggle that starts and stops whatever Animatable the decoration
 * image produced. The decoration loader, the toggle and onShow/onHide share the animation field
 * and the forward flag, so nothing animates until the decoration has delivered an animated image.
 */
package com.quavatro.cyvozo.user.holder;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.base.ui.dimen.DraweeDebugHelper;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileDownloadListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class ContributorViewHolder extends UserViewHolder {

    private SimpleDraweeView topImage;
    private SVGAImageView liveImage;
    private ImageView rankImage;
    private ImageView secImage;
    private ImageView decorateFrame;
    private SimpleDraweeView decorateImage;

    private UserModel user;
    /**
     * Last Animatable delivered by the decoration controller; it stays null for static images, and
     * each start or stop site checks for null first.
     */
    private Animatable animation;
    /**
     * Bound to the main looper, so toggles run on the UI thread whichever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean forward = true; // 为true时下一次切换启动动画

    public ContributorViewHolder(View itemView) {
        super(itemView);
        topImage = (SimpleDraweeView) itemView.findViewById(R.id.top_img);
        // liveImage is null-checked before use, so a layout without live_img still works with this
        // holder.
        liveImage = (SVGAImageView) itemView.findViewById(R.id.live_img);
        decorateImage = (SimpleDraweeView) itemView.findViewById(R.id.user_decorate);
        rankImage = (ImageView) itemView.findViewById(R.id.user_rank);
        decorateFrame = (ImageView) itemView.findViewById(R.id.user_decorate_frame);
        secImage = (ImageView) itemView.findViewById(R.id.sec_img);
    }

    public SimpleDraweeView getTopImage() {
        return topImage;
    }

    @Override
    public void setEmpty(boolean empty) {
        // An empty slot shows only the sec_img placeholder; the non-empty branch leaves liveImage
        // alone because bindRankEffect decides its visibility.
        if (empty) {
            secImage.setVisibility(View.VISIBLE);
            decorateImage.setVisibility(View.GONE);
            topImage.setVisibility(View.GONE);
            decorateFrame.setVisibility(View.GONE);
            if (liveImage != null) {
                liveImage.setVisibility(View.GONE);
            }
        } else {
            secImage.setVisibility(View.GONE);
            decorateImage.setVisibility(View.VISIBLE);
            topImage.setVisibility(View.VISIBLE);
            decorateFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(UserModel user) {
        // The base bind runs first, even for null, before a null user switches the slot to its
        // empty look.
        super.bind(user);
        this.user = user;
        if (user == null) {
            setEmpty(true);
            return;
        }
        // Hidden up front so a recycled holder never keeps the previous user's decoration; it
        // reappears only when a URL is found below.
        decorateImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(user.portrait)) {
            ImageLoader2.loadImage(user.portrait, getTopImage(), R.drawable.gift_contributor_default_head_icon, 60, 60);
        } else {
            getTopImage().setImageResource(R.drawable.gift_contributor_default_head_icon);
        }

        PrivilegeModel privilegeModel = user.privilege_info;
        if (privilegeModel != null) {
            // 贵族装饰框
            int nobilityIconRes = privilegeModel.nobility_head_icon_v3;
            // Zero means no decoration; a non-zero id is turned into a URL by the resource manager
            // with no format arguments, and the view is shown only if that URL is non-empty.
            if (nobilityIconRes != 0) {
                String url = ServiceLocator.getInstance().getService(ResourceManagerService.class)
                        .getString(nobilityIconRes, new String[0]);
                if (!TextUtils.isEmpty(url)) {
                    loadImage(decorateImage, url, ImageRequest.CacheChoice.DEFAULT);
                    decorateImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 加载图片
     *
     * @param sdv         目标视图
     * @param url         图片地址
     * @param cacheChoice 缓存类型
     */
    private void loadImage(SimpleDraweeView sdv, String url, ImageRequest.CacheChoice cacheChoice) {
        Object objTag = sdv.getTag();
        String tag = objTag != null ? (String) objTag : "";
        // The tag holds the last URL requested for this view, so rebinding the same URL skips the
        // request and keeps the current image and animation; the tag must be a String or null or
        // the cast fails, and an untagged view loads any real URL.
        if (url.compareTo(tag) != 0) {
            sdv.setTag(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setCacheChoice(cacheChoice).build();
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (animatable != null) {
                        // Stores the animated image for onShow, onHide and the toggler; a static
                        // image leaves the previous value in place.
                        animation = animatable;
                    }
                }
            };
            DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setControllerListener(controllerListener)
                    .setOldController(sdv.getController()).build();
            sdv.setController(controller);
            DraweeDebugHelper.checkImageSize(sdv, url);
        }
    }

    private void startAnimation() {
        if (animation != null) {
            animation.start();
        }
    }

    private void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * Each toggle posts a fresh AnimationToggler 4000 ms later, so running and stopped alternate
     * every 4 s.
     */
    private void scheduleToggle() {
        Runnable toggleRunnable = new AnimationToggler(this);
        handler.postDelayed(toggleRunnable, 4000);
    }

    /**
     * Holds the holder weakly so a pending post does not keep a discarded holder alive; once it is
     * collected, run returns without rescheduling and the chain ends.
     */
    private static class AnimationToggler implements Runnable {
        private WeakReference<ContributorViewHolder> topImageHolder;

        AnimationToggler(ContributorViewHolder holder) {
            topImageHolder = new WeakReference<ContributorViewHolder>(holder);
        }

        @Override
        public void run() {
            ContributorViewHolder holder = topImageHolder.get();
            if (holder == null) {
                return;
            }
            // Trace after onShow at 0 ms: at 1000 ms forward is true, so the animation starts and
            // forward becomes false; at 5000 ms it stops; at 9000 ms it starts again, until onHide
            // clears the handler.
            if (holder.forward) {
                holder.startAnimation();
                holder.forward = false;
            } else {
                holder.stopAnimation();
                holder.forward = true;
            }
            holder.scheduleToggle();
        }
    }

    @Override
    public void onShow() {
        // The first toggle fires after 1000 ms and then reschedules itself; the animation is also
        // started at once if one is already available.
        if (handler != null) {
            handler.postDelayed(new AnimationToggler(this), 1000);
        }
        if (animation != null) {
            animation.start();
        }

        if (liveImage != null) {
            liveImage.setVisibility(View.GONE);
        }
    }


    @Override
    public void bindRankEffect(boolean needBind, int topNumber) {

        if (liveImage == null) {
            return;
        }
        // The effect is hidden when not requested, when the slot is empty (setEmpty(true) hides
        // topImage), or when topNumber is zero or negative.
        if (!needBind || topImage.getVisibility() == View.GONE || topNumber <= 0) {
            liveImage.setVisibility(View.GONE);
            return;
        }
        // Two-step lookup: topNumber is resolved to a file, then the requestId that callback
        // reports fetches the SVGA file; a null or missing file, a FileNotFoundException or a
        // parse error leaves liveImage as it was.
        FileListener listener = new FileListener() {
            @Override
            public void onFileLoaded(int requestId, File file) {
                if (null == file) {
                    return;
                }
                FileDownloadListener fileDownloadListener = new FileDownloadListener() {
                    @Override
                    public void onFileDownloaded(int requestId, File file) {
                        try {
                            if (null != file && file.exists()) {
                                SVGAParser parser = new SVGAParser(liveImage.getContext());
                                // The file path serves as the parser's cache key, and the final
                                // true asks the parser to close the stream after decoding.
                                parser.decodeFromInputStream(new FileInputStream(file), file.getPath(), new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onError() {
                                    }

                                    @Override
                                    public void onComplete(SVGAVideoEntity videoItem) {
                                        if (liveImage == null) {
                                            return;
                                        }
                                        SVGADrawable drawable = new SVGADrawable(videoItem);
                                        liveImage.setImageDrawable(drawable);
                                        // A loop count of 0 makes the SVGA player repeat until
                                        // stopped; the view becomes visible only after the
                                        // drawable is set and started.
                                        liveImage.setLoops(0);
                                        liveImage.startAnimation();
                                        liveImage.setVisibility(View.VISIBLE);
                                    }
                                }, true);
                                return;
                            }
                        } catch (FileNotFoundException e) {
                        }
                    }
                };
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getSvgaFileWithResId(requestId, fileDownloadListener);
            }
        };
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getFileWithResId(topNumber, listener);
    }

    @Override
    public void onHide() {
        if (handler != null) {
            // A null token removes every pending callback on this handler, which ends the toggle
            // chain because each toggle reschedules only from its own run.
            handler.removeCallbacksAndMessages(null);
        }
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * Ranks 1 to 3 pick a flag, and 2 and 3 also swap the frame background; -1 hides the flag but
     * keeps its space; any other value, e.g. 4, leaves the flag visible with its previous image.
     */
    public void setRank(int rank) {
        rankImage.setVisibility(View.VISIBLE);
        if (rank == 1) {
            rankImage.setImageResource(R.drawable.gift_new_contributor_top_one_flag);
        } else if (rank == 2) {
            rankImage.setImageResource(R.drawable.gift_new_contributor_top_two_flag);
            decorateFrame.setImageResource(R.drawable.gift_new_contributor_top_two_bg);
        } else if (rank == 3) {
            rankImage.setImageResource(R.drawable.gift_new_contributor_top_three_flag);
            decorateFrame.setImageResource(R.drawable.gift_new_contributor_top_three_bg);
        }
        if (rank == -1) {
            rankImage.setVisibility(View.INVISIBLE);
        }
    }

}
