package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicTemplateEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The year-end summary card of a feed: its template's background picture with the user's
 * portrait, the headline and the two summary lines over it.
 */
public class DynamicYearEndSummaryTemplate extends FrameLayout {
    private SimpleDraweeView bgImage;
    private SimpleDraweeView portraitView;
    private TextView featureText;
    private TextView content1Text;
    private TextView content2Text;

    public DynamicYearEndSummaryTemplate(Context context) {
        this(context, null);
    }

    public DynamicYearEndSummaryTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        bgImage = new SimpleDraweeView(getContext());
        addView(bgImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dpToPx(getContext(), 12);
        column.setPadding(padding, padding, padding, padding);
        portraitView = new SimpleDraweeView(getContext());
        int size = DensityUtils.dpToPx(getContext(), 48);
        column.addView(portraitView, new LinearLayout.LayoutParams(size, size));
        featureText = addText(column, 16);
        content1Text = addText(column, 13);
        content2Text = addText(column, 13);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView addText(LinearLayout column, int sp) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(sp);
        text.setGravity(Gravity.CENTER);
        column.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return text;
    }

    /** A content without a template leaves the card as it was. */
    public void setData(DynamicContentEntity content) {
        DynamicTemplateEntity template = content == null ? null : content.template;
        if (template == null) {
            return;
        }
        ImageLoader2.loadImage(bgImage, template.getBg(), ImageRequest.CacheChoice.DEFAULT);
        ImageLoader2.loadImage(portraitView, template.getP(), ImageRequest.CacheChoice.DEFAULT);
        featureText.setText(template.getF());
        content1Text.setText(template.getC1());
        content2Text.setText(template.getC2());
    }
}
