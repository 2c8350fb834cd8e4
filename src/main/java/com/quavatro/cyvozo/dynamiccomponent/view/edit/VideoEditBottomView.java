/*
 * Bottom toolbar of the video editor. Its buttons open the voice filter popup, ask for the cover
 * picker or music, cycle through three play types, or move to the next step, each through the host
 * callback. Flash mode switches which buttons are shown.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedEditNext;

/**
 * Bottom toolbar of the video editor; each button forwards its click to the EditPanelCallback, so
 * setListener must be called before any click.
 */
public class VideoEditBottomView extends LinearLayout implements View.OnClickListener {

    private TextView filterButton;
    private TextView coverButton;

    private TextView playTypeButton;

    private TextView musicButton;
    private ImageView nextStepButton;

    /**
     * The popup currently shown, if any. While it is shown this bar is hidden, and its dismiss
     * listener shows the bar again.
     */
    private VoiceFilterPopup filterPopup;

    private EditPanelCallback listener;

    private boolean enabled = true;

    /**
     * Current play type, 0, 1 or 2, changed only by togglePlayType.
     */
    private int playType = 0;

    public VideoEditBottomView(Context context) {
        super(context);
        initViews();
    }

    public VideoEditBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoEditBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The inflated layout must contain all five ids, since each found view gets this as its click
     * listener.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_video_edit_bottom_layout, this);
        this.filterButton = (TextView) findViewById(R.id.video_filter_container);
        this.coverButton = (TextView) findViewById(R.id.video_cover_container);
        this.playTypeButton = (TextView) findViewById(R.id.video_play_type);
        this.musicButton = (TextView) findViewById(R.id.video_music_container);
        this.nextStepButton = (ImageView) findViewById(R.id.next_step_img);
        this.filterButton.setOnClickListener(this);
        this.coverButton.setOnClickListener(this);
        this.playTypeButton.setOnClickListener(this);
        this.musicButton.setOnClickListener(this);
        this.nextStepButton.setOnClickListener(this);
    }

    public void setListener(EditPanelCallback listener) {
        this.listener = listener;
    }

    private void onCoverClicked() {
        listener.onCoverClick();
    }

    /**
     * Builds a new popup on every call with the application context and the host's editor. It
     * hides this bar and shows the popup at the bottom of the host's parent view.
     */
    private void showFilterPopup() {
        if (this.filterPopup != null) {
            this.filterPopup = null;
        }
        this.filterPopup = new VoiceFilterPopup(AppContext.getContext(), listener.getFastVideoEditor());
        this.filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setVisibility(View.VISIBLE);
            }
        });
        setVisibility(View.GONE);
        this.filterPopup.showAtLocation(listener.getParentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dismissing runs the popup's dismiss listener, which makes the bar visible again.
     */
    public void dismissFilterPopup() {
        if (this.filterPopup != null) {
            filterPopup.dismiss();
            this.filterPopup = null;
        }
    }

    /**
     * Music clicks are ignored unless the button's alpha is exactly 1. Next-step clicks are
     * debounced by ClickUtils and record the tracking event before handing off to the host.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_filter_container) {
            showFilterPopup();
        } else if (id == R.id.video_cover_container) {
            onCoverClicked();
        } else if (id == R.id.video_music_container) {
            if (v.getAlpha() != 1)
                return;
            listener.onVoiceClick();
        } else if (id == R.id.next_step_img) {
            if (ClickUtils.isFastClick(v))
                return;
            trackNextStep();
            listener.onClickToIssumeActivity();
        } else if (id == R.id.video_play_type) {
            togglePlayType();
        }
    }

    /**
     * Cycles 0 → 1 → 2 → 0; for example, type 2 becomes (2 + 1) % 3 = 0. The button's label, top
     * drawable and the host's play type are then updated together.
     */
    private void togglePlayType() {
        int type = (playType + 1) % 3;
        String text = null;
        Drawable drawable = null;
        switch (type) {
            case 0:
                text = "正放";
                drawable = getResources().getDrawable(R.drawable.flash_video_straight);
                break;
            case 1:
                text = "反放";
                drawable = getResources().getDrawable(R.drawable.flash_video_reverse);
                break;
            case 2:
                text = "正反";
                drawable = getResources().getDrawable(R.drawable.flash_video_straight_reverse);
                break;
            default:
                break;
        }
        if (text == null)
            return;
        playType = type;
        playTypeButton.setText(text);
        playTypeButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        listener.switchPlayType(type);

    }

    /**
     * Returns 0 until the play type button is first clicked.
     */
    public int getCurrentPlayType() {
        return playType;
    }

    private void trackNextStep() {
        EventTracker.track(new TrackFeedEditNext());
    }

    /**
     * 混音按钮的单独显示和隐藏
     */
    public void setDubVisible(boolean isEnable) {
        musicButton.setVisibility(isEnable ? View.VISIBLE : View.GONE);

    }

    /**
     * In flash mode, cover and music are hidden and play type is shown; otherwise the reverse. A
     * later setDubVisible can still change the music button.
     */
    public void setFlashMode(boolean flash_mode) {
        coverButton.setVisibility(flash_mode ? View.GONE : View.VISIBLE);
        musicButton.setVisibility(flash_mode ? View.GONE : View.VISIBLE);
        playTypeButton.setVisibility(flash_mode ? View.VISIBLE : View.GONE);
    }
}
