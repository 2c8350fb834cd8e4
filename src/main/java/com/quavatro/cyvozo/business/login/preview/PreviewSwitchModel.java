/*
 * Response model for the preview switch request; data.status is its only payload field.
 */
package com.quavatro.cyvozo.business.login.preview;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 预览页开关请求数据
 */

public class PreviewSwitchModel extends BaseModel {
    public Data data;

    public static class Data implements ProguardKeep {
        public int status;
    }
}
