/*
 * Draws a speech-bubble shape: a rectangle with rounded or square corners, plus a triangular arrow
 * jutting from one side, all inside the RectF passed to the constructor. The constructor builds
 * the Path objects once and draw only replays them, so every geometry value must be final at
 * construction. With a positive borderWidth two paths are made: borderPath traces the full outline
 * and arrowPath the same shape inset by borderWidth, so drawing the fill over the border leaves a
 * rim of border colour. Each builder walks the outline clockwise (screen coordinates, y pointing
 * down), starting on the body's top edge, and then closes it.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class ArrowBubbleDrawable extends Drawable {

    /**
     * Outer rectangle in drawable coordinates; every path coordinate is computed from it, and it
     * also gives the intrinsic size.
     */
    private RectF bounds;
    /**
     * Arrow dimension along the x axis: for LEFT/RIGHT it is how far the arrow juts out from the
     * body, for TOP/BOTTOM it is the width of the arrow's base.
     */
    private float arrowLength;
    private float cornerRadius;
    /**
     * Arrow dimension along the y axis: for LEFT/RIGHT it is the height of the arrow's base, for
     * TOP/BOTTOM it is how far the arrow juts above or below the body.
     */
    private float arrowSize;
    /**
     * For LEFT/RIGHT this is an absolute y coordinate of the arrow's upper base corner, with
     * bounds.top not added; for TOP/BOTTOM it is an x offset from bounds.left to the arrow's left
     * base corner.
     */
    private float arrowPosition;
    /**
     * Border thickness; zero or less means no border paint or border path is created, and draw
     * skips the border.
     */
    private float borderWidth;

    /**
     * Fill outline; it is inset by borderWidth when a border exists and is the full outline
     * otherwise.
     */
    private Path arrowPath = new Path();
    private Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * borderPaint and borderPath stay null unless borderWidth > 0, and draw only touches them
     * under that same test.
     */
    private Paint borderPaint;
    private Path borderPath;

    public ArrowBubbleDrawable(RectF bounds, float arrowLength,
                               float cornerRadius, float arrowSize, float arrowPosition,
                               float borderWidth, int borderColor, int arrowColor, ArrowDirection arrowDirection) {
        this.bounds = bounds;
        this.arrowLength = arrowLength;
        this.cornerRadius = cornerRadius;
        this.arrowSize = arrowSize;
        this.arrowPosition = arrowPosition;
        this.borderWidth = borderWidth;

        arrowPaint.setColor(arrowColor);

        if (borderWidth > 0) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(borderColor);

            borderPath = new Path();
            // The fill path gets the real border width so it is inset; the border path gets 0 so
            // it covers the full outline and shows around the fill.
            buildArrowPath(arrowDirection, arrowPath, this.borderWidth);
            buildArrowPath(arrowDirection, borderPath, 0);
        } else {
            // Without a border the fill path alone is built at full size.
            buildArrowPath(arrowDirection, arrowPath, 0);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // Border first, fill second: the fill covers the border except the rim left by the inset,
        // so swapping the order would hide the fill.
        if (borderWidth > 0) {
            canvas.drawPath(borderPath, borderPaint);
        }

        canvas.drawPath(arrowPath, arrowPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter reach only the fill paint; borderPaint keeps its own.
        arrowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arrowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Outside the path nothing is painted, so TRANSLUCENT is reported.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Intrinsic size is the constructor's bounds truncated to whole pixels; for example, a
        // RectF 120.7 wide reports 120.
        return (int) bounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) bounds.height();
    }

    /**
     * Builds one outline into the given Path. The arrowPath and borderWidth parameters shadow the
     * fields, so the same builder can write either the inset fill path or the full border path.
     * Each _CENTER direction shares the builder of its plain direction, and arrowPosition is used
     * as given.
     */
    private void buildArrowPath(ArrowDirection arrowDirection, Path arrowPath, float borderWidth) {
        switch (arrowDirection) {
            case LEFT:
            case LEFT_CENTER:
                // The rounded builder runs only when cornerRadius > 0 and the inset does not
                // exceed the radius. For example, cornerRadius 4 with borderWidth 6 makes the
                // inset fill path square, while the border path, built with 0, stays rounded.
                if (cornerRadius <= 0) {
                    buildLeftArrowSquare(bounds, arrowPath, borderWidth);
                } else {
                    if (borderWidth > 0 && borderWidth > cornerRadius) {
                        buildLeftArrowSquare(bounds, arrowPath, borderWidth);
                    } else {
                        buildLeftArrowRounded(bounds, arrowPath, borderWidth);
                    }
                }
                break;
            case TOP:
            case TOP_CENTER:
                if (cornerRadius <= 0) {
                    buildTopArrowSquare(bounds, arrowPath, borderWidth);
                } else {
                    if (borderWidth > 0 && borderWidth > cornerRadius) {
                        buildTopArrowSquare(bounds, arrowPath, borderWidth);
                    } else {
                        buildTopArrowRounded(bounds, arrowPath, borderWidth);
                    }
                }
                break;
            case RIGHT:
            case RIGHT_CENTER:
                if (cornerRadius <= 0) {
                    buildRightArrowSquare(bounds, arrowPath, borderWidth);
                } else {
                    if (borderWidth > 0 && borderWidth > cornerRadius) {
                        buildRightArrowSquare(bounds, arrowPath, borderWidth);
                    } else {
                        buildRightArrowRounded(bounds, arrowPath, borderWidth);
                    }
                }
                break;
            case BOTTOM:
            case BOTTOM_CENTER:
                if (cornerRadius <= 0) {
                    buildBottomArrowSquare(bounds, arrowPath, borderWidth);
                } else {
                    if (borderWidth > 0 && borderWidth > cornerRadius) {
                        buildBottomArrowSquare(bounds, arrowPath, borderWidth);
                    } else {
                        buildBottomArrowRounded(bounds, arrowPath, borderWidth);
                    }
                }
                break;
        }
    }

    /**
     * The body starts arrowLength to the right of bounds.left; the arrow's base sits on the body's
     * left edge and its tip points left. Each arcTo oval spans from the inset edge to
     * cornerRadius, and arcTo joins the current point to the arc's start with a straight segment,
     * so the outline stays continuous.
     */
    private void buildLeftArrowRounded(RectF bounds, Path arrowPath, float borderWidth) {
        // 左上角
        arrowPath.moveTo(bounds.left + arrowLength + cornerRadius + borderWidth,
                bounds.top + borderWidth);
        // 右上直线
        arrowPath.lineTo(bounds.width() - cornerRadius - borderWidth, bounds.top + borderWidth);
        // 右上弧线
        arrowPath.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + borderWidth,
                bounds.right - borderWidth, bounds.top + cornerRadius), 270, 90);
        // 右下直线
        arrowPath.lineTo(bounds.right - borderWidth, bounds.bottom - cornerRadius - borderWidth);
        //右下弧线
        arrowPath.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius,
                bounds.right - borderWidth, bounds.bottom - borderWidth), 0, 90);
        // 左下直线
        arrowPath.lineTo(bounds.left + arrowLength + cornerRadius + borderWidth,
                bounds.bottom - borderWidth);
        //左下弧线
        arrowPath.arcTo(new RectF(bounds.left + arrowLength + borderWidth,
                bounds.bottom - cornerRadius, bounds.left + arrowLength + cornerRadius,
                bounds.bottom - borderWidth), 90, 90);
        // 左侧箭头向上
        arrowPath.lineTo(bounds.left + arrowLength + borderWidth, arrowPosition + arrowSize - borderWidth / 2);
        // Tip x is bounds.left plus twice the inset, so the fill's tip lands inside the border's
        // tip; tip y is the middle of the base. Example: left 0, arrowLength 10, arrowSize 20,
        // arrowPosition 30 and borderWidth 2 give a base at x 12 from y 49 to 31 and a tip at (4,
        // 40); the border path (width 0) gives a base at x 10 from y 50 to 30 and a tip at (0,
        // 40).
        arrowPath.lineTo(bounds.left + borderWidth + borderWidth,
                arrowPosition + arrowSize / 2);
        arrowPath.lineTo(bounds.left + arrowLength + borderWidth,
                arrowPosition + borderWidth / 2);
        // 左上直线
        arrowPath.lineTo(bounds.left + arrowLength + borderWidth,
                bounds.top + cornerRadius + borderWidth);
        // 左上弧线
        arrowPath.arcTo(new RectF(bounds.left + arrowLength + borderWidth,
                bounds.top + borderWidth, bounds.left + arrowLength + cornerRadius,
                bounds.top + cornerRadius), 180, 90);
        // close joins the top-left arc back to the starting point on the top edge.
        arrowPath.close();
    }

    /**
     * Same outline as the rounded left builder, with every corner a sharp turn.
     */
    private void buildLeftArrowSquare(RectF bounds, Path arrowPath, float borderWidth) {
        // 左上角
        arrowPath.moveTo(bounds.left + arrowLength + borderWidth, bounds.top + borderWidth);
        // 右上直线
        arrowPath.lineTo(bounds.width() - borderWidth, bounds.top + borderWidth);
        // 右下直线
        arrowPath.lineTo(bounds.right - borderWidth, bounds.bottom - borderWidth);
        // 左下直线
        arrowPath.lineTo(bounds.left + arrowLength + borderWidth, bounds.bottom - borderWidth);
        // 左侧箭头向上
        arrowPath.lineTo(bounds.left + arrowLength + borderWidth, arrowPosition + arrowSize - borderWidth / 2);
        // Same tip rule as the rounded variant: the tip sits twice the inset from bounds.left,
        // halfway down the base.
        arrowPath.lineTo(bounds.left + borderWidth + borderWidth,
                arrowPosition + arrowSize / 2);
        arrowPath.lineTo(bounds.left + arrowLength + borderWidth,
                arrowPosition + borderWidth / 2);
        // 左上直线
        arrowPath.lineTo(bounds.left + arrowLength + borderWidth, bounds.top + borderWidth);
        arrowPath.close();
    }

    /**
     * The body's top edge is pushed down by arrowSize to make room for the arrow above it, and the
     * arrow's base runs from arrowPosition to arrowPosition + arrowLength along that edge.
     * Math.min makes the start point follow arrowPosition instead of cornerRadius when the arrow
     * sits closer to the left edge than the corner radius.
     */
    private void buildTopArrowRounded(RectF bounds, Path arrowPath, float borderWidth) {
        // 左上角
        arrowPath.moveTo(bounds.left + Math.min(arrowPosition, cornerRadius) + borderWidth,
                bounds.top + arrowSize + borderWidth);
        // 左侧箭头向右
        arrowPath.lineTo(bounds.left + arrowPosition + borderWidth / 2, bounds.top + arrowSize + borderWidth);
        // The apex sits at bounds.top plus twice the inset, centred on the base. Example: left 0,
        // arrowPosition 20, arrowLength 16, arrowSize 8 and borderWidth 2 give a base at y 10 from
        // x 21 to 35 and an apex at (28, 4); the border path gives a base at y 8 from x 20 to 36
        // and an apex at (28, 0).
        arrowPath.lineTo(bounds.left + arrowLength / 2 + arrowPosition,
                bounds.top + borderWidth + borderWidth);
        arrowPath.lineTo(bounds.left + arrowLength + arrowPosition - borderWidth / 2,
                bounds.top + arrowSize + borderWidth);
        // 右上直线
        arrowPath.lineTo(bounds.right - cornerRadius - borderWidth, bounds.top + arrowSize + borderWidth);
        // 右上弧线
        arrowPath.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + arrowSize + borderWidth,
                bounds.right - borderWidth, bounds.top + cornerRadius + arrowSize), 270, 90);
        // 右下直线
        arrowPath.lineTo(bounds.right - borderWidth, bounds.bottom - cornerRadius - borderWidth);
        //右下弧线
        arrowPath.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius,
                bounds.right - borderWidth, bounds.bottom - borderWidth), 0, 90);
        // 左下直线
        arrowPath.lineTo(bounds.left + cornerRadius + borderWidth, bounds.bottom - borderWidth);
        //左下弧线
        arrowPath.arcTo(new RectF(bounds.left + borderWidth,
                bounds.bottom - cornerRadius, bounds.left + cornerRadius,
                bounds.bottom - borderWidth), 90, 90);
        // 左上直线
        arrowPath.lineTo(bounds.left + borderWidth,
                bounds.top + arrowSize + cornerRadius + borderWidth);
        // 左上弧线
        arrowPath.arcTo(new RectF(bounds.left + borderWidth,
                bounds.top + arrowSize + borderWidth, bounds.left + cornerRadius,
                bounds.top + cornerRadius + arrowSize), 180, 90);
        arrowPath.close();
    }

    /**
     * Square variant of the top arrow; the body's top edge lies arrowSize below bounds.top.
     */
    private void buildTopArrowSquare(RectF bounds, Path arrowPath, float borderWidth) {
        // 左上角
        arrowPath.moveTo(bounds.left + arrowPosition + borderWidth, bounds.top + arrowSize + borderWidth);
        // 左侧箭头向右
        arrowPath.lineTo(bounds.left + arrowPosition + borderWidth / 2, bounds.top + arrowSize + borderWidth);
        arrowPath.lineTo(bounds.left + arrowLength / 2 + arrowPosition,
                bounds.top + borderWidth + borderWidth);
        arrowPath.lineTo(bounds.left + arrowLength + arrowPosition - borderWidth / 2,
                bounds.top + arrowSize + borderWidth);
        // 右上直线
        arrowPath.lineTo(bounds.right - borderWidth, bounds.top + arrowSize + borderWidth);
        // 右下直线
        arrowPath.lineTo(bounds.right - borderWidth, bounds.bottom - borderWidth);
        // 左下直线
        arrowPath.lineTo(bounds.left + borderWidth, bounds.bottom - borderWidth);
        // 左上直线
        arrowPath.lineTo(bounds.left + borderWidth, bounds.top + arrowSize + borderWidth);
        arrowPath.lineTo(bounds.left + arrowPosition + borderWidth, bounds.top + arrowSize + borderWidth);
        arrowPath.close();
    }

    /**
     * Mirror of the left arrow: the body ends arrowLength before bounds.right and the arrow juts
     * right, with its tip at bounds.right minus twice the inset, halfway down the base. There is
     * no straight left edge; the two left arcs are joined by the segment arcTo inserts.
     */
    private void buildRightArrowRounded(RectF bounds, Path arrowPath, float borderWidth) {
        // 左上角
        arrowPath.moveTo(bounds.left + cornerRadius + borderWidth, bounds.top + borderWidth);
        // 右上直线
        arrowPath.lineTo(bounds.width() - cornerRadius - arrowLength - borderWidth,
                bounds.top + borderWidth);
        // 右上弧线
        arrowPath.arcTo(new RectF(bounds.right - cornerRadius - arrowLength,
                        bounds.top + borderWidth, bounds.right - arrowLength - borderWidth,
                        bounds.top + cornerRadius), 270, 90
        );
        // 右侧箭头
        arrowPath.lineTo(bounds.right - arrowLength - borderWidth, arrowPosition + borderWidth / 2);
        // The arrow is traced downward here (upper base corner, tip, lower base corner) because
        // the outline runs clockwise.
        arrowPath.lineTo(bounds.right - borderWidth - borderWidth,
                arrowPosition + arrowSize / 2);
        arrowPath.lineTo(bounds.right - arrowLength - borderWidth,
                arrowPosition + arrowSize - borderWidth / 2);
        // 右下直线
        arrowPath.lineTo(bounds.right - arrowLength - borderWidth, bounds.bottom - cornerRadius - borderWidth);
        //右下弧线
        arrowPath.arcTo(new RectF(bounds.right - cornerRadius - arrowLength,
                bounds.bottom - cornerRadius, bounds.right - arrowLength - borderWidth,
                bounds.bottom - borderWidth), 0, 90);
        // 左下直线
        arrowPath.lineTo(bounds.left + arrowLength + borderWidth, bounds.bottom - borderWidth);
        //左下弧线
        arrowPath.arcTo(new RectF(bounds.left + borderWidth,
                bounds.bottom - cornerRadius, bounds.left + cornerRadius,
                bounds.bottom - borderWidth), 90, 90);
        // 左上弧线
        arrowPath.arcTo(new RectF(bounds.left + borderWidth,
                bounds.top + borderWidth, bounds.left + cornerRadius,
                bounds.top + cornerRadius), 180, 90);
        arrowPath.close();
    }

    /**
     * Square variant of the right arrow, using the same arrow points as the rounded one.
     */
    private void buildRightArrowSquare(RectF bounds, Path arrowPath, float borderWidth) {
        // 左上角
        arrowPath.moveTo(bounds.left + borderWidth, bounds.top + borderWidth);
        // 右上直线
        arrowPath.lineTo(bounds.width() - arrowLength - borderWidth, bounds.top + borderWidth);
        // 右侧箭头
        arrowPath.lineTo(bounds.right - arrowLength - borderWidth, arrowPosition + borderWidth / 2);
        arrowPath.lineTo(bounds.right - borderWidth - borderWidth,
                arrowPosition + arrowSize / 2);
        arrowPath.lineTo(bounds.right - arrowLength - borderWidth,
                arrowPosition + arrowSize - borderWidth / 2);
        // 右下直线
        arrowPath.lineTo(bounds.right - arrowLength - borderWidth, bounds.bottom - borderWidth);
        // 左下直线
        arrowPath.lineTo(bounds.left + borderWidth, bounds.bottom - borderWidth);
        // 左上直线
        arrowPath.lineTo(bounds.left + borderWidth, bounds.top + borderWidth);
        arrowPath.close();
    }

    /**
     * The body's bottom edge is raised by arrowSize for the arrow below it. The arrow is walked
     * right to left because the bottom edge runs leftward in the clockwise outline.
     */
    private void buildBottomArrowRounded(RectF bounds, Path arrowPath, float borderWidth) {
        // 左上角
        arrowPath.moveTo(bounds.left + cornerRadius + borderWidth, bounds.top + borderWidth);
        // 右上直线
        arrowPath.lineTo(bounds.width() - cornerRadius - borderWidth, bounds.top + borderWidth);
        // 右上弧线
        arrowPath.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + borderWidth,
                bounds.right - borderWidth, bounds.top + cornerRadius), 270, 90);
        // 右下侧直线
        arrowPath.lineTo(bounds.right - borderWidth, bounds.bottom - arrowSize - cornerRadius - borderWidth);
        //右下弧线
        arrowPath.arcTo(new RectF(bounds.right - cornerRadius,
                bounds.bottom - cornerRadius - arrowSize, bounds.right - borderWidth,
                bounds.bottom - arrowSize - borderWidth), 0, 90);
        // 箭头
        arrowPath.lineTo(bounds.left + arrowLength + arrowPosition - borderWidth / 2, bounds.bottom - arrowSize - borderWidth);
        // The apex sits at bounds.bottom minus twice the inset, centred on a base that spans
        // arrowPosition to arrowPosition + arrowLength from bounds.left.
        arrowPath.lineTo(bounds.left + arrowPosition + arrowLength / 2,
                bounds.bottom - borderWidth - borderWidth);
        arrowPath.lineTo(bounds.left + arrowPosition + borderWidth / 2,
                bounds.bottom - arrowSize - borderWidth);
        // 左下侧直线
        arrowPath.lineTo(bounds.left + Math.min(cornerRadius, arrowPosition) + borderWidth,
                bounds.bottom - arrowSize - borderWidth);
        // 左下弧线
        arrowPath.arcTo(new RectF(bounds.left + borderWidth,
                bounds.bottom - cornerRadius - arrowSize, bounds.left + cornerRadius,
                bounds.bottom - arrowSize - borderWidth), 90, 90);
        // 左上直线
        arrowPath.lineTo(bounds.left + borderWidth,
                bounds.top + borderWidth + cornerRadius);
        //左上弧线
        arrowPath.arcTo(new RectF(bounds.left + borderWidth,
                bounds.top + borderWidth, bounds.left + cornerRadius,
                bounds.top + cornerRadius), 180, 90);
        arrowPath.close();
    }

    /**
     * Square bottom arrow; bubble and borderSize play the roles that arrowPath and borderWidth
     * have in the other builders.
     */
    private void buildBottomArrowSquare(RectF bounds, Path bubble, float borderSize) {
        // 左上角
        bubble.moveTo(bounds.left + borderSize, bounds.top + borderSize);
        // 右上直线
        bubble.lineTo(bounds.right - borderSize, bounds.top + borderSize);
        // 右侧直线
        bubble.lineTo(bounds.right - borderSize, bounds.bottom - arrowSize - borderSize);
        // 箭头
        bubble.lineTo(bounds.left + arrowLength + arrowPosition - borderSize / 2, bounds.bottom - arrowSize - borderSize);
        bubble.lineTo(bounds.left + arrowPosition + arrowLength / 2,
                bounds.bottom - borderSize - borderSize);
        bubble.lineTo(bounds.left + arrowPosition + borderSize / 2,
                bounds.bottom - arrowSize - borderSize);
        bubble.lineTo(bounds.left + arrowPosition + borderSize,
                bounds.bottom - arrowSize - borderSize);
        // 左侧直线
        bubble.lineTo(bounds.left + borderSize, bounds.bottom - arrowSize - borderSize);
        // 左上直线
        bubble.lineTo(bounds.left + borderSize, bounds.top + borderSize);
        bubble.close();
    }
}
