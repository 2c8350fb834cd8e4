/*
 * Chat button that switches between a compact icon and an expanded form with a tips label,
 * choosing the form from the width it is measured at unless a caller has locked it. onMeasure
 * measures once, may toggle the form, fits the icon width, then measures again so the changed
 * layout params take effect. setExpand(expand, lock) lets callers force a form and stop the
 * width-driven switching.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;

public class ChatIcon extends FrameLayout {
    /**
     * Threshold for switching forms: measured above it the button expands, below it it collapses,
     * and exactly at it nothing changes.
     */
    private final int collapsedWidth = (int) AndroidUnit.DP.toPx(125);
    /**
     * Cap on the expanded icon width before the 10dp inset is subtracted.
     */
    private final int expandedWidth = (int) AndroidUnit.DP.toPx(140);
    /**
     * While true, onMeasure keeps the current form; it changes only through setExpand(expand,
     * lock).
     */
    private boolean expandLocked;
    private View chatImage;
    private TextView tipsText;
    private TextView imageText;

    public ChatIcon(Context context) {
        super(context);
        initViews(context, null);
    }

    public ChatIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ChatIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.chaticon_layout, this);
        chatImage = findViewById(R.id.img_chat);
        tipsText = (TextView) findViewById(R.id.txt_chat_tips);
        imageText = (TextView) findViewById(R.id.txt_img_chat);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (expandLocked) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a spec width of 130dp shows the tips, a later 120dp hides them again.
        if (width > collapsedWidth && !isTipsVisible()) {
            setExpand(true);
        } else if (width < collapsedWidth && isTipsVisible()) {
            setExpand(false);
        }

        adjustIconWidth(isTipsVisible());
        // Second pass picks up the width and margin changes made above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean isTipsVisible() {
        return tipsText.getVisibility()==View.VISIBLE;
    }

    public void setExpand(boolean expand, boolean lock) {
        expandLocked = lock;
        setExpand(expand);
        // Width is fitted to the requested form right away instead of waiting for the next
        // measure.
        adjustIconWidth(expand);
    }

    private void setExpand(boolean expand) {
        chatImage.setBackgroundResource(expand ? R.drawable.chaticon_bg_corner : R.drawable.transparent_drawable);
        tipsText.setVisibility(expand ? VISIBLE : GONE);
        imageText.setBackgroundResource(expand ? R.drawable.zz : R.drawable.bg_btn_room_chat_new);

        int defaultMarginLeft = (int) AndroidUnit.DP.toPx(2.5f);
        // The cast requires imageText to sit in a LinearLayout; the 2.5dp left margin is applied
        // only in the expanded form.
        LinearLayout.LayoutParams txtlp = (LinearLayout.LayoutParams) imageText.getLayoutParams();
        txtlp.leftMargin = expand ? defaultMarginLeft : 0;
        imageText.setLayoutParams(txtlp);
    }

    private void adjustIconWidth(boolean expand) {
        if (expand) {
            // Resizes only when the icon has a nonzero measured width that differs from this
            // view's; e.g. a 150dp button gives min(140, 150) - 10 = 130dp, a 120dp one gives
            // 110dp.
            if ((chatImage.getMeasuredWidth() > 0 && chatImage.getMeasuredWidth() < getMeasuredWidth()) || chatImage.getMeasuredWidth() > getMeasuredWidth()) {
                ViewGroup.LayoutParams lp = chatImage.getLayoutParams();
                lp.width = (int) (Math.min(expandedWidth, getMeasuredWidth()) - AndroidUnit.DP.toPx(10));
                chatImage.setLayoutParams(lp);
            }
        } else {
            // In the collapsed form the icon sizes to its content.
            ViewGroup.LayoutParams lp = chatImage.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            chatImage.setLayoutParams(lp);
        }
    }
}
