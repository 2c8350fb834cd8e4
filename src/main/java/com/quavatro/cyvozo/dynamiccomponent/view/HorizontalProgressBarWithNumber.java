/*
 * Draws a horizontal bar with a reached part from the left, an unreached part from the current
 * progress to the right end, and short white ticks at recorded node positions and at an optional
 * countdown position. onMeasure fixes drawWidth, and every x goes through progressToX, which
 * scales a progress value against it. addNode records the current progress as a node, and
 * removeNode drops one and rewinds progress to the node before it. In segment mode with two or
 * more nodes, the reached part ends at the second-to-last node and the span up to the last node is
 * drawn in highlightColor.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalProgressBarWithNumber extends ProgressBar {
    /**
     * 画笔
     */
    protected Paint paint = new Paint();
    /**
     * 画进度条的长度
     */
    protected int drawWidth;
    /**
     * 未到达
     * 进度条的高度
     */
    protected int unreachedBarHeight = DensityUtils.dpToPx(AppContext.getContext(), 5.0F);
    /**
     * 到达
     * 进度条的高度
     */
    protected int reachedBarHeight = DensityUtils.dpToPx(AppContext.getContext(), 5.0F);
    /**
     * 字体大小
     */
    protected int textSize = DensityUtils.dpToPx(AppContext.getContext(), 0.0F);
    /**
     * 字体偏移量
     */
    protected int textOffset = DensityUtils.dpToPx(AppContext.getContext(), 0.0F);
    /**
     * 字体颜色
     */
    protected int textColor = 0xFFFFFFFF;
    protected int unreachedColor = 0x14000000;
    protected int reachedColor = 0xFFFFFFFF;
    private static final int highlightColor = Color.parseColor("#FF506D");
    /**
     * 是否显示文本
     */
    protected boolean textVisible = true;
    /**
     * Progress values captured by addNode, in call order; onDraw maps each to a tick, and in
     * segment mode the last two also bound the highlighted span.
     */
    private final List<Integer> nodes = new ArrayList<>();
    /**
     * A progress value, not pixels; its tick is drawn only while it is above 0.
     */
    private int countDownNode;
    private boolean segmentMode;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers have already run when initAttrs executes, so the dp defaults above act as
     * fallbacks for attributes left unset.
     */
    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //如果有属性设置
        //那么在构造函数的时候取属性
        initAttrs(attrs);
        //进度条和文本尺寸初始化完成之后
        //就可以初始化画笔了
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Stays 0 until the first measure, so progressToX returns 0 for every value before then.
        drawWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();

    }

    /**
     * 计算控件的高度
     *
     * @param measureSpec ;
     * @return ;
     */
    private int measureHeight(int measureSpec) {

        int result = 0;
        // 获得MeasureSpec模式和大小
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // 非精确模式
        if (specMode != MeasureSpec.EXACTLY) {
            // 得到大小
            result = getPaddingTop() + getPaddingBottom() + reachedBarHeight;
            // Without an exact spec the height is the reached bar plus vertical padding, e.g. a 15
            // px bar with 2 px top and bottom gives 19, cut to the spec size under AT_MOST.
            if (specMode == MeasureSpec.AT_MOST) {
                // 大小不能超过父控件给点的大小
                result = Math.min(result, specSize);
            }

        } else {
            // 直接设置为指定值
            result = specSize;
        }

        return result;
    }


    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.HorizontalProgressBarWithNumber);
        // 字体颜色
        // 默认白色
        textColor = typedArray.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_color, 0xFFFFFFFF);
        // Each getDimension falls back to the current field value, and the float result is
        // truncated to int.
        textSize = (int) typedArray.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_size, textSize);
        // 已到达的
        // 默认与字体颜色相同
        reachedColor = typedArray.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, textColor);
        unreachedColor = typedArray.getColor(
                R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, 0x14000000);

        // 到达的高度
        reachedBarHeight = (int) typedArray.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height,
                reachedBarHeight);
        unreachedBarHeight = (int) typedArray.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height,
                unreachedBarHeight);
        textOffset = (int) typedArray.getDimension(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, textOffset);
        int textVisible = typedArray.getInt(
                R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility,
                0);
        // Any nonzero visibility value hides the text; the default 0 keeps textVisible true.
        if (textVisible != 0) {
            this.textVisible = false;
        }

        typedArray.recycle();
    }

    /**
     * 将画布原点移到左侧、垂直居中处绘制
     * 绘制结束时将画布恢复到原始位置
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to the left padding and vertical centre, so each bar is a line at y 0
        // whose stroke width spreads evenly up and down.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        int progressX = progressToX(getProgress());
        float eofX = 0;
        float blackX = 0;
        // eofX is where the reached colour ends and blackX where the highlight ends; outside
        // segment mode, or with no nodes, the reached part runs to the current progress.
        if (segmentMode) {
            // With one node: at full progress, reached runs up to the node and the highlight from
            // the node to max; otherwise nothing is reached and the highlight covers 0 to the
            // node.
            if (nodes.size() == 1) {
                if (getProgress() == getMax()) {
                    eofX = progressToX(nodes.get(0));
                } else {
                    eofX = 0;
                }
                if (getProgress() == getMax()) {
                    blackX = progressToX(getMax());
                } else {
                    blackX = progressToX(nodes.get(0));
                }
            } else if (nodes.size() > 1) {
                // With nodes [20, 50, 80], drawWidth 500 and max 100, reached runs 0 to 250 and
                // the highlight 250 to 400, whatever the current progress.
                int lastX = progressToX(nodes.get(nodes.size() - 2));
                eofX = lastX;
                blackX = progressToX(nodes.get(nodes.size() - 1));
            } else {
                eofX = progressX;
                blackX = 0;
            }
        } else {
            eofX = progressX;
            blackX = 0;
        }
        if (eofX > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, eofX, 0, paint);
        }
        // The highlight keeps the paint's current stroke width, which is reachedBarHeight whenever
        // the reached line was just drawn.
        if (segmentMode && (blackX > eofX)) {
            paint.setColor(highlightColor);
            canvas.drawLine(eofX, 0, blackX, 0, paint);
        }
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(unreachedBarHeight);
        // Drawn after the others, the unreached line covers any reached or highlighted part lying
        // right of the current progress.
        canvas.drawLine(progressX, 0, drawWidth, 0, paint);
        paint.setColor(Color.WHITE);
        if (!CollectionUtils.isEmpty(nodes)) {
            for (int i = 0; i < nodes.size(); i++) {
                // In segment mode the last node gets no tick, since it already ends the highlight;
                // each tick is a 4 px stroke starting at the node's x.
                if (i != (nodes.size() - 1) || !segmentMode) {
                    int nodeX = progressToX(nodes.get(i));
                    canvas.drawLine(nodeX, 0, nodeX + 4, 0, paint);
                }
            }
        }

        if (countDownNode > 0) {
            int nodeX = progressToX(countDownNode);
            canvas.drawLine(nodeX, 0, nodeX + 4, 0, paint);
        }

        canvas.restore();

    }

    /**
     * The divisor is at least 100: with drawWidth 600 and max 1000, progress 250 maps to 150,
     * while with max 50, progress 50 maps to 300, half the width.
     */
    private int progressToX(int progress) {
        int max = getMax();
        return (drawWidth * progress / Math.max(100, max));
    }

    public void addNode() {
        nodes.add(getProgress());
        invalidate();
    }

    public void setCountDownNode(long countDownProgress) {
        countDownNode = (int) countDownProgress;
        invalidate();
    }

    public void setSegmentMode(boolean segmentMode) {
        this.segmentMode = segmentMode;
        invalidate();
    }

    /**
     * With nodes [20, 50, 80], removeNode(2) leaves [20, 50], sets progress to 50 and returns it;
     * removeNode(0) removes 20 and returns 0 with progress untouched. An index equal to the size
     * removes nothing but still rewinds to the last node.
     */
    public int removeNode(int index) {
        if (!CollectionUtils.isEmpty(nodes)) {
            if (index >= 0 && index < nodes.size()) {
                nodes.remove(index);
            }
            index = index - 1;
            if (index >= 0 && index < nodes.size()) {
                int progress = nodes.get(index);
                setProgress(progress);
                return progress;
            }
        }
        return 0;
    }

    /**
     * Does not call invalidate, so old ticks stay visible until the next redraw.
     */
    public void clearNodes() {
        if (nodes != null) {
            nodes.clear();
        }
    }
}
