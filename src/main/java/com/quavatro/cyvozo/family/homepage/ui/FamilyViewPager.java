/*
 * ViewPager that can force a fixed height and passes hide, pause and release calls on to its
 * pages. Each loop visits only the pages currently attached as children, so pages beyond the
 * offscreen limit are not reached.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.FollowDynamicView;

/**
 * fixedHeight 不为 0 时，以该固定高度测量
 */
public class FamilyViewPager extends ViewPager {

    public int fixedHeight = 0;

    public FamilyViewPager(Context context) {
        super(context);
    }

    public FamilyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = fixedHeight;
        if (height != 0) {
            // A nonzero fixedHeight replaces the parent's height spec with an EXACTLY spec. For
            // example, 600 makes every measure pass report a height of 600 pixels, whatever the
            // parent allows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 隐藏发布按钮
     */
    public void setDontShowSendBtn(){
        for (int i=0;i<getChildCount();i++) {
            View viewChild = getChildAt(i);
            // Only FollowDynamicView pages have a send button to hide; other pages are skipped.
            if(viewChild instanceof FollowDynamicView) {
                ((FollowDynamicView)viewChild).setDontShowSendBtn();
            }
        }
    }

    public void pauseChildViews(){
        for (int i = 0;i<getChildCount();i++) {
            // Assumes every page is an CyvoZoBaseView; any other child throws ClassCastException.
            CyvoZoBaseView viewChild = (CyvoZoBaseView)getChildAt(i);
            if(viewChild != null){
                viewChild.pause();
            }
        }
    }

    public void refreshChildViews(){
        for (int i = 0;i<getChildCount();i++) {
            CyvoZoBaseView viewChild = (CyvoZoBaseView)getChildAt(i);
            if(viewChild != null){
                // Each attached page is released here, not paused, under the same cast assumption
                // as pauseChildViews.
                viewChild.release();
            }
        }
    }
}
