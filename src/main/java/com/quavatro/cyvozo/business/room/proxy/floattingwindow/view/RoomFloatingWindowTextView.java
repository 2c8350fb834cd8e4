/*
 * Wraps a single button from its layout so the floating window can show one line of text with an
 * optional colour.
 */
package com.quavatro.cyvozo.business.room.proxy.floattingwindow.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.businessspecific.R;

public class RoomFloatingWindowTextView extends CustomBaseViewRelative {
    private Button button;

    public RoomFloatingWindowTextView(Context context) {
        super(context);
    }

    public RoomFloatingWindowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_float_icon_text_button_view;
    }

    @Override
    protected void initViews() {
        button = (Button) findViewById(R.id.btn_float_icon_text);
    }

    public void setText(String text) {
        // Empty text leaves the button's text and visibility as they were, so a fresh button keeps
        // the layout's default visibility.
        if(!StringUtils.isEmpty(text)){
            button.setText(text);
            button.setVisibility(VISIBLE);
        }

    }

    public void setTextColor(String text_colour) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". Anything else throws
        // IllegalArgumentException, which is logged, and the colour is left unchanged.
        try{
            button.setTextColor(Color.parseColor(text_colour));
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

}
