/*
 * Shows a room dialog with three host tools: sending text, turning the microphone on or off, and
 * opening the tuning panel. The constructor inflates the layout, makes this dialog the click
 * handler for the three rows, and sets the mic row from the audio host link state. Clicks go to an
 * OnItemClickListener that the owner sets after construction. The owner calls updateMicState to
 * refresh the mic row when the state changes.
 */
package com.quavatro.cyvozo.business.fmroom.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioHostLink;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;

public class AnchortToolDialog extends InkeBaseRoomBottomOrRightDialog implements View.OnClickListener {
    private RelativeLayout sendTextLayout;
    /**
     * 关闭，开启麦
     */
    private RelativeLayout micLayout;
    private ImageView micIcon;
    private TextView micText;
    /**
     * 调音台
     */
    private RelativeLayout tuneLayout;

    private AnchortToolDialog.OnItemClickListener itemClickListener;


    /**
     * initViews looks views up, so it must run after setContentView has inflated the layout.
     */
    public AnchortToolDialog(Context context) {
        super(context, R.style.fm_bottom_dialog);
        setContentView(R.layout.dialog_fm_room_anchort_tool);
        initViews();
    }

    public void setOnItemClickListener(AnchortToolDialog.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    private void initViews() {
        sendTextLayout = (RelativeLayout) findViewById(R.id.rl_send_text);
        sendTextLayout.setOnClickListener(this);

        micLayout = (RelativeLayout) findViewById(R.id.rl_control_mic);
        micIcon = (ImageView) findViewById(R.id.iv_control_mic_icon);
        micText = (TextView) findViewById(R.id.tv_control_mic);
        micLayout.setOnClickListener(this);

        tuneLayout = (RelativeLayout) findViewById(R.id.rl_control_tune);
        tuneLayout.setOnClickListener(this);
        // A link state of 0 is shown as mic open; any other value shows the closed icon and label.
        int linkState = AudioHostLink.getInstance().getLinkState();
        updateMicState(linkState == 0);
    }


    /**
     * Only swaps the row's icon and text; it does not change the audio itself, which is left to
     * the listener's onMicClick.
     */
    public void updateMicState(boolean isOpen) {
        if (isOpen) {
            micIcon.setImageResource(R.drawable.icon_anchar_tool_open_mic);
            micText.setText(R.string.audio_microphone_txt1);
        } else {
            micIcon.setImageResource(R.drawable.icon_anchar_tool_off_mic);
            micText.setText(R.string.audio_microphone_txt2);
        }
    }

    /**
     * Dispatches by view id, and clicks made before a listener is set are dropped.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_send_text) {
            if (itemClickListener != null) {
                itemClickListener.onSendTextClick();
            }
        } else if (id == R.id.rl_control_mic) {
            if (itemClickListener != null) {
                itemClickListener.onMicClick();
            }
        } else if (id == R.id.rl_control_tune) {
            if (itemClickListener != null) {
                itemClickListener.onTuneClick();
            }
        }
    }

    /**
     * Callbacks for the three rows, each called from onClick with no arguments.
     */
    public interface OnItemClickListener {
        void onSendTextClick();

        void onMicClick();

        void onTuneClick();
    }
}
