/*
 * Update-check response holding is_update and version details; isValid is true only when
 * version_info exists and both down_url and md5 are non-blank.
 */
package com.quavatro.cyvozo.business.main.appupdate.entity;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class CheckUpdateEntity extends BaseModel {
    public boolean is_update;
    public VersionInfo version_info;

    public boolean isValid() {
        return version_info != null && !StringUtils.isBlank(version_info.down_url) && !StringUtils.isBlank(version_info.md5);
    }
}
