/*
 * Shows a horizontally scrolling row of tabs, one NumTipTextView per page of a ViewPager's
 * adapter, held in a ViewPagerTabStrip that draws the underline. setViewPager needs a pager that
 * already has an adapter: it builds the tabs and registers this view as the pager's page listener.
 * Page callbacks are mapped through mirrorPosition for right-to-left layouts, then passed to the
 * strip and to an optional TabPageChangeListener. selectedPosition records which tab carries the
 * selected look so it can be reset when another page is chosen. A tab click either switches the
 * pager or, when an OnTabClickListener is set, animates the tabs and reports the clicked tab's
 * screen position.
 */
package com.quavatro.cyvozo.base.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.R;

/**
 * A view which displays the tabs of a ViewPager.
 */
public class ViewPagerTabs extends BouncyHScrollView implements ViewPager.OnPageChangeListener {


    /**
     * An interface callback will be invoked when page status scrolled/selected/scrollstatus changed
     */
    public interface TabPageChangeListener {

        public void onTabScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onTabSelected(int position);

        public void onTabScrollStateChanged(int state);
    }

    public interface OnTabClickListener {
        public void onTabClick(int position, int left, int width);
    }

    /**
     * Child index in the strip equals the adapter position of the page.
     */
    ViewPagerTabStrip tabStrip;
    ViewPager viewPager;

    /**
     * Horizontal padding in px, applied to each tab only when it is created.
     */
    int sidePadding;

    /**
     * text size in px, 0 keeps the default size
     */
    final int textSize;

    final int textStyle;

    final ColorStateList textColor;
    final ColorStateList selectTextColor;

    private Drawable arrowDrawable;

    final boolean allCaps;

    private TabPageChangeListener pageChangeListener;

    private OnTabClickListener tabClickListener;

    /**
     * previous position(or current position after updated)
     */
    int selectedPosition = -1;

    /**
     * <br/> 1 fill parent
     * <br/> 0 wrap content
     */
    private int weightType = 1;

    /**
     * color for tabs strip underline
     */
    int underlineColor;

    /**
     * color for component background
     */
    private int backgroundColor;

    /**
     * thinkness for under line of tab strip
     */
    int underlineThickness;
    /**
     * Passed unchanged to the strip; attribute default is 0.
     */
    int underlineWidth;

    /**
     * tabstrip under line margin bottom
     */
    int marginBottom;

    /**
     * When true, unselected tabs are drawn at `scale` and the selected one at 1.
     */
    private boolean needScale;

    private boolean needBold;

    /**
     * When true, the tab at index 2 starts selected instead of index 0.
     */
    private boolean forMusic;

    private float scale;

    /**
     * Tab index that shows the arrow drawable while selected; -1 means no tab does.
     */
    private int specialIndex;

    public ViewPagerTabs(Context context) {
        this(context, null);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTabs(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        setFillViewport(true);
        // 13dp converted to px and truncated, e.g. density 2.0 gives 26 px.
        sidePadding = (int) (13 * getResources().getDisplayMetrics().density);

        // Every attribute is read before recycle() at the end of the constructor, so new reads
        // must be placed above it.
        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerTabs, defaultStyle, 0);
        textSize = style.getDimensionPixelSize(R.styleable.ViewPagerTabs_textSize, 0);
        textStyle = style.getInt(R.styleable.ViewPagerTabs_textStyle, 0);
        textColor = style.getColorStateList(R.styleable.ViewPagerTabs_textColor);
        selectTextColor = style.getColorStateList(R.styleable.ViewPagerTabs_selectTextColor);
        allCaps = style.getBoolean(R.styleable.ViewPagerTabs_textAllCap, false);

        // underline color, default is 0
        underlineColor = style.getColor(R.styleable.ViewPagerTabs_underlineColor, 0);

        // backgroundColor, default inke_color_white
        backgroundColor = style.getColor(R.styleable.ViewPagerTabs_backgroundColor, getResources().getColor(R.color.inke_color_white));

        // underline thickness, default 2dp
        underlineThickness = style.getDimensionPixelOffset(R.styleable.ViewPagerTabs_underlineThickness, dpToPx(2));
        underlineWidth = style.getDimensionPixelOffset(R.styleable.ViewPagerTabs_underlinewidth, 0);

        // margin bottom
        marginBottom = style.getDimensionPixelOffset(R.styleable.ViewPagerTabs_marginBottom, 0);
        needScale = style.getBoolean(R.styleable.ViewPagerTabs_needScale, false);

        needBold = style.getBoolean(R.styleable.ViewPagerTabs_needBold, false);
        forMusic = style.getBoolean(R.styleable.ViewPagerTabs_forMusic, false);

        scale = style.getFloat(R.styleable.ViewPagerTabs_scale, 1f);

        // The strip is fully configured before being added, so its first layout already uses these
        // values.
        tabStrip = new ViewPagerTabStrip(context);

        tabStrip.setUnderlineColor(underlineColor);
        tabStrip.setSelectedUnderlineThickness(underlineThickness);
        tabStrip.setmMarginBottom(marginBottom);
        tabStrip.setBackgroundColor(backgroundColor);
        tabStrip.setNeedScale(needScale);
        tabStrip.setScale(scale);
        tabStrip.setUnderlineWidth(underlineWidth);

        specialIndex = -1;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(tabStrip, params);

        style.recycle();
    }

