/*
 * Wraps LocationManager for the area choice page. locateIfNeeded starts a request only when the
 * manager reports that one is due. A successful fix is passed to the listener set by setListener
 * and then reported. stopLocation clears the listener before cancelling the request under the same
 * class-name tag that was used to start it.
 */
package com.quavatro.cyvozo.business.choice.area.prefs;

import android.content.Context;

import com.quavatro.cyvozo.business.hall.config.LocationReporter;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * 同城选择地点定位管理
 */

public class RecentAreaLocator {

    public interface LocationListener {
        void onLocated(LocationInfo info);
    }


    private LocationListener listener;


    public void bindContext(Context context) {

    }


    private void clearListener() {
        if (listener != null)
            listener = null;

    }

    //如果需要才定位
    public void locateIfNeeded() {
        if (LocationManager.getInstance().shouldLocate())
            requestLocation();
    }


    //请求定位
    private void requestLocation() {

        LocationManager.getInstance().requestLocation(RecentAreaLocator.class.getSimpleName(), new com.quavatro.cyvozo.location.listener.LocationListener() {

            @Override
            public void onLocationSuccess(LocationInfo loc) {
                IKLog.verbose(RecentAreaLocator.class.getSimpleName() + " IKLocation success!");
                // With no listener the success handler returns early, so the location is not
                // reported either; after stopLocation this drops any late result.
                if (null == listener) {
                    return;
                }
                listener.onLocated(loc);

                LocationReporter.reportLocation();
            }

            @Override
            public void onLocationFailed(int errorCause, String errorDesc) {
                IKLog.verbose(RecentAreaLocator.class.getSimpleName() + " IKLocation failed!");

                // Failures are reported whether or not a listener is set.
                LocationReporter.reportLocation();
            }
        });

    }


    //停止定位
    public void stopLocation() {

        clearListener();
        // The tag must equal the one passed to requestLocation for the stop to match that request.
        LocationManager.getInstance().stopLocation(RecentAreaLocator.class.getSimpleName());
    }


    public void setListener(LocationListener listener) {
        this.listener = listener;
    }
}
