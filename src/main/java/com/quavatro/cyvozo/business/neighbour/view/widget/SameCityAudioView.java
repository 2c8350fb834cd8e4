/*
 * Inflates a small row with an icon and a text, and restyles it for one of two variants picked by
 * a boolean. initViews binds the three child views, and setData writes through them. setData must
 * therefore run only after initViews; otherwise the fields are still null and the first call on
 * them throws NullPointerException.
 */
package com.quavatro.cyvozo.business.neighbour.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;

public class SameCityAudioView extends CustomBaseViewFrameLayout {

    private TextView messageText;
    private View leftIcon;
    private LinearLayout rootView;

    public SameCityAudioView(Context context) {
        super(context);
    }

    public SameCityAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.same_city_audio_view;
    }

    @Override
    protected void initViews() {
        rootView = (LinearLayout) findViewById(R.id.root_view);
        leftIcon = findViewById(R.id.left_icon);
        messageText = (TextView) findViewById(R.id.tv_message);
    }

    /**
     * The flag switches the background, the icon and the text colour together, so the two variants
     * can never mix.
     */
    public void setData(String content, boolean isMale) {
        if (isMale) {
            rootView.setBackgroundResource(R.drawable.bg_audio_man);
            leftIcon.setBackgroundResource(R.drawable.same_city_audio_icon_man);
            messageText.setTextColor(Color.parseColor("#89C3FF"));
        } else {
            rootView.setBackgroundResource(R.drawable.bg_audio_woman);
            leftIcon.setBackgroundResource(R.drawable.same_city_audio_icon_woman);
            messageText.setTextColor(Color.parseColor("#FF97DD"));
        }
        // Two right single quotation marks are always appended. Concatenation turns a null content
        // into the text "null" followed by those marks.
        messageText.setText(content + "\u2019\u2019");
    }
}
