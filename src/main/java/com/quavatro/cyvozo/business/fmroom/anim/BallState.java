/*
 * Tracks one animated item's progress along a position range up to speedLimit, along with a life
 * value, a counter and a scale. Callers move it with setPosition, mark a point with
 * recordCheckpoint, then ask isPassed and isFinished. Position reads and writes lock on the class
 * object, which every instance shares, while the other fields are unguarded.
 */
package com.quavatro.cyvozo.business.fmroom.anim;

import java.util.Random;

public class BallState {
    public final float minValue = 0.4F;
    public final float stepValue = 0.2F;
    public float speedLimit = 3.0f;
    /**
     * Computed once at construction from the starting speedLimit, so 3.0 - 0.4 = 2.6; changing
     * speedLimit later leaves it unchanged.
     */
    public final float floorValue = speedLimit - minValue;

    private float position = 0.0f;
    /**
     * Starts at speedLimit (3.0), so before any recordCheckpoint the 0.2 rule in isPassed needs a
     * position above 3.2.
     */
    private float checkpoint = speedLimit;
    private boolean passed = false;
    public boolean active = true;
    private float life = 1.0f;
    private int count = 0;
    private float scale = 1.0f;

    public float duration = 2.0f;
    public float offset = 0.0f;

    public String label = "";

    public float getPosition() {
        synchronized (BallState.class) {
            return position;
        }
    }

    public void setPosition(float position) {
        synchronized (BallState.class) {
            this.position = position;
        }
    }

    public float getLife() {
        return life;
    }

    public void setLife(float life) {
        this.life = life;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public float getScale() {
        return scale;
    }

    public float randomScale(Random random, int range) {
        // nextInt(70)/10f gives 0.0 to 6.9, so the factor spans 3.0 to 9.9; with range 2 and a
        // draw of 25, (3 + 2.5) * 2 = 11.0.
        return (3 + random.nextInt(70) / 10f) * range;
    }

    // Once passed, stays passed: either beyond the floor or moved far enough since the checkpoint
    public boolean isPassed() {
        if (!passed) {
            passed = getPosition() > floorValue ||
                    ((getPosition() - checkpoint) > 0.2f);
        }
        return passed;
    }

    public boolean isFinished() {
        // Either condition ends it: life at or below zero, or a position beyond speedLimit, such
        // as 3.1 with the default limit.
        return life <= 0 || getPosition() > speedLimit;
    }

    public void recordCheckpoint() {
        checkpoint = getPosition();
    }
}
