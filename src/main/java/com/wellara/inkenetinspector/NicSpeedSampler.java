/*
 * Turns Android TrafficStats byte counters into KB/s rates and separates mobile traffic from
 * everything else (total minus mobile). sample has to be called repeatedly: each call diffs the
 * counters against the previous call's and stores the rates. snapshot only reads the last stored
 * rates, cast to int.
 */
package com.wellara.inkenetinspector;

import android.net.TrafficStats;

class NicSpeedSampler
{
    public class SpeedSnapshot
    {
        public int otherTxRate;
        public int otherRxRate;
        public int mobileTxRate;
        public int mobileRxRate;
    }
    private class TrafficCounters
    {
        long timestamp;
        long lastMobileTx;
        long lastMobileRx;
        long lastOtherTx;
        long lastOtherRx;
        long mobileTxRate;
        long mobileRxRate;
        long otherTxRate;
        long otherRxRate;
    }

    /**
     * Set once any counter reports UNSUPPORTED. After that, sample returns 0 without touching the
     * rates, which keep their last values.
     */
    private boolean        disabled = false;
    private TrafficCounters counters = null;

    public NicSpeedSampler()
    {
        counters = new TrafficCounters();
        counters.timestamp = 0;
        counters.lastMobileTx = 0;
        counters.lastMobileRx = 0;
        counters.lastOtherTx = 0;
        counters.lastOtherRx = 0;
        counters.mobileTxRate = 0;
        counters.mobileRxRate = 0;
        counters.otherTxRate = 0;
        counters.otherRxRate = 0;
    }
    /**
     * 返回 -1表示无需处理
     */
    public int sample()
    {
        if (disabled) {
            return 0;
        }
        long now = System.currentTimeMillis();
        long gap = now - counters.timestamp;
        // Calls less than 860 ms after the last sample return -1 and change nothing. On the first
        // call timestamp is 0, so gap is the whole epoch time; the rates are zeroed and only the
        // baseline is recorded.
        if (gap < 860) {
            return -1;
        }

        long txTotal = TrafficStats.getTotalTxBytes();
        long rxTotal = TrafficStats.getTotalRxBytes();
        long txMobile = TrafficStats.getMobileTxBytes();
        long rxMobile = TrafficStats.getMobileRxBytes();

        if (txTotal == TrafficStats.UNSUPPORTED ||
            rxTotal == TrafficStats.UNSUPPORTED ||
            txMobile == TrafficStats.UNSUPPORTED ||
            rxMobile == TrafficStats.UNSUPPORTED) {
            disabled = true;
            return 0;
        }

        long txOther = txTotal - txMobile;
        long rxOther = rxTotal - rxMobile;
        //间隔过长时速率置零
        if (gap < 3200) {
            counters.mobileTxRate = (txMobile - counters.lastMobileTx) * 1000 / gap / 1024;//kb/s
            counters.mobileRxRate = (rxMobile - counters.lastMobileRx) * 1000 / gap / 1024;
            counters.otherTxRate = (txOther - counters.lastOtherTx) * 1000 / gap / 1024;
            counters.otherRxRate = (rxOther - counters.lastOtherRx) * 1000 / gap / 1024;
        }
        else {
            counters.mobileTxRate = 0;
            counters.mobileRxRate = 0;
            counters.otherTxRate = 0;
            counters.otherRxRate = 0;
        }
        //update
        counters.timestamp      = now;
        counters.lastMobileTx   = txMobile;
        counters.lastMobileRx   = rxMobile;
        counters.lastOtherTx    = txOther;
        counters.lastOtherRx    = rxOther;
        //whether throw data
        if(gap <= 3200) {
            return 0;
        }else{
            return -1;
        }
    }

    public SpeedSnapshot snapshot()
    {
        SpeedSnapshot snapshot = new SpeedSnapshot();
        snapshot.otherTxRate = (int) counters.otherTxRate;
        snapshot.otherRxRate = (int) counters.otherRxRate;
        snapshot.mobileTxRate = (int) counters.mobileTxRate;
        snapshot.mobileRxRate = (int) counters.mobileRxRate;
        return snapshot;
    }
}
