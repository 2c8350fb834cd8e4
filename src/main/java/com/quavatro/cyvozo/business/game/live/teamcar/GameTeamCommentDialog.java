package com.quavatro.cyvozo.business.game.live.teamcar;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import com.quavatro.cyvozo.businessspecific.R;

import torviNor.widget.dialog.CommonDialog;

/**
 * Asks a rider to rate the team car's anchor, one to five stars; submit hands the score on.
 */
public class GameTeamCommentDialog extends CommonDialog {
    private final RatingBar ratingBar;
    private OnSubmitListener listener;

    public interface OnSubmitListener {
        void onSubmit(int score);
    }

    public GameTeamCommentDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.game_team_comment_dialog);
        ratingBar = (RatingBar) findViewById(R.id.rb_game_team_score);
        findViewById(R.id.btn_game_team_comment_submit).setOnClickListener(this);
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_game_team_comment_submit) {
            return;
        }
        int score = (int) ratingBar.getRating();
        // Without a star there is nothing to send.
        if (score <= 0) {
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onSubmit(score);
        }
    }
}
