/*
 * A compound view inflated from link_enter_small_type that shows one title and one icon image.
 * initViews binds the two children from the layout. setData fills them, loading the icon URL as
 * given through ImageLoader2 with the small cache.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;

public class SocialLinkEnterSmallTypeView extends CustomBaseViewLinear {

    private SimpleDraweeView iconView;
    private TextView titleView;

    public SocialLinkEnterSmallTypeView(Context context) {
        super(context);
    }

    public SocialLinkEnterSmallTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.link_enter_small_type;
    }

    @Override
    protected void initViews() {
        titleView=findViewById(R.id.enter_title);
        iconView = findViewById(R.id.enter_icon);
    }

    public void setData(String title,String icon){
        // Uses views bound in initViews, so they are null if setData runs before the layout is
        // inflated.
        titleView.setText(title);
        ImageLoader2.loadImage(iconView, icon, ImageRequest.CacheChoice.SMALL);
    }

}
