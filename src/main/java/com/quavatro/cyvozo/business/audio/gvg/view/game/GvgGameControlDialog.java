package com.quavatro.cyvozo.business.audio.gvg.view.game;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * The club host's game control panel of a Gvg room: start a round, extend the running round or
 * end it. Which buttons work follows the room's game status (1 while a round runs).
 */
public class GvgGameControlDialog extends Dialog implements View.OnClickListener {

    public interface OnGvgGameClickListener {
        void onStartClick();

        void onContinueClick();

        void onEndClick();
    }

    private final Button startButton;
    private final Button continueButton;
    private final Button endButton;
    private OnGvgGameClickListener listener;

    public GvgGameControlDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_gvg_game_control);
        startButton = findViewById(R.id.gvg_game_start);
        continueButton = findViewById(R.id.gvg_game_continue);
        endButton = findViewById(R.id.gvg_game_end);
        startButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
    }

    public void setOnGvgGameClickListener(OnGvgGameClickListener listener) {
        this.listener = listener;
    }

    /**
     * A round can be started when none runs; a running round (status 1) of a room in game mode
     * can be extended or ended.
     */
    public void updateState(int status, boolean gameMode) {
        boolean running = status == 1;
        startButton.setEnabled(!running);
        continueButton.setEnabled(running && gameMode);
        endButton.setEnabled(running && gameMode);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.gvg_game_start) {
            listener.onStartClick();
        } else if (id == R.id.gvg_game_continue) {
            listener.onContinueClick();
        } else if (id == R.id.gvg_game_end) {
            listener.onEndClick();
        }
    }
}
