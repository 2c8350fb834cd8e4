/*
 * Notified with each newly fetched ServiceInfoModel.
 */
package com.quavatro.cyvozo.serviceinfo.service;

import com.quavatro.cyvozo.serviceinfo.business.ServiceInfoModel;

public interface ServiceInfoListener {
    void onServiceInfoChanged(ServiceInfoModel infoModel);
}
