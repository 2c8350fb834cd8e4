/*
 * Shows the current gender filter and a live-type caption, and opens a gender selection dialog
 * when the label or its arrow icon is tapped. setGender maps a numeric code to a label text and
 * keeps the code so the dialog opens with that value preselected. dispatchTouchEvent asks the
 * parent not to intercept on DOWN and on every MOVE, so an enclosing scrolling or paging container
 * cannot take a gesture that starts on this view. The view references are looked up in initViews,
 * so setGender and setTvLiveType need them in place before they are called.
 */
package com.quavatro.cyvozo.business.tab.newgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.tab.newgame.dialog.GameGenderSelectDialog;

public class GameSelectTopicView extends CustomBaseViewLinear implements View.OnClickListener {

    private static final String logTag = GameSelectTopicView.class.getSimpleName();
    private TextView tvGender;
    private ImageView ivSelect;
    private TextView tvLiveType;

    /**
     * Gender code; setGender recognises 0, 1 and 3, and 3 is the starting value.
     */
    private int gender = 3;

    private int downX;
    private int downY;

    public GameSelectTopicView(Context context) {
        super(context);
    }

    public GameSelectTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_select_topic_view;
    }

    @Override
    protected void initViews() {
        tvGender = (TextView) findViewById(R.id.tv_gender);
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        tvLiveType = (TextView) findViewById(R.id.tv_live_type);
        tvGender.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
    }

    /**
     * The code is always stored, but a value other than 0, 1 or 3 leaves the previous label text
     * unchanged.
     */
    public void setGender(int g) {
        gender = g;
        if (gender == 0) {
            tvGender.setText(R.string.game_select_gender_female);
        }

        if (gender == 1) {
            tvGender.setText(R.string.game_select_gender_male);
        }

        if (gender == 3) {
            tvGender.setText(R.string.game_select_gender_all);
        }
    }

    public void setTvLiveType(String liveType) {
        tvLiveType.setText(liveType);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.tv_gender || id == R.id.iv_select) {
            // Only the stored code is handed to the dialog; the label changes only when setGender
            // is called again.
            new GameGenderSelectDialog(mContext, gender).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-relative, so they stay comparable even if this view moves
        // during the gesture.
        int currentX = (int) ev.getRawX();
        int currentY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = currentY;
                downX = currentX;
                // Android clears this request at the start of each new gesture, which is why it is
                // made again on every DOWN.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                int diffY = currentY - downY;
                int diffX = currentX - downX;
                Math.abs(diffX);
                Math.abs(diffY);
                // Repeated on every MOVE so the parent keeps deferring to this view for the rest
                // of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
