/*
 * Draws gift-icon hearts on a transparent surface; each heart rises up the middle of the view and
 * fades out. startAnim takes the gift bitmap from a per-id cache or loads it. Each heart goes into
 * pendingHearts, and the first one starts a background draw thread. Every 40 ms that thread moves
 * at most one pending heart into activeHearts, moves each active heart along a Bezier path over
 * 1500 ms, drops expired ones and paints the rest while the surface exists. stop() clears the
 * queues and the cache and ends the thread.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.delegate.roomheart.RoomHeartContract;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.delegate.roomheart.model.HeartPosition;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class GiftContinueHeartView extends SurfaceView implements SurfaceHolder.Callback,
    RoomHeartContract.LikeListener {

  /**
   * One rising heart: its bitmap, size and start time, four path points fixed at creation, and the
   * position and alpha that update() rewrites for drawHearts.
   */
  private class HeartParticle {
    public long startTime = 0;
    private PointF[] path = new PointF[4];
    private Random random = new Random();
    private HeartPosition state = null;
    public Bitmap bitmap = null;
    public int width;
    public int height;

    /**
     * The height argument is the starting y, and the other points come from the view height now,
     * all on the horizontal center, so the heart rises straight up. For a 600 px view: interval
     * 100, yStart 150, so y runs 600, 350, 250, 150.
     */
    HeartParticle(int height, boolean leftRight, Bitmap bitmap) {
      this.bitmap = bitmap;
      state = new HeartPosition();
      width = bitmap.getWidth();
      this.height = bitmap.getHeight();

      int xCenter = (GiftContinueHeartView.this.getWidth() - width) / 2;
      int x = xCenter;
      int yIntervalHeigth = GiftContinueHeartView.this.getHeight() / 6;
      int yDis = GiftContinueHeartView.this.getHeight() <= 4 ? 4 : GiftContinueHeartView.this
          .getHeight();
      int yStart = yDis / 4;
      path[0] = new PointF(x, height);
      path[1] = new PointF(x, yIntervalHeigth * 2 + yStart);
      path[2] = new PointF(x, yIntervalHeigth + yStart);
      path[3] = new PointF(x, yStart);
    }

    /**
     * f is the elapsed fraction of the lifetime; alpha falls linearly, e.g. t = 0.5 gives 127.
     */
    public void update(float f) {
      float t = f;
      state.alpha = (int) ((1 - t) * 255);
      PointF pt = bezierPoint(path, t);
      state.x = pt.x;
      state.y = pt.y;
    }
  }

  private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
  private AtomicBoolean running = new AtomicBoolean(false);
  /**
   * Set by stop() and cleared by startAnim so image loads finishing after stop() are discarded.
   */
  private volatile boolean stopped = false;
  private Thread drawThread = null;
  private DrawRunnable drawLoop = new DrawRunnable(this);
  private Paint bitmapPaint = new Paint();
  private Paint clearPaint = new Paint();
  private Rect viewRect = new Rect();
  private Canvas canvas = null;

  /**
   * Filled by addHeart on the caller's thread and drained by the draw thread, hence concurrent
   * queues.
   */
  private ConcurrentLinkedQueue<HeartParticle> activeHearts = new ConcurrentLinkedQueue<>();
  private ConcurrentLinkedQueue<HeartParticle> pendingHearts = new ConcurrentLinkedQueue<>();

  private BitmapUtils.ImageCallback loadCallback = new BitmapUtils.ImageCallback() {
    @Override
    public void onImageLoaded(String imageUrl, int id, Bitmap bitmap) {
      if (!BitmapUtils.isBitmapValid(bitmap) || stopped) {
        return;
      }
      // The heart is queued before the bitmap is cached; a load that arrives after stop() is
      // dropped.
      addHeart(bitmap);
      bitmapCache.put(id, bitmap);
    }
  };

  @Override
  public void showLike(HeartColor heartState, int num, String userId) {

  }

  /**
   * CLEAR erases pixels to transparent at the start of each frame. Putting the surface on top with
   * a translucent format lets hearts show over other content, and the callback is what sets
   * surfaceReady.
   */
  public GiftContinueHeartView(Context context) {
    super(context);

    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    viewRect.left = 0;
    viewRect.top = 0;
    viewRect.right = (int) AndroidUnit.DP.toPx(context.getResources().getDimension(R.dimen
        .dimens_dip_150));
    viewRect.bottom = (int) AndroidUnit.DP.toPx(context.getResources().getDimension(R.dimen
        .dimens_dip_220));

    this.setZOrderOnTop(true);
    this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    this.getHolder().addCallback(this);
  }

  /**
   * A cached valid bitmap queues a heart at once; otherwise the gift URL is loaded resized and
   * loadCallback queues it later.
   */
  public void startAnim(GiftModel info) {
    stopped = false;
    Bitmap cacheBitmap = bitmapCache.get(info.id);
    if (!BitmapUtils.isBitmapValid(cacheBitmap)) {
      BitmapUtils.loadBitmapResized(
          ServiceLocator.getInstance().getService(HostResolver.class).resolve(info.gift_url),
          info.id, heartHeight, heartWidth, loadCallback);
    } else {
      addHeart(bitmapCache.get(info.id));
    }
  }

  /**
   * Field initializers run after super(context), so getContext() works; heartHeight must stay
   * below because it derives from this, e.g. 150 gives 238.
   */
  private int heartWidth = getContext().getResources().getDimensionPixelSize(R.dimen
      .dimens_dip_50);
  private int heartHeight = (int) (heartWidth * 1.5909090909090908);

  /**
   * The start time is stamped here, so the animation clock runs even while the heart waits in
   * pendingHearts.
   */
  private void addHeart(Bitmap bitmap) {
    HeartParticle particle = new HeartParticle(getHeight(), false, bitmap);
    particle.startTime = System.currentTimeMillis();
    pendingHearts.offer(particle);
    startDrawing();
  }

  /**
   * While running is true, new hearts just wait in the queue. A thread is created only when
   * drawThread is null, which stop() restores.
   */
  private void startDrawing() {
    if (running.get()) {
      return;
    }
    running.compareAndSet(false, true);
    this.setVisibility(VISIBLE);
    if (drawThread == null && running.get()) {
      drawThread = new Thread(drawLoop, "RoomHeartDrawThread");
      drawThread.setPriority(3);
      drawThread.start();
    }
  }

  /**
   * Taking one pending heart per tick spreads a burst of hearts 40 ms apart.
   */
  private void updateHearts() {
    long currentTime;

    if (!pendingHearts.isEmpty()) {
      try {
        activeHearts.add(pendingHearts.poll());
      } catch (Exception e) {
        pendingHearts.clear();
        e.printStackTrace();
        return;
      }
    }

    if (activeHearts.size() == 0) {
      return;
    }

    LinkedList<HeartParticle> toBeRemoved = new LinkedList<>();
    currentTime = System.currentTimeMillis();
    for (HeartParticle particle : activeHearts) {
      int duration = 1500;
      if (currentTime - particle.startTime >= duration) {
        toBeRemoved.add(particle);
      } else {
        // With a 1500 ms lifetime, 750 ms elapsed gives t = 0.5.
        float t = (float) (currentTime - particle.startTime) / duration;
        particle.update(t);
      }
    }
    activeHearts.removeAll(toBeRemoved);
  }

  private boolean surfaceReady = false;

  /**
   * Skips the frame before surfaceCreated or after stop(). The canvas argument is replaced by
   * lockCanvas, and the finally block posts only a locked canvas, so a failed draw still releases
   * the surface.
   */
  private void drawFrame(Canvas canvas) {
    if (!surfaceReady || !running.get()) {
      return;
    }
    // lock canvas
    try {
      canvas = getHolder().lockCanvas();
      if (canvas != null) {
        drawHearts(canvas);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (canvas != null) {
        try {
          getHolder().unlockCanvasAndPost(canvas);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private synchronized void drawHearts(Canvas canvas) {
    // Erases the whole surface, or only viewRect on JELLY_BEAN_MR2, so earlier frames do not
    // remain.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
      canvas.drawPaint(clearPaint);
    } else {
      canvas.drawRect(viewRect, clearPaint);
    }
    bitmapPaint.reset();
    for (HeartParticle particle : activeHearts) {
      if (particle == null) {
        continue;
      }
      Rect src = new Rect();
      Rect des = new Rect();
      long currentTime = System.currentTimeMillis();
      int width = particle.width;
      int height = particle.height;
      int dur = 500;
      int widthX = 0;
      int heightY = 0;
      long passTime = currentTime - particle.startTime;
      // In the first 500 ms a heart grows around its center: 100 px wide at 250 ms is drawn 50 px
      // wide, shifted 25 px.
      if (passTime < dur) {
        float t = (float) (passTime) / dur;

        width = (int) (particle.width * t);
        height = (int) (particle.height * t);

        widthX = (particle.width - width) / 2;
        heightY = (particle.height - height) / 2;
      }
      src.left = 0;
      src.top = 0;
      src.right = particle.width;
      src.bottom = particle.height;

      des.left = (int) particle.state.x + widthX;
      des.top = (int) particle.state.y + heightY;
      des.right = (int) (particle.state.x + widthX + width);
      des.bottom = (int) (particle.state.y + heightY + height);
      Bitmap bmp = particle.bitmap;

      bitmapPaint.setAlpha(particle.state.alpha);
      if (bmp != null && BitmapUtils.isBitmapValid(bmp)) {
        // A zero-width bitmap returns from the method, so later hearts are not drawn this frame.
        if (bmp.getWidth() <= 0) {
          return;
        }

        if (running.get()) {
          canvas.drawBitmap(bmp, src, des, bitmapPaint);
        }
      }
    }
  }

  /**
   * Holds the view weakly and fetches it once when the thread starts.
   */
  private static class DrawRunnable implements Runnable {

    private WeakReference<GiftContinueHeartView> viewRef;

    DrawRunnable(GiftContinueHeartView view) {
      this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void run() {
      GiftContinueHeartView view = viewRef.get();
      if (view == null) {
        return;
      }

      ThreadPools.prepareCurrentThread();
      while (view.running.get()) {
        try {
          android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        } catch (Throwable e) {
          e.printStackTrace();
        }

        try {
          // A 40 ms sleep gives about 25 frames a second.
          Thread.sleep(40);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        // Rechecking after the sleep skips the frame if stop() ran meanwhile. An exception empties
        // both queues, dropping every heart, and the loop goes on.
        if (view.running.get()) {
          try {
            view.updateHearts();
            view.drawFrame(view.canvas);
          } catch (Exception e) {
            view.pendingHearts.clear();
            view.activeHearts.clear();
            e.printStackTrace();
          }
        }
      }
    }

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // surfaceReady gates drawFrame: hearts still advance without a surface but are not painted.
    surfaceReady = true;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    surfaceReady = false;
  }

  /**
   * Power-form cubic Bezier: t = 0 gives points[0], t = 1 gives points[3]. For y values 600, 350,
   * 250, 150: b3 = -750, b2 = 450, b1 = -150, and t = 0.5 gives 318.75.
   */
  private PointF bezierPoint(PointF[] points, float t) {
    PointF p = new PointF();
    float a3 = (points[1].x - points[0].x) * 3;
    float a2 = (points[2].x - points[1].x) * 3 - a3;
    float a1 = points[3].x - points[0].x - a2 - a3;

    float b3 = (points[1].y - points[0].y) * 3;
    float b2 = (points[2].y - points[1].y) * 3 - b3;
    float b1 = points[3].y - points[0].y - b2 - b3;

    float t2 = t * t;
    float t3 = t * t * t;

    p.x = a1 * t3 + a2 * t2 + a3 * t + points[0].x;
    p.y = b1 * t3 + b2 * t2 + b3 * t + points[0].y;

    return p;
  }

  /**
   * stopped goes first so in-flight loads are dropped. Clearing running ends the loop after its
   * sleep, a null drawThread lets startDrawing make a new thread, and the empty cache forces
   * reloads.
   */
  public void stop() {
    stopped = true;
    activeHearts.clear();
    pendingHearts.clear();
    running.set(false);
    drawThread = null;
    bitmapCache.clear();
  }
}
