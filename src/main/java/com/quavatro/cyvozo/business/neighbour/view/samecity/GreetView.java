/*
 * Compound view for a greet button with two looks. Ungreeted shows greet text in white with an
 * icon; greeted shows private-letter text in the greeted colour, hides the icon and drops the left
 * padding. Each constructor inflates layout_greetview into itself and calls initView, which starts
 * in the ungreeted look and creates a GreetDismissListener. setData and
 * setGreetStatusChangeListener store the user and the callback on that listener.
 */
package com.quavatro.cyvozo.business.neighbour.view.samecity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.neighbour.presenter.GreetDismissListener;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.UiDimens;

import rx.functions.Action1;

public class GreetView extends RelativeLayout {

    public TextView greetText;
    ImageView greetImage;
    /**
     * Field initializers run after the RelativeLayout constructor and before initView, so both
     * colours are ready when setGreeted(false) first runs.
     */
    final int colorWhite = getResources().getColor(R.color.white);
    final int colorGreeted = Color.parseColor("");
    private GreetDismissListener controller;

    public GreetView(Context context) {
        super(context);
        initView(context);
    }

    public GreetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GreetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_greetview, this);
        // An id set from XML is kept; greet_btn is assigned only when the view has none.
        if (getId() == View.NO_ID) {
            setId(R.id.greet_btn);
        }

        greetText = (TextView) findViewById(R.id.greet_tv);
        greetImage = (ImageView) findViewById(R.id.greet_img);
        greetText.setTextSize(12);

        setGreeted(false);
        controller = new GreetDismissListener();
    }

    public void setGreeted(boolean greeted) {
        greetText.setSelected(greeted);
        greetText.setText(greeted ? R.string.private_letter_str : R.string.greet_str);
        greetText.setTextColor(greeted ? colorGreeted : colorWhite);

        greetImage.setVisibility(greeted ? View.GONE : View.VISIBLE);
        // While the icon is visible, the text gets left padding of 12 times UiDimens.oneDpWidth;
        // greeted text starts flush.
        greetText.setPadding(greeted ? 0 : UiDimens.oneDpWidth * 12, 0, 0, 0);
    }

    public void setData(UserModel um, String trackSource) {
        controller.user = um;
    }

    public void setGreetStatusChangeListener(Action1<Boolean> callback) {
        if (controller != null) controller.callback = callback;
    }
}
