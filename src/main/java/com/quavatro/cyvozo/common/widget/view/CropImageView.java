package com.quavatro.cyvozo.common.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the image to crop, fitted in the view, with a frame around the part that is kept: the
 * largest square in the middle of the image.
 */
public class CropImageView extends AppCompatImageView {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the bitmap (null clears the view); the frame is placed anew for it.
     *
     * @param resetSupp kept from the callers' form; the fitted view always starts unzoomed
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The kept square of the image, or null when no image is shown. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        return Bitmap.createBitmap(bitmap, left, top, side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getDrawable() == null) {
            return;
        }
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(shown);
        float side = Math.min(shown.width(), shown.height());
        float cx = shown.centerX() + getPaddingLeft();
        float cy = shown.centerY() + getPaddingTop();
        canvas.drawRect(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2, framePaint);
    }
}
