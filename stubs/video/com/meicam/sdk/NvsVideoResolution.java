// Stand-in for Meishe's NvsVideoResolution (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}
