/*
 * Builds the environment report, an integer bit mask sent under the type verify_env. Setters turn
 * single bits on or off, addEnvFlag maps a small code to a higher bit, and buildBody sends the
 * mask. Reporting is on unless the loaded config's item has an envEnabled value other than 1.
 */
package cn.jiguang.verifysdk.report;

import cn.jiguang.verifysdk.config.CacheTtlConfig;
import cn.jiguang.verifysdk.config.ConfigManager;
import cn.jiguang.verifysdk.net.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvReport extends ReportEntity {

    private int envCode;

    public EnvReport(long time) {
        super(time);
    }

    @Override
    public String getType() {
        return "verify_env";
    }

    public void addEnvFlag(int flag) {
        // Codes 2, 3 and 4 set bits 3, 4 and 5, and any other code sets bit 7. Bits are only added
        // here: for example, after setFlagOne(true), addEnvFlag(3) gives 1 | 16 = 17.
        switch (flag) {
            case 2:
                flag = 1 << 3;
                break;
            case 3:
                flag = 1 << 4;
                break;
            case 4:
                flag = 1 << 5;
                break;
            default:
                flag = 1 << 7;
                break;
        }
        envCode |= flag;
    }

    public void setFlagOne(boolean enabled) {
        if (enabled) {
            envCode |= 1;
        } else {
            envCode &= ~1;
        }
    }


    public void setFlagTwo(boolean enabled) {
        if (enabled) {
            envCode |= 1 << 1;
        } else {
            envCode &= ~(1 << 1);
        }
    }

    @Override
    protected boolean isReportEnabled() {
        boolean enable = true;
        // hasConfig may load the stored config. Without a config or its item, the report stays
        // enabled.
        if (ConfigManager.getInstance().hasConfig()) {
            CacheTtlConfig config = ConfigManager.getInstance().getConfig();
            CacheTtlConfig.ConfigItem item = config.item;
            if (item != null) {
                enable = item.envEnabled == 1;
            }
        }
        return enable;
    }

    @Override
    protected JSONObject buildBody() {
        JSONObject result = new JSONObject();
        try {
            result.put("env", envCode);
            Logger.info("EnvReport", "env code = " + envCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setFlagFour(boolean enabled) {
        if (enabled) {
            envCode |= 1 << 2;
        } else {
            envCode &= ~(1 << 2);
        }
    }
}
