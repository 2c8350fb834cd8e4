/*
 * A TextureView whose measured height can be pinned. When height changes are disabled, onMeasure
 * keeps the normal width calculation but reports the value given to setHeight as the height.
 * Otherwise the usual TextureView measuring applies.
 */
package com.quavatro.cyvozo.business.game.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CustomTextureView extends TextureView {

    /**
     * Starts true, so the stored height is ignored until setEnableChangeHeight(false) is called.
     */
    private boolean enableChangeHeight = true;

    /**
     * Defaults to 0, so disabling height changes without calling setHeight measures the view 0
     * pixels high.
     */
    private int height;

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setEnableChangeHeight(boolean enableChangeHeight) {
        this.enableChangeHeight = enableChangeHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In this branch the parent's height spec is ignored entirely, so the stored height is
        // used even if it is larger than the space offered.
        if (!enableChangeHeight) {
            // 高度固定为 setHeight 设置的值
            setMeasuredDimension(
                    getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
