/*
 * Text view that shows a live item's real_number_text as styled text in a condensed DIN numeric
 * font. Both constructors apply the font. setData hides the view for a null model and otherwise
 * builds the subtitle variant, while setBigCardText builds the title variant. Both variants go
 * through setFTextContent, which makes the view visible.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.hall.config.HallTextUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class ComponentTagFView extends AppCompatTextView {
    /**
     * Casts without a check, so a model that is not a LiveModel throws ClassCastException.
     */
    public void setData(Object model) {
        setData((LiveModel) model);
    }

    public ComponentTagFView(Context context) {
        super(context);
        applyTypeface();
    }

    public ComponentTagFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();

    }


    /**
     * Called from both constructors, so every instance has the font before any text is set. The
     * font file is read from the app assets through the TypefaceService held by the
     * ServiceLocator.
     */
    protected void applyTypeface() {
        ServiceLocator app = ServiceLocator.getInstance();
        TypefaceService typefaceService = app.getService(TypefaceService.class);
        Typeface unDinTypeface = typefaceService.loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        setTypeface(unDinTypeface);
    }

    public void setData(LiveModel model) {
        if (model == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        setBPart(model);
    }

    protected void setBPart(LiveModel model) {
        if (model == null) return;
        CharSequence content = HallTextUtils.buildSubtitleSpannable(model.real_number_text);
        setFTextContent(content);
    }

    // for big card
    public void setBigCardText(LiveModel model) {
        // A null model leaves the current text and visibility unchanged.
        if (model == null) return;
        CharSequence content = HallTextUtils.buildTitleSpannable(model.real_number_text);
        setFTextContent(content);
    }

    /**
     * Always makes the view visible, even when the content is empty.
     */
    public void setFTextContent(CharSequence content) {
        setVisibility(View.VISIBLE);
        setText(content);
    }
}
