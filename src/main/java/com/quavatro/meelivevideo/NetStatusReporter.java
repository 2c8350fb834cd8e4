/*
 * Samples network send and receive rates once a second and feeds them to QualityAssurance, and
 * submits network-status records on request. report works only after start; it submits a start
 * record (status 1) at once and sets a flag. The next timer tick then submits the matching end
 * record (status 2) and tells the listener of success. mLock guards the flag between report and
 * the timer thread, so repeated reports before that tick are ignored. finish cancels the timer and
 * clears the custom parameters.
 */
package com.quavatro.meelivevideo;

import com.wellara.inkenetinspector.InkeNetInspector;
import com.wellara.inkenetinspector.NicSpeedProvider;
import com.quavatro.meelivevideo.quality.QualityAssurance;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetStatusReporter {
    private static NetStatusReporter netStatusReporter;
    private Timer mReportTimer = null;
    private Boolean mNeedReport = false;
    private Lock mLock = new ReentrantLock();
    private long mReportStartTime = 0;
    private long mReportEndTime = 0;
    private NicSpeedProvider mNetStatusCollector = new NicSpeedProvider();
    private EventListener mEventListener = null;
    public final static int NetStatus_syncReportSuccess = 0;
    public final static int NetStatus_syncReportFailed = 1;

    public interface EventListener{
        public void onStatusEvent(int what);
    }
    /**
     * Only the first call creates the instance and enables the inspector library.
     */
    public static NetStatusReporter getInstance() {
        if(netStatusReporter == null) {
            netStatusReporter = new NetStatusReporter();
            InkeNetInspector.setLibraryEnable(true);
        }
        return  netStatusReporter;
    }
    private NetStatusReporter() {
    }

    public void start() {
        if(mReportTimer != null) return;
        mNeedReport = false;
        mReportTimer = new Timer();
        // No initial delay and a 1000 ms period, so the first sample is taken at once.
        mReportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(mNetStatusCollector != null) {
                    NicSpeedProvider.SpeedResult result = mNetStatusCollector.getSpeed();
                    QualityAssurance.addCustomNetWorkParam(result.otherTxRate, result.otherRxRate, result.mobileTxRate, result.mobileRxRate);
                    mLock.lock();
                    if(mNeedReport) {
                        startReportNetStatusWork(false);
                        mNeedReport = false;
                    }
                    mLock.unlock();
                }
            }
        }, 0, 1000);
    }

    public boolean report() {
        if(mReportTimer == null) return false;
        mLock.lock();
        if(mNeedReport == false) {
            mNeedReport = true;
            // In seconds. The start record has start equal to end; the end record, at most about a
            // second later, keeps this start with a later end.
            mReportStartTime = System.currentTimeMillis() / 1000;
            startReportNetStatusWork(true);
        }
        mLock.unlock();
        return true;
    }

    public void finish() {
        if(mReportTimer != null) {
            mReportTimer.cancel();
            mReportTimer = null;
        }
        mNeedReport = false;
        QualityAssurance.cleanCustomNetWorkparam();
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }
    private void startReportNetStatusWork(boolean start) {
        mReportEndTime = System.currentTimeMillis() / 1000;

        QualityAssurance.setCustomNetWorkStatus(start?1:2, 1, mReportStartTime, mReportEndTime);
        QualityAssurance.submitNetWorkStatus();
        // Only the end record, sent from the timer, notifies the listener.
        if(!start && mEventListener != null) {
            mEventListener.onStatusEvent(NetStatus_syncReportSuccess);
        }
    }
}
