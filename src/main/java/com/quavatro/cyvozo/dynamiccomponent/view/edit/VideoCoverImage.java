package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavatro.meelivevideo.meishe.FastVideoEditor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * One thumbnail of the cover strip: the frame of the edited video at the time held in its tag,
 * taken from the editor off the main thread when the strip asks for it.
 */
public class VideoCoverImage extends AppCompatImageView {

    private FastVideoEditor editor;
    private boolean loading;
    private Bitmap bitmap;

    public VideoCoverImage(Context context) {
        super(context);
    }

    public void setFastVideoEditor(FastVideoEditor editor) {
        this.editor = editor;
    }

    /** Marks the thumbnail as wanted; false when it is already shown or being loaded. */
    public boolean startLoading() {
        if (loading || bitmap != null) {
            return false;
        }
        loading = true;
        return true;
    }

    /** The thumbnail left the visible part of the strip: a pending load is dropped. */
    public void finishLoading() {
        loading = false;
    }

    /**
     * Takes the frame at the tag's time and shows it; done runs on the main thread afterwards,
     * also when there is nothing to load.
     */
    public void loadCover(final Action0 done, final boolean unprocessed) {
        final Object tag = getTag();
        if (!loading || editor == null || !(tag instanceof Long)) {
            loading = false;
            done.call();
            return;
        }
        Observable.fromCallable(() -> editor.getImageAtTime((Long) tag, unprocessed))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(frame -> {
                    if (loading && frame != null) {
                        bitmap = frame;
                        setImageBitmap(frame);
                    }
                    loading = false;
                    done.call();
                }, error -> {
                    loading = false;
                    done.call();
                });
    }

    public void recycleBitmap() {
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        loading = false;
    }
}
