/*
 * Tab title combining a text view, a static icon and a one-loop SVGA animation loaded from assets.
 * The pager indicator's onSelected and onDeselected switch fake-bold text and show or hide the
 * icon and animation, starting or stopping it. Scroll progress and content bounds are delegated to
 * the inner SimplePagerTitleView. setSubTabEntity supplies the text and icon and starts decoding
 * the animation, which is also stopped when the view detaches.
 */
package com.quavatro.cyvozo.business.friend.tab.indicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.topbar.base.MeasurableTitleView;
import torviNor.widget.topbar.title.SimplePagerTitleView;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class FriendTabTitle extends FrameLayout implements MeasurableTitleView {
    private SimplePagerTitleView titleView;
    private SimpleDraweeView iconView;
    private SVGAImageView svgaView;

    public FriendTabTitle(Context context) {
        this(context, null);
    }

    public FriendTabTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendTabTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping is off so the icon and animation may draw beyond this layout's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        inflate(context, R.layout.home_friend_tab_title_item, this);
        titleView = findViewById(R.id.home_rec_friend_tv);
        titleView.setSelectTextBold(true);
        // Selected and normal colors are the same and both alphas are 1, so selection shows only
        // through bold text, the icon and the animation, not color.
        int color = Color.parseColor("#333333");
        titleView.setTextColor(color);
        titleView.setSelectedColor(color);
        titleView.setNormalColor(color);
        titleView.setNormalAlpha(1f);
        titleView.setSelectedAlpha(1f);

        iconView = findViewById(R.id.home_rec_friend_iv);
        svgaView = findViewById(R.id.home_rec_friend_svga);
    }

    public void setSubTabEntity(HomeSubTabEntity subTabEntity) {
        if (subTabEntity == null) {
            return;
        }
        titleView.setText(subTabEntity.tab_title);
        iconView.setImageURI(subTabEntity.icon);
        // One loop means each startAnimation from onSelected plays the clip once.
        svgaView.setLoops(1);
        SVGAParser parser = new SVGAParser(getContext());
        // The asset is decoded asynchronously on every call. If decoding fails, the animation view
        // is hidden and stopped.
        parser.decodeFromAssets("friend_select.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaView.setImageDrawable(drawable);
            }

            @Override
            public void onError() {
                svgaView.setVisibility(GONE);
                svgaView.stopAnimation();
            }
        });
    }


    @Override
    public int getContentLeft() {
        return titleView.getContentLeft();
    }

    @Override
    public int getContentTop() {
        return titleView.getContentTop();
    }

    @Override
    public int getContentRight() {
        return titleView.getContentRight();
    }

    @Override
    public int getContentBottom() {
        return titleView.getContentBottom();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.onSelected(index, totalCount);
        // Fake bold is set on the paint in addition to setSelectTextBold, and postInvalidate
        // forces a redraw with the new weight.
        titleView.getPaint().setFakeBoldText(true);
        titleView.postInvalidate();
        iconView.setVisibility(VISIBLE);
        svgaView.setVisibility(VISIBLE);
        svgaView.startAnimation();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.onDeselected(index, totalCount);
        titleView.getPaint().setFakeBoldText(false);
        titleView.postInvalidate();
        // INVISIBLE rather than GONE keeps the icon's and animation's space, so the title does not
        // shift between selected and deselected tabs.
        iconView.setVisibility(INVISIBLE);
        svgaView.stopAnimation();
        svgaView.setVisibility(INVISIBLE);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Partial scroll progress only reaches the text; the icon and animation change just on
        // full select or deselect.
        titleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        titleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the view leaves the window.
        svgaView.stopAnimation();
    }
}
