/*
 * Radio group that spreads a fixed number of equal-width buttons across the screen. The XML
 * constructor reads itemCount, itemWidth and lrMargin (both in dp) and precomputes an equal gap
 * and a left edge margin. addView then stamps those margins onto each child's params as it is
 * added.
 */
package torviNor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

import com.quavatro.meelivevideo.R;

/**
 * Description:规定好子元素数目，设置数目限定参数
 * 水平分布，两边全距离 边界值
 * 居中对齐，有相同间隔
 * <p>
 * <attr name="itemCount" format="integer" />
 * <attr name="itemWidth" format="float" />
 * <attr name="lrMargin" format="float" />
 */
public class HorizontalAverageRadioGroup extends RadioGroup {

    private int itemCount;
    
    private float sideMargin;
    
    private float itemWidth;
    
    private int edgeMargin;
    
    private int itemSpacing;


    public HorizontalAverageRadioGroup(Context context) {
        super(context);
    }

    public HorizontalAverageRadioGroup(Context context, AttributeSet attribute){
        super(context, attribute);
        TypedArray ta = context.obtainStyledAttributes(attribute, R.styleable.HorizontalAverageRadioGroup);
        itemCount = ta.getInteger(R.styleable.HorizontalAverageRadioGroup_itemCount, 0);
        sideMargin = ta.getFloat(R.styleable.HorizontalAverageRadioGroup_lrMargin, 0);
        itemWidth = ta.getFloat(R.styleable.HorizontalAverageRadioGroup_itemWidth, 0);
        ta.recycle();

        // Example on a 1080px screen: if lrMargin converts to 60px and itemWidth to 180px with 4
        // items, full is 1020 and the items take 720. The gap is 300/3 = 100 and the edge margin
        // is 30, giving 30 + 720 + 300 = 1050 and leaving 30px on the right.
        final  float full = (float) DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, sideMargin);
        float itemfull = itemCount * (float) DensityUtils.dpToPx(context, itemWidth);

        itemSpacing = (int)((full - itemfull)/(itemCount - 1));
        edgeMargin = DensityUtils.dpToPx(context, sideMargin)/2;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        LayoutParams lp = (LayoutParams)params;
        // The child isn't attached yet, so getChildCount() is its index. Every child except index
        // itemCount - 1 gets the gap on its right, and only the first child gets the edge margin.
        if(getChildCount() != itemCount - 1)
            lp.rightMargin = itemSpacing;

        if(getChildCount() == 0)
            lp.leftMargin = edgeMargin;

        super.addView(child, index, lp);

    }
}
