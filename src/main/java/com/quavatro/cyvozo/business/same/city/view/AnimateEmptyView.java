/*
 * Inflates an empty-state layout into a FrameLayout and sizes itself as a square whose side is the
 * screen width minus 32dp. Both constructors run initViews, so emptyView and tipView are looked up
 * before any other method can be called. startLoading and stopLoading pass through to the inflated
 * FollowDefaultNoneDataView, and setText and getTipTextView expose the tip label.
 */
package com.quavatro.cyvozo.business.same.city.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowDefaultNoneDataView;

/**
 * 空状态占位view
 */
public class AnimateEmptyView extends FrameLayout {

    protected FollowDefaultNoneDataView emptyView;
    protected TextView tipView;

    public AnimateEmptyView(Context context) {
        super(context);
        initViews();
    }

    public AnimateEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        View.inflate(getContext(), R.layout.item_follow_living_empty, this);
        Context context = getContext();
        // For example, a 1080px-wide screen at density 3 gives 32dp = 96px, so the view is 984 ×
        // 984 px.
        int size = (int) (DensityUtils.getScreenWidth(context) - AndroidUnit.DP.toPx(32.0F));  //屏幕宽度
        // These params replace whatever params the parent would have given, so the square size
        // holds only until a parent sets new ones.
        setLayoutParams(new LayoutParams(size, size));
        emptyView = (FollowDefaultNoneDataView) findViewById(R.id.follow_default_view);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    public void startLoading(){
        emptyView.showAfterLoad();
    }

    public void stopLoading(){
        // This skips release when the inflated layout had no follow_default_view and findViewById
        // returned null.
        if (emptyView != null) {
            emptyView.release();
        }
    }

    public void setText(String text){
        tipView.setText(text);
    }

    public TextView getTipTextView(){
        return tipView;
    }
}
