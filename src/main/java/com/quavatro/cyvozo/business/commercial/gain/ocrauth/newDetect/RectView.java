/*
 * Overlay view that draws a closed quadrilateral from eight integers laid out as x0, y0, x1, y1
 * through x3, y3. setPoints stores the array and requests a redraw, while setPaintColor only takes
 * effect on the next redraw.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RectView extends View {
    public RectView(Context context) {
        super(context);
    }
    public RectView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    private int[] points;
    /**
     * Starts red; NewDetectActivity changes it on each frame according to the detection status.
     */
    private int paintColor=Color.parseColor("#ff0000");

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.restore();
        // draw the detected quadrilateral
        if(points==null||points.length!=8) return;
        Paint p = new Paint();
        p.setColor(paintColor);
        p.setStrokeWidth(5f);
        // The four lines join corners 0 to 1, 1 to 2, 2 to 3, and 3 back to 0, in the order the
        // array lists them.
        canvas.drawLine(points[0],points[1],points[2],points[3],p);
        canvas.drawLine(points[2],points[3],points[4],points[5],p);
        canvas.drawLine(points[4],points[5],points[6],points[7],p);
        canvas.drawLine(points[6],points[7],points[0],points[1],p);

    }

    public void setPoints(int[] points) {
        this.points=points;
        // postInvalidate can be called from any thread and schedules onDraw.
        postInvalidate();

    }
    public void setPaintColor(int color) {
        this.paintColor=color;
    }
}
