/*
 * Toggleable tag chip. A click flips its chosen state, restyles the icon, text colour and
 * background, and posts a TextEvent when the chip becomes chosen or a DeleteTagEvent marked
 * delete_from_tag when it is unchosen. setChoosed and updateStyle only restyle and post nothing,
 * so callers can set the initial state silently.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.mytag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.user.edit.main.event.DeleteTagEvent;
import com.quavatro.cyvozo.business.user.edit.main.event.TextEvent;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

/**
 * 自定义的TAG的TextView的效果
 */

public class MyTagFeatureTextView extends CustomBaseViewLinear {
    private TextView tagText;
    private ImageView imageView;
    private LinearLayout rootView;
    /**
     * Mirrors what updateStyle last drew; the click handler reads it to decide whether to check
     * the limit and which event to post.
     */
    private boolean choosed;


    public MyTagFeatureTextView(Context context) {
        super(context);
    }

    public MyTagFeatureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTagFeatureTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_tag_feature_text_layout;
    }

    @Override
    protected void initViews() {
        rootView = (LinearLayout) findViewById(R.id.root_view);
        tagText = (TextView) findViewById(R.id.tv_feature_tag);
        imageView = (ImageView) findViewById(R.id.im_my_feature_img);
        setOnClickListener(v -> onItemClick(v));
    }

    private void onItemClick(View v) {
        // The 10-tag limit from MyTagManager's shared count only blocks choosing; unchoosing is
        // allowed even at or above the limit.
        if (!choosed) {
            if (MyTagManager.getInstance().getSelectedCount() >= 10) {
                ToastUtils.show("已经超过10个不能再继续添加");
                return;
            }
        }

        choosed = !choosed;
        updateStyle(choosed);

        if (choosed) {
            EventBus.getDefault()
                    .post(new TextEvent(String.valueOf(tagText.getText())));
        } else {
            EventBus.getDefault()
                    .post(new DeleteTagEvent(String.valueOf(tagText.getText()), "delete_from_tag"));
        }
    }

    /**
     * Unlike a click, this neither checks the limit nor posts an event.
     */
    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
        updateStyle(choosed);
    }


    /**
     * tagText must already be bound by initViews.
     */
    public void setText(String value) {
        tagText.setText(value);
    }

    public void updateStyle(boolean choosed) {
        if (choosed) {
            imageView.setImageResource(R.drawable.zz);
            tagText.setTextColor(Color.parseColor("#ff04c7b7"));
            rootView.setBackgroundResource(R.drawable.tag_bg_rad_six);
        } else {
            imageView.setImageResource(R.drawable.to_be_added);
            tagText.setTextColor(Color.parseColor("#ff666666"));
            rootView.setBackgroundResource(R.drawable.tag_bg_rad_six_gray);
        }
    }

    /**
     * Returns the shown text as a String; String.valueOf never yields null here, because TextView
     * text is never null.
     */
    public String getTagText() {
        return String.valueOf(tagText.getText());
    }
}
