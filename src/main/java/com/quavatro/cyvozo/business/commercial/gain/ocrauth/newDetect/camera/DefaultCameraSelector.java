/*
 * Empty CameraUtils.CameraSelector implementation, held in CameraUtils' static selector field.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.camera;

public class DefaultCameraSelector implements CameraUtils.CameraSelector {


}
