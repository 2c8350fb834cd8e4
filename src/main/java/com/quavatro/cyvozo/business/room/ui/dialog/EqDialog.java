package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.quavatro.cyvozo.business.room.acco.domain.audio.AudioSettings;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.meelivevideo.VideoManager;

/**
 * The sound panel of a singing or voice room: music volume and tone (the host's part), voice
 * volume and the voice effect. Every change goes to the audio settings, which apply it to the
 * stream and keep it.
 */
public class EqDialog extends Dialog {

    private static final int[] EFFECT_BUTTONS = {R.id.eq_effect_0, R.id.eq_effect_1, R.id.eq_effect_2,
            R.id.eq_effect_3, R.id.eq_effect_4};

    private final VideoManager videoManager;
    private final AudioSettings settings;
    private View hostPanel;
    private boolean viewReady = false;

    public EqDialog(Context context, VideoManager videoManager, AudioSettings settings) {
        super(context);
        this.videoManager = videoManager;
        this.settings = settings != null ? settings : new AudioSettings(videoManager);
    }

    /** Builds the panel once and shows the current settings; show() calls it when needed. */
    public void initView() {
        if (viewReady) {
            return;
        }
        viewReady = true;
        setContentView(R.layout.dialog_room_eq);
        hostPanel = findViewById(R.id.eq_host_panel);
        bindSeek(R.id.eq_music_seek, settings.getMusicGain(), settings::setMusicGain);
        bindSeek(R.id.eq_tone_seek, settings.getToneGain(), settings::setToneGain);
        bindSeek(R.id.eq_voice_seek, settings.getVoiceGain(), settings::setVoiceGain);
        RadioGroup effects = findViewById(R.id.eq_effect_group);
        int current = settings.getEnvironment();
        if (current >= 0 && current < EFFECT_BUTTONS.length) {
            ((RadioButton) findViewById(EFFECT_BUTTONS[current])).setChecked(true);
        }
        effects.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < EFFECT_BUTTONS.length; i++) {
                if (EFFECT_BUTTONS[i] == checkedId) {
                    settings.setEnvironment(i);
                }
            }
        });
    }

    /** Hides the music and tone controls from a guest who does not play the music. */
    public void hideHostPanel() {
        initView();
        hostPanel.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        initView();
        super.show();
    }

    private interface GainSetter {
        void set(int value);
    }

    private void bindSeek(int id, int value, GainSetter setter) {
        SeekBar seekBar = findViewById(id);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    setter.set(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
