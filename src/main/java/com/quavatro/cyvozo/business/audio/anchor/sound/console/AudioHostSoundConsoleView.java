/*
 * Host sound-effect picker with four options laid out as containers, each with a border image and
 * a button. Tapping an option highlights it and saves it as the selected index. Confirm copies the
 * selection to the current index, saves it and reports it to the listener. Both indices are kept
 * in preferences, so reopening the view restores them. The confirm button is enabled only when
 * selection and current differ.
 */
package com.quavatro.cyvozo.business.audio.anchor.sound.console;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * 主播声音控制台View
 */
public class AudioHostSoundConsoleView extends CustomBaseViewLinear implements View.OnClickListener {

    private OnSoundConsoleListener itemClickListener;

    private RelativeLayout containLayout;

    /**
     * Indices 0 to 3 map to container1 to container4 and to the same positions in bgImages and
     * bgButtons.
     */
    private RelativeLayout container1, container2, container3, container4;
    private ImageView bgImage1, bgImage2, bgImage3, bgImage4;
    private Button bgButton1, bgButton2, bgButton3, bgButton4;
    /**
     * Parallel lists: position i in each refers to the same option, and selectIndex relies on
     * their equal length.
     */
    public ArrayList<ImageView> bgImages;
    public ArrayList<Button> bgButtons;
    public Button confirmButton;

    /**
     * currentIndex is the applied effect; selectedIndex is the highlighted choice not yet
     * confirmed.
     */
    protected int currentIndex, selectedIndex;

    /**
     * 音效选择回调
     */
    public interface OnSoundConsoleListener {
        void onSoundSelected(int selectedIndex);

        void onContainerClick();
    }

    public AudioHostSoundConsoleView(Activity activity) {
        super(activity);


    }

    public void setOnItemClickListener(OnSoundConsoleListener itemClickListener) {
        this.itemClickListener = itemClickListener;


    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_host_sound_console_view;
    }

    @Override
    protected void initViews() {

        containLayout = (RelativeLayout) findViewById(R.id.contain);
        containLayout.setOnClickListener(this);
        container1 = (RelativeLayout) findViewById(R.id.rl_container1);
        container1.setOnClickListener(this);
        container2 = (RelativeLayout) findViewById(R.id.rl_container2);
        container2.setOnClickListener(this);
        container3 = (RelativeLayout) findViewById(R.id.rl_container3);
        container3.setOnClickListener(this);
        container4 = (RelativeLayout) findViewById(R.id.rl_container4);
        container4.setOnClickListener(this);

        bgImage1 = (ImageView) findViewById(R.id.iv_bg1);
        bgImage2 = (ImageView) findViewById(R.id.iv_bg2);
        bgImage3 = (ImageView) findViewById(R.id.iv_bg3);
        bgImage4 = (ImageView) findViewById(R.id.iv_bg4);

        bgButton1 = (Button) findViewById(R.id.btn_bg1);
        bgButton2 = (Button) findViewById(R.id.btn_bg2);
        bgButton3 = (Button) findViewById(R.id.btn_bg3);
        bgButton4 = (Button) findViewById(R.id.btn_bg4);

        bgButtons = new ArrayList<>();
        bgImages = new ArrayList<>();

        bgButtons.add(bgButton1);
        bgButtons.add(bgButton2);
        bgButtons.add(bgButton3);
        bgButtons.add(bgButton4);

        bgImages.add(bgImage1);
        bgImages.add(bgImage2);
        bgImages.add(bgImage3);
        bgImages.add(bgImage4);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // Both default to 0 on first use, so option 1 starts highlighted and confirm starts
        // disabled.
        currentIndex = PreferenceManager.getInstance().getInt("AUDIO_SOUND_CONSOLE_CURRENT_INDEX", 0);
        selectedIndex = PreferenceManager.getInstance().getInt("AUDIO_SOUND_CONSOLE_SELECTED_INDEX", 0);

        selectIndex(selectedIndex);

        updateConfirmState(currentIndex, selectedIndex);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (itemClickListener != null) {
                // Only runs with a listener set; without one the confirm tap changes nothing.
                currentIndex = selectedIndex;

                PreferenceManager.getInstance().putInt("AUDIO_SOUND_CONSOLE_CURRENT_INDEX", currentIndex);
                PreferenceManager.getInstance().commit();

                itemClickListener.onSoundSelected(currentIndex);
            }
        } else if (v == container1) {
            // Example: with currentIndex 1, tapping container3 calls selectIndex(2) and
            // updateConfirmState(1, 2), enabling confirm; tapping container2 afterwards gives (1,
            // 1) and disables it again.
            selectIndex(0);

            updateConfirmState(currentIndex, 0);

        } else if (v == container2) {
            selectIndex(1);

            updateConfirmState(currentIndex, 1);
        } else if (v == container3) {
            selectIndex(2);

            updateConfirmState(currentIndex, 2);
        } else if (v == container4) {
            selectIndex(3);

            updateConfirmState(currentIndex, 3);
        }else if(v==containLayout){
            if (itemClickListener != null) {
                itemClickListener.onContainerClick();
            }
        }

    }

    /**
     * Resets every option to its normal border and enabled button, then marks the chosen one.
     * index must be 0 to 3, or the list lookup throws.
     */
    public void selectIndex(int index) {
        for (int i = 0; i < bgButtons.size(); i++) {
            bgButtons.get(i).setEnabled(true);
            bgImages.get(i).setImageResource(R.drawable.audio_sound_console_border_normal);
        }

        bgImages.get(index).setImageResource(R.drawable.audio_sound_console_border);
        bgButtons.get(index).setEnabled(false);

        // Saved immediately, so a highlighted but unconfirmed choice is restored on the next
        // initViews.
        selectedIndex = index;

        PreferenceManager.getInstance().putInt("AUDIO_SOUND_CONSOLE_SELECTED_INDEX", selectedIndex);
        PreferenceManager.getInstance().commit();
    }

    /**
     * The parameters shadow the fields, so callers decide what is compared. Both states use the
     * same background and differ only in enabled state and text colour.
     */
    public void updateConfirmState(int currentIndex, int selectedIndex) {
        if (currentIndex == selectedIndex) {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.zz);
            confirmButton.setTextColor(getResources().getColor(R.color.audio_link_apply_divider));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.zz);
            confirmButton.setTextColor(getResources().getColor(R.color.audio_linklist_accept));
        }
    }

}
