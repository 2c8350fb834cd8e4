/*
 * A read-only dialog that shows a title and a content string. setTexts only stores the strings;
 * onCreate applies them once the views exist. The window background is made transparent before
 * super.onCreate.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;

public class ProgramShowView extends InkeBaseRoomBottomOrRightDialog {

    TextView titleView;
    TextView contentView;
    String titleText;
    String contentText;

    public ProgramShowView(Context context) {
        super(context, 0.72f);
    }

    public void setTexts(String titleText, String contentText) {
        this.titleText = titleText;
        this.contentText = contentText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_program_show_view);
        titleView = (TextView) findViewById(R.id.title_tv);
        contentView = (TextView) findViewById(R.id.content_tv);

        titleView.setText(titleText);
        contentView.setText(contentText);
    }

    /**
     * Reapplies the stored texts so values set with setTexts between showings appear; on the first
     * show the views are still null and onCreate sets them instead.
     */
    @Override public void show() {
        if (titleView != null) {
            titleView.setText(titleText);
        }

        if (contentView != null) {
            contentView.setText(contentText);
        }
        super.show();
    }
}
