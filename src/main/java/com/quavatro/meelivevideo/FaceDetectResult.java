package com.quavatro.meelivevideo;

/**
 * One face found by the native face detector (BeautyFaceDetect.beautyFaceDetectProcess): its
 * bounding box in the frame.
 */
public class FaceDetectResult {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
