package com.quavatro.cyvozo.base.ui.photodraweeview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The zoom of a PhotoDraweeView: pinch and double tap scale the photo between the minimum (1),
 * medium and maximum scale, a drag moves a zoomed photo, and taps are handed to the tap
 * listeners. The photo is drawn through getDrawMatrix.
 */
public class PhotoViewAttacher {

    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private final View view;
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float minScale = 1f;
    private float mediumScale = 1.75f;
    private float maxScale = 3f;
    private int imageWidth = -1;
    private int imageHeight = -1;
    private int orientation = HORIZONTAL;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private GestureDetector.OnDoubleTapListener doubleTapListener;

    public PhotoViewAttacher(View view) {
        this.view = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = getScale() * detector.getScaleFactor();
                if (target < minScale || target > maxScale) {
                    return true;
                }
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= minScale) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                return true;
            }
        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e)) {
                    return true;
                }
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.view, e.getX(), e.getY());
                }
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.view,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null && doubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                float scale = getScale();
                float target = scale < mediumScale ? mediumScale : (scale < maxScale ? maxScale : minScale);
                setScale(target, e.getX(), e.getY(), true);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(e);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (getScale() > minScale && view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }

    public Matrix getDrawMatrix() {
        return matrix;
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        float bounded = Math.max(minScale, Math.min(maxScale, scale));
        float factor = bounded / getScale();
        matrix.postScale(factor, factor, focalX, focalY);
        keepInBounds();
    }

    public void setMinimumScale(float scale) {
        minScale = scale;
    }

    public void setMediumScale(float scale) {
        mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /** The photo's own size, once loaded; the display rect is worked out from it. */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        matrix.reset();
        view.invalidate();
    }

    /** Where the photo is drawn within the view, or null before its size is known. */
    public RectF getDisplayRect() {
        if (imageWidth <= 0 || imageHeight <= 0 || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        float fit = Math.min(view.getWidth() / (float) imageWidth, view.getHeight() / (float) imageHeight);
        float w = imageWidth * fit;
        float h = imageHeight * fit;
        RectF rect = new RectF((view.getWidth() - w) / 2, (view.getHeight() - h) / 2,
                (view.getWidth() + w) / 2, (view.getHeight() + h) / 2);
        matrix.mapRect(rect);
        return rect;
    }

    private void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            if (rect.width() <= view.getWidth()) {
                dx = (view.getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < view.getWidth()) {
                dx = view.getWidth() - rect.right;
            }
            if (rect.height() <= view.getHeight()) {
                dy = (view.getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < view.getHeight()) {
                dy = view.getHeight() - rect.bottom;
            }
            matrix.postTranslate(dx, dy);
        }
        view.invalidate();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.doubleTapListener = listener;
    }
}
