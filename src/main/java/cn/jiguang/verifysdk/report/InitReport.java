/*
 * Builds the initialization report, holding a result code and a duration in milliseconds, sent
 * under the type verify_init when the config's item allows it. markStart must run before markEnd
 * for lasts to be filled; otherwise lasts stays 0.
 */
package cn.jiguang.verifysdk.report;

import android.os.SystemClock;

import cn.jiguang.verifysdk.config.CacheTtlConfig;
import cn.jiguang.verifysdk.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InitReport extends ReportEntity {

    private int code;

    private int lasts;
    private long startTime;


    public InitReport(long time) {
        super(time);
    }

    @Override
    public String getType() {
        return "verify_init";
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    protected boolean isReportEnabled() {
        boolean enable = true;
        if (ConfigManager.getInstance().hasConfig()) {
            CacheTtlConfig config = ConfigManager.getInstance().getConfig();
            CacheTtlConfig.ConfigItem item = config.item;
            if (item != null) {
                enable = item.initEnabled == 1;
            }
        }
        return enable;
    }

    @Override
    protected JSONObject buildBody() {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("lasts", lasts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void markStart() {
        startTime =  SystemClock.elapsedRealtime();
    }

    /**
     * The gap uses elapsedRealtime, so wall-clock changes do not affect it, and it is narrowed to
     * int. For example, a start at 10,000 and an end at 10,350 give 350.
     */
    public void markEnd() {
        if (startTime > 0) {
            lasts = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        }
    }
}
