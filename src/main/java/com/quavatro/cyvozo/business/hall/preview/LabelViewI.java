/*
 * A small FrameLayout widget that shows one CoverTag: getLayoutId names its layout resource,
 * initViews finds the cover image, tag container, icon and text by id, and setData hands all four
 * to RecHolderUtil for binding.
 */
package com.quavatro.cyvozo.business.hall.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.recommend.view.widget.RecHolderUtil;

public class LabelViewI extends CustomBaseViewFrameLayout {
    private SimpleDraweeView coverImage;
    private FrameLayout tagContainer;
    private SimpleDraweeView tagIcon;
    private TextView tagText;

    public LabelViewI(Context context) {
        super(context);
    }

    public LabelViewI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preview_label_i;
    }

    /**
     * The looked-up views stay null if the layout lacks these ids, and setData passes them on as
     * they are.
     */
    @Override
    protected void initViews() {
        this.coverImage = (SimpleDraweeView) findViewById(R.id.iv_posi);
        this.tagContainer = (FrameLayout) findViewById(R.id.posi2_root_view);
        this.tagIcon = (SimpleDraweeView) findViewById(R.id.iv_posi_i2);
        this.tagText = (TextView) findViewById(R.id.tv_posi_i2);
    }

    /**
     * All binding, including how each view reacts to the tag's fields, happens in RecHolderUtil.
     */
    public void setData(CoverTag data) {
        RecHolderUtil.bindCardIconTag(data, this.coverImage, this.tagContainer, this.tagIcon, this.tagText);
    }
}
