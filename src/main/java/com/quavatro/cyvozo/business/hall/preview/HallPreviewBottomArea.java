/*
 * Bottom strip of a hall live preview showing a C-position tag and the live's popularity text.
 * bind sets both from a LiveModel and a PosCTag. compactStyle chooses between the subtitle and
 * title spannable for popularity, and setLargeStyle or setSmallStyle switch it along with text
 * sizes and bottom margin. Because the flag is read only when popularity is set, the style call
 * must come before bind for the text to match.
 */
package com.quavatro.cyvozo.business.hall.preview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.hall.config.HallTextUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagCView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class HallPreviewBottomArea extends RelativeLayout {

    private ComponentTagCView tagView = null;
    private TextView popularText = null;//人气
    /**
     * Changing this flag does not reformat text already shown; only the next setPopularity uses
     * it.
     */
    private boolean compactStyle = true;//true:较小的样式；false更大的样式

    public HallPreviewBottomArea(Context context) {
        this(context, null);
    }

    public HallPreviewBottomArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HallPreviewBottomArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_preview_bottom, this, true);
        initViews(context);
    }

    private void initViews(Context context) {
        // The typeface is loaded from the app's assets through the TypefaceService, and
        // HallTextUtils applies its own DIN typeface afterward.
        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(context.getAssets(), "DINCond-Bold-Num-Regular.ttf");
        tagView = (ComponentTagCView) findViewById(R.id.tag_c);
        popularText = (TextView) findViewById(R.id.popular);
        popularText.setTypeface(typeface);
        HallTextUtils.applyDinTypeface(popularText);
    }

    public void setPopularity(LiveModel model) {
        if (model == null) {
            return;
        }
        if (popularText != null) {
            String realNumberText = model.real_number_text;
            if (compactStyle) {
                popularText.setText(HallTextUtils.buildSubtitleSpannable(realNumberText));
            } else {
                popularText.setText(HallTextUtils.buildTitleSpannable(realNumberText));
            }
        }
    }

    public void setTag(CoverTag.PosCTag tag, LiveModel model) {
        if (tag == null || model == null) {
            return;
        }

        String text = tag.text;
        // When the tag text is the creator's nickname, for example both "Ann", the tag gets one
        // line; any other text, or an empty one, gets two.
        boolean isBlockNick = false;
        if (!TextUtils.isEmpty(text)
                && model.creator != null
                && text.equals(model.creator.nick)) {
            isBlockNick = true;
        }

        tagView.setLines(isBlockNick ? 1 : 2);
        tagView.setData(tag);
    }

    public void clearText() {
        if (tagView != null) {
            // Clears text but keeps the current style and line count.
            tagView.setText("");
        }
        if (popularText != null) {
            popularText.setText("");
        }
    }

    public void bind(LiveModel model, CoverTag.PosCTag tag) {
        setPopularity(model);
        setTag(tag, model);
    }

    public void setLargeStyle() {
        tagView.setTextSize(16);
        popularText.setTextSize(16);
        compactStyle = false;
        // Requires FrameLayout params already set on this view, so it must sit inside a
        // FrameLayout before either style method is called; otherwise the cast fails.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // The large style uses a 16dp bottom margin against 8dp for the small style.
        params.bottomMargin = (int) AndroidUnit.DP.toPx(16);
        setLayoutParams(params);
    }

    public void setSmallStyle() {
        tagView.setTextSize(14);
        popularText.setTextSize(15);
        compactStyle = true;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.bottomMargin = (int) AndroidUnit.DP.toPx(8);
        setLayoutParams(params);
    }
}
