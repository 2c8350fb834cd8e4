/*
 * Result of one native detection pass: four corner points, a status code and a confidence flag.
 * The constructor fills all four corners with origin points, so a default instance never holds
 * null corners.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.Arrays;

public class DetectInfo implements ProguardKeep {
    public MyPoint[] points;
    /**
     * On zero the activity checks confidence; on any nonzero code it turns the outline red.
     */
    public int status;
    public boolean confidence;

    public DetectInfo() {
        this.points = new MyPoint[4];
        for (int i = 0; i < points.length; i++) {
            this.points[i] = new MyPoint();
        }
        this.status = 0;
        this.confidence = false;
    }

    @Override
    public String toString() {
        return "DetectInfo{" +
            "points=" + Arrays.toString(points) +
            ", status=" + status +
            ", confidence=" + confidence +
            '}';
    }
}
