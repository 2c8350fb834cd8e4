/*
 * Chip for one already selected tag. It uses the same text colour and background as a chosen
 * MyTagFeatureTextView and adds a delete icon. Tapping anywhere on it posts a DeleteTagEvent
 * carrying its current text.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.mytag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.user.edit.main.event.DeleteTagEvent;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

/**
 * 顶部已选的文字，支持点击删除的功能
 */

public class MyTagChoosedTextView extends CustomBaseViewLinear implements View.OnClickListener {
    private TextView chooseText;
    private ImageView deleteImage;
    private LinearLayout rootView;

    public MyTagChoosedTextView(Context context) {
        super(context);
    }

    public MyTagChoosedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTagChoosedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_tag_choose_text_view;
    }

    @Override
    protected void initViews() {
        // The listener is on the whole view, not just deleteImage, so a tap on the text also
        // deletes the tag.
        setOnClickListener(this);
        chooseText = (TextView) findViewById(R.id.tv_choosed);
        deleteImage = (ImageView) findViewById(R.id.delete_img);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        // These styles are set once during inflation; nothing here changes them later.
        rootView.setBackgroundResource(R.drawable.tag_bg_rad_six);
        chooseText.setTextColor(Color.parseColor("#ff04c7b7"));
        deleteImage.setImageResource(R.drawable.tag_delete);
    }

    /**
     * Callers set the tag text through this TextView; the delete event reads whatever text it
     * holds at click time.
     */
    public TextView getTvChoosed() {
        return chooseText;
    }

    @Override
    public void onClick(View v) {
        // The second argument tells listeners the removal came from this chip, as opposed to
        // delete_from_tag posted by MyTagFeatureTextView.
        EventBus.getDefault()
                .post(new DeleteTagEvent(String.valueOf(chooseText.getText()),"delete_from_chooose"));
    }
}
