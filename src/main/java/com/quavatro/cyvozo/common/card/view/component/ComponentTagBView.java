/*
 * Shows the B-position tag of a card as plain text. setData hides the view for a null tag and
 * otherwise writes the tag's text through setTextContent, which subclasses can override to change
 * how text is applied.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;

/**
 * 标签视图B（排序） 底部的文本
 */

public class ComponentTagBView extends AppCompatTextView {
    /**
     * Casts its argument, so anything other than a PosBTag throws ClassCastException.
     */
    public void setData(Object data) {
        setData((CoverTag.PosBTag) data);
    }

    public ComponentTagBView(Context context) {
        super(context);
    }

    public ComponentTagBView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentTagBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(CoverTag.PosBTag tag) {
        if (tag == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        setBPart(tag);
    }

    protected void setBPart(CoverTag.PosBTag tag) {


        setTextContent(tag.text);
    }


    public void setTextContent(CharSequence text) {
        setText(text);
    }

}
