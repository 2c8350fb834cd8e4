/*
 * Shows the E-position cover tag as an image loaded through Fresco, or hides itself when there is
 * nothing to show. setData(Object) casts the model and forwards it to the typed setData, which
 * hides the view for a null model and otherwise passes it to setCPart.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;

public class ComponentTagEView extends SimpleDraweeView {
    public void setData(Object model) {
        setData((CoverTag.PosETag) model);
    }

    public ComponentTagEView(Context context) {
        super(context);
    }

    public ComponentTagEView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentTagEView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(CoverTag.PosETag model) {
        if (model == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setCPart(model);
    }

    /**
     * Starts from GONE and turns visible only once a non-empty icon URL is known, so an empty icon
     * hides the view even though setData has just made it visible. Animated images start playing
     * as soon as they load.
     */
    protected void setCPart(CoverTag.PosETag model) {
        setVisibility(View.GONE);
        if (TextUtils.isEmpty(model.icon)) {
            return;
        }
        setVisibility(View.VISIBLE);
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(model.icon).setAutoPlayAnimations(true)
                .build());
    }
}
