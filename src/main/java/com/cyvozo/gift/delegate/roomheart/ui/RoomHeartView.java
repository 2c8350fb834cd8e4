/*
 * Draws floating like hearts on a transparent SurfaceView layered above the window. Each like
 * arrives through showLike and gets a bitmap: the base icon, a recolored copy cached by color, or
 * one loaded by resource id. It is then queued as pending, and startDrawing launches a background
 * thread. Every 40 ms that thread moves one pending heart into the active set, moves each active
 * heart along its random Bezier path, and clears and redraws the surface. Hearts expire after five
 * seconds; once both queues are empty, the view posts stop to the UI thread, which ends the loop
 * until the next like.
 */
package com.cyvozo.gift.delegate.roomheart.ui;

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
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.delegate.roomheart.RoomHeartContract;
import com.cyvozo.gift.delegate.roomheart.domain.HeartBitmap;
import com.cyvozo.gift.delegate.roomheart.model.HeartColor;
import com.cyvozo.gift.delegate.roomheart.model.HeartPosition;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RoomHeartView extends SurfaceView
        implements SurfaceHolder.Callback, RoomHeartContract.LikeListener {

    /**
     * Static, so all instances share it, and each constructor reloads and replaces it. It is the
     * fallback image when no other bitmap is available.
     */
    private static Bitmap likeIcon;
    /**
     * Volatile because the draw thread reads it while other threads set and clear it; false ends
     * the draw loop.
     */
    private volatile boolean running = false;
    private Thread drawThread = null;
    private DrawLoop drawLoop = new DrawLoop(this);
    private Paint paint = new Paint();
    private Paint clearPaint = new Paint();
    private HeartBitmap colorizer = new HeartBitmap();
    private Rect clipRect = new Rect();
    private Random random = new Random();
    private Canvas canvas = null;
    /**
     * Hearts being animated, read by both updateHearts and drawHearts.
     */
    private ConcurrentLinkedQueue<FloatingHeart> activeHearts = new ConcurrentLinkedQueue<FloatingHeart>();
    /**
     * Hearts waiting to start; no more than one moves to activeHearts per frame.
     */
    private ConcurrentLinkedQueue<FloatingHeart> pendingHearts = new ConcurrentLinkedQueue<FloatingHeart>();
    /**
     * Tinted bitmaps keyed by HeartColor.toString, so each color is tinted once until stop clears
     * the map.
     */
    private HashMap<String, Bitmap> colorBitmapCache = new HashMap<String, Bitmap>();
    private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
    /**
     * Follows the surface lifetime through the holder callbacks; frames are skipped while it is
     * false.
     */
    private boolean surfaceReady = false;

    /**
     * Loads the base icon at 24 by 22 dip and sets up the erase paint and the clear rectangle. It
     * then makes the surface translucent and on top, and starts loading the resource-manager like
     * bitmap in the background.
     */
    public RoomHeartView(Context context) {
        super(context);
        final int iconWidth = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_24);
        final int iconHeight = context.getResources().getDimensionPixelSize(R.dimen.dimens_dip_22);
        likeIcon = BitmapUtils.loadScaledResource(context, R.drawable.mg_room_icon_attention_b_2, iconWidth,
                iconHeight);

        colorizer.setBitmap(likeIcon);
        // CLEAR mode zeroes every pixel it covers, so each frame starts from a transparent
        // surface.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.right =
                (int) AndroidUnit.DP.toPx(context.getResources().getDimension(R.dimen.dimens_dip_150));
        clipRect.bottom =
                (int) AndroidUnit.DP.toPx(context.getResources().getDimension(R.dimen.dimens_dip_220));
        // On-top ordering and a translucent format let the window show through wherever nothing is
        // drawn.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
        loadDefaultLikeBitmap();
    }

    private void loadDefaultLikeBitmap() {
        RxExecutors.Io.execute(() -> this.loadDefaultLikeBitmapTask());
    }

    private void loadDefaultLikeBitmapTask() {
        IKLog.info("LikeResourceManager", "RoomHeartView init---setDefaultLikeBitmap");
        fetchLikeBitmapResource();
    }

    public void showLike(HeartColor color, int likeId, String text) {
        addLike(color, likeId, text);
    }

    /**
     * Asks the resource manager for the base like bitmap. If the result is valid, it becomes the
     * colorizer's base, so later recolors use it; otherwise the default icon stays. Tints already
     * in the cache are not redone.
     */
    private void fetchLikeBitmapResource() {
        try {
            String groupId = "-";
            int type = 0;
            String resourceDir = ServiceLocator.getInstance()
                    .getService(ResourceManagerService.class)
                    .getResourceDir();
            // expected form: "<type>-<group>"
            if (!TextUtils.isEmpty(resourceDir)) {
                final String[] splits = resourceDir.split("-");
                // For example, "3-abc" gives type 3 and group "-abc"; any other shape keeps type 0
                // and group "-".
                if (splits.length == 2) {
                    type = Integer.parseInt(splits[0]);
                    groupId = "-" + splits[1];
                }
            }
            ServiceLocator.getInstance()
                    .getService(ResourceManagerService.class)
                    .getBitmapWithResId(type, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object data) {
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                colorizer.setBitmap(bitmap);
                            }
                        }
                    }, null, groupId);
        } catch (Exception e) {
            // Any failure, such as a non-numeric part before the dash, is printed and leaves the
            // current base in place.
            e.printStackTrace();
        }
    }

    /**
     * Builds one FloatingHeart on a side chosen at random. With likeId 0, the heart is made at
     * once from the base icon or from a tinted copy. Otherwise the bitmap is requested by id and
     * the heart is made in the load callback, falling back to the base icon when the bitmap is
     * invalid.
     */
    private void addLike(final HeartColor color, final int likeId, final String text) {
        final boolean left = random.nextInt(2) != 0;
        // A one-element array lets the anonymous callback assign the heart.
        final FloatingHeart[] heart = new FloatingHeart[]{null};

        if (likeId == 0) {
            IKLog.info("LikeResourceManager", "RoomHeartView_addStartAnim likeId = 0");
            if (color == null) {
                heart[0] = new FloatingHeart(getHeight(), left, likeIcon);
            } else {
                // A repeated color reuses the cached tinted bitmap instead of rereading every
                // pixel.
                String key = color.toString();
                Bitmap bitmap = null;
                if (colorBitmapCache.containsKey(key)) {
                    bitmap = colorBitmapCache.get(key);
                } else {
                    bitmap = colorizer.recolor(color);
                    colorBitmapCache.put(key, bitmap);
                }
                heart[0] = new FloatingHeart(getHeight(), left, bitmap);
            }
            heart[0].startTime = System.currentTimeMillis();
            pendingHearts.offer(heart[0]);
            startDrawing();
        } else {
            ServiceLocator.getInstance()
                    .getService(ResourceManagerService.class)
                    .getBitmapWithResId(likeId, new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object data) {
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                IKLog.info("LikeResourceManager",
                                        "RoomHeartView_addStartAnim likeBitmap Available");
                                heart[0] = new FloatingHeart(getHeight(), left, bitmap);
                            } else {
                                IKLog.info("LikeResourceManager",
                                        "RoomHeartView_addStartAnim likeBitmap UnAvailable likeId "
                                                + likeId);
                                heart[0] = new FloatingHeart(getHeight(), left, likeIcon);
                            }
                            // The start time is taken when loading completes, so the five-second
                            // life starts then, not when the like arrived.
                            heart[0].startTime = System.currentTimeMillis();
                            pendingHearts.offer(heart[0]);
                            startDrawing();
                        }
                    }, null, text);
        }
    }

    /**
     * Does nothing while already running. A thread is created only when drawThread is null, which
     * stop ensures, so each run after a stop gets a fresh loop at priority 3 on Java's 1-to-10
     * scale.
     */
    private void startDrawing() {
        if (running) return;

        running = true;
        setVisibility(VISIBLE);
        if (drawThread == null) {
            drawThread = new Thread(drawLoop, "RoomHeartDrawThread");
            drawThread.setPriority(Thread.NORM_PRIORITY - 2);
            drawThread.start();
        }
    }

    /**
     * Advances the animation state once per tick of the draw loop.
     */
    private void updateHearts() {

        // Only one pending heart is promoted per tick, so a burst of likes enters about one per 40
        // ms frame instead of all at once.
        if (!pendingHearts.isEmpty()) {
            try {
                FloatingHeart peeked = pendingHearts.poll();
                activeHearts.add(peeked);
            } catch (Exception e) {
                pendingHearts.clear();
                e.printStackTrace();
                return;
            }
        }

        if (activeHearts.size() == 0) return;

        LinkedList<FloatingHeart> removals = new LinkedList<FloatingHeart>();
        final long now = System.currentTimeMillis();

        for (FloatingHeart heart : activeHearts) {
            // Hearts live 5000 ms. For example, one started 1250 ms ago gets percent 0.25, putting
            // it a quarter of the way along its path with alpha 191.
            final long runtime = now - heart.startTime;
            if (runtime >= 5000) {
                removals.add(heart);
                continue;
            }
            final float percent = runtime / 5000f;
            heart.update(percent);
        }

        // Expired hearts are collected during the loop and removed together afterwards.
        activeHearts.removeAll(removals);
    }

    /**
     * Locks the surface, draws the active hearts and posts the frame. The canvas argument is
     * replaced by the locked canvas.
     */
    private void drawFrame(Canvas canvas) {
        if (!surfaceReady || !running) return;

        try {
            canvas = getHolder().lockCanvas();
            if (canvas != null) drawHearts(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only a canvas that was actually locked is unlocked and posted.
            if (canvas != null) {
                try {
                    getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Once nothing is pending or active, stop is posted to the UI thread, which clears running
        // and so ends the draw loop.
        if (pendingHearts.size() < 1 && activeHearts.size() < 1) post(() -> this.onFrameIdle());
    }

    private void onFrameIdle() {
        stop();
    }

    private synchronized void drawHearts(Canvas canvas) {
        // On API 18, only the clip rectangle from the constructor is erased; on every other
        // version the whole canvas is cleared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
            canvas.drawPaint(clearPaint);
        } else {
            canvas.drawRect(clipRect, clearPaint);
        }
        paint.reset();
        for (FloatingHeart h : activeHearts) {

            if (h == null) continue;

            Rect srcRect = new Rect();
            Rect dstRect = new Rect();
            // hearts grow from the center during their first 500 ms
            int scaleWidth = h.width;
            int scaleHeight = h.height;
            long deltaTime = System.currentTimeMillis() - h.startTime;
            int offsetX = 0;
            int offsetY = 0;
            if (deltaTime < 500) {
                // For example, a heart 48 pixels wide at 250 ms gets scale 0.5, width 24 and
                // offsetX 12, which keeps it centered in its full-size box.
                float deltaScale = (deltaTime / 500f);
                scaleWidth = (int) (h.width * deltaScale);
                scaleHeight = (int) (h.height * deltaScale);
                offsetX = (h.width - scaleWidth) / 2;
                offsetY = (h.height - scaleHeight) / 2;
            }
            srcRect.left = 0;
            srcRect.top = 0;
            // The source is always the whole bitmap; only the destination shrinks during the
            // scale-in.
            srcRect.right = h.width;
            srcRect.bottom = h.height;
            dstRect.left = (int) h.position.x + offsetX;
            dstRect.top = (int) h.position.y + offsetY;
            dstRect.right = (int) (h.position.x + offsetX + scaleWidth);
            dstRect.bottom = (int) (h.position.y + offsetY + scaleHeight);
            // Alpha comes from update and falls linearly from 255 to 0 over the heart's life.
            paint.setAlpha(h.position.alpha);
            if (h.bitmap != null
                    && BitmapUtils.isBitmapValid(h.bitmap)) {
                if (h.bitmap.getWidth() <= 0) {
                    return;
                }
                if (running) {
                    canvas.drawBitmap(h.bitmap, srcRect, dstRect, paint);
                }
            }
        }
    }

    // point on the cubic Bezier curve through the four control points at pos (0..1)
    private PointF bezierPoint(PointF[] points, float pos) {

        PointF pt = new PointF();
        float ax = 0, bx = 0, cx = 0;
        float ay = 0, by = 0, cy = 0;
        float tSquared = 0, tCubed = 0;

        // Coefficients of the cubic in power form, so the point is a·t³ + b·t² + c·t + p0. At pos
        // 0 it returns points[0], and at pos 1 the sum reaches points[3].
        cx = 3.0f * (points[1].x - points[0].x);
        bx = 3.0f * (points[2].x - points[1].x) - cx;
        ax = points[3].x - points[0].x - cx - bx;

        cy = 3.0f * (points[1].y - points[0].y);
        by = 3.0f * (points[2].y - points[1].y) - cy;
        ay = points[3].y - points[0].y - cy - by;

        /* calc percentage squared */
        tSquared = pos * pos;

        /* calc percentage cubed */
        tCubed = tSquared * pos;

        /* calc x pos */
        pt.x = (ax * tCubed) + (bx * tSquared) + (cx * pos) + points[0].x;

        /* calc y pos */
        pt.y = (ay * tCubed) + (by * tSquared) + (cy * pos) + points[0].y;

        return pt;
    }

    /**
     * Clears both queues and running, which ends the draw loop after its current iteration. It
     * also nulls drawThread so the next like starts a new thread, and drops the cached tints,
     * which are rebuilt on demand.
     */
    public void stop() {
        activeHearts.clear();
        pendingHearts.clear();
        running = false;
        drawThread = null;
        colorBitmapCache.clear();
        bitmapCache.clear();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    /**
     * Stopping here keeps the loop from locking a surface that no longer exists.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stop();
    }

    /**
     * One heart's bitmap, start time and cubic Bezier path, running from the bottom center toward
     * the top and bowing toward the chosen side.
     */
    private class FloatingHeart {
        public long startTime = 0;
        public int width;
        public int height;
        private PointF[] controlPoints = new PointF[4];
        private Random random = new Random();
        private HeartPosition position = null;
        public Bitmap bitmap = null;

        FloatingHeart(int screenHeight, boolean left, Bitmap bitmap) {
            this.bitmap = bitmap;
            position = new HeartPosition();

            width = bitmap.getWidth();
            height = bitmap.getHeight();

            // Example for a 300 by 600 view and a 48-pixel bitmap: startX 126, delY 100, endX 63,
            // and offsetX and offsetY in 0..149. The path starts at (126, 600) and passes x =
            // offsetX on the left side or 126 − offsetX on the right, at heights 200 + offsetY and
            // 100 + offsetY. It ends at y = offsetY, 0..59 pixels right or left of x 63.
            int startX = (getWidth() - width) / 2;
            int delY = getHeight() / 6;
            int endX = startX / 2;
            // Floors of 2 and 4 keep the random bounds at 1 or more, because Random.nextInt
            // rejects a bound of zero.
            int posW = getWidth() > 2 ? getWidth() : 2;
            int posH = getHeight() > 4 ? getHeight() : 4;
            int offsetX = random.nextInt(posW / 2);
            int offsetY = random.nextInt(posH / 4);
            float x2;
            float deltaY;
            controlPoints[0] = new PointF(startX, screenHeight);
            if (left) {
                x2 = 0 + offsetX;
                deltaY = delY * 2 + offsetY;
                controlPoints[1] = new PointF(x2, deltaY);
                controlPoints[2] = new PointF(x2, delY + offsetY);
                controlPoints[3] = new PointF(endX + random.nextInt(60), offsetY);
            } else {
                x2 = startX - offsetX;
                deltaY = delY * 2 + offsetY;
                controlPoints[1] = new PointF(x2, deltaY);
                controlPoints[2] = new PointF(x2, delY + offsetY);
                controlPoints[3] = new PointF(endX - random.nextInt(60), offsetY);
            }
        }

        /**
         * t runs from 0 to 1 over the five-second life.
         */
        public void update(float t) {
            position.alpha = (int) ((1f - t) * 255);
            PointF pos = bezierPoint(controlPoints, t);
            position.x = pos.x;
            position.y = pos.y;
        }
    }

    /**
     * Static, so the loop holds the view only through a weak reference until it runs; run then
     * keeps a strong local reference for its whole duration.
     */
    private static class DrawLoop implements Runnable {

        private WeakReference<RoomHeartView> viewRef;

        public DrawLoop(RoomHeartView view) {
            this.viewRef = new WeakReference<RoomHeartView>(view);
        }

        public void run() {
            RoomHeartView view = viewRef.get();
            if (view == null) return;

            ThreadPools.prepareCurrentThread();
            // Each iteration sleeps 40 ms, then updates and draws, so there are at most about 25
            // frames per second. running is checked again after the sleep, so a stop during the
            // sleep skips the frame.
            while (view.running) {
                try {
                    // Lowering to background priority is tried on every iteration, and any failure
                    // is ignored.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable t) {
                }
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (view.running) {
                    try {
                        view.updateHearts();
                        view.drawFrame(view.canvas);
                    } catch (Exception e) {
                        // Any error drops every heart, so the next drawn frame finds both queues
                        // empty and posts stop.
                        view.pendingHearts.clear();
                        view.activeHearts.clear();
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
