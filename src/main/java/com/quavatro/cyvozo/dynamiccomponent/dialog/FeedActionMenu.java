/*
 * Holds the localized labels for feed item actions (share, report, delete, save picture, save
 * video) and keeps the context, callback and listener a caller hands in. The labels are static, so
 * they are read once from the application context when the class is first loaded, in the language
 * active at that moment.
 */
package com.quavatro.cyvozo.dynamiccomponent.dialog;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.dynamiccomponent.R;

public class FeedActionMenu {

    /**
     * Static initialization needs AppContext.getContext() to return a usable context already, or
     * loading this class fails.
     */
    private final static String shareText = AppContext.getContext().getString(R.string.global_share);
    private final static String reportText = AppContext.getContext().getString(R.string.global_report);
    private final static String deleteText = AppContext.getContext().getString(R.string.global_delete);
    private final static String savePicText = AppContext.getContext().getString(R.string.feed_save_pic);
    private final static String saveVideoText = AppContext.getContext().getString(R.string.feed_save_video);

    private Context context;
    private FeedActionCallback callback;
    private FeedActionListener listener;

    /**
     * Declares no methods; it only types the callback object passed to the constructor.
     */
    public interface FeedActionCallback {
    }

    public interface FeedActionListener {
        /** The menu's action was chosen (delete, not interested). */
        void onAction();
    }


    public FeedActionMenu(Context context, FeedActionCallback callback, FeedActionListener listener) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
    }
}
