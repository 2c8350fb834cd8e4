package com.quavatro.cyvozo.base.ui.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The drawee view that shows a photo in a preview, zoomed and moved through its attacher.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private PhotoViewAttacher attacher;

    public PhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoDraweeView(Context context) {
        super(context);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        if (attacher != null) {
            canvas.concat(attacher.getDrawMatrix());
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = attacher != null && attacher.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    public void setMaximumScale(float scale) {
        attacher.setMaximumScale(scale);
    }

    public void setMediumScale(float scale) {
        attacher.setMediumScale(scale);
    }

    public void setMinimumScale(float scale) {
        attacher.setMinimumScale(scale);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        attacher.setScale(scale, focalX, focalY, animate);
    }

    /** HORIZONTAL (1) or VERTICAL (2): the direction the zoomed photo is paged in. */
    public void setOrientation(int orientation) {
        attacher.setOrientation(orientation);
    }

    /** The loaded photo's size, from which its zoom bounds are worked out. */
    public void update(int imageWidth, int imageHeight) {
        attacher.update(imageWidth, imageHeight);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher.setOnDoubleTapListener(listener);
    }
}