    /**
     * The adapter must be non-null because populateTabs calls getCount on it. This single-listener
     * setter replaces any page listener set on the pager earlier.
     */
    public void setViewPager(ViewPager target) {
        this.viewPager = target;
        populateTabs(viewPager.getAdapter());
        viewPager.setOnPageChangeListener(this);
    }

    private void populateTabs(PagerAdapter adapter) {
        // Removing old children lets a second setViewPager call rebuild the tabs from scratch.
        tabStrip.removeAllViews();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = null;
            title = adapter.getPageTitle(i);
            addTab(title, i);
        }
    }

    private void addTab(final CharSequence text, final int position) {
        NumTipTextView textView = new NumTipTextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clicker) {
                if (tabClickListener == null) {
                    // In RTL the clicked child index is mirrored, e.g. with 4 tabs a click on
                    // child 0 opens page 3.
                    viewPager.setCurrentItem(mirrorPosition(position));
                } else {
                    // With a click listener set, the pager is not switched here; the listener gets
                    // the tab's screen x and width and decides what to do.
                    View tab = tabStrip.getChildAt(position);
                    int[] location = new int[2];
                    tab.getLocationOnScreen(location);
                    // Animates only when a different tab was already selected and scaling is on.
                    if (selectedPosition >= 0 && selectedPosition != position && needScale) {
                        // Both animations last 200 ms, scale around the view centre and keep their
                        // end state. The clicked tab starts at `scale` and the previously selected
                        // one starts at 1/scale, both ending at 1.
                        ScaleAnimation animation = new ScaleAnimation(scale, 1f, scale, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(200);
                        animation.setFillAfter(true);
                        tab.clearAnimation();
                        tab.startAnimation(animation);
                        View tabOther = tabStrip.getChildAt(selectedPosition);
                        animation = new ScaleAnimation(1f / scale, 1f, 1f / scale, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(200);
                        animation.setFillAfter(true);
                        tabOther.clearAnimation();
                        tabOther.startAnimation(animation);
                    }
                    tabClickListener.onTabClick(position, location[0], tab.getWidth());
                }
            }
        });

        // A value of 0 keeps the current style; otherwise the style is applied over the existing
        // typeface.
        if (textStyle > 0) textView.setTypeface(textView.getTypeface(), textStyle);

        // Set in raw px so the dimension already resolved from attributes is not scaled again.
        if (textSize > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (textColor != null) {
            textView.setTextColor(textColor);
        }

        // Bold is applied to every new tab here, and unselected tabs are switched back to normal
        // further down.
        if (needBold) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        textView.setAllCaps(allCaps);

        textView.setPadding(sidePadding, 0, sidePadding, 0);

        // Weight is fixed at creation, so setWeightType must run before setViewPager to take
        // effect. With weight 1 the tabs share spare width; with 0 they keep their content size.
        tabStrip.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, weightType));

        // The starting tab is 0, or 2 when forMusic is set. It is compared with the unmirrored
        // position, and if fewer pages exist no tab starts selected.
        int nIndex = 0;
        if (forMusic) {
            nIndex = 2;
        }
        if (position == nIndex) {
            selectedPosition = nIndex;
            setTabSelected(selectedPosition, textView, true);
        } else {
            if (needScale) {
                textView.setScaleX(scale);
                textView.setScaleY(scale);
            }
            if (needBold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        position = mirrorPosition(position);
        int tabSize = tabStrip.getChildCount();
        // Guards against callbacks that arrive before tabs exist or that name a page beyond the
        // strip after mirroring.
        if (tabSize == 0 || position < 0 || position >= tabSize) {
            return;
        }
        tabStrip.updateScrollPosition(position, positionOffset, positionOffsetPixels);

        if (pageChangeListener != null) {
            pageChangeListener.onTabScrolled(position, positionOffset, positionOffsetPixels);
        }
    }


    @Override
    public void onPageSelected(int position) {
        position = mirrorPosition(position);
        // Restores the previous tab's unselected look before styling the new one.
        if (selectedPosition >= 0) {
            setTabSelected(selectedPosition, (TextView) tabStrip.getChildAt(selectedPosition), false);
        }

        View selectedTab = tabStrip.getChildAt(position);
        setTabSelected(position, (TextView) selectedTab, true);

        // scroll so that the selected tab is centered
        final int width = getWidth();
        // Centres the selected tab. For example, a view width of 1080 with a tab at left 600 and
        // width 200 gives 600 - 440 = 160.
        int offset = selectedTab.getLeft() - (width - selectedTab.getWidth()) / 2;

        smoothScrollTo(offset, 0);

        // Updated only after both tabs are restyled, so the reset above uses the old index.
        selectedPosition = position;

        if (pageChangeListener != null) {
            pageChangeListener.onTabSelected(position);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onTabScrollStateChanged(state);
        }
    }


    /**
     * In RTL maps index i to count-1-i, e.g. with 5 tabs 1 becomes 3. The mapping is its own
     * inverse, so it converts tab to page and page to tab alike.
     */
    private int mirrorPosition(int position) {
        if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            return tabStrip.getChildCount() - 1 - position;
        } else {
            return position;
        }
    }

    /**
     * The result is truncated, e.g. 2dp at density 2.75 gives 5.5, stored as 5.
     */
    private int dpToPx(float dp) {
        Resources r = getContext().getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }


    /**
     * Applies or removes the selected look: the arrow for specialIndex, the selected state, scale,
     * bold and text colour, each only when its option is set.
     */
    private void setTabSelected(int position, TextView view, boolean selected) {
        if (position == specialIndex) {
            if (selected) {
                // The arrow is loaded once, and its width is given to the strip on that first
                // load.
                if (arrowDrawable == null) {
                    arrowDrawable = getContext().getResources().getDrawable(R.drawable.hall_arrow_down_new);
                    arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                    tabStrip.setDrawableWidth(arrowDrawable.getMinimumWidth());
                }
                view.setCompoundDrawables(null, null, null, arrowDrawable);
                // Negative padding equal to the drawable's height pulls the arrow up over the text
                // area instead of adding height below it.
                view.setCompoundDrawablePadding(-arrowDrawable.getMinimumHeight());
            } else {
                view.setCompoundDrawables(null, null, null, null);
            }
        }
        view.setSelected(selected);
        if (needScale) {
            if (selected) {
                view.setScaleX(1);
                view.setScaleY(1);
            } else {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }

        if (needBold) {
            if (selected) {
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        // Without selectTextColor the colours are left alone, so selection then shows only through
        // the selected state of textColor's state list.
        if (selectTextColor != null) {
            if (selected) {
                view.setTextColor(selectTextColor);
            } else {
                view.setTextColor(textColor);
            }
        }
    }

    /**
     * Also tells the strip, so the underline can account for the arrow tab.
     */
    public void setSpecialIndex(int specialIndex) {
        this.specialIndex = specialIndex;
        tabStrip.setSpecialIndex(specialIndex);
    }

    public void setType(int type) {
        tabStrip.setType(type);
    }

    public void setUnderlineColor(int underlineColor) {
        tabStrip.setUnderlineColor(underlineColor);
    }

    /**
     * Only tabs added after this call use the new weight.
     */
    public void setWeightType(int weightType) {
        this.weightType = weightType;
    }

    /**
     * set text of one tab view
     *
     * @param text
     * @param pos
     */
    public void setSelectedText(String text, int pos) {
        // Only empty text and negative positions are filtered out here.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (pos < 0) {
            return;
        }
        TextView tab = (TextView) tabStrip.getChildAt(pos);
        tab.setText(text);
    }

    /**
     * get text view of one tab
     *
     * @param index
     * @return textview at index or null
     */
    public TextView getTabView(int index) {
        if (index < 0 || index >= tabStrip.getChildCount()) {
            return null;
        }
        return (TextView) tabStrip.getChildAt(index);
    }

    /**
     * The listener receives positions already mirrored for RTL.
     */
    public void setOnPageChangeListener(TabPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Takes dp and converts to px; existing tabs keep their old padding.
     */
    public void setSidePadding(int p) {
        sidePadding = (int) (p * getResources().getDisplayMetrics().density);
    }
}
