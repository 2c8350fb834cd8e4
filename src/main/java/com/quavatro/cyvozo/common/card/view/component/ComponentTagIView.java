/*
 * Compound view that shows the I-position cover tag in one of two styles: a lone icon, or an icon
 * with text inside a separate frame. readAttributes reads the text size used by the second style.
 * initViews looks up the children of component_tag_i and applies that size. setData chooses the
 * style from the model's icon_size.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class ComponentTagIView extends CustomBaseViewRelative {
    /**
     * Pixel size for textView2, read from textSize_i2 with a default of 8dp. While it is 0, the
     * size from the layout is kept.
     */
    private int textSize;

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ComponentTagIView);
        textSize = a.getDimensionPixelSize(R.styleable.ComponentTagIView_textSize_i2,
                DensityUtils.dpToPx(AppContext.getApplication(), 8.0F));
        a.recycle();
    }

    public void setData(Object model) {
        setData((CoverTag.PosITag) model);
    }

    private SimpleDraweeView iconView, iconView2;
    private TextView textView2;
    private FrameLayout rootView2;

    public ComponentTagIView(Context context) {
        super(context);
    }

    public ComponentTagIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_tag_i;
    }

    @Override
    protected void initViews() {
        iconView = (SimpleDraweeView) findViewById(R.id.iv_posi);
        iconView2 = (SimpleDraweeView) findViewById(R.id.iv_posi_i2);
        textView2 = (TextView) findViewById(R.id.tv_posi_i2);
        rootView2 = (FrameLayout) findViewById(R.id.posi2_root_view);
        // textSize is still 0 if no attributes were read, and in that case the size set in the
        // layout file stays in place.
        if (textSize != 0) {
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * The outer view is visible for any non-null model, even when setCPart then hides both inner
     * styles because the icon is empty.
     */
    public void setData(CoverTag.PosITag model) {
        if (model == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setCPart(model);
    }

    protected void setCPart(CoverTag.PosITag model) {
        // No icon means neither style is shown, and any text in the model is ignored.
        if (TextUtils.isEmpty(model.icon)) {
            iconView.setVisibility(View.GONE);
            rootView2.setVisibility(View.GONE);
            return;
        }
        //适用图标+文字样式
        if (model.icon_size == 1) {
            rootView2.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            ImageLoader2.loadImage(model.icon, iconView2, 0);
            textView2.setText(model.text);
        } else {
            // Any icon_size other than 1, including 0, uses the single icon. textView2 keeps its
            // old text, but it is hidden because its frame is gone.
            rootView2.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(model.icon, iconView, 0);
        }
    }
}
