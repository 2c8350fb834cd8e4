package com.quavatro.meelivevideo;

import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.media.MediaCodecInfo;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The encoder takes only the planar and semi-planar input layouts it can map to its YUV codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H264EncoderColorFormatTest {

    @Test
    public void anotherColorFormatFailsTheEncodersAssertion() {
        H264Encoder.setColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        assertThrows(AssertionFailedError.class,
                () -> H264Encoder.setColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface));
    }
}
