package com.quavatro.cyvozo.location.listener;

import com.quavatro.cyvozo.location.model.LocationInfo;

/** Told the outcome of one location request of {@link com.quavatro.cyvozo.location.LocationManager}. */
public interface LocationListener {

    void onLocationSuccess(LocationInfo locationInfo);

    /** The request could not be served: no permission, location off or no fix. */
    void onLocationFailed(int errorCode, String errorMessage);
}
