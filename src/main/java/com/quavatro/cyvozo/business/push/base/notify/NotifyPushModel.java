/*
 * Holds a notification push payload read from JSON; the string fields start empty rather than
 * null, and isValid requires both a link and a task id.
 */
package com.quavatro.cyvozo.business.push.base.notify;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class NotifyPushModel implements ProguardKeep {
    public String taskid = "";
    public String type = "";
    public String link = "";
    /**
     * Stays 0 when the payload has no timestamp.
     */
    public long timestamp;
    public String busi_type = "";

    public boolean isValid() {
        return !TextUtils.isEmpty(link) && !TextUtils.isEmpty(taskid);
    }

    public NotifyPushModel() {

    }

    @Override
    public String toString() {
        return "NotifyPushModel{" +
                "taskid='" + taskid + '\'' +
                ", type='" + type + '\'' +
                ", link='" + link + '\'' +
                ", timestamp=" + timestamp +
                ", busi_type='" + busi_type + '\'' +
                '}';
    }
}
