/*
 * Shows the linked user's window as a DragView container, offset one window width to the right,
 * with a zoom icon above it. setLayoutParams sizes and places both and sets the scaling pivot and
 * drag edges. setContainerAnim then shrinks the container to zoomScale around that pivot or
 * restores full size. The container's content is replaced wholesale by a wait, receiving or
 * sending view, and the last two are started through the presenter. Clicks reach onClick and go to
 * the LinkUserClickListener.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.play.SocialLinkVideoReceivingView;
import com.quavatro.cyvozo.business.social.createroom.link.host.upstream.SocialLinkVideoSendingView;
import com.quavatro.cyvozo.businessspecific.R;

public class SocialLinkUserView extends SocialLinkView implements View.OnClickListener {

    /**
     * Both ratios are static and mutable, so a change applies to every instance the next time
     * setLayoutParams, updateEdge or setContainerAnim reads them.
     */
    public static float zoomScale = 0.56f;   //缩小时为全屏的比率
    public static float pivotRatio = 0.8333333f;   //大小窗口切换使用pivot放大或缩小时,pivotX偏右的比率

    private DragView userContainer;
    private ImageView zoomImage;

    private LinkUserClickListener clickListener;

    public SocialLinkUserView(Context context) {
        super(context);
    }

    public SocialLinkUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        zoomImage = (ImageView) findViewById(R.id.link_zoom_img);
        userContainer = (DragView) findViewById(R.id.link_user_container);
        userContainer.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_social_link_user;
    }

    /**
     * 设置连麦窗口大小距离顶部位置
     */
    @Override
    public void setLayoutParams(int width, int height, int topMargin) {
        super.setLayoutParams(width, height, topMargin);

        // The zoom icon keeps its inflated params and only takes the new top margin.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) zoomImage.getLayoutParams();
        params1.topMargin = topMargin;
        zoomImage.setLayoutParams(params1); //图标

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, height);
        params2.topMargin = topMargin;
        // A left margin of one window width places the small window beside the host window, and
        // setContainerAnim(false) returns it to this same x.
        params2.leftMargin = width;
        userContainer.setLayoutParams(params2); //小窗口view

        // Scaling keeps this point fixed: for width 720, pivotX is 600, so shrinking to 0.56
        // leaves the window spanning 264 to about 667 pixels from its laid-out left, with its top
        // in place.
        userContainer.setPivotX(width * pivotRatio);
        userContainer.setPivotY(0);  //使用pivotX、pivotY作缩放时的基点

        updateEdge();
    }

    public interface LinkUserClickListener {

        /**
         * 根布局点击事件
         */
        public void onLayoutClick();

        /**
         * 小窗口点击事件
         */
        public void onContainerClick();
    }

    public void setLinkUserViewClick(LinkUserClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Hands DragView.setEdge the top margin, 54 dp and edge0, in that order. edge0 matches the
     * scaled window's left shift: for viewWidth 720, ceil(720 × 0.44 × 0.8333333) gives 264, the
     * same as 600 minus 600 × 0.56.
     */
    private void updateEdge() {
        //使用scaleX、scaleY作缩放时的右边缘
        int edge0 = (int) Math.ceil(viewWidth * (1 - zoomScale) * pivotRatio);
        //左边缘
        int edge1 = DensityUtils.dpToPx(AppContext.getApplication(), 54f);
        int edge2 = viewTopMargin;
        userContainer.setEdge(edge2, edge1, edge0);
    }

    /**
     * 设置小窗口图标
     */
    public void setZoomViewImg(boolean isZoomIn) {
        if (isZoomIn) {
            zoomImage.setImageResource(R.drawable.ic_host_zoom_out);
        } else {
            zoomImage.setImageResource(R.drawable.ic_host_zoom_in);
        }
    }

    /**
     * 设置小窗口图标显示和隐藏
     */
    public void setZoomViewVisible(int visible) {
        if (zoomImage.getVisibility() != visible) {
            zoomImage.setVisibility(visible);
        }
    }

    /**
     * 设置小窗口动画
     *
     * @param isZoomIn true - 缩小，false - 恢复全屏
     */
    public void setContainerAnim(boolean isZoomIn) {
        // The DragView learns the new state before the animation starts.
        userContainer.setZoomIn(isZoomIn);
        if (isZoomIn) {
            // Zooming in also clears any translation, so a dragged window returns to its laid-out
            // spot while shrinking; zooming out animates absolute x and y back to viewWidth and
            // viewTopMargin.
            userContainer.animate().scaleX(zoomScale).scaleY(zoomScale).translationX(0).translationY(0);
        } else {
            userContainer.animate().scaleX(1.0f).scaleY(1.0f).x(viewWidth).y(viewTopMargin);
        }
    }

    /**
     * 设置小和全屏显示和隐藏
     */
    public void setContainerVisible(int visible) {
        if (userContainer.getVisibility() != visible) {
            userContainer.setVisibility(visible);
        }
    }

    @Override
    public void showConnectView() {
        addConnectView(userContainer);
    }

    /***
     * 被动连麦Receiving View
     */
    public void showReceivingView(SocialLiveLinkModel mSocialLinkModelx) {
        // Needs a presenter from setPresenter; the receiving view is sized and added before the
        // presenter gets it.
        userContainer.removeAllViews();
        showConnectView();
        //启动连麦的view
        SocialLinkVideoReceivingView videoView = new SocialLinkVideoReceivingView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setTextureLayout(viewWidth, viewHeight);
        userContainer.addView(videoView, params);
        //启动连麦
        presenter.startAudienceLink(mSocialLinkModelx, videoView);
    }

    /***
     * 主动连麦Sending View
     */
    public void showSendingView(SocialLiveLinkModel mSocialLinkModelx) {
        userContainer.removeAllViews();
        showConnectView();
        SocialLinkVideoSendingView videoView = new SocialLinkVideoSendingView(getContext());
        // Unlike the receiving path, the presenter gets the sending view before it is sized and
        // added.
        presenter.startHostLink(mSocialLinkModelx, videoView);
        videoView.setTextureLayout(viewWidth, viewHeight);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        userContainer.addView(videoView, params);
    }

    /**
     * 连麦等候View
     *
     * @param isLink true - 1，false - 0
     */
    public void showWaitView(boolean isLink) {
        userContainer.removeAllViews();
        SocialLinkWaitView waitView = new SocialLinkWaitView(getContext());
        waitView.setLayoutParams(viewWidth, viewHeight);
        // isLink maps to 1 or 0 for setLinkView. The wait view's clicks come back to onClick, and
        // its data is filled only when a presenter is set.
        if (isLink) {
            waitView.setLinkView(1);
        } else {
            waitView.setLinkView(0);
        }
        waitView.setViewOnClickListener(this);
        waitView.loadWaitAnim();
        if (presenter != null) {
            waitView.setData(presenter.getLiveInfo());
        }
        userContainer.addView(waitView);
    }

    private SocialLinkWaitView getUserWaitingView() {
        View childView;
        int childCount = userContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            childView = userContainer.getChildAt(i);
            if (null != childView && childView instanceof SocialLinkWaitView) {
                return (SocialLinkWaitView) childView;
            }
        }
        return null;
    }

    /**
     * Acts on the first wait view in the container, and does nothing once a sending or receiving
     * view has replaced it.
     */
    public void updateWaitingInfo(HomieLiveInfoModel infoModel) {
        SocialLinkWaitView linkWaitView = getUserWaitingView();
        if (null == linkWaitView) {
            return;
        }
        linkWaitView.setData(infoModel);
    }

    public void setWaitingInfo(int isLink) {
        SocialLinkWaitView linkWaitView = getUserWaitingView();
        if (null == linkWaitView) {
            return;
        }
        linkWaitView.setLinkView(isLink);
    }

    /**
     * Passes the flag to each child implementing HostLinkView or AudienceLinkView; children
     * implementing neither are skipped.
     */
    public void setMute(boolean audioEnabled) {

        View childView;
        int childCount = userContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            childView = userContainer.getChildAt(i);
            if (childView instanceof LinkContract.HostLinkView) {
                ((LinkContract.HostLinkView) childView).setMute(audioEnabled);
            } else if (childView instanceof LinkContract.AudienceLinkView) {
                ((LinkContract.AudienceLinkView) childView).setMute(audioEnabled);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is dropped.
        if (null == clickListener) {
            return;
        }

        int id = v.getId();
        if (id == R.id.link_zoom_img) {

        } else if (id == R.id.social_link_layout) {
            clickListener.onLayoutClick();
        } else if (id == R.id.link_user_container) {
            clickListener.onContainerClick();
        }
    }

}
