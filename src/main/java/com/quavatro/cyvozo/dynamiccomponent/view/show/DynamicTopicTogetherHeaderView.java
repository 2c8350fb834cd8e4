/*
 * Draws a topic header whose title slides and whose description and link fade in as a scroll
 * fraction changes. setData or setEmptyView fills the texts and then calls watchLayout. After the
 * next layout, watchLayout measures the title and stores the left margin that centres it.
 * updateProgress moves the title between that centred position at the header height and a fixed
 * corner at fraction 1. At the same time it sets the description and link alpha to the fraction.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.entity.DynamicUserTopicListEntity.TopicInfo;
import com.quavatro.cyvozo.dynamiccomponent.utils.WebViewLauncher;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class DynamicTopicTogetherHeaderView extends CustomBaseViewFrameLayout implements View.OnClickListener{
    private TextView titleView;
    private TextView countView;
    private TextView descView;
    /**
     * Pixel values converted from dp at construction. headHeight starts at 125 dp and is replaced
     * by setHeadViewHeight.
     */
    private final int startLeftMargin = DensityUtils.dpToPx(getContext(),77);
    private final int endTopMargin = DensityUtils.dpToPx(getContext(),60);
    private int headHeight = DensityUtils.dpToPx(getContext(),125);
    private final int offsetHeight = DensityUtils.dpToPx(getContext(),44);
    private final int paddingOffset = DensityUtils.dpToPx(getContext(),13);
    /**
     * Static, so the centring margin last measured by any instance is shared by all of them; it is
     * 0 until a measurement has run.
     */
    private static int screenMarginLeft;
    private TextView linkView;
    private TopicInfo topicInfo;

    public DynamicTopicTogetherHeaderView(Context context) {
        super(context);
    }

    public DynamicTopicTogetherHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.component_view_dynamic_topic_centerheader;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.topic_name);
        countView = findViewById(R.id.topic_num);
        descView = findViewById(R.id.topic_desc);
        linkView = findViewById(R.id.tv_link);
        linkView.setOnClickListener(this);

        // The count digits use a bold italic typeface loaded from the app's assets through the
        // typeface service.
        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(),"DINNextW1GNum-BoldItalic.ttf");
        countView.setTypeface(typeface);
    }

    /**
     * percent is expected from 0 to 1, though lerp does not clamp it.
     */
    public void updateProgress(float percent){
        updateTitleLayout(percent);
        updateAlpha(percent);
    }

    private void updateAlpha(float percent) {
        descView.setAlpha(lerp(percent,0F,1F));
        linkView.setAlpha(lerp(percent,0F,1F));
    }

    /**
     * height is in pixels; with 1 px per dp, a height of 200 gives 200 - 44 + 13 = 169.
     */
    public void setHeadViewHeight(float height){
        headHeight = (int) (height - offsetHeight + paddingOffset);
    }

    /**
     * Left margin runs from screenMarginLeft at percent 0 to 77 dp at percent 1, and top margin
     * from headHeight at 0 to 60 dp at 1. Both are truncated to int.
     */
    private void updateTitleLayout(float percent) {
        float leftMargin = lerp(1-percent,startLeftMargin,screenMarginLeft);
        float topMargin = lerp(percent,headHeight,endTopMargin);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) titleView.getLayoutParams();
        layoutParams.leftMargin = (int) leftMargin;
        layoutParams.topMargin = (int) topMargin;
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * Null data is ignored. Empty title or description leave the previous text. The link is only
     * ever made visible here, never hidden.
     */
    public void setData(TopicInfo data) {
        if(data == null){
            return;
        }
        this.topicInfo = data;
        if(!TextUtils.isEmpty(data.title)){
            titleView.setText("#"+data.title+"#");
        }
        if(!TextUtils.isEmpty(data.desc)){
            descView.setText(data.desc);
        }
        countView.setText(AppUtils2.formatCountWithWanDecimal(data.num));

        if(!TextUtils.isEmpty(data.link_text)){
            linkView.setVisibility(VISIBLE);
            linkView.setText(data.link_text);
        }
        watchLayout();
    }

    public void setEmptyView(String title) {
        if(!TextUtils.isEmpty(title)){
            titleView.setText("#"+title+"#");
        }
        countView.setText(AppUtils2.formatCountWithWanDecimal(0));
        watchLayout();
    }
    /**
     * The listener removes itself on its first call. For a 1080 px screen and a 400 px title it
     * stores (1080 - 400) / 2 = 340.
     */
    public void watchLayout(){
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                screenMarginLeft = (DensityUtils.getScreenWidth(getContext()) - titleView.getMeasuredWidth())/2;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick(v)){
            return;
        }
        if(v.getId() == R.id.tv_link){
            // topicInfo is set only by setData, so the link opens the last topic passed there.
            WebKitParam param = new WebKitParam(topicInfo.link, true);
            WebViewLauncher.open(getContext(), param);
        }
    }

    /**
     * Linear interpolation, e.g. lerp(0.5, 0, 100) gives 50.
     */
    public float lerp(float fraction, float startValue, float endValue) {
        return startValue + (fraction * (endValue - startValue));
    }

}
