/*
 * Overlay for a video link that places clickable host and user containers over the video area,
 * plus two detail buttons, and forwards each tap to a LinkDetailListener. setLayoutParams,
 * overriding SocialLinkView, sizes the host container to the given video rectangle and puts the
 * user container one video width to its right. It then places the two buttons relative to the
 * video. The visibility setters toggle the buttons and containers, and the zoomed-in state hides
 * both containers.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.businessspecific.R;

public class SocialLinkDetailView extends SocialLinkView implements View.OnClickListener {
    private FrameLayout userDetailContainer;
    private View hostZoomDetailView;
    private View userLinkDetailView;
    private FrameLayout hostDetailContainer;
    private LinkDetailListener clickListener;

    public SocialLinkDetailView(Context context) {
        super(context);
    }

    public SocialLinkDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override   // com.quavatro.cyvozo.business.social.room.view.SocialLinkView
    protected int getLayoutId() {
        return R.layout.view_social_link_detail;
    }

    @Override   // com.quavatro.cyvozo.business.social.room.view.SocialLinkView
    protected void initViews() {
        this.userLinkDetailView = this.findViewById(R.id.user_link_detail_view);
        this.hostZoomDetailView = this.findViewById(R.id.host_zoom_detail_view);
        this.hostDetailContainer = (FrameLayout)this.findViewById(R.id.link_host_detail_container);
        this.userDetailContainer = (FrameLayout)this.findViewById(R.id.link_user_detail_container);
        // All four views send clicks to this class's onClick, which tells them apart by id.
        this.userLinkDetailView.setOnClickListener(this);
        this.hostZoomDetailView.setOnClickListener(this);
        this.userDetailContainer.setOnClickListener(this);
        this.hostDetailContainer.setOnClickListener(this);
    }

    @Override   // com.quavatro.cyvozo.business.social.room.view.SocialLinkView
    public void setLayoutParams(int videoWidth, int videoHeight, int videoMarginTop) {
        // The base sizing runs first; the two containers here then get new params objects, while
        // the buttons keep their existing params with only margins changed.
        super.setLayoutParams(videoWidth, videoHeight, videoMarginTop);
        FrameLayout.LayoutParams hostDetailLp = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        hostDetailLp.topMargin = videoMarginTop;
        this.hostDetailContainer.setLayoutParams(hostDetailLp);

        FrameLayout.LayoutParams userDetailLp = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        userDetailLp.topMargin = videoMarginTop;
        // The user container starts one video width in, so the two tiles sit side by side; for
        // example, a width of 360 puts the user tile at x=360.
        userDetailLp.leftMargin = videoWidth;
        this.userDetailContainer.setLayoutParams(userDetailLp);

        FrameLayout.LayoutParams userLinkDetailViewLp = (FrameLayout.LayoutParams)this.userLinkDetailView.getLayoutParams();
        // Integer arithmetic, so the button sits two thirds down the video, truncated; for
        // example, a height of 480 gives a top margin of 320.
        userLinkDetailViewLp.topMargin = videoHeight * 2 / 3;
        this.userLinkDetailView.setLayoutParams(userLinkDetailViewLp);
        FrameLayout.LayoutParams zoomDetailViewLp = (FrameLayout.LayoutParams)this.hostZoomDetailView.getLayoutParams();
        // Only the zoom button's top margin changes; its other layout values keep whatever they
        // already had.
        zoomDetailViewLp.topMargin = videoMarginTop;
        this.hostZoomDetailView.setLayoutParams(zoomDetailViewLp);
        // The pivot is five sixths across the user tile and at its top, so scaling it keeps that
        // point fixed; for example, a width of 360 gives a pivot x of 300.
        this.userDetailContainer.setPivotX(videoWidth * 5 / 6);
        this.userDetailContainer.setPivotY(0.0f);
    }

    public void setLinkDetailViewClick(LinkDetailListener listener) {
        this.clickListener = listener;
    }

    public void setLinkDetailViewVisible(int visible) {
        // Writes only when the value differs, skipping redundant visibility updates; the argument
        // is a View visibility constant.
        if(this.userLinkDetailView.getVisibility() != visible) {
            this.userLinkDetailView.setVisibility(visible);
        }
    }

    public void setZoomDetailViewVisible(int visible) {
        if(this.hostZoomDetailView.getVisibility() != visible) {
            this.hostZoomDetailView.setVisibility(visible);
        }
    }

    /**
     * Zoomed in hides both containers so they stop taking taps; zoomed out shows both again.
     */
    public void setDetailViewVisible(boolean isZoomIn) {
        if(isZoomIn) {
            this.hostDetailContainer.setVisibility(View.GONE);
            this.userDetailContainer.setVisibility(View.GONE);
        }
        else {
            this.hostDetailContainer.setVisibility(View.VISIBLE);
            this.userDetailContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override   // android.view.View$OnClickListener
    public void onClick(View view) {
        // With no listener, taps on all four views are swallowed.
        if(this.clickListener == null) {
            return;
        }

        if(view.getId() == R.id.host_zoom_detail_view) {
            this.clickListener.onZoomDetailClick();
        }
        else if(view.getId() == R.id.user_link_detail_view) {
            this.clickListener.onLinkDetailClick();
        }
        else if(view.getId() == R.id.link_user_detail_container) {
            this.clickListener.onUserDetailClick();
        }
        else if(view.getId() == R.id.link_host_detail_container) {
            this.clickListener.onHostDetailClick();
        }
    }

    /**
     * One callback per clickable view: the zoom button, the link-detail button, the host container
     * and the user container.
     */
    public interface LinkDetailListener {
        void onZoomDetailClick();

        void onLinkDetailClick();

        void onHostDetailClick();

        void onUserDetailClick();
    }
}
