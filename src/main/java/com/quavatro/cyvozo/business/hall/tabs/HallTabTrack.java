/*
 * Tracks visits to a hall tab. onStart records the current wall-clock time and stores it in
 * HallConfig as a string. onStop sends a TrackHallTabOut event carrying the tab key from the
 * supplier and that same start timestamp. No duration is computed here.
 */
package com.quavatro.cyvozo.business.hall.tabs;

import com.quavatro.cyvozo.business.hall.config.HallConfig;

import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleViewDelegate;
import com.quavatro.cyvozo.common.widget.delegate.ViewHost;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallTabOut;

import rx.functions.Func0;

public class HallTabTrack extends LifecycleViewDelegate {
    private long startTime;
    private Func0<String> tabKeySupplier;

    public HallTabTrack(ViewHost host, Func0<String> tabKeySupplier) {
        super(host);
        this.tabKeySupplier = tabKeySupplier;
    }

    @Override
    public void onStart() {
        startTime = System.currentTimeMillis();
        HallConfig.getInstance().setTimestamp(String.valueOf(startTime));
    }

    @Override
    public void onStop() {
        // startTime stays 0 until the first onStart, so a stop before any start sends nothing. It
        // is never reset, so each later stop reports the most recent start.
        if (startTime != 0) {
            TrackHallTabOut trackHallTabOut = new TrackHallTabOut();
            // The supplier is called at stop time, so the key reflects the tab at that moment.
            trackHallTabOut.tab_key = tabKeySupplier.call();
            trackHallTabOut.timestamp = String.valueOf(startTime);
            TrackDispatcher.track(trackHallTabOut);
        }
    }
}
