/*
 * Tag chip that shows a name, an optional count and one of two backgrounds. setData relies on the
 * three child views bound in initViews.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.mytag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 体现另外一个了标签
 */

public class AnocherTagTextView extends CustomBaseViewFrameLayout {
    private TextView tagName;
    private TextView numView;
    private LinearLayout rootView;

    public AnocherTagTextView(Context context) {
        super(context);
    }

    public AnocherTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anocher_tag_text_view;
    }

    @Override
    protected void initViews() {
        rootView = (LinearLayout) findViewById(R.id.root_view);
        tagName = (TextView) findViewById(R.id.tv_tag_name);
        numView = (TextView) findViewById(R.id.tv_num);
    }

    public void setData(String name, int num, int type) {
        // A positive num appends a dot to the name and shows the count, so ("a", 3) shows "a." and
        // "3"; zero or a negative num hides the count and leaves the name as given.
        if (num > 0) {
            name += ".";
            numView.setVisibility(View.VISIBLE);
            numView.setText(String.valueOf(num));
        } else {
            numView.setVisibility(View.GONE);
        }
        tagName.setText(name);

        // Only type 1 selects anocher_tag_bg; every other value, including 0 or a negative one,
        // falls back to normal_tag_bg.
        if (type != 1) {
            rootView.setBackgroundResource(R.drawable.normal_tag_bg);
        } else {
            rootView.setBackgroundResource(R.drawable.anocher_tag_bg);
        }
    }
}
