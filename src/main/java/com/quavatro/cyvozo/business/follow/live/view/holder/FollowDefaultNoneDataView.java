/*
 * A full-size view, hidden at first, that plays an SVGA background animation for an empty state.
 * showAfterLoad decodes the animation on first use. It prefers the local file SvgaDownloadManager
 * holds under the common_none_data_default_bg key and falls back to that key's URL, then starts
 * playback and shows the view. Later calls reuse the cached drawable. release stops playback,
 * removes the child view and hides the view; decode callbacks that arrive afterwards then do
 * nothing.
 */
package com.quavatro.cyvozo.business.follow.live.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.dynamic.base.svga.SvgaDownloadManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

public class FollowDefaultNoneDataView extends CyvoZoBaseView {
    /**
     * Cached decode result; showAfterLoad skips decoding whenever this is non-null.
     */
    private SVGADrawable svgaDrawable;
    private SVGAImageView svgaImageView; //动画背景

    public FollowDefaultNoneDataView(Context context) {
        super(context);
        initView();
    }

    public FollowDefaultNoneDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The child fills the frame and is cropped to it; the whole view stays GONE until showView
     * runs.
     */
    protected void initView() {
        setVisibility(GONE);
        svgaImageView = new SVGAImageView(getContext());
        svgaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(svgaImageView, params);
    }

    //初始化背景svga动画
    private void loadBackground(final ResultCallback callback) {
        final SVGAParser svgaParser = new SVGAParser(this.getContext());
        // The local file wins over the URL. If neither exists or the URL is malformed, the method
        // returns without calling callback, so showAfterLoad leaves the view hidden in that case.
        String localPath = SvgaDownloadManager.getInstance().getLocalPath("common_none_data_default_bg");
        if (!TextUtils.isEmpty(localPath)) {
            loadFromFile(callback, svgaParser, localPath);
            return;
        }
        String url = SvgaDownloadManager.getInstance().getUrl("common_none_data_default_bg");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        URL url1 = null;
        try {
            url1 = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url1 == null) {
            return;
        }

        svgaParser.decodeFromURL(url1, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // release may have cleared the image view before decoding finished; the result is
                // then dropped and callback is not called.
                if (svgaImageView == null) {
                    return;
                }
                svgaDrawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(svgaDrawable);

                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    private void loadFromFile(final ResultCallback callback, SVGAParser parser, String localPath) {
        if (parser == null || TextUtils.isEmpty(localPath)) {
            return;
        }

        BufferedInputStream localStream = null;
        try {
            localStream = new BufferedInputStream(new FileInputStream(localPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // When the file cannot be opened the method returns without calling callback, so the view
        // is not shown.
        if (localStream == null) {
            return;
        }

        parser.decodeFromInputStream(localStream, localPath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (svgaImageView == null) {
                    return;
                }
                svgaDrawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(svgaDrawable);
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }, true);
    }

    /**
     * A second call only hides the view again, since svgaImageView is already null. svgaDrawable
     * is kept, so a later showAfterLoad goes straight to showView with no child to animate.
     */
    public void release() {
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
            removeAllViews();
            svgaImageView = null;
        }
        setVisibility(GONE);
    }

    public void showAfterLoad() {
        if (svgaDrawable == null) {
            // Shows the view whether decoding succeeded or failed; on failure it becomes visible
            // with no animation set.
            loadBackground((isLoadSuc) -> onLoadedShow(isLoadSuc));
        } else {
            showView();
        }
    }

    private void onLoadedShow(boolean isLoadSuc) {
        showView();
    }

    /**
     * Starts playback only if the image view still exists, but makes this view visible in either
     * case.
     */
    public void showView() {
        if (svgaImageView != null) {
            svgaImageView.startAnimation();
        }
        setVisibility(VISIBLE);
    }

    public interface ResultCallback {
        void onResult(boolean callback);
    }
}
