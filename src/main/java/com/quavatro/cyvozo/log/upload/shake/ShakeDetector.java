/*
 * Detects a shake from accelerometer readings. Each event is marked strong or not by its magnitude
 * and stored with its nanosecond timestamp in a ShakeWindow holding about the last half second.
 * The window reports a shake when it spans at least 250 ms and roughly three quarters of its
 * samples are strong; the callback then fires and the window is emptied. Samples form a linked
 * list whose nodes are recycled through ObjectPool, so events at the fastest sensor rate do not
 * allocate a new object each time.
 */
package com.quavatro.cyvozo.log.upload.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    public interface Callback2 {
        void onShake();
    }

    private final Callback2 listener;
    /**
     * Compared against the squared vector length, so 13 means a total acceleration above 13 m/s²;
     * gravity alone, about 9.8, stays below it.
     */
    private int threshold = 13;

    private SensorManager sensorManager;

    private Sensor sensor;

    private final ShakeWindow window = new ShakeWindow();


    public ShakeDetector(Callback2 listener) {
        this.listener = listener;
    }

    /**
     * Returns true at once if already registered. With no accelerometer it returns false and
     * leaves sensor null, so a later call can try again.
     */
    public boolean start(SensorManager sensorManager) {
        if (this.sensor != null) {
            return true;
        }
        Sensor local_sensor;
        local_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (local_sensor != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, local_sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        this.sensor = local_sensor;
        return local_sensor != null;
    }

    /**
     * A no-op unless started. Emptying the window keeps samples from before a stop from combining
     * with new ones after a restart.
     */
    public void stop() {
        if (this.sensor != null) {
            window.clear();
            sensorManager.unregisterListener(this, this.sensor);
            this.sensorManager = null;
            this.sensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        boolean isShaking = this.isShaking(se);
        long timestamp = se.timestamp;
        window.add(timestamp, isShaking);
        if (window.isShakeDetected()) {
            // Clearing after a hit means the next callback needs another 250 ms of fresh samples,
            // so one long shake fires once per period rather than on every event.
            window.clear();
            this.listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private boolean isShaking(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The squared magnitude avoids a square root; for example (10, 8, 5) gives 100 + 64 + 25 =
        // 189 > 169, a strong sample.
        double value = x * x + y * y + z * z;
        return value > (threshold * threshold);
    }

    /**
     * Free list of spare samples: obtain pops the head, or allocates when the list is empty, and
     * recycle pushes a sample back on.
     */
    static class ObjectPool {
        private SensorSample head;

        SensorSample obtain() {
            if (this.head == null) {
                return new SensorSample();
            }

            SensorSample sensorSample = this.head;
            head = sensorSample.next;
            return sensorSample;
        }

        void recycle(SensorSample sensorSample) {
            sensorSample.next = head;
            head = sensorSample;
        }
    }

    static class SensorSample {
        long timestamp;
        boolean exceeded;
        SensorSample next;
    }

    static class ShakeWindow {
        private final ObjectPool pool = new ObjectPool();
        private SensorSample head;
        private SensorSample tail;
        private int count;
        private int exceededCount;

        ShakeWindow() {
        }

        void add(long timestamp, boolean isShake) {
            // 500,000,000 ns is 0.5 s; samples older than that are trimmed before the new one is
            // appended at the tail, and the strong counter follows each add and removal.
            long startTimeStamp = timestamp - 500000000;
            trim(startTimeStamp);

            SensorSample sensorSample = pool.obtain();
            sensorSample.timestamp = timestamp;
            sensorSample.exceeded = isShake;
            sensorSample.next = null;

            if (tail != null) {
                tail.next = sensorSample;
            }
            tail = sensorSample;
            if (head == null) {
                head = sensorSample;
            }

            count++;
            if (isShake) {
                exceededCount++;
            }
        }

        void clear() {
            while (head != null) {
                SensorSample tmp = head;
                head = tmp.next;
                pool.recycle(tmp);
            }
            tail = null;
            count = 0;
            exceededCount = 0;
        }

        void trim(long startTimeStamp) {
            // Trimming stops once count falls to 3, so the three newest older samples stay even
            // when stale and a slow sensor still leaves something to judge.
            while (count >= 4
                    && head != null
                    && startTimeStamp - head.timestamp > 0) {
                SensorSample prev = head;
                if (prev.exceeded) {
                    exceededCount--;
                }

                count--;

                head = prev.next;
                if (head == null) {
                    tail = null;
                }

                pool.recycle(prev);
            }
        }

        /**
         * (count >> 1) + (count >> 2) is about 75 percent, each term rounded down: 10 samples need
         * 5 + 2 = 7 strong ones, and 4 samples need 2 + 1 = 3.
         */
        boolean isShakeDetected() {
            if (tail != null && head != null
                    && tail.timestamp - head.timestamp >=
                    250000000
                    && exceededCount >= (count >> 1) + (count >> 2)) {
                return true;
            }

            return false;
        }
    }
}
