/*
 * Paints a bitmap resource as an endless horizontal strip that keeps sliding inside a rounded
 * clip. Setting an image id starts scrolling. After that, each onDraw paints the tiled copies and,
 * while scrolling, lowers offset and schedules the next frame, so drawing itself drives the
 * animation. onLayout must run before drawing is useful, because it sizes bounds and the clip path
 * that onDraw reads.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

public class ScrollingImageView extends View {

    private final String TAG = ScrollingImageView.class.getName();
    private Bitmap cachedBitmap;
    private Path clipPath;

    public final float baseSpeed = 1;
    public final float speedScale = 3;
    /**
     * Pixels taken off offset, and off the position of the first visible copy, once per frame in
     * onDraw.
     */
    public final float gap = 10;
    private int imageResId = 0;
    /**
     * Pixels offset drops per animated frame. Only its size moves the strip; a negative sign only
     * mirrors the draw position in resolveDrawX.
     */
    private float speed = 10;

    private RectF bounds = new RectF();
    private boolean scrolling;
    private float offset = 0;
    private float cornerRadius = 100;

    public ScrollingImageView(Context context) {
        this(context, null, 0);
        createPath();
        setImageResId(R.drawable.matching_btn_bg);
    }

    public ScrollingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        createPath();
        setImageResId(R.drawable.matching_btn_bg);
    }

    public ScrollingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createPath();
        setImageResId(R.drawable.matching_btn_bg);
    }

    private void createPath() {
        clipPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The radius equals the full view height, so the clip rounds the ends completely.
        cornerRadius = bottom - top;
        // Origin 0,0 because bounds is the drawing area in local coordinates, used both for tiling
        // and for the clip shape.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateClipPath();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }

        Bitmap bm = getBitmap();
        if (bm == null || bm.isRecycled()) {
            return;
        }

        if (cornerRadius > 0) {
            try {
                // If clipping throws, the stack trace is printed and the bitmap is still drawn,
                // just without the rounded shape.
                canvas.clipPath(clipPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        float left;
        int bound = bm.getWidth();

        // Keep the offset within one bitmap width to the left.
        while (offset <= -1 * bound) {
            // Bitmap width 200 and offset -450 becomes -250, then -50, so tiling starts at most
            // one width left of the view.
            offset += bound;
        }

        // We need to draw multiple copies of the bitmap in order to ensure it
        // scrolls continuously.
        boolean shifted = false;
        // Trace with view width 500, bitmap 200, gap 10 and offset 0. The first copy lands at left
        // 0, so it is pulled back to -210 and offset becomes -10. Copies are then drawn at -210,
        // -10, 190 and 390, and the loop stops at 590. The shifted flag limits this pull-back to
        // one copy per frame.
        for (left = offset; left < bounds.width(); left += bound) {
            if (!shifted && left >= 0 && left < bounds.width()) {
                shifted = true;
                //如果图片显示不完整，但是被截图部位之前的图片相同，则展示之前的图片
                left = left - bound - gap;
                offset = offset - gap;
            }
            canvas.drawBitmap(bm, resolveDrawX(bound, left), 0, null);
            IKLog.info(TAG, "bitmap" + bm + ";left:" + left + ";clipBounds.width():" + bounds.width());
        }

        if (scrolling && speed != 0) {
            // abs(speed) is taken on top of the gap already removed in the loop, so with speed 10
            // the example's offset ends the frame at -20. On API 16 and up the next frame is
            // synced to the display refresh; otherwise a plain postInvalidate is used.
            offset -= Math.abs(speed);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    private Bitmap getBitmap() {
        // Decodes only when nothing is cached, so the strip uses whatever imageResId held at the
        // first draw that reached this point.
        if (cachedBitmap == null) {
            cachedBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        }
        return cachedBitmap;
    }


    private float resolveDrawX(float bitmapWidth, float xOffset) {
        if (speed < 0) {
            // Mirrors the position for negative speed: view width 500, bitmap 200 and x 0 give
            // 300.
            return bounds.width() - bitmapWidth - xOffset;
        } else {
            return xOffset;
        }
    }

    /**
     * 对外方法设置
     */
    public void setImageResId(int imageResId) {
        // Zero or negative ids are ignored, leaving the current id and the scrolling state as they
        // were.
        if (imageResId <= 0) {
            return;
        }
        this.imageResId = imageResId;
        startScrolling();
    }

    private void startScrolling() {
        // The flag means repeated calls only schedule a redraw the first time.
        if (!scrolling) {
            scrolling = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // The new speed takes effect on the next onDraw. A redraw is requested now only while
        // scrolling.
        if (scrolling) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    public float getSpeed() {
        return speed;
    }

    public boolean getIsScrolling() {
        return scrolling;
    }

    private void updateClipPath() {
        // Built from the current bounds and cornerRadius. onDraw applies it only when cornerRadius
        // is above zero.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

}
