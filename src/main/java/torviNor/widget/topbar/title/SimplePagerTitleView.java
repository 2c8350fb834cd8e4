/*
 * A single-line, centred TextView that ellipsizes at the end and serves as a pager tab title.
 * onSelected and onDeselected switch between two configured states: text colour, background
 * resource, alpha and, optionally, fake-bold text. onEnter and onLeave are left empty for
 * subclasses to animate. The getContent methods report the edges of the text so an indicator can
 * be sized to it.
 */
package torviNor.widget.topbar.title;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import torviNor.widget.topbar.base.PagerTitle;

@SuppressLint("AppCompatCustomView")
public class SimplePagerTitleView extends TextView implements PagerTitle {

    protected int selectedColor;
    protected int normalColor;
    /**
     * Passed to setBackgroundResource, so these hold resource ids; 0 clears the background.
     */
    protected int selectedBgColor;
    protected int normalBgColor;
    /**
     * Both alphas start at 0, which makes the view fully transparent once a selection callback
     * runs unless the setters are called first.
     */
    protected float normalAlpha;
    protected float selectedAlpha;
    //选择状态文本加粗
    protected boolean selectTextBold;

    public SimplePagerTitleView(Context context) {
        this(context, null);
    }

    public SimplePagerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePagerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // Clears any padding from the default style so the text centres on the full view.
        setPadding(0, 0, 0, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (selectTextBold) {
            getPaint().setFakeBoldText(true);
        }
        setTextColor(selectedColor);
        setBackgroundResource(selectedBgColor);
        setAlpha(selectedAlpha);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (selectTextBold) {
            getPaint().setFakeBoldText(false);
        }
        setTextColor(normalColor);
        setBackgroundResource(normalBgColor);
        setAlpha(normalAlpha);
    }

    @Override
    public int getContentLeft() {
        Rect trect = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), trect);
        int contentWidth = trect.width();
        // Centres the measured text width on the view, in parent coordinates via getLeft. For
        // example, left 100, width 80 and text 40 give 100 + 40 - 20 = 120, and getContentRight
        // gives 160.
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Centres the font's full line height (top to bottom metrics) in the view height. No
        // getTop is added, so the value is relative to the view itself. For example, height 60 and
        // metrics height 20 give top 20 and bottom 40.
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect trect = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), trect);
        int contentWidth = trect.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public float getNormalAlpha() {
        return normalAlpha;
    }

    public void setNormalAlpha(float normalAlpha) {
        this.normalAlpha = normalAlpha;
    }

    public float getSelectedAlpha() {
        return selectedAlpha;
    }

    public void setSelectedAlpha(float selectedAlpha) {
        this.selectedAlpha = selectedAlpha;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedBgColor(int selectedBgColor) {
        this.selectedBgColor = selectedBgColor;
    }

    public void setNormalBgColor(int normalBgColor) {
        this.normalBgColor = normalBgColor;
    }

    public void setSelectTextBold(boolean selectTextBold) {
        this.selectTextBold = selectTextBold;
    }
}
