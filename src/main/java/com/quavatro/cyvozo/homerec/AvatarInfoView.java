/*
 * Fills an avatar layout inflated into a RelativeLayout: the portrait, a rank icon, an optional
 * privilege frame loaded with Fresco, and an optional looping SVGA live badge. bind resets the
 * views and starts asynchronous loads. showLive resolves a resource id through
 * ResourceManagerService, first to a file and then to an SVGA file, then parses and plays it;
 * liveRequest makes it discard stale results. The frame's Animatable is captured when Fresco sets
 * the final image, and start and stop drive it. start posts animationTask after one second, and
 * the task then switches the animation on and off every four seconds until stop removes it.
 */
package com.quavatro.cyvozo.homerec;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DraweeDebugHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileDownloadListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AvatarInfoView {

    private SimpleDraweeView avatarView;
    private SimpleDraweeView frameView;
    private SimpleDraweeView authorView;
    //直播状态
    private SVGAImageView liveView;
    private FrameLayout container;

    /**
     * The last non-null Animatable from the frame image; loadFrame only replaces it with another
     * non-null value.
     */
    private Animatable animatable;
    /**
     * A main-looper handler, so animationTask touches the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private UserModel user;

    // Increases on every bind and showLive call, so a live animation loaded for an earlier call is dropped.
    private int liveRequest;

    public AvatarInfoView(RelativeLayout root) {
        // Starting with showing true makes the first run of animationTask start the animation.
        this.showing = true;

        Context context = root.getContext();
        // With attachToRoot set to true, the inflated views are added to root and inflate returns
        // root, so the lookups below search the whole root.
        View content = LayoutInflater.from(context).inflate(R.layout.layout_avatar_info, root, true);

        this.avatarView = content.findViewById(R.id.user_avatar);
        this.frameView = content.findViewById(R.id.user_frame);
        this.authorView = content.findViewById(R.id.user_author);
        this.liveView = content.findViewById(R.id.user_live);
        this.container = content.findViewById(R.id.avatar_container_fm);
    }

    public void bind(UserModel user) {
        if (user == null) {
            return;
        }
        this.user = user;
        // The frame stays invisible, keeping its space, until a non-empty icon URL is found; the
        // author view is hidden and left to RankService.bindIcon.
        this.frameView.setVisibility(View.INVISIBLE);
        this.authorView.setVisibility(View.GONE);

        // user info
        this.avatarView.setImageResource(R.drawable.default_head);
        this.avatarView.setTag("");

        if (!TextUtils.isEmpty(user.portrait)) {
            // default_head is shown first and is also passed to the loader as the fallback
            // resource.
            com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(user.portrait, this.avatarView, R.drawable.default_head);
        }

        ServiceLocator.getInstance().getService(RankService.class).bindIcon(authorView, user.rank_veri);

        // frame info
        PrivilegeModel privilegeInfo = user.privilege_info;
        // A nobility_head_icon_v3 of 0 means there is no frame, and only a non-zero id is resolved
        // to a URL.
        if (privilegeInfo != null && privilegeInfo.nobility_head_icon_v3 != 0) {
            String iconUrl = ServiceLocator.getInstance().getService(ResourceManagerService.class)
                    .getString(privilegeInfo.nobility_head_icon_v3, new String[0]);
            if (!TextUtils.isEmpty(iconUrl)) {
                this.frameView.setVisibility(View.VISIBLE);
                // loadFrame skips the request when the view's tag already equals this URL, so
                // binding the same frame again does not restart the load.
                loadFrame(this.frameView, iconUrl, ImageRequest.CacheChoice.DEFAULT);
            }
        }

        ServiceLocator.getInstance().getService(RankService.class).bindIcon(authorView, user.rank_veri);
        if (liveView != null) {
            // Bumping the counter makes any showLive parse still running for the previous user
            // discard its result; the badge stays hidden until showLive runs again.
            liveRequest++;
            liveView.setVisibility(View.GONE);
        }
    }

    public void showLive(boolean isLiving, int resid) {
        if (liveView == null) {
            return;
        }
        // Captures this call's number so onComplete plays only if no later bind or showLive
        // happened; e.g. showLive takes 1, bind raises it to 2, and the parse for request 1 is
        // dropped since 1 != 2.
        final int request = ++liveRequest;
        // Not living, or a resid of 0 or below, hides the badge; the counter increment above also
        // voids any load still pending.
        if (isLiving && resid > 0) {
            FileListener fileListener = new FileListener() {
                @Override
                public void onFileLoaded(int id, File file) {
                    // With a null file nothing happens and the badge keeps its current state.
                    if (file == null) {
                        return;
                    }
                    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
                        @Override
                        public void onFileDownloaded(int i, File file) {
                            try {
                                if (file != null && file.exists()) {
                                    if (liveView == null) {
                                        return;
                                    }
                                    SVGAParser parser = new SVGAParser(liveView.getContext());
                                    // The parser gets a FileInputStream on the downloaded file; a
                                    // FileNotFoundException is caught below and leaves the badge
                                    // unchanged.
                                    parser.decodeFromInputStream(new FileInputStream(file), file.getPath(), new SVGAParser.ParseCompletion() {
                                        @Override
                                        public void onComplete(SVGAVideoEntity svgaVideoItem) {
                                            // 这里，activity可能已经销毁了，需要进一步处理
                                            if (liveView == null || request != liveRequest) {
                                                return;
                                            }
                                            SVGADrawable drawable = new SVGADrawable(svgaVideoItem);
                                            liveView.setImageDrawable(drawable);
                                            // A loop count of 0 makes SVGAImageView repeat the
                                            // animation without end.
                                            liveView.setLoops(0);
                                            liveView.startAnimation();
                                            liveView.setVisibility(View.VISIBLE);
                                        }

                                        // Parse failures are ignored, so the badge keeps its
                                        // current state.
                                        @Override
                                        public void onError() {

                                        }
                                    }, true);
                                }
                            } catch (FileNotFoundException e) {
                                // 空处理
                            }
                        }
                    };

                    // The second lookup uses the id given to onFileLoaded, not the resid passed to
                    // showLive.
                    ServiceLocator.getInstance().getService(ResourceManagerService.class).getSvgaFileWithResId(id, fileDownloadListener);
                }
            };

            ServiceLocator.getInstance().getService(ResourceManagerService.class).getFileWithResId(resid, fileListener);
        } else {
            liveView.setVisibility(View.GONE);
        }
    }

    private void loadFrame(final SimpleDraweeView view, String resid, ImageRequest.CacheChoice cacheChoice) {
        Object object = view.getTag();
        // A missing tag counts as ""; the cast assumes any tag set on this view is a String.
        String tag = object != null ? (String) object : "";

        // compareTo returns 0 only for equal strings, so a new request is built only when the URL
        // differs from the last one stored in the tag; e.g. tag "" and a non-empty URL triggers a
        // load.
        if (0 != resid.compareTo(tag)) {
            view.setTag(resid);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(resid))
                    .setCacheChoice(cacheChoice)
                    .build();
            BaseControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    onImageSet(id, (ImageInfo) imageInfo, anim);
                }

                public void onImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    if (anim != null) {
                        // A static image reports a null anim, which leaves the earlier Animatable
                        // in place.
                        animatable = anim;
                    }
                }
            };
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(controllerListener)
                    .setOldController(view.getController())
                    .build();
            view.setController(controller);
            DraweeDebugHelper.checkImageSize(view, resid);
        }
    }

    public void start() {
        if (handler != null) {
            // The first toggle runs one second after start, while an Animatable that already
            // exists is also started at once.
            handler.postDelayed(animationTask, 1000);
        }

        if (animatable != null) {
            animatable.start();
        }
    }

    public void stop() {
        if (handler != null) {
            // Removes every pending post of animationTask, which ends its self-reposting loop.
            handler.removeCallbacks(animationTask);
        }
        if (animatable != null) {
            animatable.stop();
        }
    }


    private boolean showing;

    private Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            // Example: showing is true, so at 1 s the animation starts and showing becomes false;
            // at 5 s it stops; at 9 s it starts again.
            if (showing) {
                if (animatable != null) {
                    animatable.start();
                }
                showing = false;
            } else {
                if (animatable != null) {
                    animatable.stop();
                }
                showing = true;
            }
            handler.postDelayed(animationTask, 4000);
        }
    };

    public FrameLayout getContainer() {
        return container;
    }

    public void setAuthorIcon(int resid) {
        // A positive resid shows that image on the living background; otherwise both are cleared
        // and the rank icon of the last bound user is restored.
        if (resid > 0) {
            authorView.setVisibility(View.VISIBLE);
            authorView.setImageResource(resid);
            authorView.setBackgroundResource(R.drawable.browse_history_liveing_bg);
            return;
        }

        authorView.setBackground(null);
        authorView.setImageDrawable(null);

        if (user != null) {
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(authorView, user.rank_veri);
        }
    }
}
