/*
 * Shows a video cover tile inside a rounded layout and turns taps into events on the default
 * EventBus. Cover and play taps post a DynamicPlayEvent carrying the videoId and position stored
 * by setOtherInfo, so that call must come before taps carry real values. The mute button flips the
 * switch kept in DynamicPlayManager rather than in the tile, posts EmptyHolder and CountHolder
 * events and reports the new state. setCoverInfo loads the cover, chooses the overlays by source
 * and syncs the mute icon with that switch.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.view.RoundRelativeLayout;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.event.CountHolder;
import com.quavatro.cyvozo.dynamiccomponent.event.DynamicPlayEvent;
import com.quavatro.cyvozo.dynamiccomponent.event.EmptyHolder;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicTrackReporter;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class DynamicVideoComponent extends RoundRelativeLayout {
    private SimpleDraweeView coverView;
    private TextView durationView;
    private ImageView playView;
    private ImageView muteView;

    public DynamicVideoComponent(Context context) {
        this(context, null);
    }

    public DynamicVideoComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicVideoComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private int position;
    private String videoId;
    private String feedId;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_dynamiccomponent_video, this);
        coverView = (SimpleDraweeView) findViewById(R.id.view_image);
        coverView.setOnClickListener(this::onCoverClick);

        durationView = (TextView) findViewById(R.id.tv_duration);
        playView = (ImageView) findViewById(R.id.img_play);
        playView.setOnClickListener(this::onPlayClick);
        muteView = (ImageView) findViewById(R.id.iv_mute);
        muteView.setOnClickListener(this::onMuteClick);
    }

    /**
     * Posts the same event as onPlayClick; the values come from the latest setOtherInfo call, or
     * null and 0 before any call.
     */
    private void onCoverClick(View view) {
        EventBus.getDefault().post(new DynamicPlayEvent(videoId, null, true, position, 1002));
    }

    private void onPlayClick(View view) {
        EventBus.getDefault().post(new DynamicPlayEvent(videoId, null, true, position, 1002));

    }

    private void onMuteClick(View view) {
        // The switch is toggled before the holder events are posted, so subscribers that read
        // DynamicPlayManager see the new state.
        DynamicPlayManager.toggleMuteSwitch();

        EventBus.getDefault().post(new EmptyHolder());
        EventBus.getDefault().post(new CountHolder());

        // Report "1" means muted after the toggle and "2" means unmuted, matching the icon set in
        // each branch.
        if (DynamicPlayManager.isMuteSwitchOn()) {
            muteView.setImageResource(R.drawable.icon_mute_true);
            DynamicTrackReporter.reportMuteClick("1", feedId);

        } else {
            muteView.setImageResource(R.drawable.icon_mute_false);
            DynamicTrackReporter.reportMuteClick("2", feedId);

        }
    }

    public void setCoverInfo(String cover, long duration, int source) {
        ImageLoader2.loadImage(coverView, cover, ImageRequest.CacheChoice.DEFAULT);
        // Source 2 gets the mute button and duration and a non-clickable cover, so cover taps post
        // no play event. Other sources hide all three overlays and leave the cover clickable. The
        // play button is hidden in both branches.
        if (source == 2) {
            playView.setVisibility(GONE);
            muteView.setVisibility(VISIBLE);

            // A zero duration hides the label instead of showing 00:00.
            if (duration == 0) {
                durationView.setVisibility(GONE);

            } else {
                durationView.setVisibility(VISIBLE);

                // duration is in milliseconds and becomes zero-padded mm:ss; 125000 gives 125
                // seconds, shown as 02:05. Minutes are not capped, so 3725000 gives 62:05.
                String durationString = String.format(Locale.US, "%02d", (duration / 1000) / 60)
                        + ":" + String.format(Locale.US, "%02d", (duration / 1000) % 60);
                durationView.setText(durationString);
            }

            coverView.setClickable(false);
        } else {
            muteView.setVisibility(GONE);
            playView.setVisibility(GONE);
            durationView.setVisibility(GONE);

            coverView.setClickable(true);
        }

        // Re-read on every call because the switch lives in DynamicPlayManager and may have been
        // flipped from another tile.
        if (DynamicPlayManager.isMuteSwitchOn()) {
            muteView.setImageResource(R.drawable.icon_mute_true);
        } else {
            muteView.setImageResource(R.drawable.icon_mute_false);
        }

    }

    /**
     * Stores what the click handlers send: position and videoId go into DynamicPlayEvent, and
     * feedId into the mute report.
     */
    public void setOtherInfo(int position, String videoId, String feedId) {
        this.position = position;
        this.videoId = videoId;
        this.feedId = feedId;
    }
}
