/*
 * Response model for the preview data request; its Data is what PreviewActivity receives through
 * an intent extra.
 */
package com.quavatro.cyvozo.business.login.preview;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.io.Serializable;
import java.util.List;

public class PreviewDataModel extends BaseModel {

    public Data data;

    /**
     * Serializable because it travels in the launching intent.
     */
    public static class Data implements Serializable, ProguardKeep {
        public List<LiveData> live_info;
        public String button_content;
        /**
         * Used as the page and tracking group, converted to a string where needed.
         */
        public int tail;
    }

    public static class LiveData implements Serializable, ProguardKeep {
        public String view_stream_addr;
        public int viewer_number;
        public LiveModel info;
        public String token;
    }

}
