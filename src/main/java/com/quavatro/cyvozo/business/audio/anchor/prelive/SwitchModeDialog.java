/*
 * Non-cancelable notice dialog that shows a title and one content line, clears the second content
 * line, and closes only when the confirm button is pressed or, by the last touch-outside setting,
 * when the user taps outside.
 */
package com.quavatro.cyvozo.business.audio.anchor.prelive;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 切换模式提示弹窗
 */
class SwitchModeDialog extends CommonDialog implements View.OnClickListener {

    protected Button confirmButton;
    private TextView titleView, contentView1, contentView2;//标题，内容1，内容2

    SwitchModeDialog(Context context, String title, String content) {
        super(context);

        setContentView(R.layout.audio_switch_mode_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // This later call overrides the false set just above, so touches outside the dialog do
        // cancel it.
        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView1 = (TextView) findViewById(R.id.tv_content1);
        contentView2 = (TextView) findViewById(R.id.tv_content2);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener(this);


        titleView.setText(title);
        contentView1.setText(content);
        // The second content line is always blanked; only the one content string is displayed.
        contentView2.setText("");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The confirm button is the only view registered here, and it simply dismisses the dialog.
        if (id == R.id.btn_confirm) {
            dismiss();
        }
    }

}
