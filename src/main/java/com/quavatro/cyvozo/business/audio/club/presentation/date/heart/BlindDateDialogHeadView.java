/*
 * Draws one numbered seat in the heart-choice picker: a background number, an avatar with a number
 * over it, a selected mark and a disabled mark. A seat starts empty. setImage fills it and marks
 * it enabled and unselected, while setEmpty hides everything but the background number. Selection
 * is kept only as the visibility of the selected mark. An empty flag records whether an avatar was
 * loaded, and the owning dialog reads it to ignore clicks.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date.heart;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

/**
 * <p>Description:心动选择头像 </p>
 */
public class BlindDateDialogHeadView extends FrameLayout {

    /**
     * True until setImage runs, and true again after setEmpty; read through isEmpty.
     */
    private boolean empty = true;


    private TextView bgNumText;
    private TextView numText;
    private SimpleDraweeView headImage;
    private ImageView selectedIcon;
    private ImageView disableIcon;

    public BlindDateDialogHeadView(Context context) {
        super(context);
        // The code-only constructor reads no attributes, so the background number keeps the
        // layout's own color, background and font.
        initViews();
    }

    public BlindDateDialogHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Attributes are applied after initViews because applyAttributes writes into the views
        // that initViews inflates.
        applyAttributes(context, attrs, 0, 0);
    }

    public BlindDateDialogHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        applyAttributes(context, attrs, defStyleAttr, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.BlindDateDialogHeadView,
                defStyleAttr,
                defStyleRes);
        String slot = ta.getString(R.styleable.BlindDateDialogHeadView_slot);
        ColorStateList textColor = ta.getColorStateList(R.styleable.BlindDateDialogHeadView_text_color);
        Drawable background = ta.getDrawable(R.styleable.BlindDateDialogHeadView_head_background);

        setSlot(slot);
        // Text color falls back to black when the attribute is absent; a missing background
        // attribute sets no background.
        bgNumText.setTextColor(textColor == null ? ColorStateList.valueOf(Color.BLACK) : textColor);
        bgNumText.setBackground(background);

        bgNumText.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf"));

        ta.recycle();
    }

    public void setSlot(String slot) {
        numText.setText(slot);
        bgNumText.setText(slot);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_blind_date_choose_item, this);

        this.bgNumText = findViewById(R.id.tv_bg_num);
        this.numText = findViewById(R.id.tv_num);
        this.headImage = findViewById(R.id.iv_head);
        this.selectedIcon = findViewById(R.id.iv_selected);
        this.disableIcon = findViewById(R.id.iv_disable);

        setEmpty();
    }

    @Override
    public void setSelected(boolean selected) {
        // Overrides the View selected state without calling super: only the icon's visibility
        // changes, and isSelected reads it back.
        selectedIcon.setVisibility(selected ? VISIBLE : GONE);
    }

    @Override
    public boolean isSelected() {
        return selectedIcon.getVisibility() == VISIBLE;
    }


    /**
     * 设置是否有效
     *
     * @param enable 有效
     */
    public void setEnable(boolean enable) {
        // Separate from setEnabled, which is not overridden; only this method also toggles the
        // disabled mark and the number's enabled state.
        super.setEnabled(enable);
        disableIcon.setVisibility(enable ? GONE : VISIBLE);
        numText.setEnabled(enable);
    }

    /**
     * 设置为空
     */
    public void setEmpty() {
        // INVISIBLE rather than GONE keeps the number's space in the layout while the seat is
        // empty.
        numText.setVisibility(INVISIBLE);
        selectedIcon.setVisibility(GONE);
        disableIcon.setVisibility(GONE);
        headImage.setVisibility(GONE);

        this.empty = true;
    }

    /**
     * 设置头像
     *
     * @param headUrl 头像地址
     */
    public void setImage(String headUrl) {

        headImage.setVisibility(VISIBLE);
        numText.setVisibility(VISIBLE);

        // The stored address goes through HostResolver before loading; the image is requested at
        // 40dp square with default_head as placeholder.
        final HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
        String resolvedUrl = hostResolver.resolve(headUrl);

        ImageLoader2.loadImage(resolvedUrl, headImage, R.drawable.default_head, (int) AndroidUnit.DP.toPx(40), (int) AndroidUnit.DP.toPx(40));

        // Loading a new avatar resets the seat to enabled and unselected, so an earlier choice or
        // disabled state does not carry over to the new user.
        setEnable(true);
        setSelected(false);

        this.empty = false;
    }

    public boolean isEmpty() {
        return empty;
    }
}
