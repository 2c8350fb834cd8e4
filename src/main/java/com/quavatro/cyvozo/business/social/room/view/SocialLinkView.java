/*
 * Base for both link windows, holding the presenter plus the window size and top margin that
 * subclasses read when building children. Subclasses supply initViews and getLayoutId, override
 * setLayoutParams calling this version first, and override showConnectView to add a
 * SocialLinkConnectView to their own container.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;

/**
 * 连麦窗口UI View（主播为大窗口，观众为小窗口，并且距离顶部一定距离）
 */
public abstract class SocialLinkView extends CustomBaseViewFrameLayout {

    public LinkContract.LinkPresenter presenter;

    public int viewWidth;  //窗口宽度
    public int viewHeight; //窗口高度
    public int viewTopMargin; //连麦窗口距离顶部距离

    public SocialLinkView(Context context) {
        super(context);
    }

    public SocialLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 设置连麦窗口大小距离顶部位置
     */
    public void setLayoutParams(int width, int height, int topMargin) {
        viewWidth = width;
        viewHeight = height;
        viewTopMargin = topMargin;
    }

    public void addConnectView(ViewGroup viewGroup) {
        viewGroup.addView(new SocialLinkConnectView(getContext()));
    }


    public void showConnectView() {

    }
}
