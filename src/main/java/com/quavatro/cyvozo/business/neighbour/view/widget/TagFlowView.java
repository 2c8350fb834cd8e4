/*
 * Lays out and draws a list of text tags left to right, wrapping to a new row when the next tag
 * would pass the measured width, with an optional row limit. onMeasure computes each tag's
 * rectangle and stores it on the label object. onDraw then paints only labels that received a
 * rectangle, so the labels list is the state shared between measuring and drawing. A single Paint
 * is reused for measuring and drawing and is reconfigured by each label.
 */
package com.quavatro.cyvozo.business.neighbour.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 按顺序为View绘制Tag，支持上下左右间距，内外边距等功能。
 */

public class TagFlowView extends View{
    /**
     * setLabels copies the caller's labels into this final list. Later changes to the caller's
     * list do not reach the view, but the label objects themselves are shared.
     */
    private final List<TagFlowLabel> labels;
    private int maxRows;
    private Paint paint;

    public TagFlowView(Context context) {
        super(context);
        labels = new ArrayList<>();
        paint = new Paint();
    }

    public TagFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labels = new ArrayList<>();
        paint = new Paint();
    }

    public TagFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labels = new ArrayList<>();
        paint = new Paint();
    }

    public void setLabels(List<TagFlowLabel> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        // A new layout pass is requested only once the view has a positive measured height. Before
        // that, the first measure pass will pick up the labels anyway.
        if (getMeasuredHeight() > 0) requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 根据用户设置的标签，计算出标签在View画布上的布局。

        // 取得测量需求中的宽度。
        int needWidth = MeasureSpec.getSize(widthMeasureSpec);

        // With zero width or no labels, default measuring is used, and no label gets bounds in
        // this pass.
        if (needWidth <= 0 || labels.size() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        boolean hasMoreRow = false;
        // The row height is taken from the first label's text size and vertical padding. Every row
        // and every tag then uses it.
        int tagHeight = 0; // 行高。

        // 从文本信息，可以得到文本的占用宽度。
        // 反回时，使用行列的累计高宽，设定View的大小。

        // 每一行的总宽度。
        int lineWidth = 0;
        int lineY = 0; // 行首的高度。
        int row = 0; // 行数。

        for (int index = 0; index < labels.size(); ++index) {
            TagFlowLabel label = labels.get(index);
            paint.setTextSize(label.textSize);

            // 标签宽度。
            int labelWidth = (int) (paint.measureText(label.text)+ label.paddingHorizontal * 2);

            // 行高以第一个标签对齐。
            if (tagHeight == 0) {
                // 行高为文字高度加上下内边距。
                tagHeight = (int) (Math.abs(paint.descent() + paint.ascent()) + label.paddingVertical * 2);
            }

            // 行宽大于需求时，转往下一行开始。
            if ((lineWidth + labelWidth) > needWidth) {
                // 增加一行。
                lineY = lineY + tagHeight;
                // Example with maxRows 2: the first wrap makes row 1 and adds rowSpacing. The
                // second wrap makes row 2, which stops the loop. lineY is then
                // 2×tagHeight+rowSpacing, and that becomes the height. With maxRows 0, row is at
                // least 1 when compared, so rows are never limited.
                if (++row == maxRows && maxRows > 0) {
                    // 限制行数后，达到规定时，终止运行。
                    hasMoreRow = true;
                    break;
                }
                // 加上行距，为下一行的y坐标（行摆）。
                lineY+= label.rowSpacing;

                // 新的一行。
                lineWidth = 0;
            }

            // 设置文本标签布局。
            label.setBounds(lineWidth, lineY, tagHeight, labelWidth);
            // 行宽累加时，加入列距。
            lineWidth += labelWidth + label.columnSpacing;
        }

        // When rows are cut, lineY already ends at the bottom of the last kept row. Otherwise one
        // tagHeight is added for the row still open.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hasMoreRow ? lineY : lineY + tagHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 其它重要属性，不必先行设置。在个别标签中会覆盖。
        paint.setAntiAlias(true);
        // These two settings apply to every label. Style, colour and text size are set again
        // inside each label's draw.
        paint.setDither(true);

        // 按预定的区域布局，绘制标签。
        for (TagFlowLabel l : labels) {
            // Only labels that were given bounds in a measure pass are drawn.
            if (l.laidOut) l.draw(canvas, paint);
        }
    }

    /**
     * @param maxRows 行数限制，如果为0，无限制。
     */
    public void setMaxRows(int maxRows) {
        // No layout is requested here, so the new limit takes effect on the next measure pass.
        this.maxRows = maxRows;
    }

    /**
     * Holds one tag's text and styling, plus the rectangle that onMeasure computes for it in view
     * coordinates.
     */
    public static class TagFlowLabel {
        public String text;

        // 背景颜色。
        public int backgroundColor;
        // 文本颜色。
        public int textColor;

        // 文本大小。
        public float textSize;
        // 圆角大小。
        public int cornerRadius;

        // 内边距设置。
        public int paddingVertical;
        public int paddingHorizontal;

        // 标签之间的间距设置。
        // 上下距离。
        public int rowSpacing;
        // 标签左右间隔。
        public int columnSpacing;

        // 标签区域
        private RectF bounds = new RectF();

        /**
         * setBounds sets this flag, and nothing in this file clears it.
         */
        private boolean laidOut;

        private void setBounds(int left, int top, int height, int width){
            // The parameters take height before width, which is the order onMeasure passes them
            // in.
            bounds.set(left, top, left + width, top + height);
            laidOut = true;
        }

        public void draw(Canvas canvas,Paint paint) {
            // 绘制背景
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            // The FILL style set for the background is kept for the text below.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

            // 绘制文本
            paint.setTextSize(textSize);
            // After translating to the tag's top-left corner, the baseline is at
            // height/2-(descent+ascent)/2. Example: height 40, ascent -20 and descent 5 give
            // 20+7.5=27.5, which centres the glyphs vertically.
            paint.setColor(textColor);
            // 先保存画布状态，绘制完成后还原。
            canvas.save();
            // 画布平移到指定的矩形位置。
            canvas.translate(bounds.left, bounds.top);
            // 在垂直方向中心对齐。
            canvas.drawText(text, paddingHorizontal, bounds.height() / 2 -
                    (paint.descent() + paint.ascent()) / 2, paint);

            // 还原之前的位置。
            canvas.restore();
        }
    }
}
