/*
 * Hosts the video preview surface and a transient filter name label. Previous and next swipe
 * callbacks from the texture view step the selected filter in FilterManager, apply its type and
 * intensity to the host's editor, and flash its name. setup loads the recorded segments into the
 * editor and binds it to the surface, so it must run before any swipe or resetWindow.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.RecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.RecordPath;
import com.quavatro.cyvozo.dynamiccomponent.manager.FilterManager;
import com.quavatro.cyvozo.dynamiccomponent.view.VideoTextureView;
import com.quavatro.meelivevideo.meishe.FastVideoEditor;

public class VideoEditCenterView extends FrameLayout {

    private TextView filterLabel;
    private VideoTextureView textureView;

    /**
     * Set by setup; the swipe callbacks and resetWindow dereference it.
     */
    private EditPanelCallback host;

    /**
     * Filter path count plus one; selection indices cycle over 0..filterCount, so 5 paths give
     * indices 0 to 6.
     */
    private int filterCount;

    /**
     * Editor duration divided by 1000 once all segments are added; 0 until setup runs.
     */
    private long videoLength = 0;


    public VideoEditCenterView(Context context) {
        super(context);
        init();
    }

    public VideoEditCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoEditCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_video_edit_center_layout, this);
        this.filterLabel = (TextView) findViewById(R.id.video_filter_txt);
        this.textureView = (VideoTextureView) findViewById(R.id.edit_textureView);
        this.textureView.setOnFillListener(this.textureFillListener);
        this.filterCount = FilterManager.getInstance().getFilterPaths().length + 1;
    }

    /**
     * onPrevious wraps index 0 to filterCount and otherwise steps down by one; an index outside
     * 0..filterCount is left unchanged. The old and new indices go to selectFilter, and the
     * resulting type and intensity are read back, converted with toRatio and set on the editor.
     */
    private VideoTextureView.TextureFillListener textureFillListener = new VideoTextureView.TextureFillListener() {
        @Override
        public void onPrevious() {
            int preI = FilterManager.getInstance().getSelectedIndex();
            int currentIndex = FilterManager.getInstance().getSelectedIndex();
            if (currentIndex == 0) {
                currentIndex = filterCount;
            } else if (currentIndex <= filterCount && currentIndex > 0) {
                currentIndex -= 1;
            }
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("VideoEditCenterView", " mCurrentFilterIndex: " + currentIndex);
            }
            FilterManager.getInstance().selectFilter(preI, currentIndex);
            int type = FilterManager.getInstance().getSelectedType();
            float intensity = FilterManager.getInstance().getSelectedIntensity();
            host.getFastVideoEditor().setFilter(type, FilterManager.toRatio(intensity));
            showFilterLabel(FilterManager.getInstance().getSelectedPath());
        }

        // Mirror of onPrevious: filterCount wraps to 0 and other indices in range step up by one.
        @Override
        public void onNext() {
            int preI = FilterManager.getInstance().getSelectedIndex();
            int currentIndex = FilterManager.getInstance().getSelectedIndex();
            if (currentIndex == filterCount) {
                currentIndex = 0;
            } else if (currentIndex >= 0 && currentIndex < filterCount) {
                currentIndex += 1;
            }
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("VideoEditCenterView", " mCurrentFilterIndex: " + currentIndex);
            }

            FilterManager.getInstance().selectFilter(preI, currentIndex);

            int type = FilterManager.getInstance().getSelectedType();
            float intensity = FilterManager.getInstance().getSelectedIntensity();
            host.getFastVideoEditor().setFilter(type, FilterManager.toRatio(intensity));
            showFilterLabel(FilterManager.getInstance().getSelectedPath());
        }
    };

    /**
     * Segments are added in recorded order, each with its own speed, before the editor is bound to
     * the texture view. The length is read afterwards, so it covers all segments.
     */
    public void setup(EditPanelCallback host, RecordParam param) {
        this.host = host;
        FastVideoEditor editor = this.host.getFastVideoEditor();
        for (RecordPath path : param.paths) {
            editor.addVideoAndSeepd(path.path, path.speed);
        }
        editor.initWithLiveWindow(textureView);
        videoLength = editor.getDurtion() / 1000;
    }

    /**
     * Applies the current FilterManager selection to the given editor.
     */
    public void applyFilter(FastVideoEditor editor) {
        editor.setFilter(FilterManager.getInstance().getSelectedType(),
                FilterManager.toRatio(FilterManager.getInstance().getSelectedIntensity()));
    }

    /**
     * Shows the label with a scale animation; its end starts a fade, and the fade's end hides the
     * label. Each call starts the sequence again.
     */
    public void showFilterLabel(String name) {
        this.filterLabel.setText(name);
        this.filterLabel.setVisibility(VISIBLE);
        Animation scaleAni = AnimationUtils.loadAnimation(getContext(), R.anim.video_filter_scale_anim);
        scaleAni.setAnimationListener(scaleEndListener);
        this.filterLabel.startAnimation(scaleAni);
    }

    Animation.AnimationListener scaleEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Animation alphaAni = AnimationUtils.loadAnimation(getContext(), R.anim.video_filter_alpha_anim);
            alphaAni.setAnimationListener(alphaEndListener);
            filterLabel.startAnimation(alphaAni);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    Animation.AnimationListener alphaEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            filterLabel.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public long getVideoLength() {
        return videoLength;
    }

    /**
     * Binds the host's editor to the texture view again and sets its fill mode to 1; host must
     * already be set by setup.
     */
    public void resetWindow() {
        this.host.getFastVideoEditor().resetLiveWindow(textureView);
        this.textureView.setFillMode(1);
    }


}
