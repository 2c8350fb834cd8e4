/*
 * Computes and paints a notification badge in the top-right corner of a host view. The badge is a
 * small dot, a round badge for one digit, or a wider pill for two or more digits, with the count
 * text centred inside. Styled attributes set the starting padding, count, visibility and colour.
 * setCount and setAnchor recompute the badge size and its RectF, and draw reads those cached
 * values on each onDraw of the host. The host must pass its width through setAnchor, because the
 * rectangle's right edge is measured from anchorX.
 */
package com.cyvozo.gift.giftBadgeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvozo.gift.R;

/**
 * GiftBadgeView 的代理类
 */
public class BadgeDelegate {

    //外部设置
    private int baseSize = 4;
    private int paddingTop;
    private int paddingRight;
    private int count;

    private int radius = 0;
    private int bgColor = Color.parseColor("#FE6270");
    private int textColor = Color.WHITE;
    private Paint bgPaint, textPaint;

    private int anchorX, anchorY;
    private int badgeWidth, badgeHeight;
    private RectF badgeRect;

    boolean visible = true;//是否可见
    private View view;
    private Context context;
    private String text = "";

    public BadgeDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IGiftBadgeViewUtil);
        paddingTop = array.getDimensionPixelOffset(R.styleable.IGiftBadgeViewUtil_badge_padding_top, 0);
        paddingRight = array.getDimensionPixelOffset(R.styleable.IGiftBadgeViewUtil_badge_padding_right, 0);
        count = array.getInteger(R.styleable.IGiftBadgeViewUtil_badge_count, 0);
        // Visibility comes from the badge_none_show attribute and defaults to true; draw skips
        // everything while it is false.
        visible = array.getBoolean(R.styleable.IGiftBadgeViewUtil_badge_none_show, true);
        bgColor = array.getColor(R.styleable.IGiftBadgeViewUtil_badge_color, bgColor);
        // Paints are built before the TypedArray is recycled. initPaints also runs refresh, so a
        // first layout is computed while anchorX is still 0 and is redone once setAnchor supplies
        // the width.
        initPaints();//初始化画笔
        array.recycle();//new的很多对象属性记得回收
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        //圆的画笔
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);//字体加粗

        refresh();
    }

    /**
     * count改变时更新布局
     */
    private void refresh() {
        updateLayout();
        view.invalidate();
    }

    public void updateLayout() {
        //首先看看count中应该画个红点还是矩形
        //数字为0时画出的红点应该最小
        if (count >= 10) {//当多位数呈现
            // Two or more digits get a wider pill whose height matches the single-digit size.
            badgeWidth = getMultiDigitWidth();
            badgeHeight = getSingleDigitSize();
        } else if (count > 0) {
            badgeWidth = getSingleDigitSize();//原始宽高
            badgeHeight = getSingleDigitSize();
        } else {
            // Counts of 0 or below, including -1, get the dot size. The radius, the text size (0.8
            // of the height) and badgeRect all follow from these dimensions. For example, anchorX
            // 200, width 30, height 30, paddingRight 10 and paddingTop 5 give a rect from (160,5)
            // to (190,35).
            badgeWidth = badgeHeight = getDotSize();
        }

        //圆半径
        radius = badgeWidth / 2;

        //设置字体大小
        textPaint.setTextSize(badgeHeight * 0.8f);

        //计算出背景的矩形区域，并用于画圆角矩形
        badgeRect = new RectF(anchorX - badgeWidth - paddingRight, paddingTop, anchorX - paddingRight, paddingTop + badgeHeight);
    }

    /**
     * 画Badge
     *
     * @param canvas
     */
    public void draw(Canvas canvas) {
        if (!visible) return;//不可见则不需要绘制

        // A count of -1 draws a plain dot centred on the badge box, using the dot size chosen by
        // updateLayout; a count of 0 draws no background and no text.
        if (count == -1) {
            canvas.drawCircle(anchorX - badgeWidth / 2 - paddingRight, paddingTop + badgeHeight / 2, radius, bgPaint);
        } else if (count > 0) {
            // The corner radius is 0.6 of the width, e.g. 18 px for a 30 px wide badge.
            canvas.drawRoundRect(badgeRect, (int) (badgeWidth * 0.6), (int) (badgeWidth * 0.6), bgPaint);
        }

        //画文字
        if (count > 0) {
            // The text is rebuilt on every draw. Its y position adds (bottom - top) / 2 - bottom
            // to the rect's centre, which equals centerY - (top + bottom) / 2 and puts the middle
            // of the font box on the rect's centre line.
            text = count + "";
            // Counts above 99 show a string resource in place of the digits.
            if (count > 99) {
                text = context.getResources().getString(R.string.sixin_unread);
            }
            //计算文本坐标
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            //baseline
            float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            //计算文本的y坐标
            float textY = badgeRect.centerY() + baseLine;
            //画文字
            canvas.drawText(text, badgeRect.centerX(), textY, textPaint);
        }

    }

    /**
     * Called by the host on each size change with its width and height, so the badge's right edge
     * is placed from the host's width.
     */
    public void setAnchor(int w, int h) {
        updateAnchor(w, h, false);
    }

    public void updateAnchor(int w, int h, boolean isUsePadding) {
        if (isUsePadding) updateLayout();

        // With isUsePadding, the anchor becomes the badge's own freshly computed size, so the
        // badge starts at x = -paddingRight instead of aligning to the right of the host. Without
        // it, anchorX is the host width w and the size from the last layout is kept.
        this.anchorX = isUsePadding ? badgeWidth : w;
        this.anchorY = isUsePadding ? badgeHeight : h;

        //badge右坐标 = anchorX - paddingRight
        badgeRect = new RectF(anchorX - badgeWidth - paddingRight, paddingTop, anchorX - paddingRight, paddingTop + badgeHeight);
    }

    /**
     * Recomputes the badge size and text size for the new count before asking the host to redraw.
     */
    public BadgeDelegate setCount(int count) {
        this.count = count;
        refresh();
        return this;
    }

    public BadgeDelegate setVisible(boolean visible) {
        this.visible = visible;
        view.invalidate();
        return this;
    }

    /**
     * Only triggers a redraw: badgeRect keeps the old padding until updateLayout or updateAnchor
     * rebuilds it, while the -1 dot reads paddingTop directly.
     */
    public BadgeDelegate setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        view.invalidate();
        return this;
    }

    /**
     * As with setPaddingTop, the rounded badge moves only after the next layout or anchor update;
     * the -1 dot uses the new value at once.
     */
    public BadgeDelegate setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        view.invalidate();
        return this;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */

    public int dp2px(float dpValue) {
        // Rounds half up, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * With baseSize 4, screens of 240 dpi or less get dp2px(4) + 3 (9 px at density 1.5); others
     * get dp2px(10) (30 px at density 3.0).
     */
    public int getSingleDigitSize() {
        int size;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= 240) {//小分辨率额外加3像素
            size = dp2px(baseSize) + 3;
        } else {
            size = dp2px(baseSize * 2 + 2);
        }
        return size;
    }

    /**
     * Width for counts of 10 and up is dp2px(10) at 240 dpi or less and dp2px(14) otherwise, e.g.
     * 42 px at density 3.0.
     */
    public int getMultiDigitWidth() {
        int width;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= 240) {//小分辨率
            width = dp2px(baseSize * 2 + 2);
        } else {
            width = dp2px(baseSize * 2 + 6);
        }
        return width;
    }

    /**
     * Dot size for counts of 0 or below is dp2px(4) at 240 dpi or less and dp2px(5) otherwise.
     */
    public int getDotSize() {
        int size;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= 240) {//小分辨率
            size = dp2px(baseSize);
        } else {
            size = dp2px(baseSize + 1);

        }
        return size;
    }

}
