/*
 * Upload result report, serialized to JSON as a tracking event's result.
 */
package com.quavatro.cyvozo.mechanism.recorder.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LogReportModel extends BaseModel {
    public String content;
    public int status;
    public String taskid;
}
