/*
 * Text view that shows the text of a TagsBean's posa entry. setData hides the view for a null bean
 * and otherwise defers to setPart, which sets the final visibility from the posa text.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.business.homehall.api.entity.card.TagsBean;

public class ComponentTagReaseonView extends AppCompatTextView {
    public void setData(Object model) {
        // Casts without a check, so a model of any other type throws ClassCastException.
        setData((TagsBean) model);
    }

    public ComponentTagReaseonView(Context context) {
        super(context);
    }

    public ComponentTagReaseonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentTagReaseonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(TagsBean model) {
        if (model == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setPart(model);
    }

    /**
     * With no posa text the view is hidden.
     */
    protected void setPart(TagsBean model) {
        if (model.getPosa() == null || TextUtils.isEmpty(model.getPosa().getText())) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setText(model.getPosa().getText());
    }
}
