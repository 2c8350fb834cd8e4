/*
 * Shows a portrait with an optional nobility decoration, and periodically starts and stops the
 * decoration's animation while the holder is visible. bind loads the portrait and, when the user's
 * privilege info names a decoration, loads it through Fresco. The controller listener stores any
 * Animatable in the animation field, which onShow, onHide and the toggle runnable share. The
 * toggle runs on the main looper, first 1000 ms after onShow and then every 4000 ms, flipping
 * forward each time until onHide removes it.
 */
package com.quavatro.cyvozo.user.holder;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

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
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

public class TopImageHolder extends UserViewHolder {

	
	private SimpleDraweeView topImage;
	private SimpleDraweeView decorateImage;
	private UserModel user;
	private Animatable animation;
	private Handler handler = new Handler(Looper.getMainLooper());
    private boolean forward = true; // 为true时下一次切换启动动画

	public TopImageHolder(View itemView) {
		super(itemView);
		topImage = (SimpleDraweeView) itemView.findViewById(R.id.top_img);
		decorateImage =(SimpleDraweeView) itemView.findViewById(R.id.user_decorate);
	}
	
	public SimpleDraweeView getTopImage() {
		return topImage;
	}
	
	@Override
	public void setEmpty(boolean empty) {
		// Only the portrait is hidden for an empty slot; the decoration keeps whatever visibility
		// bind last gave it.
		if(empty) {
			topImage.setVisibility(View.GONE);
		}else {
			topImage.setVisibility(View.VISIBLE);
		}
		
	}

    @Override
    public void bind(UserModel user) {
        super.bind(user);
        this.user = user;
        if (user == null) {
            setEmpty(true);
            return;
        }
        // The portrait is requested even when its URL is empty, at 50 by 50.
        loadPortrait(user.portrait, getTopImage(), 50, 50);
        // Hidden before the lookup so a recycled holder never shows the previous user's
        // decoration.
        decorateImage.setVisibility(View.GONE);
        PrivilegeModel privilegeModel = user.privilege_info;
        if (privilegeModel != null) {
            // 贵族装饰框
            int nobilityIconRes = privilegeModel.nobility_head_icon_v3;
            if (nobilityIconRes != 0) {
                String url = ServiceLocator.getInstance().getService(ResourceManagerService.class)
                        .getString(nobilityIconRes, new String[0]);
                if (!TextUtils.isEmpty(url)) {
                    loadImage(decorateImage,url,ImageRequest.CacheChoice.DEFAULT);
                    decorateImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }
	
	private void loadImage(SimpleDraweeView sdv, String url, ImageRequest.CacheChoice cacheChoice) {
        Object objTag = sdv.getTag();
        String tag = objTag != null ? (String) objTag : "";
        // Rebinding the URL already stored in the view's tag skips the request and keeps the
        // current animation; the tag must be a String or null.
        if (url.compareTo(tag) != 0) {
            sdv.setTag(url);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setCacheChoice(cacheChoice).build();
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (animatable != null) {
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
	
	/**
	 * A single instance, so onHide can remove it by identity; while posted it keeps this holder
	 * reachable.
	 */
	private Runnable toggleRunnable = new Runnable() {

        @Override
        public void run() {
            if (forward) {
                if (animation != null) {
                    animation.start();
                }

                forward = false;
            } else {
                if (animation != null) {
                    animation.stop();
                }

                forward = true;
            }

            // Reschedules itself 4000 ms later, so start and stop alternate every 4 s until
            // removed.
            handler.postDelayed(toggleRunnable, 4000);
        }
    };
	
	
	@Override
	public void onShow() {
		if (handler != null) {
            handler.postDelayed(toggleRunnable, 1000);
        }
        if (animation != null) {
            animation.start();
        }
	}
	
	
	@Override
	public void onHide() {
		if (handler != null) {
            // Removing the runnable breaks its self-rescheduling chain.
            handler.removeCallbacks(toggleRunnable);
        }
        if (animation != null) {
            animation.stop();
        }
	}
	
	
	/**
	 * Protected so subclasses can change how the portrait loads; this version passes 0 as the
	 * resource argument to ImageLoader2.
	 */
	protected void loadPortrait(String imageURL, SimpleDraweeView avatar,
			int width, int height) {
		ImageLoader2.loadImage(imageURL, avatar, 0, width, height);
	}
}
