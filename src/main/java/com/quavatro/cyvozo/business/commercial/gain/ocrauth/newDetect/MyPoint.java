/*
 * Mutable point with double coordinates that starts at the origin; DetectInfo holds four of these
 * as card corners.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class MyPoint implements ProguardKeep {
    public double x;
    public double y;

    public MyPoint() {
        this.x = 0;
        this.y = 0;
    }

    @Override
    public String toString() {
        return "MyPoint{" +
            "x=" + x +
            ", y=" + y +
            '}';
    }
}
