/*
 * Builds the audio panel of a video edit. Two seek bars set the volume of the original track and
 * of the music. Voice-record, music-pick and no-dubbing buttons, along with slider changes, go to
 * an EditPanelCallback, while close and complete go to a VoiceEditCallback. bindData supplies the
 * controller and sets the selected icon, title and slider state from a panel index. Slider
 * positions persist in originalVolume and musicVolume across binds, and setVolumes can preload
 * them. bindData must run before the voice, music or no-dubbing buttons are tapped, because those
 * call controller without a null check.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

/**
 * 选择配音
 */
public class VideoEditVoiceView extends CustomBaseViewLinear implements View.OnClickListener {

    private TextView musicTitle;
    private SeekBar originalSeekBar;
    private SeekBar musicSeekBar;
    private VoiceEditCallback callback;
    private ShortVideoMusicModel music;
    private ImageView noneIcon;
    private ImageView musicIcon;
    private ImageView voiceIcon;
    private ShortVideoMusicModel previousMusic;

    /**
     * Set only in bindData; the volume listeners skip it while it is null.
     */
    private EditPanelCallback controller;
    /**
     * Slider positions; 50 maps to a ratio of 1.0 through toVolumeRatio.
     */
    private int originalVolume = 50;
    private int musicVolume = 50;

    public VideoEditVoiceView(Context context) {
        super(context);
    }

    public VideoEditVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_video_voice_edit_layout;
    }

    @Override
    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_music).setOnClickListener(this);
        findViewById(R.id.btn_no_peiyue).setOnClickListener(this);

        noneIcon = (ImageView) findViewById(R.id.img_voice_panel_none);
        musicIcon = (ImageView) findViewById(R.id.img_voice_panel_music);
        voiceIcon = (ImageView) findViewById(R.id.img_voice_panel_voice);

        musicTitle = (TextView) findViewById(R.id.music_title);
        originalSeekBar = (SeekBar) findViewById(R.id.seekBar_original);
        originalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by bindData, so rebinding does
                // not push the stored volumes back to the controller.
                if (controller != null && fromUser) {
                    // Marks that the user has changed a volume before the new value is sent.
                    controller.setIsAdjustVolume(true);
                    float faProgress = toVolumeRatio(progress);
                    controller.setOriginVoiceVolume(faProgress);
                    // Stored so the next bindData restores the slider to this position.
                    originalVolume = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        musicSeekBar = (SeekBar) findViewById(R.id.seekBar_music);
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (controller != null && fromUser) {
                    controller.setIsAdjustVolume(true);
                    float faProgress = toVolumeRatio(progress);
                    controller.setMusicVolume(faProgress);
                    // Stored so bindData restores it in the music and voice panels, even after a
                    // no-dubbing panel showed 0.
                    musicVolume = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_voice) {
            // Requires bindData to have supplied controller.
            controller.onClickToVoiceRecord();
        } else if (id == R.id.btn_music) {
            controller.onClickToMusicActivity();

        } else if (id == R.id.btn_close) {
            if (callback != null) {
                callback.onClickVoiceClose();
            }
        } else if (id == R.id.btn_complete) {
            if (callback != null) {
                callback.onClickVoiceComplete();
            }
        } else if (id == R.id.btn_no_peiyue) {
            controller.showCleanVoiceDubConfirm(false);
        }
    }

    /**
     * currentPanel 0 selects music mode, 1 selects voice mode, and any other value selects no
     * dubbing.
     */
    public void bindData(ShortVideoMusicModel previous, ShortVideoMusicModel music, int currentPanel
            , EditPanelCallback controller) {
        this.previousMusic = previous;
        this.music = music;
        this.controller = controller;
        // The original-track slider is enabled and restored the same way in every mode.
        originalSeekBar.setEnabled(true);
        originalSeekBar.setProgress(originalVolume);
        switch (currentPanel) {
            case 0:
                musicSeekBar.setEnabled(true);
                musicSeekBar.setProgress(musicVolume);
                noneIcon.setSelected(false);
                // With null music, the music and voice icons keep their previous selection and the
                // title is not changed.
                if (music != null) {
                    musicIcon.setSelected(true);
                    musicTitle.requestFocus();
                    musicTitle.setText(music.title);
                    voiceIcon.setSelected(false);
                }
                break;
            case 1:
                musicSeekBar.setEnabled(true);
                musicSeekBar.setProgress(musicVolume);
                noneIcon.setSelected(false);
                musicIcon.setSelected(false);
                voiceIcon.setSelected(true);
                musicTitle.setText(R.string.music);
                break;
            default:
                voiceIcon.setSelected(false);
                // No dubbing disables the music slider and shows 0, but musicVolume keeps its
                // value so switching back restores it.
                musicSeekBar.setEnabled(false);
                musicSeekBar.setProgress(0);
                musicIcon.setSelected(false);
                noneIcon.setSelected(true);
                musicTitle.setText(R.string.music);
                break;
        }
    }

    /**
     * Only stores the values; they reach the sliders on the next bindData.
     */
    public void setVolumes(int originalVolume, int musicVolume) {
        this.originalVolume = originalVolume;
        this.musicVolume = musicVolume;
    }

    public void setCallback(VoiceEditCallback callback) {
        this.callback = callback;
    }

    /**
     * Treats 50 as unity: 50 gives 1.0, 25 gives 0.5 and 100 gives 2.0.
     */
    public float toVolumeRatio(int volume) {
        return volume * 1.0f / 50;
    }

    public interface VoiceEditCallback {
        void onClickVoiceClose();

        void onClickVoiceComplete();
    }
}
