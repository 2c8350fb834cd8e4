package com.quavatro.cyvozo.business.audio.gvg.view.game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.audio.gvg.view.model.ClubGvgPunishModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.List;

/**
 * Offers the round's punishments to the winner, one row each; the row already chosen (or -1 for
 * none) is marked, and a tap hands the option and its position to the listener.
 */
public class GvgGamePunishDialog extends Dialog {

    public interface OnPunishClickListener {
        void onPunishClick(ClubGvgPunishModel punishData, int position);
    }

    private OnPunishClickListener listener;

    public GvgGamePunishDialog(Context context, List<ClubGvgPunishModel> punishList, int chosenPosition) {
        super(context);
        setContentView(R.layout.dialog_gvg_game_punish);
        LinearLayout list = findViewById(R.id.gvg_punish_list);
        if (punishList == null) {
            return;
        }
        for (int i = 0; i < punishList.size(); i++) {
            final ClubGvgPunishModel model = punishList.get(i);
            final int position = i;
            TextView row = new TextView(context);
            row.setText(model == null ? "" : model.text);
            row.setTextSize(15);
            row.setPadding(0, 24, 0, 24);
            boolean chosen = i == chosenPosition;
            row.setSelected(chosen);
            row.setTextColor(chosen ? Color.parseColor("#FF5A5F") : Color.parseColor("#333333"));
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPunishClick(model, position);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPunishClickListener(OnPunishClickListener listener) {
        this.listener = listener;
    }
}
