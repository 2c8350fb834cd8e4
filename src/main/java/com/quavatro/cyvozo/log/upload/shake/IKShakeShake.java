/*
 * Turns accelerometer shakes into a listener callback plus a 300 ms vibration. The constructor
 * fetches the sensor and vibrator services and wires up a ShakeDetector whose callback reads the
 * listener field only when a shake happens, so setOnShakeListener works before or after start.
 * start and stop drive the detector's sensor registration.
 */
package com.quavatro.cyvozo.log.upload.shake;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class IKShakeShake {

    private SensorManager sensorManager = null;

    private final Vibrator vibrator;

    private ShakeDetector shakeDetector;

    private OnShakeListener listener = null;

    public IKShakeShake(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shakeDetector = new ShakeDetector(new ShakeDetector.Callback2() {
            @Override
            public void onShake() {
                if (listener != null) {
                    listener.onShake();
                }
                if (vibrator != null) {
                    vibrator.vibrate(300);
                }
            }
        });
    }

    public void setOnShakeListener(OnShakeListener shakeListener) {
        this.listener = shakeListener;
    }

    public void start() {
        // Without a sensor service nothing registers, and stop is then a no-op because the
        // detector never took a sensor.
        if (this.sensorManager != null) {
            shakeDetector.start(this.sensorManager);
        }
    }

    public void stop() {
        shakeDetector.stop();
    }

    public interface OnShakeListener {
        void onShake();
    }
}
