/*
 * Shows the convene title image in the list item header: the base class hooks inflate the layout
 * and find the image, and setTitleImageUrl loads a URL into it.
 */
package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class GroupChatSummonedOrderView extends CustomBaseViewFrameLayout {
    private SimpleDraweeView titleImage;

    public GroupChatSummonedOrderView(Context context) {
        super(context);
    }

    public GroupChatSummonedOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_summoned_order;
    }

    @Override
    protected void initViews() {
        titleImage = (SimpleDraweeView) findViewById(R.id.title_image);
    }

    /**
     * Called by GroupChatItemView.setData with the entry's icon_img; the URL goes to ImageLoader2
     * unchanged, with group_chat_horn as the drawable argument.
     */
    public void setTitleImageUrl(String url) {
        ImageLoader2.loadImage(url, titleImage, R.drawable.group_chat_horn);
    }
}
