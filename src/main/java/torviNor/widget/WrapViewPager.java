/*
 * ViewPager whose height follows its current page and whose swiping can be switched off. The
 * nested ViewPagerAdapter records the primary page View in setPrimaryItem and posts a layout
 * request. onMeasure then measures that page with unlimited height and uses the result as an exact
 * height for the pager. setAdapter rejects other adapter types, so the page is always reachable.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Description: WrapViewPager
 */
public class WrapViewPager extends ViewPager {

    private ViewPagerAdapter adapter = null;

    private boolean scrollEnable = true;

    public WrapViewPager(Context context) {
        this(context, null);
    }

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollHorizontally(boolean enable) {
        scrollEnable = enable;
    }

    /**
     * The scroll, touch and intercept checks all return false while disabled. Swipes are then
     * neither intercepted from the pages nor handled by the pager, while children still get their
     * touches.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return scrollEnable && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Until an adapter is set and a page becomes primary, currentView is null and the incoming
        // height spec is used unchanged.
        View currentView = adapter == null ? null : adapter.getCurrentView();
        if (currentView != null) {
            // The page is measured at the pager's width with UNSPECIFIED height to find its
            // natural height. For example, 480px becomes an EXACTLY 480 spec.
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentView.getMeasuredHeight(),
                    MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only ViewPagerAdapter subclasses (or null to clear) are accepted because measuring needs getCurrentView.
        if (adapter != null && !(adapter instanceof ViewPagerAdapter)) {
            throw new IllegalArgumentException("Please use WarpPagerAdapter");
        }
        this.adapter = (ViewPagerAdapter) adapter;
        super.setAdapter(adapter);
    }

    public abstract static class ViewPagerAdapter extends PagerAdapter {

        private View currentView = null;

        public View getCurrentView() {
            return currentView;
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Only pages whose instantiateItem returns the page View itself are tracked; other
            // item objects leave the previous page recorded.
            if (object instanceof View) {
                currentView = (View) object;
                if (container != null) {
                    // The request is posted because ViewPager calls setPrimaryItem while
                    // populating pages, which happens inside its own measure pass.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            container.requestLayout();
                        }
                    });
                }
            }
            onPrimaryItemSelected(container, position, object);
        }

        @Override
        public final void setPrimaryItem(View container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof View) {
                currentView = (View) object;
            }
        }

        public void onPrimaryItemSelected(ViewGroup container, int position, Object object) {

        }
    }
}
