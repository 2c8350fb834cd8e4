/*
 * Process-wide singleton keeping three timestamps set by the mark methods; each expiry check
 * compares elapsed wall-clock milliseconds with a fixed threshold.
 */
package com.quavatro.cyvozo.business.hall.timer;

public class IdleTimer {
    private static final IdleTimer instance = new IdleTimer();

    private IdleTimer() {
    }

    public static IdleTimer getInstance() {
        return instance;
    }

    private long firstTime = 0;
    private long secondTime = 0;
    private long thirdTime = 0;

    public void markFirst() {
        this.firstTime = System.currentTimeMillis();
    }

    public void markSecond() {
        this.secondTime = System.currentTimeMillis();
    }

    public boolean isFirstExpired() {
        // First and third expire after 90000 ms, second after 300000 ms.
        return isExpired(firstTime, 90000);
    }

    public boolean isSecondExpired() {
        return isExpired(secondTime, 300000);
    }

    /**
     * An unmarked timestamp of 0 never expires; marked at 1000, a 90000 threshold reports expired
     * from 91000 onward.
     */
    private boolean isExpired(long timeFrom, long delta) {
        if (timeFrom == 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        if ((now - timeFrom) >= delta) {
            return true;
        }
        return false;
    }

    public boolean isThirdExpired() {
        return isExpired(this.thirdTime, 90000);
    }

    public void markThird() {
        this.thirdTime = System.currentTimeMillis();
    }
}
