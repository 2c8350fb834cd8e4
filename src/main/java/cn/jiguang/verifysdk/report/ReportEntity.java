/*
 * Base for reports sent through the core SDK. Subclasses supply the type name, the on/off switch
 * and the body. report checks the switch, adds the time stamp, fills the base fields and hands the
 * JSON to the core report call.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.net.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportEntity {

    protected long time;

    public ReportEntity(long time) {
        this.time = time;
    }

    public abstract String getType();

    public void report(Context context) {    //根据config中的开关情况，由子类确定是否上报
        if (!isReportEnabled()) {
            Logger.debug("ReportEntity", "report disabled . type = " + getType());
            return;
        }

        // Errors while building, filling or sending are only logged and not rethrown.
        try {
            JSONObject body = toJson();
            JSONObject jsonObject = JCoreInterface.fillBaseReport(body, getType());
            JCoreInterface.report(context, jsonObject, true);
            Logger.debug("ReportEntity", "report=" + jsonObject.toString() + " hash = " + hashCode());
        } catch (Throwable e) {
            Logger.error("ReportEntity", "reportErrorInfo error:" + e);
        }
    }

    protected abstract boolean isReportEnabled();

    protected abstract JSONObject buildBody();


    public long getTime() {
        return time;
    }

    public JSONObject toJson() {
        JSONObject result = buildBody();
        // A null body stays null and gets no time field, and a JSONException on put is ignored.
        if (result != null) {
            try {
                result.put("time", time);
            } catch (JSONException ignored) {
            }
        }
        return result;
    }
}
