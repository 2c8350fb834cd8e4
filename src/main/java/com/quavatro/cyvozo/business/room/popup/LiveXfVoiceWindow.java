/*
 * Shows a popup window as wide as the screen with a toggle and two seek bars for XfTtsManager
 * speech. The volume and speed bars start at 50 and send their value to XfTtsManager when a touch
 * ends. Toggle changes are passed to the listener given through setListener.
 */
package com.quavatro.cyvozo.business.room.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.business.XfTtsManager;
import com.quavatro.cyvozo.businessspecific.R;

public class LiveXfVoiceWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private View contentView;
    private ToggleButton barrageToggle;
    private SeekBar volumeBar;
    private SeekBar speedBar;
    /**
     * This is the outside listener that receives the toggle changes; it stays null until
     * setListener is called.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public LiveXfVoiceWindow(Context context) {
        super(context);
        setAnimationStyle(R.style.dialog_animation);
        this.context = context;
        int width = DensityUtils.getScreenWidth(this.context);
        setWidth(width);
        setOutsideTouchable(true);
        initViews();
    }

    /**
     * The field initializers for volumeListener and speedListener run before this constructor
     * body, so both listeners are non-null when they are attached here.
     */
    private void initViews() {
        setBackgroundDrawable(new ColorDrawable(0));
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_xf_voice, null);
        setContentView(contentView);
        barrageToggle = (ToggleButton) contentView.findViewById(R.id.btn_barrage_toggle);
        barrageToggle.setOnCheckedChangeListener(this);
        volumeBar = (SeekBar) contentView.findViewById(R.id.xf_volume_bar);
        volumeBar.setProgress(50);
        volumeBar.setOnSeekBarChangeListener(volumeListener);
        speedBar = (SeekBar) contentView.findViewById(R.id.xf_speed_bar);
        speedBar.setProgress(50);
        speedBar.setOnSeekBarChangeListener(speedListener);
    }

    private SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int value = seekBar.getProgress();
            // The value is sent only when the drag ends, so intermediate positions never reach
            // XfTtsManager.
            XfTtsManager.getInstance().setVolume(value);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    private SeekBar.OnSeekBarChangeListener speedListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int value = seekBar.getProgress();
            // Like volume, the speed goes to XfTtsManager only when the touch is released.
            XfTtsManager.getInstance().setSpeed(value);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggle changes made before setListener is called are dropped, not queued.
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
