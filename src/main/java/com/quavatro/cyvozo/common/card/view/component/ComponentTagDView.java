/*
 * Shows the D-position tag of a card either as a party number label or as a text chip with a
 * framed gradient background and an optional icon. Icon size, padding and text size come from the
 * view attributes and are applied in initViews. The party, hot, big and partNumber values set
 * through the setters steer setDPart, so they must be set before setData. A null tag hides the
 * whole view.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * 标签视图D （排序和简约）中间信息
 */

public class ComponentTagDView extends CustomBaseViewFrameLayout {
    public void setData(Object data) {
        setData((CoverTag.PosDTag) data);
    }

    public ComponentTagDView(Context context) {
        super(context);
    }
    public ComponentTagDView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected SimpleDraweeView iconView;
    protected TextView textView;
    protected FrameLayout rootView;
    protected TextView numberView;
    protected boolean party = false;
    protected boolean hot = false;
    protected boolean big = false;
    /**
     * Number shown in the party label. A value of 0 turns off the party branch even when party is
     * true.
     */
    private int partNumber;
    private int iconSize;
   private int paddingHor;
    private int paddingVer;
    private int textSize;
    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComponentTagDView);
        // Each attribute falls back to a dp default converted with the application density; for
        // example, the 20 dp icon becomes 60 px at density 3.
        iconSize = ta.getDimensionPixelSize(R.styleable.ComponentTagDView_layout_size_iv, DensityUtils.dpToPx(AppContext.getApplication(), 20.0f));
        paddingHor = ta.getDimensionPixelSize(R.styleable.ComponentTagDView_padding_hor_tv, DensityUtils.dpToPx(AppContext.getApplication(), 6.0f));
        paddingVer = ta.getDimensionPixelSize(R.styleable.ComponentTagDView_padding_ver_tv, DensityUtils.dpToPx(AppContext.getApplication(), 3.0f));
        textSize = ta.getDimensionPixelSize(R.styleable.ComponentTagDView_textSize_tv, DensityUtils.dpToPx(AppContext.getApplication(), 10.0f));
        ta.recycle();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.component_tag_d;
    }

    @Override
    protected void initViews() {
        iconView = (SimpleDraweeView) findViewById(R.id.iv_posd);
        textView = (TextView) findViewById(R.id.tv_posd);
        rootView = (FrameLayout) findViewById(R.id.posd_root);
        numberView = (TextView) findViewById(R.id.tv_num_in_party);
        // Writes the size into the icon's existing layout params, which the inflated layout
        // provides.
        iconView.getLayoutParams().width = iconSize;
        iconView.getLayoutParams().height = iconSize;
        textView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        // Uses the pixel unit because textSize already holds pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setData(CoverTag.PosDTag tag) {
        if (tag == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        setDPart(tag);
    }

    protected void setDPart(CoverTag.PosDTag tag) {
        // The party branch needs both party and a nonzero partNumber. It hides the text chip and
        // shows only the number label, with partNumber filling the %s of the format; for example,
        // 88 inserts "88".
        if (party && partNumber != 0) {
            rootView.setVisibility(View.GONE);
            if (hot) {
                numberView.setVisibility(View.VISIBLE);
            } else {
                numberView.setVisibility(View.VISIBLE);
            }
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(String.format("\u9753\u00b7%s", partNumber));
            numberView.setBackgroundResource(R.drawable.label_party_id_bg2);
        } else {
            // In the text branch, the number label is hidden, and empty text also hides the chip
            // container.
            numberView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(tag.text)) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                textView.setText(tag.text);
                String start_color = tag.start_color;
                String end_color = tag.end_color;
                // Corner radius and stroke width in dp, raised to 12.5 and 1.5 for big tags, then
                // converted to pixels; for example, 12.5 dp at density 2 gives 25 px.
                float radius = 10f;
                float strokeWidth = 1.0f;
                if (big) {
                    radius = 12.5f;
                    strokeWidth = 1.5f;
                }
                Drawable drawable = BitmapUtil2.createFramedGradient(start_color, end_color, DensityUtils.dpToPx(AppContext.getContext(), radius), DensityUtils.dpToPx(AppContext.getContext(), strokeWidth), tag.frame);
                textView.setBackground(drawable);
                // Loads the icon at the size applied in initViews, with a default image as
                // placeholder. A tag without an icon hides the icon view.
                if (!TextUtils.isEmpty(tag.icon)) {
                    iconView.setVisibility(VISIBLE);
                    ViewGroup.LayoutParams para = iconView.getLayoutParams();
                    ImageLoader2.loadImage(tag.icon, iconView, R.drawable.hall_holder_destiict_d_default_img, para.width, para.height);
                } else {
                    iconView.setVisibility(GONE);
                }
            }
        }
    }

    public void setIsParty(boolean isParty) {
        this.party = isParty;
    }

    public void setIsHot(boolean isHot) {
        this.hot = isHot;
    }

    /**
     * Sets all three party values at once. setIsParty and setIsHot change only their own flag and
     * leave partNumber as it was.
     */
    public void setPartConfig(boolean party, boolean hot, int partNumber) {
        this.party = party;
        this.hot = hot;
        this.partNumber = partNumber;
    }

    /**
     * Takes effect on the next setData, when setDPart picks the radius and stroke width.
     */
    public void setIsBig(boolean isBig) {
        this.big = isBig;
    }

}
