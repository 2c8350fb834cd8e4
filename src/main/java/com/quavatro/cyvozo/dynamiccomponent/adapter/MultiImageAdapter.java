/*
 * Pages through IssueMediaItem images in zoomable PhotoDraweeViews loaded with Fresco. The page
 * count is fixed at construction and not taken from the data. Each page holder turns the item's
 * picUrl into a URI, requests it resized to the screen size, and once the final image arrives
 * raises the zoom scales so that an image narrower than the screen can fill its width. loadImage
 * stores the requested URL in the view's tag and skips the request when the tag already holds the
 * same URL.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.photodraweeview.PhotoDraweeView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.IssueMediaItem;

public class MultiImageAdapter extends LoopPagerAdapter<IssueMediaItem> {

    private LayoutInflater inflater;
    /**
     * Page count passed by the caller and returned by getCount, whatever the number of items.
     */
    private int count;

    public MultiImageAdapter(Context context, int itemLayoutId, int secondaryId, int count) {
        super(itemLayoutId, secondaryId);
        this.inflater = LayoutInflater.from(context);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    protected PagerItemHolder<IssueMediaItem> createItemHolder() {
        // Every call builds a new holder from the adapter's itemLayoutId and secondaryId.
        return new MultiImageHolder(inflater, itemLayoutId, secondaryId);
    }

    private static class MultiImageHolder extends PagerItemHolder<IssueMediaItem> {
        private PhotoDraweeView photoView;

        MultiImageHolder(LayoutInflater inflater, int itemLayoutId, int secondaryId) {
            super(inflater, itemLayoutId, secondaryId);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.component_multi_image_edit;
        }

        @Override
        protected void bindViews(View itemLayout) {
            photoView = (PhotoDraweeView) itemView.findViewById(R.id.photo_view);
        }


        @Override
        public void bindData(IssueMediaItem data, int position) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("MultiImageHolder", " position: " + position);
            }
            String path = data.picUrl;
            if (!path.startsWith("http") && !path.startsWith("https")) {
                path = "file://" + path;
            }
            // The image is requested resized to the screen's width and height in pixels, using the
            // default cache.
            loadImage(
                    photoView,
                    path,
                    AppContext.getDisplayMetrics().widthPixels,
                    AppContext.getDisplayMetrics().heightPixels,
                    ImageRequest.CacheChoice.DEFAULT,
                    new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                Object imageInfo,
                                Animatable anim) {
                            // Fresco hands the image info over as Object, so it is cast to
                            // ImageInfo before the scale logic runs.
                            onImageSet(id, (ImageInfo) imageInfo, anim);
                        }

                        public void onImageSet(
                                String id,
                                ImageInfo imageInfo,
                                Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            // Without image info there are no dimensions, so neither the scales
                            // nor the view size are changed.
                            if (imageInfo == null) {
                                return;
                            }
                            // Only images narrower than the screen are rescaled. Example: screen
                            // 1080x1920, image 540x960 gives defaultScale 2 and offsetScale 0.5,
                            // so the maximum scale is 6, the medium scale is 2 and the scale
                            // applied is 1.0.
                            if (imageInfo.getWidth() < AppContext.getDisplayMetrics().widthPixels) {
                                float defaultScale =
                                        AppContext.getDisplayMetrics().widthPixels * 1.0f
                                                / imageInfo.getWidth();
                                float offsetScale =
                                        (imageInfo.getHeight() * 1.0f)
                                                / AppContext.getDisplayMetrics().heightPixels;
                                photoView.setMaximumScale(defaultScale * 3);
                                photoView.setMediumScale(defaultScale);
                                // The posted call runs after this callback returns, so the scale
                                // is set after the update with the image size below.
                                photoView.post(() -> applyScale(defaultScale, offsetScale));
                            }

                            // Runs for every non-null image, whether or not it was rescaled, so
                            // the view always gets the loaded width and height.
                            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                        }

                        private void applyScale(float defaultScale, float offsetScale) {
                            // Scales around the top-left corner (0, 0) without animation.
                            photoView.setScale(defaultScale * offsetScale, 0, 0, false);
                        }
                    }
            );
        }
    }

    /**
     * Starts a Fresco load of imageUrl into imageView unless the view was already given that URL,
     * and reports load events to listener.
     */
    private static void loadImage(
            SimpleDraweeView imageView,
            String imageUrl,
            int customW,
            int customH,
            ImageRequest.CacheChoice cacheChoice,
            ControllerListener listener) {
        Object tag = imageView.getTag();
        // A view without a tag is compared against an empty string, so its first load always goes
        // ahead.
        String oldImageUrl = tag != null ? (String) tag : "";

        // Same URL as last time: the request and the listener are not set again, so rebinding a
        // page to the same image does not restart loading.
        if (imageUrl.compareTo(oldImageUrl) == 0) {
            return;
        }
        // The tag is set before the request is built, so the next call with this URL returns early
        // even while this load is still running.
        imageView.setTag(imageUrl);

        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                        .setCacheChoice(cacheChoice)
                        .setResizeOptions(new ResizeOptions(customW, customH, 10 * 1024))
                        .build();

        PipelineDraweeControllerBuilder controllerBuilder =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(imageView.getController());

        // The listener is what delivers onFinalImageSet to the scale logic in bindData.
        controllerBuilder.setControllerListener(listener);

        imageView.setController(controllerBuilder.build());
    }
}
