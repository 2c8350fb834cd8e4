/*
 * Shows the C-position tag of a card as text limited to one line. setData hides the view for a
 * null tag and otherwise sets the tag's text.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;

/**
 * 底部的文本
 */

public class ComponentTagCView extends AppCompatTextView {
    public void setData(Object data) {
        setData((CoverTag.PosCTag) data);
    }

    public ComponentTagCView(Context context) {
        super(context);
        // Set in both constructors, so every instance starts at one line whatever its attributes
        // say.
        setMaxLines(1);
    }

    public ComponentTagCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
    }

    public void setData(CoverTag.PosCTag tag) {
        if (tag == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        setCPart(tag);
    }

    protected void setCPart(CoverTag.PosCTag tag) {
        setTextContent(tag.text);
    }

    /**
     * Routes setLines to setMaxLines, so callers cap the line count instead of fixing the height
     * to that many lines.
     */
    @Override
    public void setLines(int lines) {
        setMaxLines(lines);
    }

    public void setTextContent(CharSequence text) {

        setText(text);
    }

}
