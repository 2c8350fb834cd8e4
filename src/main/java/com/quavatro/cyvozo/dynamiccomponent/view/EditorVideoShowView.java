package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsLiveWindow;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

/**
 * Plays the video that is still in the shared editor (an edit not yet written to a file): the
 * editor's timeline is bound to this view's live window and played; pausing stops it.
 */
public class EditorVideoShowView extends FrameLayout {

    private final NvsLiveWindow liveWindow;
    private FastVideoEditor editor;

    public EditorVideoShowView(Context context) {
        this(context, null);
    }

    public EditorVideoShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        liveWindow = new NvsLiveWindow(context);
        addView(liveWindow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(FastVideoEditor editor) {
        this.editor = editor;
        if (editor != null) {
            editor.resetLiveWindow(liveWindow);
        }
    }

    public void pausePlayer() {
        if (editor != null) {
            editor.stop();
        }
    }
}
