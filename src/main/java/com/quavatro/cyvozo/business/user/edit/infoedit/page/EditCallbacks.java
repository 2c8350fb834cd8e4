/*
 * Callback contracts for the profile edit pages: city data with a default province and city, the
 * loaded job list, and notice that an update finished.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import com.quavatro.cyvozo.component.api.entity.JobListModel;
import com.quavatro.cyvozo.widget.selectcity.entity.ChinaModel;

public interface EditCallbacks {
    public interface CitySelectCallback {
        void setData(ChinaModel chinaModel, String defaultProvince, String defaultCity);
    }

    public interface JobCallback {
        void setData(JobListModel model);
    }

    public interface UpdateCallback {
        void onUpdated();
    }
}
