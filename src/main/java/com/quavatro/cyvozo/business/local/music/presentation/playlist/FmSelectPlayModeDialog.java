/*
 * Picker dialog for the playback mode. Tapping an option reports its mode code to the
 * PlayModeListener, records a tracking event for the room in liveId, and closes the dialog.
 * updateModeColors highlights the active option and works before show, because the views are bound
 * in the constructor.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioToolMusicMode;

public class FmSelectPlayModeDialog extends InkeBaseRoomBottomOrRightDialog {
    /**
     * Set by the caller before showing; otherwise it stays null and is sent that way in tracking.
     */
    String liveId;
    TextView singleTv;
    TextView singleCycleTv;
    TextView cycleTv;
    PlayModeListener listener;

    public interface PlayModeListener {
        void onPlayModeSelected(int type);
    }

    public FmSelectPlayModeDialog(Context context, PlayModeListener listener) {
        super(context, 0.66f);
        // The content view is set and views are found in the constructor rather than onCreate, so
        // updateModeColors can run before the first show.
        setContentView(R.layout.dialog_select_play_mode);
        singleTv = (TextView) findViewById(R.id.single_tv);
        singleCycleTv = (TextView) findViewById(R.id.single_cycle_tv);
        cycleTv = (TextView) findViewById(R.id.cycle_tv);
        this.listener = listener;
        bindListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tracking codes differ from play-mode codes: single (mode 3) sends 1, single cycle (mode 1)
     * sends 2, list cycle (mode 0) sends 3.
     */
    private void trackMode(int mode){
        TrackRadioToolMusicMode trackRadioToolMusicMode = new TrackRadioToolMusicMode();
        trackRadioToolMusicMode.live_id = liveId;
        trackRadioToolMusicMode.mode = String.valueOf(mode);
        RoomTracker.track(trackRadioToolMusicMode);
    }

    // Play modes: 0 = list cycle, 1 = single cycle, 3 = single
    public void bindListeners() {
        singleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayModeSelected(3);
                trackMode(1);
                dismiss();
            }
        });
        singleCycleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayModeSelected(1);
                trackMode(2);
                dismiss();
            }
        });
        cycleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayModeSelected(0);
                trackMode(3);
                dismiss();
            }
        });
        // Cancel closes the dialog without reporting a mode or tracking.
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void updateModeColors(int mode) {
        // All three options are reset to white first so only one stays highlighted; a mode other
        // than 0, 1 or 3 leaves none highlighted.
        singleTv.setTextColor(getContext().getResources().getColor(R.color.white));
        singleCycleTv.setTextColor(getContext().getResources().getColor(R.color.white));
        cycleTv.setTextColor(getContext().getResources().getColor(R.color.white));
        switch (mode) {
            case 3:
                singleTv.setTextColor(getContext().getResources().getColor(R.color.color_3BE399));
                break;
            case 1:
                singleCycleTv.setTextColor(getContext().getResources().getColor(R.color.color_3BE399));
                break;
            case 0:
                cycleTv.setTextColor(getContext().getResources().getColor(R.color.color_3BE399));
                break;
        }
    }
}
