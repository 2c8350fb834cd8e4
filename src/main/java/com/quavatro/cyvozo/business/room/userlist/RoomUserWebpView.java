/*
 * Shows an animated crown image loaded through Fresco and blinks it by starting and stopping its
 * animation. loadImage skips a URL equal to the one in the view's tag and keeps the Animatable
 * reported when the final image is set. startBlink and stopBlink manage a chain of BlinkRunnables
 * on a main-thread handler, driven by attach, detach and window-focus changes.
 */
package com.quavatro.cyvozo.business.room.userlist;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.base.ui.dimen.DraweeDebugHelper;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class RoomUserWebpView extends CustomBaseViewLinear{

  private SimpleDraweeView crownView;
  private Animatable animatable;

  /**
   * Per-view handler, so removeCallbacksAndMessages(null) in startBlink or stopBlink cancels only
   * this view's blink chain.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Next action of the blink toggle: true means the next run starts the animation, and false means
   * it stops it.
   */
  private boolean visible = true;

  public RoomUserWebpView(Context context) {
    super(context);
  }

  public RoomUserWebpView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RoomUserWebpView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.room_users_webp_view;
  }

  @Override
  protected void initViews() {
    crownView = (SimpleDraweeView) findViewById(R.id.crown_bg);
  }

  public SimpleDraweeView getView() {
    return crownView;
  }

  public void setUrl(String url) {
    // An empty or null URL is ignored and leaves the current image and visibility as they are.
    if (TextUtils.isEmpty(url)) return;
    crownView.setVisibility(View.VISIBLE);
    loadImage(crownView, url, ImageRequest.CacheChoice.DEFAULT);
  }


  /**
   * 直接设置OldController，同时用View的tag标记正在请求的url
   */
  public void loadImage(final SimpleDraweeView targetView, String url, ImageRequest.CacheChoice cacheChoice) {
    Object tag = targetView.getTag();
    // The cast requires any tag here to be a String; a missing tag counts as the empty string, so
    // any non-empty url goes on to load.
    String tagUrl = tag != null ? (String) tag : "";
    if (url.compareTo(tagUrl) == 0) {//相同的请求不需要再从缓存读取展示。
      return;
    }
    // The tag is set before the load starts, so a second call with the same url while loading is
    // skipped too.
    targetView.setTag(url);
    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
        .setCacheChoice(cacheChoice)
        .build();
    BaseControllerListener baseControllerListener = new BaseControllerListener() {

      @Override
      public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        ImageInfo info = (ImageInfo) imageInfo;
        onAnimatableSet(id, info, animatable);
      }

      public void onAnimatableSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // A null animatable leaves the previously stored one in place.
        if (null != animatable) {
          RoomUserWebpView.this.animatable = animatable;
        }
      }
    };
    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setControllerListener(baseControllerListener)
        .setOldController(targetView.getController());

    DraweeController controller = builder.build();
    targetView.setController(controller);
    DraweeDebugHelper.checkImageSize(targetView, url);
  }


  private static class BlinkRunnable implements Runnable {
    /**
     * A weak reference keeps a posted run from holding the view alive; if the view has been
     * collected, the chain ends.
     */
    private WeakReference<RoomUserWebpView> viewRef;

    public BlinkRunnable(RoomUserWebpView roomUserWebpView) {
      viewRef = new WeakReference(roomUserWebpView);
    }

    @Override
    public void run() {
      RoomUserWebpView webpView = viewRef.get();
      if (null == webpView) {
        return;
      }
      if (webpView.visible) {
        if (null != webpView.animatable) {
          webpView.animatable.start();
        }
        webpView.visible = false;
      } else {
        if (null != webpView.animatable) {
          webpView.animatable.stop();
        }
        webpView.visible = true;
      }
      // Each run posts the next one 4 s later. Attached at 0 s, the animation starts at once; the
      // run at 1 s starts it and sets visible false, the run at 5 s stops it, the run at 9 s
      // starts it again, and so on until the handler is cleared.
      webpView.scheduleBlink();
    }
  }

  private void scheduleBlink() {
    handler.postDelayed(new BlinkRunnable(this), 4000);
  }

  /*
   * 开启闪烁
   */
  public void startBlink() {

    if (null != handler) {
      // The first toggle runs after 1s. Any pending chain is removed first, so repeated starts
      // without a stop still run a single chain.
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(new BlinkRunnable(this), 1000);
    }
    if (null != animatable) {
      animatable.start();
    }
  }

  /*
   * 停止闪烁
   */
  public void stopBlink() {

    if (null != handler) {
      handler.removeCallbacksAndMessages(null);
    }
    if (null != animatable) {
      animatable.stop();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // The focus value passes through the IO scheduler with zero delay and then back to the main
    // thread, so stopBlink or startBlink runs on the main thread after this callback has returned.
    Observable.just(hasWindowFocus)
        .observeOn(rx.schedulers.Schedulers.io())
        .delay(0, TimeUnit.MILLISECONDS)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean isVisible) {
            if (!isVisible) {
              stopBlink();
            } else {
              startBlink();
            }
          }
        });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stopping on detach removes every posted run, so no blink keeps going for a view that is off
    // the window.
    stopBlink();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    startBlink();
  }
}
